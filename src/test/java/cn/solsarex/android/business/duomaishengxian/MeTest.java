package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.URL;

import cn.solsarex.android.business.duomaishengxian.ui.fragment.MeFragment;
import cn.solsarex.android.business.duomaishengxian.ui.module.AboutActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.AccountSecureActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ModifyMobileActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.ModifyPwdActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SettingActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.UserInfoActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.VerifyStatusActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.business.duomaishengxian.util.EncryptUtil;
import cn.solsarex.android.business.duomaishengxian.util.MyActivityManager;
import cn.solsarex.android.common.util.SpUtils;
import com.yalantis.ucrop.UCropActivity;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J49–J51, J13, J14, J16: the Me tab and the screens it opens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MeTest extends AppTestBase {
    private static final String SHOP = "13800000000";

    /** J49: the verified shop sees its name and badge; pulling down reloads the profile. */
    @Test
    public void profileShowsTheVerifiedShopAndReloadsOnPull() throws Exception {
        View me = meTab(startLoggedIn(SHOP), "鲜果源供应链");
        assertEquals("认证供应商", text(me, R.id.tv_level));
        assertEquals(View.GONE, me.findViewById(R.id.verify).getVisibility());
        assertEquals(View.VISIBLE, me.findViewById(R.id.img_verifyed).getVisibility());

        ServerState.renameShop(server, SHOP, "鲜果源二店");
        pull(me.findViewById(R.id.refresh_layout));
        waitFor("reloaded name", () -> "鲜果源二店".equals(text(me, R.id.tv_nickname)));
        assertFalse(((SwipeRefreshLayout) me.findViewById(R.id.refresh_layout)).isRefreshing());
    }

    /** An application under review: "普通用户", and the verify entry opens its status screen. */
    @Test
    public void verifyEntryOpensTheApplicationStatus() {
        View me = meTab(startLoggedIn("13800000002"), "王强果蔬");
        assertEquals("普通用户", text(me, R.id.tv_level));
        me.findViewById(R.id.verify).performClick();
        VerifyStatusActivity status = awaitStart(VerifyStatusActivity.class);
        assertTrue(texts(status.getWindow().getDecorView()).contains("你已提交申请"));
    }

    /** A shop that never applied: the verify entry opens the supplier page. */
    @Test
    public void verifyEntryWithoutAnApplicationOpensTheSupplierPage() {
        View me = meTab(startLoggedIn("13800000004"), "");
        waitFor("status", () -> "普通用户".equals(text(me, R.id.tv_level)));
        me.findViewById(R.id.verify).performClick();
        WebActivity web = awaitStart(WebActivity.class);
        assertEquals(base() + "/h5/besupplier",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    /** J50: album pick, 1:1 crop, upload; saved, shown, and the Me tab reloads on the event. */
    @Test
    public void avatarIsPickedCroppedAndUploaded() throws Exception {
        View me = meTab(startLoggedIn(SHOP), "鲜果源供应链");
        UserInfoActivity info = avatarChoice(me, 1);
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
        File picked = new File(app().getCacheDir(), "picked.png");
        try (OutputStream out = new FileOutputStream(picked)) {
            image(300, 200, out);
        }
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ServerState.renameShop(server, SHOP, "鲜果源三店");
        cropAndUpload(info);

        String url = ServerState.avatarOf(server, SHOP);
        assertTrue(SpUtils.getString("user_info").contains(url));
        Bitmap uploaded;
        try (InputStream in = new URL(url).openStream()) {
            uploaded = android.graphics.BitmapFactory.decodeStream(in);
        }
        assertEquals(uploaded.getWidth(), uploaded.getHeight());
        waitFor("Me tab reload", () -> "鲜果源三店".equals(text(me, R.id.tv_nickname)));
    }

    /** The camera branch: the photo lands at the app's FileProvider Uri, then it is cropped and uploaded, though the profile was recreated meanwhile. */
    @Test
    public void avatarFromTheCameraIsUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        UserInfoActivity info = avatarChoice(meTab(startLoggedIn(SHOP), "鲜果源供应链"), 0);
        IntentForResult shot = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri output = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (OutputStream out = app().getContentResolver().openOutputStream(output)) {
            image(200, 300, out);
        }
        info.recreate(); // the system destroys the profile while the camera is in front
        waitFor("recreated", () -> MyActivityManager.getInstance().getCurrentActivity() != info);
        UserInfoActivity back = (UserInfoActivity) MyActivityManager.getInstance().getCurrentActivity();
        waitFor("profile", () -> "GYS0001".equals(text(back.getWindow().getDecorView(), R.id.tv_no)));
        shadowOf(back).receiveResult(shot.intent, Activity.RESULT_OK, null);
        cropAndUpload(back);
    }

    /** J13: account security → change password; the server then holds the new password. */
    @Test
    public void passwordIsChanged() {
        ModifyPwdActivity modify = modifyPwd();
        ((EditText) modify.findViewById(R.id.mEtvPwd1)).setText("123456");
        ((EditText) modify.findViewById(R.id.mEtvPwd2)).setText("654321");
        modify.findViewById(R.id.mTvConfirm).performClick();
        waitFor("changed", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(modify.isFinishing());
        assertEquals(EncryptUtil.md5("654321"), ServerState.passwordOf(server, SHOP));
    }

    /** An empty field stops before any call; a wrong old password is refused and nothing changes. */
    @Test
    public void passwordChangeNeedsBothFieldsAndTheRightOldPassword() {
        ModifyPwdActivity modify = modifyPwd();
        ((EditText) modify.findViewById(R.id.mEtvPwd2)).setText("654321");
        modify.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
        ((EditText) modify.findViewById(R.id.mEtvPwd1)).setText("111111");
        ((EditText) modify.findViewById(R.id.mEtvPwd2)).setText("");
        modify.findViewById(R.id.mTvConfirm).performClick();
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());

        ((EditText) modify.findViewById(R.id.mEtvPwd2)).setText("654321");
        modify.findViewById(R.id.mTvConfirm).performClick();
        waitFor("refusal", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(modify.isFinishing());
        assertEquals(EncryptUtil.md5("123456"), ServerState.passwordOf(server, SHOP));
    }

    /** J14: account security → change mobile shows the old-number step with the user's mobile. */
    @Test
    public void mobileChangeOpensFromAccountSecurity() {
        AccountSecureActivity secure = accountSecure();
        secure.findViewById(R.id.ll_modify_mobile).performClick();
        ModifyMobileActivity modify = awaitStart(ModifyMobileActivity.class);
        assertTrue(texts(modify.getWindow().getDecorView()).contains("验证原手机号"));
        assertEquals(SHOP, ((TextView) modify.findViewById(R.id.tv_old_mobile)).getText().toString());
    }

    /** J51: settings checks the version, opens About and the agreements, and offers a newer version. */
    @Test
    public void settingsCheckTheVersionAndOpenAboutAndAgreements() {
        SettingActivity setting = settings();
        assertEquals(View.GONE, setting.findViewById(R.id.tv_new_version).getVisibility());

        setting.findViewById(R.id.ll_abount).performClick();
        AboutActivity about = awaitStart(AboutActivity.class);
        assertEquals("V1.0.0", text(about.getWindow().getDecorView(), R.id.tv_version));

        setting.findViewById(R.id.mTvService).performClick();
        WebActivity web = awaitStart(WebActivity.class);
        assertEquals(base() + "/h5/agreement/ruzu",
                shadowOf((android.webkit.WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());

        AlertDialog dialog = newVersionOffered(setting, "2");
        assertEquals("V1.1.0", text(dialog.getWindow().getDecorView(), R.id.view_version_version));
        assertEquals(View.VISIBLE, setting.findViewById(R.id.tv_new_version).getVisibility());
        dialog.findViewById(R.id.view_version_cancel).performClick();
        assertFalse(dialog.isShowing());
        AlertDialog forced = newVersionOffered(setting, "1");
        forced.findViewById(R.id.view_version_cancel).performClick();
        assertTrue(forced.isShowing());
    }

    /** Settings' update: the package is downloaded in full, but one not signed like the app is refused; a missing one fails too. */
    @Test
    public void anUpdateNotSignedLikeTheAppIsRefused() {
        SettingActivity setting = settings();
        newVersionOffered(setting, "2").findViewById(R.id.view_version_ok).performClick();
        Dialog download = ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> "下载失败，请检查网络设置".equals(ShadowToast.getTextOfLatestToast()));
        String count = text(download.getWindow().getDecorView(), R.id.view_download_tv);
        assertEquals(count.substring(count.indexOf('/') + 1), count.substring(0, count.indexOf('/')));
        assertEquals(0, setting.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS).listFiles().length);
        assertFalse(download.isShowing());
        assertFalse(setting.isFinishing());

        ServerState.withdrawPackage(server);
        newVersionOffered(setting, "2").findViewById(R.id.view_version_ok).performClick();
        Dialog missing = ShadowDialog.getLatestDialog();
        waitFor("missing package", () -> !missing.isShowing());
    }

    /** J16: log out clears the token and user and opens login in a new task; the next start asks to log in. */
    @Test
    public void logOutClearsTheTokenAndTheNextStartGoesToLogin() {
        SettingActivity setting = settings();
        setting.findViewById(R.id.tv_login_out).performClick();
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(LoginCodeActivity.class.getName(), login.getComponent().getClassName());
        int flags = Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK;
        assertEquals(flags, login.getFlags() & flags);
        assertEquals("", SpUtils.getString(Constants.SP_AUTH));
        assertEquals("", SpUtils.getString("user_info"));

        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStart(LoginCodeActivity.class);
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the Me tab and waits for the shop name shown there; returns the tab's view. */
    private View meTab(MainActivity main, String shopName) {
        main.findViewById(R.id.ll_me).performClick();
        View[] me = new View[1];
        waitFor("Me tab", () -> {
            for (Fragment f : main.getSupportFragmentManager().getFragments()) {
                if (f instanceof MeFragment && f.getView() != null) me[0] = f.getView();
            }
            return me[0] != null && shopName.equals(text(me[0], R.id.tv_nickname));
        });
        return me[0];
    }

    private AccountSecureActivity accountSecure() {
        meTab(startLoggedIn(SHOP), "鲜果源供应链").findViewById(R.id.safe).performClick();
        return awaitStart(AccountSecureActivity.class);
    }

    private ModifyPwdActivity modifyPwd() {
        accountSecure().findViewById(R.id.ll_modify_pwd).performClick();
        return awaitStart(ModifyPwdActivity.class);
    }

    /** Opens settings and waits for its version check: the app is at the latest version. */
    private SettingActivity settings() {
        meTab(startLoggedIn(SHOP), "鲜果源供应链").findViewById(R.id.setting).performClick();
        SettingActivity setting = awaitStart(SettingActivity.class);
        waitFor("version check", () -> "当前版本是最新版本".equals(ShadowToast.getTextOfLatestToast()));
        return setting;
    }

    /** Publishes version 1.1.0 (force "1": forced) and taps the version row; returns the update dialog it opens. */
    private AlertDialog newVersionOffered(SettingActivity setting, String force) {
        ServerState.publishVersion(server, "1.1.0", force);
        Dialog before = ShadowDialog.getLatestDialog();
        setting.findViewById(R.id.ll_version).performClick();
        waitFor("update dialog", () -> ShadowDialog.getLatestDialog() != before);
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private String base() {
        return "http://127.0.0.1:" + server.port();
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * A finger drag from the top of the layout down by 800 px; then the spinner's animation ends
     * (no frames are drawn under the test, so its end is called as drawing would call it).
     */
    private void pull(ViewGroup layout) throws ReflectiveOperationException {
        long t = SystemClock.uptimeMillis();
        float x = 100;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int i = 1; i <= 10; i++) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 16, MotionEvent.ACTION_MOVE, x, 10 + i * 80, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, x, 810, 0));
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        for (int i = 0; i < layout.getChildCount(); i++) {
            if (layout.getChildAt(i).getAnimation() != null) end.invoke(layout.getChildAt(i));
        }
    }

    /** Opens the profile from the Me tab's avatar, taps its avatar and picks that dialog item. */
    private UserInfoActivity avatarChoice(View me, int item) {
        me.findViewById(R.id.img_avatar).performClick();
        UserInfoActivity info = awaitStart(UserInfoActivity.class);
        waitFor("profile", () -> "GYS0001".equals(text(info.getWindow().getDecorView(), R.id.tv_no)));
        info.findViewById(R.id.img_avatar).performClick();
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView()
                .performItemClick(null, item, item);
        return info;
    }

    /** Runs the crop screen the profile asked for, hands its result back and waits for the upload. */
    private void cropAndUpload(UserInfoActivity info) {
        IntentForResult crop = shadowOf(info).getNextStartedActivityForResult();
        UCropActivity cropper = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        assertEquals(Activity.RESULT_OK, shadowOf(cropper).getResultCode());
        shadowOf(info).receiveResult(crop.intent, Activity.RESULT_OK, shadowOf(cropper).getResultIntent());
        waitFor("upload", () -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = ServerState.avatarOf(server, SHOP);
        assertTrue(url, url.startsWith(base() + "/app/public/upload/"));
    }

    /** A PNG of that size, as a picked or photographed image. */
    private static void image(int width, int height, OutputStream out) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.rgb(40, 160, 80));
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
}
