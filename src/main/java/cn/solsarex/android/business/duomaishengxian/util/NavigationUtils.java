package cn.solsarex.android.business.duomaishengxian.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.solsarex.android.common.util.ToastUtils;

/**
 * Route to a place in an installed map app.
 */
public class NavigationUtils {

    /**
     * Opens driving directions to the point (bd09ll) in Baidu Maps; a toast when it is not
     * installed.
     */
    public static void startNavigation(Context context, double lat, double lng) {
        Intent baidu = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/direction?destination=latlng:"
                + lat + "," + lng + "|name:目的地&coord_type=bd09ll&mode=driving"));
        if (baidu.resolveActivity(context.getPackageManager()) == null) {
            ToastUtils.show("请先安装百度地图");
            return;
        }
        if (!(context instanceof android.app.Activity)) {
            baidu.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(baidu);
    }
}
