package cn.solsarex.android.business.duomaishengxian.util;

import android.content.Context;

import cn.solsarex.android.business.duomaishengxian.entity.UserInfo;
import cn.solsarex.android.common.util.SpUtils;
import cn.solsarex.android.common.util.UiUtils;

import com.google.gson.Gson;

import java.io.File;

/**
 * The app's own stored values and folders.
 */
public class AppSpUtils {
    /**
     * Stores the signed-in user as JSON under "user_info" (cleared at logout).
     */
    public static void saveUserInfo(UserInfo info) {
        SpUtils.put("user_info", new Gson().toJson(info));
    }

    /**
     * The signed-in user stored under "user_info", or null when none is stored.
     */
    public static UserInfo getUserInfo() {
        return new Gson().fromJson(SpUtils.getString("user_info"), UserInfo.class);
    }

    /**
     * The app's folder on external storage (internal files when there is none), created if
     * missing.
     */
    public static String getAppExternalStorageDirectory() {
        Context context = UiUtils.getContext();
        File dir = context.getExternalFilesDir(null);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
