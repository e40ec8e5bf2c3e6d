/*
 * Drives the login, registration, password-reset and H5 screens under Robolectric against a stub
 * HTTP server, asserting on toasts, view text, stored preferences and the intents the app starts.
 * Each test enters through loginScreen, which lets the splash screen hand over to the code login;
 * passwordScreen builds on it. Screens are picked up with shown, and taps go through click so the
 * main looper runs what the tap posted before the next assertion. What the app sent is checked on
 * the stub's side through StubServer and ServerState, such as the last SMS code per mobile or the
 * mobile a stored token belongs to.
 */
package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Comparator;

import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginPwdActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RegistActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RequestBusinessActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ResetPwdActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.VerifyStatusActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.business.duomaishengxian.util.Code;
import cn.solsarex.android.business.duomaishengxian.web.AndroidtoJs;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J09–J12, J15, J17, J21: logging in, registering, resetting the password, the H5 pages and their bridge. */
public class LoginTest extends AppTestBase {
    /**
     * The mobile whose code and password logins reach the main screen here; the other mobiles in
     * these tests draw the registration, review or reset answers instead.
     */
    private static final String MAIN = "13800000000";

    /** J09: a code login stores the server's token and the user, opens the main screen, and the token goes with its calls. */
    @Test
    public void codeLoginReachesMainWithTheToken() {
        LoginCodeActivity login = loginScreen();
        requestCode(login, MAIN);
        assertEquals(MAIN, text(login, R.id.tv_mobile));
        // The label reads 60 as soon as the code step shows, before any simulated second has
        // passed.
        assertEquals("重新获取(60)", text(login, R.id.tv_retry));
        type(login, R.id.etv_code, StubServer.lastCode(MAIN));
        ServerState.deviceNo(server, MAIN, true);
        click(login, R.id.tv_confirm);
        MainActivity main = shown(MainActivity.class);
        // The token is read back from preferences and mapped to a mobile by the stub, which shows
        // the stored value is the server's token for this mobile and not some other string.
        String token = SpUtils.getString(Constants.SP_AUTH);
        assertEquals(MAIN, ServerState.mobileOf(server, token));
        // The user is stored as JSON text, so the check looks for the serialized zmdMobile field
        // rather than parsing it.
        assertTrue(SpUtils.getString("user_info").contains("\"zmdMobile\":\"" + MAIN + "\""));
        assertTrue(login.isFinishing());
        // The main screen registers the device, which the server takes only with a known X-Auth-Token.
        waitFor("device registered", () -> ServerState.deviceNo(server, MAIN, false) != null);
        assertTrue(!main.isFinishing());
    }

