/*
 * Gives an activity a one-call way to request permissions: it finds or adds the tagged
 * PermissionFragment and hands the request to it. getFragment reuses any fragment already added
 * under the tag, so all pending callbacks of one activity share a single map.
 */
package cn.solsarex.android.business.duomaishengxian.permission;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

public class PermissionHelper {
    private Activity mActivity;
    private String mFragmentTag = "permission_fragment";

    private PermissionHelper(Activity activity) {
        this.mActivity = activity;
    }

    public static PermissionHelper init(Activity activity) {
        return new PermissionHelper(activity);
    }

    public void requestPermission(String[] permissions, PermissionCallBack callBack) {
        PermissionFragment fragment = getFragment();
        fragment.requestPermission(permissions, callBack);
    }

    /**
     * The cast needs init to have received a FragmentActivity, or it throws ClassCastException.
     * commitNowAllowingStateLoss adds the fragment synchronously, so it is attached before
     * requestPermissions is called on it.
     */
    private PermissionFragment getFragment() {
        FragmentActivity activity = (FragmentActivity) mActivity;
        FragmentManager fragmentManager = activity.getSupportFragmentManager();

        PermissionFragment fragment = (PermissionFragment) fragmentManager.findFragmentByTag(mFragmentTag);

        if (null == fragment) {
            fragment = new PermissionFragment();
            fragmentManager.beginTransaction().add(fragment, mFragmentTag).commitNowAllowingStateLoss();
        }

        return fragment;

    }
}
