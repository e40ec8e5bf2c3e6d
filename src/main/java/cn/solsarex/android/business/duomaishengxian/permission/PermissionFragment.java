/*
 * Runs runtime permission requests from a retained fragment that has no view, and routes each
 * answer back to the callback that asked. requestPermission stores the callback under a fresh
 * request code, and onRequestPermissionsResult looks it up, removes it and reports each permission
 * separately. The callback map is the only shared state, and retaining the instance keeps it
 * across configuration changes.
 */
package cn.solsarex.android.business.duomaishengxian.permission;

import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.util.SparseArray;

import java.util.Random;

public class PermissionFragment extends Fragment {
    private SparseArray<PermissionCallBack> mCallbacks = new SparseArray<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRetainInstance(true);

    }

    /**
     * The callback stays registered until its result arrives, and requests can overlap because
     * each one gets its own code.
     */
    public void requestPermission(String[] permissions, PermissionCallBack callBack) {
        int requestCode = createRequestcode();

        mCallbacks.put(requestCode, callBack);

        requestPermissions(permissions, requestCode);

    }

    /**
     * nextInt(100) gives 0..99, so codes fall in 100..199; it retries until it draws a code with
     * no pending callback.
     */
    private int createRequestcode() {
        Random random = new Random();

        while (true) {
            int requestcode = random.nextInt(100) + 100;
            int index = mCallbacks.indexOfKey(requestcode);

            if (index < 0) {
                return requestcode;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        PermissionCallBack callBack = mCallbacks.get(requestCode);
        // Removed before use, so each code delivers once and can be drawn again later.
        mCallbacks.remove(requestCode);

        if (callBack == null) {
            return;
        }

        // Calls onResult once per entry in permissions, in order, and not at all for empty arrays.
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                callBack.onResult(new PermissionResult(permissions[i], true));
            } else {
                // A denial that the system still lets the app explain is flagged needShowRational
                // true, and every other denial false.
                if (ActivityCompat.shouldShowRequestPermissionRationale(getActivity(),permissions[i])){
                    callBack.onResult(new PermissionResult(permissions[i], false,true));
                }else {
                    callBack.onResult(new PermissionResult(permissions[i], false,false));
                }

            }
        }
    }
}
