package cn.solsarex.android.business.duomaishengxian;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

import cn.solsarex.android.business.duomaishengxian.ui.module.GuideActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.LoginCodeActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashAdActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.WebActivity;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J01–J03: the launcher's routing (J01) to the guide (J02), the login screen, the ad and its link (J03) and the main screen. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest extends AppTestBase {

    /** J01, J02: a first run shows the guide, whose OK leads to the login screen. Also the start report. */
    @Test
    public void firstRunGoesThroughTheGuideToLogin() throws IOException {
        Robolectric.buildActivity(SplashActivity.class).setup();
        GuideActivity guide = awaitStart(GuideActivity.class);
        guide.findViewById(R.id.act_guide_ok).performClick();
        assertEquals(false, SpUtils.getBoolean("is_first", true));
        LoginCodeActivity login = awaitStart(LoginCodeActivity.class);
        report(login);
    }

    /** J01, J03: with a token and an ad on the server, the ad is fetched and shown; skip opens the main screen, the picture its link, a return from elsewhere the main screen once. */
    @Test
    public void storedTokenWithAnAdShowsTheAdThenMain() {
        SpUtils.put("is_first", false);
        SpUtils.put(Constants.SP_AUTH, "any");
        Robolectric.buildActivity(SplashActivity.class).setup();
        SplashAdActivity ad = awaitStart(SplashAdActivity.class);
        assertTrue(new File(ad.getFilesDir(), "advertise").length() > 0);
        ad.findViewById(R.id.mTipTv).performClick();
        assertEquals(MainActivity.class.getName(),
                shadowOf(app()).getNextStartedActivity().getComponent().getClassName());

        SpUtils.put("show_ad_date", 0L); // the ad was seen long ago
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStart(SplashAdActivity.class).findViewById(R.id.mAdImg).performClick();
        assertEquals("http://127.0.0.1:" + server.port() + "/h5/ad", awaitStart(WebActivity.class).getIntent().getStringExtra("url"));

        SpUtils.put("show_ad_date", 0L);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("ad", () -> started(SplashAdActivity.class));
        Robolectric.buildActivity(SplashAdActivity.class, shadowOf(app()).getNextStartedActivity()).setup()
                .pause().stop().restart().start().resume(); // the user leaves briefly and comes back
        assertTrue(started(MainActivity.class));
        shadowOf(app()).getNextStartedActivity();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** J01: with a token and no ad, the main screen is asked for, and a stored ad is cleared. */
    @Test
    public void storedTokenWithoutAnAdGoesToMain() {
        SpUtils.put("is_first", false);
        SpUtils.put(Constants.SP_AUTH, "any");
        SpUtils.put("splash_ad_image", "http://127.0.0.1/old.png");
        ServerState.dropAdImage(server);
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("main screen", () -> started(MainActivity.class));
        assertEquals("", SpUtils.getString("splash_ad_image"));
    }

    /** J01: with a token, a failed ad request still leads to the main screen. */
    @Test
    public void aFailedAdRequestStillGoesToMain() {
        SpUtils.put("is_first", false);
        SpUtils.put(Constants.SP_AUTH, "any");
        server.stop();
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("main screen", () -> started(MainActivity.class));
    }

    /** J01: an ad shown less than three minutes ago is not shown again. */
    @Test
    public void anAdSeenRecentlyIsSkipped() {
        SpUtils.put("is_first", false);
        SpUtils.put(Constants.SP_AUTH, "any");
        SpUtils.put("show_ad_date", System.currentTimeMillis());
        Robolectric.buildActivity(SplashActivity.class).setup();
        waitFor("main screen", () -> started(MainActivity.class));
    }

    private boolean started(Class<? extends Activity> type) {
        android.content.Intent next = shadowOf(app()).peekNextStartedActivity();
        return next != null && next.getComponent().getClassName().equals(type.getName());
    }

    /** Prints the screen reached, its texts and a PNG of it: the README's start command. */
    private void report(Activity screen) throws IOException {
        View root = screen.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new android.graphics.Canvas(bitmap));
        File png = new File("target/start.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen: " + screen.getClass().getSimpleName());
        System.out.println("texts: " + texts(root));
        System.out.println("png: " + png.getPath());
    }
}
