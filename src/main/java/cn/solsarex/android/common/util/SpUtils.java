package cn.solsarex.android.common.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's key-value store: one preference file, named at init.
 */
public class SpUtils {
    private static SharedPreferences sPrefs;

    public static void init(String name) {
        sPrefs = CommonUtils.getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static void put(String key, String value) {
        sPrefs.edit().putString(key, value).apply();
    }

    public static void put(String key, boolean value) {
        sPrefs.edit().putBoolean(key, value).apply();
    }

    public static void put(String key, long value) {
        sPrefs.edit().putLong(key, value).apply();
    }

    /**
     * The stored text, or "" when there is none.
     */
    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String def) {
        return sPrefs.getString(key, def);
    }

    public static boolean getBoolean(String key, boolean def) {
        return sPrefs.getBoolean(key, def);
    }

    /**
     * The stored number, or 0 when there is none.
     */
    public static long getLong(String key) {
        return sPrefs.getLong(key, 0L);
    }
}
