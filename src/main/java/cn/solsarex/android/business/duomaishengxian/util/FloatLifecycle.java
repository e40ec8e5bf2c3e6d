/*
 * Lifecycle callbacks that pass an activity to MyActivityManager when it is created and again each
 * time it resumes. Returning to an activity therefore makes it current once more. The other
 * callbacks are empty, and nothing clears the record when an activity is destroyed.
 */
package cn.solsarex.android.business.duomaishengxian.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Registered on the application; keeps MyActivityManager's current activity up to date.
 */
public class FloatLifecycle implements Application.ActivityLifecycleCallbacks {
    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        MyActivityManager.getInstance().setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
