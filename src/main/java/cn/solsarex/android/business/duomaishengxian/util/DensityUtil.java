package cn.solsarex.android.business.duomaishengxian.util;

import android.content.Context;

/**
 * Unit conversion for sizes set in code.
 */
public class DensityUtil {
    /**
     * dp to pixels for the screen's density, rounded.
     */
    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