    /** The phone and code checks of the code login, and the 60-second resend guard. */
    @Test
    public void codeLoginChecksPhoneAndCode() {
        LoginCodeActivity login = loginScreen();
        click(login, R.id.tv_get_code);
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // Seven digits fail the format check, which answers with the format toast instead of a
        // code request.
        type(login, R.id.etv_account, "1380000");
        click(login, R.id.tv_get_code);
        assertEquals("手机号格式不正确", ShadowToast.getTextOfLatestToast());
        requestCode(login, MAIN);
        String first = StubServer.lastCode(MAIN);
        // Retry inside the 60-second window, even after one simulated second, must not send a new
        // code, so the stub's last code stays the first one.
        click(login, R.id.tv_retry);
        idle(1);
        assertEquals(first, StubServer.lastCode(MAIN));
        // Two digits fail the local length check before any request, so the toast is there right
        // after the click.
        type(login, R.id.etv_code, "12");
        click(login, R.id.tv_confirm);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        // Picks a four-digit code that cannot equal the real one: if the stub sent 0000 the test
        // types 1111, otherwise 0000.
        type(login, R.id.etv_code, first.equals("0000") ? "1111" : "0000");
        click(login, R.id.tv_confirm);
        waitFor("wrong code answer", () -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()));
        // A refused login leaves no token, and the stored value reads as the empty string.
        assertEquals("", SpUtils.getString(Constants.SP_AUTH));
        // Together with the one second above this makes 61 seconds, so the countdown has run out
        // and retry is active again.
        idle(60);
        assertEquals("重新获取", text(login, R.id.tv_retry));
        click(login, R.id.tv_retry);
        waitFor("a new countdown", () -> "重新获取(60)".equals(text(login, R.id.tv_retry)));
    }

    /** 20002 opens registration with the code already sent; 102 offers registration in a dialog. */
    @Test
    public void unknownAndUnappliedMobilesAreSentToRegistration() {
        LoginCodeActivity login = loginScreen();
        // Per the test's doc this mobile is answered with 20002, which opens registration with a
        // code already sent.
        type(login, R.id.etv_account, "13900000009");
        click(login, R.id.tv_get_code);
        RegistActivity regist = shown(RegistActivity.class);
        waitFor("registration code step", () -> visible(regist, R.id.ll_code_container));
        assertEquals("13900000009", text(regist, R.id.tv_mobile));
        // The code for this mobile already exists at the stub, so the code request was made before
        // registration opened.
        assertTrue(StubServer.lastCode("13900000009") != null);

        // The same login screen is reused; this mobile is the one answered with 102, which brings
        // the dialog instead of a new screen.
        type(login, R.id.etv_account, "13800000004");
        click(login, R.id.tv_get_code);
        waitFor("dialog", () -> ShadowDialog.getLatestDialog() != null);
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还不是供应商，是否立即申请成为供应商？",
                ((TextView) dialog.findViewById(R.id.tv_title)).getText().toString());
        dialog.findViewById(R.id.tv_supply).performClick();
        // getNextStartedActivity only reads the recorded intent, so the registration screen is
        // checked by its extras without being built.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RegistActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000004", next.getStringExtra("phone"));
        assertEquals(1, next.getIntExtra("type", 0));
    }

    /** J10: the password login checks its fields, sends the MD5 password and reaches the main screen. */
    @Test
    public void passwordLoginReachesMain() {
        LoginPwdActivity pwd = passwordScreen(MAIN);
        assertEquals(MAIN, text(pwd, R.id.etv_account));
        // With the account filled in and no password, the password toast comes first.
        click(pwd, R.id.tv_login);
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        // Clearing the account while the password is still empty gives the account toast, so the
        // account is checked before the password.
        type(pwd, R.id.etv_account, "");
        click(pwd, R.id.tv_login);
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        type(pwd, R.id.etv_account, MAIN);
        type(pwd, R.id.etv_pwd, "654321");
        click(pwd, R.id.tv_login);
        // The wrong password is refused by the server, so the toast arrives asynchronously and is
        // waited for.
        waitFor("wrong password answer", () -> "账号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(pwd, R.id.etv_pwd, "123456");
        click(pwd, R.id.tv_login);
        shown(MainActivity.class);
        assertEquals(MAIN, ServerState.mobileOf(server, SpUtils.getString(Constants.SP_AUTH)));
        assertTrue(pwd.isFinishing());
    }

    /** J17: 104 (under review) and 103 (rejected) open the review status; a rejected one leads back to the application. */
    @Test
    public void reviewStatusFromTheLoginAnswers() {
        LoginCodeActivity login = loginScreen();
        // Per the test's doc this mobile is answered with 104, under review; its status screen
        // hides the detail button.
        type(login, R.id.etv_account, "13800000002");
        click(login, R.id.tv_get_code);
        VerifyStatusActivity review = shown(VerifyStatusActivity.class);
        assertEquals("你已提交申请", text(review, R.id.mTvStatus));
        assertTrue(!visible(review, R.id.mSeeDetail));

        // This mobile is answered with 103, rejected; it is tried through the password login, so
        // both login paths lead to the status screen.
        LoginPwdActivity pwd = passwordScreen("13800000003");
        type(pwd, R.id.etv_pwd, "123456");
        click(pwd, R.id.tv_login);
        VerifyStatusActivity rejected = shown(VerifyStatusActivity.class);
        assertEquals("你的申请未通过审核", text(rejected, R.id.mTvStatus));
        // On a rejected status the detail button starts the application form for the same account
        // with type 1 and closes the status screen.
        click(rejected, R.id.mSeeDetail);
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RequestBusinessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13800000003", next.getStringExtra("account"));
        assertEquals(1, next.getIntExtra("type", 0));
        assertTrue(rejected.isFinishing());
    }

    /** J11 and J21 openSupplierApply: the register code, its resend, its check, the supplier page, and the page's button. */
    @Test
    public void registrationOpensTheSupplierPage() throws Exception {
        LoginCodeActivity login = loginScreen();
        click(login, R.id.tv_regist);
        RegistActivity regist = shown(RegistActivity.class);
        type(regist, R.id.etv_account, "13900000001");
        click(regist, R.id.tv_get_code);
        waitFor("registration code step", () -> visible(regist, R.id.ll_code_container));
        // Sixty-one seconds run the whole 60-second countdown out, so retry sends a new code and
        // restarts the count.
        idle(61);
        assertEquals("重新获取", text(regist, R.id.tv_retry));
        click(regist, R.id.tv_retry);
        waitFor("a new countdown", () -> "重新获取(60)".equals(text(regist, R.id.tv_retry)));
        // Three digits fail the local length check before any request.
        type(regist, R.id.etv_code, "123");
        click(regist, R.id.tv_confirm);
        assertEquals("请输入正确的验证码", ShadowToast.getTextOfLatestToast());
        type(regist, R.id.etv_code, StubServer.lastCode("13900000001"));
        click(regist, R.id.tv_confirm);
        WebActivity web = shown(WebActivity.class);
        // The registered account is stored under regist_account; the bridge call below starts the
        // application form with this same account.
        assertEquals("13900000001", SpUtils.getString("regist_account"));
        assertTrue(regist.isFinishing());
        // The shadow WebView only records the URL it was asked to load, so fetch reads the page
        // from the stub over HTTP to check that it calls the bridge.
        String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/besupplier", url);
        assertTrue(fetch(url).contains("AndroidtoJs.openSupplierApply()"));

        // The bridge is called directly, as the page's script would call it.
        bridge(web).openSupplierApply();
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertEquals(RequestBusinessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000001", next.getStringExtra("account"));
        assertTrue(web.isFinishing());
    }

    /** J12: phone, picture code (any case), SMS code and two equal passwords; the new password then logs in. */
    @Test
    public void resetPasswordThenLogIn() {
        LoginPwdActivity pwd = passwordScreen("13800000001");
        click(pwd, R.id.tv_find_pwd);
        ResetPwdActivity reset = shown(ResetPwdActivity.class);
        type(reset, R.id.etv_account, "13800000001");
        click(reset, R.id.tv_get_code);
        // The first tap asks for the picture code before any SMS is sent.
        assertTrue(visible(reset, R.id.ll_pic_code_container));
        type(reset, R.id.etv_pic_code, "0000");
        click(reset, R.id.tv_get_pic_code_confirm);
        assertEquals("图形验证码不正确", ShadowToast.getTextOfLatestToast());
        // The picture code is refreshed, and the current code is read from the Code singleton and
        // typed in upper case, which shows the comparison ignores case.
        click(reset, R.id.tv_reset_pic_code);
        type(reset, R.id.etv_pic_code, Code.getInstance().getCode().toUpperCase());
        click(reset, R.id.tv_get_pic_code_confirm);
        waitFor("password step", () -> visible(reset, R.id.ll_pwd_container));
        assertEquals("13800000001", text(reset, R.id.tv_phone));
        type(reset, R.id.etv_code, StubServer.lastCode("13800000001"));
        type(reset, R.id.etv_pwd, "abc789");
        // Passwords that differ in one character are refused locally with the mismatch toast.
        type(reset, R.id.etv_pwd_confirm, "abc788");
        click(reset, R.id.tv_reset);
        assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.etv_pwd_confirm, "abc789");
        click(reset, R.id.tv_reset);
        // The reset screen closes itself when the server accepts the new password, so its
        // finishing marks the success.
        waitFor("reset", reset::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // Back on the same password screen, which still holds 13800000001; only the new password
        // is typed.
        type(pwd, R.id.etv_pwd, "abc789");
        click(pwd, R.id.tv_login);
        shown(MainActivity.class);
        assertEquals("13800000001", ServerState.mobileOf(server, SpUtils.getString(Constants.SP_AUTH)));
    }

    /** J15: the login screen's two links open the agreement and the privacy page. */
    @Test
    public void agreementLinksOpenTheirPages() throws Exception {
        LoginCodeActivity login = loginScreen();
        // Sorted by start offset, so index 0 is the agreement link and index 1 the privacy link,
        // matching the two arrays below.
        ClickableSpan[] links = links(login.findViewById(R.id.tv_bottom));
        assertEquals(2, links.length);
        String[] pages = {"/h5/agreement/ruzu", "/h5/agreement/seller/yinsi"};
        String[] titles = {"供应商入驻协议", "隐私政策"};
        for (int i = 0; i < 2; i++) {
            links[i].onClick(login.findViewById(R.id.tv_bottom));
            // Each tap starts a new WebActivity, so shown picks up the one this link opened.
            WebActivity web = shown(WebActivity.class);
            String url = shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl();
            assertEquals("http://127.0.0.1:" + server.port() + pages[i], url);
            assertTrue(fetch(url).contains("<title>" + titles[i] + "</title>"));
        }
    }

    /** J21: the bridge's other calls, made as a page's script would make them. */
    @Test
    public void bridgeCallsFromAPage() throws Exception {
        LoginCodeActivity login = loginScreen();
        // The agreement page is opened only to get a WebActivity with the bridge registered on its
        // WebView.
        links(login.findViewById(R.id.tv_bottom))[0].onClick(login.findViewById(R.id.tv_bottom));
        WebActivity web = shown(WebActivity.class);
        AndroidtoJs js = bridge(web);

        js.showToast("来自页面");
        assertEquals("来自页面", ShadowToast.getTextOfLatestToast());
        // A WebView calls its JavaScript interface off the main thread, so the copy runs on its
        // own thread; after join, the main looper is idled so any work the bridge handed to the
        // main thread runs before the clipboard and toast are read.
        Thread bridgeThread = new Thread(() -> js.copyClipboard("GYS0001")); // as a WebView calls it
        bridgeThread.start();
        bridgeThread.join();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clip = (ClipboardManager) app().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GYS0001", clip.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());
        js.callPhone("4001234567");
        Intent dial = shadowOf(app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:4001234567", dial.getDataString());
        js.goLogin();
        Intent relogin = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginCodeActivity.class.getName(), relogin.getComponent().getClassName());
        // The flags must equal exactly these two, so the login screen starts a new task that
        // replaces the old one.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, relogin.getFlags());
        js.finishActivity();
        assertTrue(web.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    /** Starts the activity the app asked for, with its window focused as the system would focus it. */
    private <T extends Activity> T shown(Class<T> type) {
        T activity = awaitStart(type);
        // The window focus is delivered by hand, since the activity is built by the test's runtime
        // and not placed by a window manager.
        activity.onWindowFocusChanged(true);
        return activity;
    }

    /** A tap, then the main looper runs what it posted (ButterKnife takes one tap per frame). */
    private static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        // Without this idle, work the tap posted to the main thread would not have run when the
        // next assertion reads views or toasts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The login screen the launcher opens when no token is stored. */
    private LoginCodeActivity loginScreen() {
        // With the first-launch flag off, the splash screen goes straight to the code login.
        SpUtils.put("is_first", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return shown(LoginCodeActivity.class);
    }

    /**
     * The mobile is typed on the code login before switching, and the password screen shows it in
     * its account field.
     */
    private LoginPwdActivity passwordScreen(String mobile) {
        LoginCodeActivity login = loginScreen();
        type(login, R.id.etv_account, mobile);
        click(login, R.id.tv_pwd_login);
        return shown(LoginPwdActivity.class);
    }

    /**
     * The code step appears only after the server answers, so callers wait here before reading the
     * code or the countdown.
     */
    private void requestCode(LoginCodeActivity login, String mobile) {
        type(login, R.id.etv_account, mobile);
        click(login, R.id.tv_get_code);
        waitFor("code step", () -> visible(login, R.id.ll_code_container));
    }

    /**
     * Advances the main looper's clock by that many seconds and runs everything due by then, such
     * as the countdown's ticks.
     */
    private void idle(int seconds) {
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(seconds));
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static boolean visible(Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * getSpans does not promise text order, so the spans are sorted by where each starts in the
     * text.
     */
    private static ClickableSpan[] links(TextView view) {
        Spanned text = (Spanned) view.getText();
        ClickableSpan[] spans = text.getSpans(0, text.length(), ClickableSpan.class);
        Arrays.sort(spans, Comparator.comparingInt(text::getSpanStart));
        return spans;
    }

    private static AndroidtoJs bridge(WebActivity web) {
        // Looks up the object the activity registered on its WebView under the name AndroidtoJs,
        // the name the page's script calls.
        return (AndroidtoJs) shadowOf((WebView) web.findViewById(R.id.web_view)).getJavascriptInterface("AndroidtoJs");
    }

    /**
     * Reads the whole response body as UTF-8; try-with-resources closes the stream even when
     * reading fails.
     */
    private static String fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
