/*
 * Posts notifications through one NotificationManager kept in a static field and created from the
 * first context that needs it. initNotify fills a shared static Notification with ticker, time,
 * vibration, default sound and auto-cancel. initIMNotification builds a new notification from the
 * same kind of values for a chat message and posts it under id MESSAGE_TYPE_ORDER. sendNotify
 * posts one with a custom layout under id 1 that opens ConversationListActivity. Because the ids
 * are fixed, each post replaces the earlier one with the same id rather than adding another.
 */
package com.pingan.daijia4driver.utils;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.ConversationListActivity;
import com.pingan.daijia4driver.R;

/**
 * Description :  通知处理类
 */
public class NotificationUtil {

    public static final int MESSAGE_TYPE_COUPON = 1;
    public static final int MESSAGE_TYPE_FEEDBACK = 2;
    public static final int MESSAGE_TYPE_ORDER = 3;
    public static final int MESSAGE_TYPE_H5 = 4;

    /**
     * Shared by all methods and replaced by initIMNotification with the built result, so fields
     * set on it carry over between calls.
     */
    private static Notification notification = new Notification();
    private static NotificationManager notificationManager;

    protected static void initNotify(Context context, int iconId, long when) {
        if (notification == null) {
            notification = new Notification();
        }
        notification.icon = iconId;
        notification.tickerText = "您有新的推送消息";
        notification.when = System.currentTimeMillis();
        // 振动的频率
        // 振动，需要VIBRATE permission
        long[] vibrate = {0, 150, 150, 200};
        // The pattern alternates off and on in milliseconds: no delay, vibrate 150, pause 150,
        // vibrate 200.
        notification.vibrate = vibrate;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.flags = Notification.FLAG_AUTO_CANCEL;
    }

    /**
     * 聊天模块通知
     */
    public static void initIMNotification(Context context, int iconId, String action, Uri uri) {
        if (notification == null) {
            notification = new Notification();
        }
        // Without a context the application context serves, for the manager and the pending intent.
        if (notificationManager == null) {
            // Cached after the first call, so later calls reuse this manager whichever context
            // they pass.
            notificationManager = (NotificationManager) (context != null ? context : App.getInstance()).getSystemService(Context.NOTIFICATION_SERVICE);
        }
        notification.icon = iconId;
        notification.tickerText = "平安代驾";
        notification.when = System.currentTimeMillis();
        CharSequence contentTitle = notification.tickerText;
        CharSequence contentText = "您有新的消息";

        long[] vibrate = {0, 150, 150, 200};
        notification.vibrate = vibrate;
        notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        notification.flags = Notification.FLAG_AUTO_CANCEL;

        Intent notificationIntent = new Intent(action, uri);
        // Request code 0 with FLAG_UPDATE_CURRENT keeps one pending intent for this target and
        // replaces its extras on each call.
        PendingIntent contentIntent = PendingIntent.getActivity(context != null ? context : App.getInstance(), 0,
                notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        if (context != null) {
            // The builder copies the values just set on the shared notification, and the built
            // result then replaces that shared field.
            notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setVibrate(notification.vibrate).setSound(notification.sound).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
            notificationManager.notify(MESSAGE_TYPE_ORDER, notification);
        } else {
            notification = new Notification.Builder(App.getInstance()).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setVibrate(notification.vibrate).setSound(notification.sound).setAutoCancel(true).setContentTitle(contentTitle).setContentText(contentText).setContentIntent(contentIntent).build();
            notificationManager.notify(MESSAGE_TYPE_ORDER, notification);
        }
    }

    /**
     * 发送通知
     */
    public static void sendNotify(Context context, int iconId, long when) {
        System.out.println("@@@@32436546");
        initNotify(context, iconId, when);
        if (notificationManager == null) {
            notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        }
        // This is a separate object from the shared notification prepared by initNotify, so only
        // the values set below go into what is posted; its time is 10000 added to when.
        Notification noti = new Notification(iconId, "平安代驾司机端", 10000 + when);
        noti.flags = Notification.FLAG_AUTO_CANCEL;
        // context must not be null here, as the package name and the pending intent both depend on
        // it.
        RemoteViews rv = new RemoteViews(context.getPackageName(),
                R.layout.notification);
        rv.setImageViewResource(R.id.iv_notifition, R.drawable.ic_launcher);
        rv.setTextViewText(R.id.tv_title, "平安代驾司机端");
        rv.setTextViewText(R.id.tv_content, "您有新的消息");
        noti.contentView = rv;
        PendingIntent contentIntent = PendingIntent
                .getActivity(context, 0, new Intent(context,
                        ConversationListActivity.class), 0);
        noti.contentIntent = contentIntent;
        notificationManager.notify(1, noti);
    }
}
