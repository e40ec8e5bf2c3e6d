/*
 * Receives one PermissionResult for each permission in a request.
 */
package cn.solsarex.android.business.duomaishengxian.permission;

public interface PermissionCallBack {
    void onResult(PermissionResult result);
}
