/*
 * Controls the status bar from an activity's window. translucentStatusBar lets content draw under
 * the bar. setStatusBarTextColor asks RomUtils which method the device supports and calls the
 * platform flag, MIUI's extra flag or Flyme's meizuFlags field, or nothing when the type is NONE.
 * The two vendor methods work through reflection and return false when the ROM lacks the class,
 * field or method. getStatusBarHeight reads the system dimension.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Status bar colour, text colour and height.
 */
public class StatusBarUtils {
    /**
     * Lets the content draw under the status bar; with hideStatusBarBackground the bar itself is
     * transparent.
     */
    public static void translucentStatusBar(Activity activity, boolean hideStatusBarBackground) {
        // Before Android 5.0 this method does nothing.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        // setStatusBarColor only takes effect when the translucent flag is cleared and
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // Without this, the bar keeps its themed colour and the content is still laid out under
        // it.
        if (hideStatusBarBackground) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
        View decorView = window.getDecorView();
        // OR-ing in the new flags keeps the flags already set. LAYOUT_FULLSCREEN puts the content
        // at the top of the screen, under the bar, and LAYOUT_STABLE keeps the insets steady.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
    }

    /**
     * Dark (true) or light status bar text, by the way this ROM allows it.
     */
    public static void setStatusBarTextColor(Activity activity, boolean dark) {
        // The vendor methods' results are ignored here, so a failed attempt leaves the text colour
        // unchanged.
        int type = RomUtils.getLightStatusBarAvailableRomType();
        if (type == RomUtils.ANDROID_NATIVE) {
            setAndroidNativeLightStatusBar(activity, dark);
        } else if (type == RomUtils.MIUI) {
            MIUISetStatusBarLightMode(activity, dark);
        } else if (type == RomUtils.FLYME) {
            FlymeSetStatusBarLightMode(activity, dark);
        }
    }

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the resource is missing, and that case gives a height of 0.
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        int flags = decorView.getSystemUiVisibility();
        // A "light status bar" in platform terms means dark icons and text, so dark = true sets
        // the flag.
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            // Only this bit is cleared, and any other visibility flags stay as they were.
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decorView.setSystemUiVisibility(flags);
    }

    /**
     * MIUI's own dark-text flag (set through the window's setExtraFlags); false when the ROM
     * does not have it.
     */
    public static boolean MIUISetStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            Class<?> layoutParams = Class.forName("android.view.MiuiWindowManager$LayoutParams");
            // The field is static, so the object passed to getInt is not used.
            int flag = layoutParams.getField("EXTRA_FLAG_STATUS_BAR_DARK_MODE").getInt(layoutParams);
            Method setExtraFlags = window.getClass().getMethod("setExtraFlags", int.class, int.class);
            // setExtraFlags takes the value and then the mask. Passing 0 with the flag as the mask
            // clears the dark mode bit, and passing the flag for both sets it.
            setExtraFlags.invoke(window, dark ? flag : 0, flag);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Flyme's own dark-text flag (in the window attributes' meizuFlags); false when the ROM does
     * not have it.
     */
    public static boolean FlymeSetStatusBarLightMode(Activity activity, boolean dark) {
        Window window = activity.getWindow();
        try {
            WindowManager.LayoutParams lp = window.getAttributes();
            Field darkFlag = WindowManager.LayoutParams.class.getDeclaredField("MEIZU_FLAG_DARK_STATUS_BAR_ICON");
            Field meizuFlags = WindowManager.LayoutParams.class.getDeclaredField("meizuFlags");
            darkFlag.setAccessible(true);
            meizuFlags.setAccessible(true);
            // This reads a static field, hence the null.
            int bit = darkFlag.getInt(null);
            int value = meizuFlags.getInt(lp);
            // Sets or clears only the dark-icon bit and leaves the other meizuFlags bits
            // unchanged.
            meizuFlags.setInt(lp, dark ? value | bit : value & ~bit);
            // The changed attributes only reach the window through setAttributes.
            window.setAttributes(lp);
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
