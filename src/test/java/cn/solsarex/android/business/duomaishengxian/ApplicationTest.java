package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.util.Arrays;

import cn.solsarex.android.business.duomaishengxian.ui.module.CategoryActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MapLocationActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RegistActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RequestBusinessActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.VerifyStatusActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.business.duomaishengxian.web.AndroidtoJs;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;
import stubserver.StubServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J18–J20: the supplier application form, the map location picker and the category picker. */
public class ApplicationTest extends AppTestBase {
    private static final int[] UPLOAD = {R.id.mUploadView1, R.id.mUploadView2, R.id.mUploadView3, R.id.mUploadView4};
    private static final int[] SHOWN = {R.id.mImgView1, R.id.mImgView2, R.id.mImgView3, R.id.mImgView4};

    private static final String REJECTED = "13800000003";

    /** The intent of the screen last started for a result. */
    private Intent request;

    @After
    public void clearLocationFix() {
        System.clearProperty("app.location.lat");
        System.clearProperty("app.location.lng");
    }

    /**
     * J18 (new application) with J19 and J20: a newly registered mobile takes one photo and picks
     * three, picks a place (location fix, then a keyword) and two categories, and submits; the
     * account is then under review.
     */
    @Test
    public void newApplicationIsSubmittedAndGoesUnderReview() throws Exception {
        RequestBusinessActivity form = openNewApplication("13912345678");
        assertEquals("选择主营品类", text(form, R.id.mTvCategory));
        form.findViewById(R.id.mTvPub).performClick();
        assertEquals("请选择店铺地址", ShadowToast.getTextOfLatestToast());

        // J19: the list starts with the places at the location fix (central Shanghai), then a keyword.
        form.findViewById(R.id.mTvArea).performClick();
        MapLocationActivity map = startForResult(form, MapLocationActivity.class);
        RecyclerView places = map.findViewById(R.id.mRv);
        waitFor("places at the fix", () -> texts(places).contains("陆家嘴"));
        search(map, "中关村");
        waitFor("keyword results", () -> texts(places).contains("中关村广场") && !texts(places).contains("陆家嘴"));
        places.getChildAt(0).performClick();
        returnTo(form, map);
        assertEquals("北京市北京市海淀区", text(form, R.id.mTvArea));

        // J20: two categories, listed by pinyin.
        form.findViewById(R.id.mTvCategory).performClick();
        CategoryActivity categories = startForResult(form, CategoryActivity.class);
        RecyclerView rows = categories.findViewById(R.id.mRv);
        waitFor("categories", () -> rows.getChildCount() == 5);
        assertEquals(Arrays.asList("粮油", "肉禽蛋", "蔬菜", "水产", "水果"), texts(rows));
        View bar = categories.findViewById(R.id.mIndexBar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, bar.getHeight() - 1, 0));
        assertEquals("S", text(categories, R.id.mTvSideBarHint)); // the index holds L, R, S
        rows.getChildAt(2).performClick();
        rows.getChildAt(4).performClick();
        categories.findViewById(R.id.mtvConfirm).performClick();
        returnTo(form, categories);
        assertEquals("蔬菜,水果", text(form, R.id.mTvCategory));

