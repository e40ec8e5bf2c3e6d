package cn.solsarex.android.common.util;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Short toasts on the application context, from any thread.
 */
public class ToastUtils {
    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());

    public static void show(final String msg) {
        // An empty message shows nothing.
        if (TextUtils.isEmpty(msg)) {
            return;
        }
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(UiUtils.getContext(), msg, Toast.LENGTH_SHORT).show();
        } else {
            // A JavaScript bridge or network thread has no looper for a toast.
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    show(msg);
                }
            });
        }
    }

    public static void showShort(String msg) {
        show(msg);
    }
}
