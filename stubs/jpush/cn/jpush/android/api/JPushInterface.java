// Stand-in replacement for JPush's JPushInterface: a push service with a stable registration id, plus the host's way to deliver pushes.
package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;

import java.util.UUID;

public class JPushInterface {
    /** The broadcast the app's receiver (a JPushMessageReceiver) is declared for. */
    public static final String ACTION_RECEIVE_MESSAGE = "cn.jpush.android.intent.RECEIVE_MESSAGE";
    /** Intent extras of that broadcast: which callback to run, and the message. */
    public static final String EXTRA_KIND = "cn.jpush.android.KIND";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String KIND_NOTIFICATION_ARRIVED = "notification_arrived";
    public static final String KIND_NOTIFICATION_OPENED = "notification_opened";
    public static final String KIND_MESSAGE = "message";

    public static void setDebugMode(boolean debugMode) {
    }

    public static void init(Context context) {
    }

    /** The same id for the same app package every time. */
    public static String getRegistrationID(Context context) {
        UUID uuid = UUID.nameUUIDFromBytes(("jpush:" + context.getPackageName()).getBytes());
        return Long.toHexString(uuid.getMostSignificantBits() & 0x0fffffffffffffffL);
    }

    /** Host hook: a notification has been shown; the app's receiver gets onNotifyMessageArrived. */
    public static void deliverNotificationArrived(Context context, NotificationMessage message) {
        send(context, KIND_NOTIFICATION_ARRIVED, message);
    }

    /** Host hook: the user opened a notification; the app's receiver gets onNotifyMessageOpened. */
    public static void deliverNotificationOpened(Context context, NotificationMessage message) {
        send(context, KIND_NOTIFICATION_OPENED, message);
    }

    /** Host hook: a custom message came in; the app's receiver gets onMessage. */
    public static void deliverMessage(Context context, CustomMessage message) {
        send(context, KIND_MESSAGE, message);
    }

    private static void send(Context context, String kind, java.io.Serializable message) {
        String pkg = context.getPackageName();
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(pkg);
        intent.putExtra(EXTRA_KIND, kind);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
