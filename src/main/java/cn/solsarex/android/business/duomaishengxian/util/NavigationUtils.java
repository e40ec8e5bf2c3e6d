package cn.solsarex.android.business.duomaishengxian.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.solsarex.android.common.util.ToastUtils;

/**
 * Route to a place in an installed map app.
 */
public class NavigationUtils {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    /**
     * Opens driving directions to the point (bd09ll) in Baidu Maps, else in Amap; a toast when
     * neither is installed.
     */
    public static void startNavigation(Context context, double lat, double lng) {
        Intent baidu = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                + lat + "," + lng + "|name:目的地&coord_type=bd09ll&mode=driving"));
        if (start(context, baidu)) {
            return;
        }
        // Amap takes gcj02 coordinates.
        double x = lng - 0.0065;
        double y = lat - 0.006;
        double z = Math.sqrt(x * x + y * y) - 0.00002 * Math.sin(y * X_PI);
        double theta = Math.atan2(y, x) - 0.000003 * Math.cos(x * X_PI);
        Intent amap = new Intent(Intent.ACTION_VIEW, Uri.parse("amapuri://route/plan/?dlat=" + z * Math.sin(theta)
                + "&dlon=" + z * Math.cos(theta) + "&dname=目的地&dev=0&t=0"));
        if (start(context, amap)) {
            return;
        }
        ToastUtils.show("请先安装百度地图或高德地图");
    }

    private static boolean start(Context context, Intent intent) {
        if (intent.resolveActivity(context.getPackageManager()) == null) {
            return false;
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
        return true;
    }
}
