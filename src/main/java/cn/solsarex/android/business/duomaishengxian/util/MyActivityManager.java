package cn.solsarex.android.business.duomaishengxian.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Knows the activity in front, as FloatLifecycle reports it.
 */
public class MyActivityManager {
    private static final MyActivityManager sInstance = new MyActivityManager();

    /**
     * Weak, so a destroyed activity is not kept alive.
     */
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    private MyActivityManager() {
    }

    public static MyActivityManager getInstance() {
        return sInstance;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }
}
