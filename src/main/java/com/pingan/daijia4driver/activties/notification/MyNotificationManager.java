/*
 * Posts status-bar notifications for three kinds of push: a generic message, an announcement and a
 * feedback reply. Each method builds a PendingIntent and fills a Notification through
 * Notification.Builder with ticker, title and text. It then adds auto-cancel, vibration and the
 * default notification sound, and posts the result under one shared id, so a new notification of
 * any kind replaces the one already shown. The announcement and feedback variants copy fields from
 * the given JSON into the detail screen's extras and open that screen on top of a freshly
 * restarted MainActivity.
 */
package com.pingan.daijia4driver.activties.notification;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.activties.message.NewsDetailsActivity;

/**
 * 自定义通知栏
 * @Title:MyNotificationManager
 *
 */
public class MyNotificationManager {

	/**
	 * Used as the notify id by every method, so only one of these notifications is visible at a
	 * time.
	 */
	private static final int NOTIFICATION_FLAG=1;
	
	
	/**
	 * 给通知栏发送消息通知
	 * @param context
	 * @param text 
	 */
	public void sendMsgNotification(Context context, String text){
		NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent intent =new Intent(context,MainActivity.class);
		Bundle bundle=new Bundle();
		// MainActivity receives the extra msgStatus with value "1" when it is opened from this
		// notification.
		bundle.putString("msgStatus", "1");
		intent.putExtras(bundle);
		// FLAG_CANCEL_CURRENT drops any earlier matching pending intent with request code 0, so a
		// tap delivers the extras just set rather than stale ones.
		PendingIntent pendingIntent=PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_CANCEL_CURRENT);
		// The bare Notification only holds the icon, ticker and time long enough to feed the
		// builder; the built object then replaces it.
		Notification notification=new Notification();
		notification.icon=R.drawable.ic_launcher;//设置状态栏图标
		notification.tickerText="您有新的消息，请注意查收~";//通知信息提示
		notification.when=System.currentTimeMillis();//设置此通知事件的时间戳
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("消息").setContentText("您有新的消息，请注意查收~").setContentIntent(pendingIntent).build();//构建通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE; //默认振动
		notification.flags=Notification.FLAG_AUTO_CANCEL;//点击此后的通知后自动取消
		// The default notification ringtone is assigned directly on the built notification, next
		// to the vibrate default.
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		manager.notify(NOTIFICATION_FLAG,notification);

	}

	/**
	 * Opens the announcement detail. Its title, content, read flag, push time and sid are copied
	 * from the checked announcement JSON.
	 */
	public void sendNoticeNotification(Context context, JSONObject json) {
		NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// makeRestartActivityTask clears the existing task and starts MainActivity as its root, so
		// backing out of the detail screen lands on the main screen.
		Intent main = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
		Intent intent =new Intent(context,AnnouncementActivity.class);//详情页
		intent.putExtra("title", json.getString("pushTitle"));
		intent.putExtra("content", json.getString("pushContent"));
		intent.putExtra("isRead", json.getString("isRead"));
		intent.putExtra("pushTime", json.getString("pushTime"));
		intent.putExtra("sid", json.getString("sid"));
		// The fixed type "2" is sent along with the announcement fields copied from the JSON.
		intent.putExtra("type", "2");
		// getActivities launches both intents as one stack in array order: MainActivity first,
		// with the announcement detail on top.
		PendingIntent pendingIntent=PendingIntent.getActivities(context, 0, new Intent[]{main, intent}, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification=new Notification();
		notification.icon=R.drawable.ic_launcher;//设置状态栏图标
		notification.tickerText="您有新的公告，请注意查收~";//通知信息提示
		notification.when=System.currentTimeMillis();//设置此通知事件的时间戳
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("公告").setContentText("您有新的公告，请注意查收~").setContentIntent(pendingIntent).build();//构建通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE; //默认振动
		notification.flags=Notification.FLAG_AUTO_CANCEL;//点击此后的通知后自动取消
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		manager.notify(NOTIFICATION_FLAG,notification);
	}

	public void sendFeedbackNotification(Context context, JSONObject json) {
		NotificationManager manager=(NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Intent main = Intent.makeRestartActivityTask(new ComponentName(context, MainActivity.class));
		Intent intent =new Intent(context,NewsDetailsActivity.class);//反馈详情页
		// The sid, content, solved flag, feedback type and reply time are copied one to one as
		// strings, keyed by the same names as in the JSON.
		intent.putExtra("sid", json.getString("sid"));
		intent.putExtra("feedbackContent", json.getString("feedbackContent"));
		intent.putExtra("isSolve", json.getString("isSolve"));
		intent.putExtra("feedbackType", json.getString("feedbackType"));
		intent.putExtra("replyTime", json.getString("replyTime"));
		// Same two-level stack as the announcement case, with the feedback detail above the
		// restarted MainActivity.
		PendingIntent pendingIntent=PendingIntent.getActivities(context, 0, new Intent[]{main, intent}, PendingIntent.FLAG_CANCEL_CURRENT);
		Notification notification=new Notification();
		notification.icon=R.drawable.ic_launcher;//设置状态栏图标
		notification.tickerText="您有新的反馈，请注意查收~";//通知信息提示
		notification.when=System.currentTimeMillis();//设置此通知事件的时间戳
		notification = new Notification.Builder(context).setSmallIcon(notification.icon).setTicker(notification.tickerText).setWhen(notification.when).setContentTitle("反馈").setContentText("您有新的反馈，请注意查收~").setContentIntent(pendingIntent).build();//构建通知
		notification.flags |= Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_VIBRATE; //默认振动
		notification.flags=Notification.FLAG_AUTO_CANCEL;//点击此后的通知后自动取消
		notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
		manager.notify(NOTIFICATION_FLAG,notification);
	}
	
}
