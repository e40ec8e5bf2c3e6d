package cn.solsarex.android.business.duomaishengxian;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.SplashActivity;
import cn.solsarex.android.business.duomaishengxian.util.AppSpUtils;
import cn.solsarex.android.common.util.SpUtils;
import stubserver.ServerState;
import stubserver.StubServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the server replacement for each test, points the app's address setting at it, and drives
 * the app the way the system would: it starts each activity the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        server = StubServer.start(0);
        System.setProperty("app.server", "http://127.0.0.1:" + server.port());
        // The user has granted what the app asks for at runtime.
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.CAMERA);
        // ButterKnife's click guard is one static flag, re-armed by a posted task that a test
        // may end before.
        Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
        // FileProvider keeps its roots in a static cache, and each test has other storage folders.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    @After
    public void stopServer() {
        System.clearProperty("app.server");
        server.stop();
    }

    protected Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Runs the main looper, letting time pass, until the condition holds; fails after 15 s. */
    protected void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out waiting for " + what, System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts, as the system would, the next activity the app asked for; null when none. */
    protected Activity follow() {
        Intent intent = shadowOf(app()).getNextStartedActivity();
        if (intent == null || intent.getComponent() == null) {
            return null;
        }
        try {
            Class<? extends Activity> type =
                    Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(type, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits until the app asks for an activity of the given class, then starts it. */
    protected <T extends Activity> T awaitStart(Class<T> type) {
        Intent[] seen = new Intent[1];
        waitFor("start of " + type.getSimpleName(), () -> {
            Intent next = shadowOf(app()).peekNextStartedActivity();
            while (next != null && (next.getComponent() == null
                    || !next.getComponent().getClassName().equals(type.getName()))) {
                shadowOf(app()).getNextStartedActivity();
                next = shadowOf(app()).peekNextStartedActivity();
            }
            seen[0] = next;
            return next != null;
        });
        return type.cast(follow());
    }

    /**
     * Starts the app from its launcher as the shop with that mobile, already logged in (token and
     * user stored, no splash ad on the server), and returns the main screen it reaches.
     */
    protected MainActivity startLoggedIn(String mobile) {
        SpUtils.put("is_first", false);
        SpUtils.put(Constants.SP_AUTH, ServerState.tokenFor(server, mobile));
        UserInfo user = new UserInfo();
        user.setMobile(mobile);
        AppSpUtils.saveUserInfo(user);
        ServerState.dropAdImage(server);
        Robolectric.buildActivity(SplashActivity.class).setup();
        return awaitStart(MainActivity.class);
    }

    /** The texts of the visible TextViews under the view, in order. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