        // An example image, then the four photos: the first taken with the camera, the others picked.
        form.findViewById(R.id.mSimple1).performClick();
        ImageView example = ShadowDialog.getLatestDialog().findViewById(R.id.img);
        waitFor("example image", () -> example.getDrawable() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.close).performClick();
        File photo = writePhoto();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        for (int slot = 0; slot < 4; slot++) {
            form.findViewById(UPLOAD[slot]).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, slot == 0 ? 0 : 1, 0);
            Intent asked = shadowOf(form).getNextStartedActivity();
            if (slot == 0) {
                assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.getAction());
                Uri out = asked.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
                try (OutputStream os = app().getContentResolver().openOutputStream(out)) {
                    os.write(Files.readAllBytes(photo.toPath()));
                }
                shadowOf(form).receiveResult(asked, Activity.RESULT_OK, null);
            } else {
                assertEquals(Intent.ACTION_GET_CONTENT, asked.getAction());
                shadowOf(form).receiveResult(asked, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
            }
            View shown = form.findViewById(SHOWN[slot]);
            waitFor("photo " + (slot + 1), () -> shown.getVisibility() == View.VISIBLE);
        }
        assertEquals("上传成功", ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.mImg1).performClick();
        ImageView big = ShadowDialog.getLatestDialog().findViewById(R.id.img);
        waitFor("uploaded photo, full screen", () -> big.getDrawable() != null);
        ShadowDialog.getLatestDialog().findViewById(R.id.container).performClick();

        type(form, R.id.mEtvAddress, "中关村大街27号");
        type(form, R.id.mEtvShopName, "新鲜果园");
        type(form, R.id.mEtvContact, "周杰");
        type(form, R.id.mEtvMobile, "13912345678");
        form.findViewById(R.id.mTvPub).performClick();
        VerifyStatusActivity status = awaitStart(VerifyStatusActivity.class);
        assertEquals("你已提交申请", text(status, R.id.mTvStatus));
        assertEquals("1", ServerState.status(server, "13912345678"));
        String stored = ServerState.application(server, "13912345678");
        assertTrue(stored.contains("\"name\":\"蔬菜\"") && stored.contains("\"name\":\"水果\""));
        assertTrue(stored.contains("\"latitude\":\"39.9834\""));
        assertTrue(stored.contains("\"businessLicense\":\"http://127.0.0.1:" + server.port() + "/app/public/upload/"));
    }

    /** J18 (resubmission): the refusal detail fills the form and shows the refused parts; it is sent again. */
    @Test
    public void rejectedApplicationShowsTheRefusalAndIsResubmitted() {
        RequestBusinessActivity form = openRejectedApplication();
        assertEquals("上海市上海市浦东新区", text(form, R.id.mTvArea));
        assertEquals("赵记水产", text(form, R.id.mEtvShopName));
        assertEquals("水产", text(form, R.id.mTvCategory));
        int[] rows = {R.id.mViewError1, R.id.mViewError2, R.id.mViewError3, R.id.mViewError4, R.id.mViewError5};
        StringBuilder shown = new StringBuilder();
        for (int row : rows) {
            shown.append(form.findViewById(row).getVisibility() == View.VISIBLE ? 'V' : '-');
        }
        assertEquals("-VV--", shown.toString());
        assertEquals("门头照不清晰，请重新上传", text(form, R.id.mTvError2));
        assertEquals("身份证照片与联系人姓名不一致", text(form, R.id.mTvError3));

        form.findViewById(R.id.mTvPub).performClick();
        assertEquals("你已提交申请", text(awaitStart(VerifyStatusActivity.class), R.id.mTvStatus));
        assertEquals("1", ServerState.status(server, REJECTED));
    }

    /** J18: when the refusal detail cannot be fetched, the form is still freed of its overlay. */
    @Test
    public void aFailedRefusalDetailStillFreesTheForm() {
        VerifyStatusActivity refusal = refusal();
        server.stop();
        openDetail(refusal);
        assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
    }

    /** J19: the map opens at the form's place (not the fix); an empty keyword is refused; a keyword picks a new place. */
    @Test
    public void mapOpensAtTheFormsPlaceAndAKeywordPicksAnother() {
        System.setProperty("app.location.lat", "36.6614");
        System.setProperty("app.location.lng", "117.0205");
        RequestBusinessActivity form = openRejectedApplication();
        form.findViewById(R.id.mTvArea).performClick();
        MapLocationActivity map = startForResult(form, MapLocationActivity.class);
        RecyclerView places = map.findViewById(R.id.mRv);
        waitFor("places at the form's place", () -> texts(places).contains("陆家嘴"));
        assertTrue(!texts(places).contains("泉城广场"));
        search(map, "");
        assertEquals("请输入搜索内容", ShadowToast.getTextOfLatestToast());
        search(map, "天河");
        waitFor("keyword results", () -> texts(places).contains("天河城"));
        places.getChildAt(0).performClick();
        returnTo(form, map);
        assertEquals("广东省广州市天河区", text(form, R.id.mTvArea));

        form.findViewById(R.id.mTvPub).performClick();
        awaitStart(VerifyStatusActivity.class);
        assertTrue(ServerState.application(server, REJECTED).contains("\"latitude\":\"23.1324\""));
    }

    /**
     * J20 and the form's checks: the stored category comes selected and a tap clears it; then each
     * emptied field, last to first, is the one the submit names, and nothing is sent.
     */
    @Test
    public void theFirstEmptyFieldStopsTheSubmit() {
        RequestBusinessActivity form = openRejectedApplication();
        form.findViewById(R.id.mTvCategory).performClick();
        CategoryActivity categories = startForResult(form, CategoryActivity.class);
        RecyclerView rows = categories.findViewById(R.id.mRv);
        waitFor("categories", () -> rows.getChildCount() == 5);
        rows.getChildAt(3).performClick(); // 水产, selected before
        categories.findViewById(R.id.mtvConfirm).performClick();
        returnTo(form, categories);
        assertEquals("", text(form, R.id.mTvCategory));

        int[] emptied = {0, R.id.mEtvMobile, R.id.mEtvContact, R.id.mClose4, R.id.mClose3, R.id.mClose2, R.id.mClose1,
                R.id.mEtvShopName, R.id.mEtvAddress};
        String[] toasts = {"请选择主营品类", "请输入联系电话", "请输入联系人", "请上传营业执照", "请上传身份证背面照",
                "请上传身份证正面照", "请上传门脸图", "请输入门店名称", "请输入详细地址"};
        for (int i = 0; i < emptied.length; i++) {
            View v = emptied[i] == 0 ? null : form.findViewById(emptied[i]);
            if (v instanceof EditText) {
                ((EditText) v).setText("");
            } else if (v != null) {
                v.performClick();
            }
            form.findViewById(R.id.mTvPub).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("-1", ServerState.status(server, REJECTED));
    }

    // ---------------------------------------------------------------- helpers

    /** From the launcher: register the mobile, then the supplier page's button opens the form. */
    private RequestBusinessActivity openNewApplication(String mobile) {
        SpUtils.put("is_first", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginCodeActivity login = awaitStart(LoginCodeActivity.class);
        login.findViewById(R.id.tv_regist).performClick();
        RegistActivity regist = awaitStart(RegistActivity.class);
        regist.onWindowFocusChanged(true); // as on a device: the shown window gets focus (draws the code boxes)
        type(regist, R.id.etv_account, mobile);
        regist.findViewById(R.id.tv_get_code).performClick();
        waitFor("code sent", () -> regist.findViewById(R.id.ll_code_container).getVisibility() == View.VISIBLE);
        type(regist, R.id.etv_code, StubServer.lastCode(mobile));
        regist.findViewById(R.id.tv_confirm).performClick();
        WebActivity page = awaitStart(WebActivity.class);
        // The page's "apply" button calls the bridge.
        ((AndroidtoJs) shadowOf((WebView) page.findViewById(R.id.web_view)).getJavascriptInterface("AndroidtoJs"))
                .openSupplierApply();
        return awaitStart(RequestBusinessActivity.class);
    }

    /** From the launcher: the rejected mobile asks for a login code, sees the refusal and opens the detail. */
    private RequestBusinessActivity openRejectedApplication() {
        return openDetail(refusal());
    }

    /** From the launcher: the rejected mobile asks for a login code and sees the refusal. */
    private VerifyStatusActivity refusal() {
        SpUtils.put("is_first", false);
        Robolectric.buildActivity(SplashActivity.class).setup();
        LoginCodeActivity login = awaitStart(LoginCodeActivity.class);
        type(login, R.id.etv_account, REJECTED);
        login.findViewById(R.id.tv_get_code).performClick();
        return awaitStart(VerifyStatusActivity.class);
    }

    /** Opens the refusal's detail and waits until the form has loaded it (its overlay is gone). */
    private RequestBusinessActivity openDetail(VerifyStatusActivity refusal) {
        refusal.findViewById(R.id.mSeeDetail).performClick();
        RequestBusinessActivity form = awaitStart(RequestBusinessActivity.class);
        waitFor("refusal detail", () -> form.findViewById(R.id.mLoadingView).getVisibility() == View.GONE);
        return form;
    }

    private <T extends Activity> T startForResult(Activity from, Class<T> type) {
        request = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), request.getComponent().getClassName());
        return Robolectric.buildActivity(type, request).setup().get();
    }

    /** Hands the finished screen's result back to the screen that asked for it. */
    private void returnTo(Activity from, Activity child) {
        assertTrue(child.isFinishing());
        shadowOf(from).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        waitFor("result handled", () -> true);
    }

    private static void search(Activity map, String keyword) {
        EditText field = map.findViewById(R.id.mEtvSearch);
        field.setText(keyword);
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    private static void type(Activity activity, int id, String value) {
        ((EditText) activity.findViewById(id)).setText(value);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private File writePhoto() throws IOException {
        File file = new File(app().getCacheDir(), "photo.png");
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
