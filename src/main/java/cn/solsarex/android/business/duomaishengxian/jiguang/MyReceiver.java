/*
 * Handles JPush callbacks: it logs connection, registration and alias results, and keeps a count
 * of arrived notifications that it pushes to the launcher badge through AppShortCutUtil. When a
 * notification is opened, it parses the notification's JSON extras and picks a screen from the
 * "type" value. Custom messages are parsed the same way and turned into EventBus events so that
 * subscribed screens can refresh order data. Every navigate helper first calls isAppAlive. If the
 * app is running, it starts the target screen directly. Otherwise it starts the package's launch
 * activity with a "notify_bundle" that carries a type code and an id, so the launch activity can
 * do the routing.
 */
package cn.solsarex.android.business.duomaishengxian.jiguang;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.util.List;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;
import cn.solsarex.android.business.duomaishengxian.entity.DiscussOrderChange;
import cn.solsarex.android.business.duomaishengxian.entity.OrderChange;
import cn.solsarex.android.business.duomaishengxian.ui.module.MainActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.MessageActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderDetailActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.OrderNotifyActivity;
import cn.solsarex.android.business.duomaishengxian.ui.module.RefundDetailActivity;
import cn.solsarex.android.business.duomaishengxian.util.AppShortCutUtil;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 自定义 JPush 消息回执
 */
public class MyReceiver extends JPushMessageReceiver {

    /**
     * Static, so it is shared by every receiver instance for the life of the process. It only ever
     * grows here: each arrived notification adds one, and nothing in this class resets it, so a
     * new process starts again at 0.
     */
    public static int mCount = 0;
    private static final String TAG = "JIGUANG";

    @Override
    public void onConnected(Context context, boolean isConnected) {
        super.onConnected(context, isConnected);
        Log.e(TAG, "onConnected");
    }


