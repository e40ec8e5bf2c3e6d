// Stand-in replacement for JPush's JPushMessageReceiver: a BroadcastReceiver that turns the push broadcast into the callbacks below.
package cn.jpush.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.io.Serializable;

import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;

public abstract class JPushMessageReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null || !JPushInterface.ACTION_RECEIVE_MESSAGE.equals(intent.getAction())) {
            return;
        }
        String kind = intent.getStringExtra(JPushInterface.EXTRA_KIND);
        Serializable message = intent.getSerializableExtra(JPushInterface.EXTRA_MESSAGE);
        if (JPushInterface.KIND_NOTIFICATION_ARRIVED.equals(kind) && message instanceof NotificationMessage) {
            onNotifyMessageArrived(context, (NotificationMessage) message);
        } else if (JPushInterface.KIND_NOTIFICATION_OPENED.equals(kind) && message instanceof NotificationMessage) {
            onNotifyMessageOpened(context, (NotificationMessage) message);
        } else if (JPushInterface.KIND_MESSAGE.equals(kind) && message instanceof CustomMessage) {
            onMessage(context, (CustomMessage) message);
        }
    }

    /**
     * This stub's onReceive never calls onConnected, onRegister or onAliasOperatorResult, whereas
     * the push SDK calls them on connection changes, registration and alias results.
     */
    public void onConnected(Context context, boolean isConnected) {
    }

    public void onRegister(Context context, String registrationId) {
    }

    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
    }

    public void onNotifyMessageArrived(Context context, NotificationMessage message) {
    }

    public void onNotifyMessageOpened(Context context, NotificationMessage message) {
    }

    public void onMessage(Context context, CustomMessage message) {
    }
}