    @Override
    public void onRegister(Context context, String registrationId) {
        super.onRegister(context, registrationId);
        Log.e(TAG, "onRegister" + registrationId);
    }


    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        Log.e(TAG, jPushMessage.toString());
    }


    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        Log.e(TAG, notificationMessage.toString());
        // The badge shows the running total, not the unread count; after three arrivals setCount
        // receives 3.
        mCount++;
        AppShortCutUtil.setCount(mCount, context);
    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        Log.e(TAG, notificationMessage.notificationExtras);
        // A parse failure, such as a missing "type" key, a missing "targetId" for a type that needs
        // it, or malformed extras, is logged, and opening the notification then does nothing.
        try {
            String notificationExtras = notificationMessage.notificationExtras;
            // A null or malformed extras string throws JSONException here, and the catch below
            // logs it.
            JSONObject jsonObject = new JSONObject(notificationExtras);
            String type = jsonObject.getString("type");
            // Types 0, 4 and 5 do not use "targetId", so only the other types require it.
            String targetId = jsonObject.optString("targetId");
            // Any type not listed below, for example "6", falls through every branch and opening
            // the notification does nothing.
            if ("0".equals(type)) {
                navigateToMessageList(context);
            } else if ("1".equals(type) || "2".equals(type)) {
                // Types 1 and 2 lead to the same screen. Because getString throws when "targetId"
                // is missing, the notification then opens nothing.
                navigateToOrderDetail(context, jsonObject.getString("targetId"));
            } else if ("3".equals(type)) {
                navigateToRefundDetail(context, jsonObject.getString("targetId"));
            } else if ("4".equals(type)) {
                navigateToHome(context);
            } else if ("5".equals(type)) {
                navigateToOrderList(context);
            } else if ("9".equals(type)) {
                // For type 9, "targetId" holds a nested JSON object, so {"orderId":"123"} yields
                // "123". If "targetId" is missing or is not a JSON object, this parse throws and
                // the failure is only logged.
                targetId = (new JSONObject(targetId)).getString("orderId");
                navigateToOrderNotify(context, targetId);
            }
        } catch (Exception e) {
            Log.e(TAG, "notification extras", e);
        }
    }

    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        String extra = customMessage.extra;
        Log.e(TAG, "onMessage：" + "extra:" + extra);
        // Custom messages show no UI and only post events. Any parse failure, including a missing
        // "orderId" or "type", ends handling with no event and no log.
        try {
            JSONObject jsonObject = new JSONObject(extra);
            // The returned value is discarded, but the call still throws when "orderId" is absent,
            // so a message without it posts nothing.
            jsonObject.getString("orderId");
            String type = jsonObject.getString("type");
            // Types 52, 56 and 58 all post a plain OrderChange. Types 54 and 55 post a
            // DiscussOrderChange that carries the type so subscribers can tell them apart. Every
            // other type is ignored.
            if ("52".equals(type)) {
                EventBus.getDefault().post(new OrderChange());
            } else if ("54".equals(type) || "55".equals(type)) {
                DiscussOrderChange discussOrderChange = new DiscussOrderChange();
                discussOrderChange.setCustomType(type);
                EventBus.getDefault().post(discussOrderChange);
            } else if ("56".equals(type) || "58".equals(type)) {
                EventBus.getDefault().post(new OrderChange());
            }

        } catch (Exception e) {

        }
    }

    /**
     * 判断应用是否在运行
     */
    private boolean isAppAlive(Context context) {
        ActivityManager activityManager =
                (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Inspects at most 100 running tasks.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(100);
        for (int i = 0; i < tasks.size(); i++) {
            // A match on either the top or the base activity counts, so a task that began in this
            // app but now shows another package's activity on top still counts as alive.
            if (tasks.get(i).topActivity.getPackageName().equals("cn.solsarex.android.business.duomaishengxian")
                    || tasks.get(i).baseActivity.getPackageName().equals("cn.solsarex.android.business.duomaishengxian")) {
                Log.i(TAG, tasks.get(i).topActivity.getPackageName() + " info.baseActivity.getPackageName()=" + tasks.get(i).baseActivity.getPackageName());
                return true;
            }
        }
        // This is reached when no task matched, including when the list is empty.
        return false;
    }

    /**
     * 跳转到消息列表
     */
    private void navigateToMessageList(Context context) {
        if (isAppAlive(context)) {
            // startActivities builds a back stack with MainActivity underneath and the target on
            // top, so Back from the target returns to MainActivity. Only the first intent carries
            // FLAG_ACTIVITY_NEW_TASK, because a receiver context is not an activity.
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Intent intentMessage = new Intent(context, MessageActivity.class);
            context.startActivities(new Intent[]{intent, intentMessage});
        } else {
            // On a cold start, the launch activity receives "notify_bundle" with type "0", which
            // matches the notification type, and it is left to route from there.
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            // Combining these flags brings an existing task to the front, or starts a new one,
            // much as a launcher tap does.
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putString("type", "0");
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到首页
     */
    private void navigateToHome(Context context) {
        if (isAppAlive(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // Unlike the message-list case, only MainActivity is started, with "index" 0 as an
            // extra. navigateToOrderList passes 2 instead.
            b.putInt("index", 0);
            intent.putExtras(b);
            context.startActivity(intent);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // Type "4" here and "5" in navigateToOrderList copy the notification type into the
            // bundle for the cold-start path.
            b.putString("type", "4");
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到订单列表
     */
    private void navigateToOrderList(Context context) {
        if (isAppAlive(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putInt("index", 2);
            intent.putExtras(b);
            context.startActivity(intent);
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            b.putString("type", "5");
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到订单详情
     */
    private void navigateToOrderDetail(Context context, String orderTakingId) {
        if (isAppAlive(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // The id travels under "order_taking_id", while the refund and order-notify screens
            // use "order_id".
            Intent intentOrderDetail = new Intent(context, OrderDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_taking_id", orderTakingId);
            intentOrderDetail.putExtras(bundle);
            context.startActivities(new Intent[]{intent, intentOrderDetail});
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // The bundle type is always "1", even when the notification type was "2", because both
            // types share this helper.
            b.putString("type", "1");
            b.putString("order_taking_id", orderTakingId);
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到退款订单详情
     */
    private void navigateToRefundDetail(Context context, String orderId) {
        if (isAppAlive(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Same two-level stack as for order detail, but the top screen is RefundDetailActivity
            // and it receives the id under "order_id".
            Intent intentOrderDetail = new Intent(context, RefundDetailActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            intentOrderDetail.putExtras(bundle);
            context.startActivities(new Intent[]{intent, intentOrderDetail});
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // Type "3" lets the launch activity tell a refund apart from an order detail, since
            // both carry an id.
            b.putString("type", "3");
            b.putString("order_id", orderId);
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }

    /**
     * 跳转到订单通知
     */
    private void navigateToOrderNotify(Context context, String orderId) {
        if (isAppAlive(context)) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // OrderNotifyActivity receives the orderId extracted from the nested targetId JSON in
            // onNotifyMessageOpened.
            Intent intentOrderDetail = new Intent(context, OrderNotifyActivity.class);
            Bundle bundle = new Bundle();
            bundle.putString("order_id", orderId);
            intentOrderDetail.putExtras(bundle);
            context.startActivities(new Intent[]{intent, intentOrderDetail});
        } else {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage("cn.solsarex.android.business.duomaishengxian");
            intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);
            Bundle b = new Bundle();
            // Type "9" is passed through unchanged with the extracted order id.
            b.putString("type", "9");
            b.putString("order_id", orderId);
            intent.putExtra("notify_bundle", b);
            context.startActivity(intent);
        }
    }
}
