/*
 * Handles the appointment alarm broadcast. When the app is in front it sends the Remove broadcast;
 * otherwise it opens the alarm activity. In both cases it then reports the first stored
 * reservation's order code to the server and refreshes the saved server time. isRunningApp and
 * isAppOnForeground inspect the running task and the process list through ActivityManager, and
 * both must return true for the in-front branch.
 */
package com.pingan.daijia4driver.receiver;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.ActivityManager.RunningTaskInfo;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.activties.order.appointment.AppointAlarmActivity;
import com.pingan.daijia4driver.bean.BussiReserveTimeBean;
import com.pingan.daijia4driver.bean.ReserveTime;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.List;

/**
 * 一次性定时器 闹钟
 */
public class OneShotAlarm extends BroadcastReceiver {

	public static final String ONE_SHOT = "oneShot";
	public static final String REPEAT = "repeat";

	/**
	 * If this app's task is on top and its process is in the foreground (current systems report
	 * only the app's own tasks), open screens get a Remove broadcast. Otherwise the alarm screen
	 * opens in a new task. In both cases the server is notified for the first stored reservation.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		Log.e("wms闹钟", "############"+intent.getAction() );
		if (isRunningApp(context, "com.pingan.daijia4driver") && isAppOnForeground(context)) {
			Log.e("前台", "" + intent.getAction());
			Intent intentRe = new Intent();
			intentRe.setAction("com.pingan.daijia4driver.Remove");
			intentRe.setPackage(context.getPackageName());
			context.sendBroadcast(intentRe);
			
		}else{
			Log.e("后台", "" + intent.getAction());
			
			Intent in = new Intent(context, AppointAlarmActivity.class);
			// A receiver's context is not an activity, so starting an activity from it requires
			// FLAG_ACTIVITY_NEW_TASK.
			in.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(in);
		}
		String reserveTime = SpUtils.loadString("reserveTime", "");
		if(!StringUtils.isBlank(reserveTime)){
			// The stored value is a JSON object whose reserveTimebean field is read back as JSON
			// text and then parsed a second time into the bean.
			String beanJson = JSONObject.parseObject(reserveTime).getString("reserveTimebean");
			BussiReserveTimeBean brb = JSONObject.parseObject(beanJson, BussiReserveTimeBean.class);
			if(brb != null){
				List<ReserveTime> reserveTimes = brb.getReserveTime();
				if(reserveTimes != null && reserveTimes.size() > 0){
					// Only the first entry is reported; an empty or absent list sends nothing.
					String ordCode = reserveTimes.get(0).getOrdCode();
					remindUser(ordCode);
				}
			}
		}
		
		// Runs on every alarm, whichever branch was taken and whether or not a reservation was
		// found.
		SaveAppointTimeUtils.saveServerTime(context);
	}
	/**
	 * Posts the order code as a JSON body to ConstantUrl.driverDepartAlarmSw through the shared
	 * Volley queue. The call returns at once, and the response or error is only logged. A blank or
	 * null code is sent as an empty string.
	 */
	private void remindUser(String ordCode){
		JSONObject params = new JSONObject();
		params.put("ordCode", StringUtils.isBlank(ordCode) ? "" : ordCode);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.driverDepartAlarmSw,
				new Listener<String>() {

					@Override
					public void onResponse(String response) {
						Log.e("闹钟提醒返回：", response);
					}
				}, new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("闹钟提醒：", "错误");
					}
				}, params.toJSONString());
		App.sQueue.add(request);
	}
	/**
	 * Asks for at most one running task, the most recent one, and reports true when its top
	 * activity's component string contains this app's package name.
	 */
	public static boolean isRunningApp(Context context, String packageName) {
        boolean isAppRunning = false;
        String MY_PKG_NAME = context.getPackageName();
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningTaskInfo> list = am.getRunningTasks(1);
        if (list != null && list.size() > 0) {
            ComponentName cpn = list.get(0).topActivity;
            if (cpn.toString().contains(MY_PKG_NAME)) {
                isAppRunning = true;
            }
        }
        return isAppRunning;
    }
	/**
     * 判断某个应用是否在后台运行
     *
     * @param context
     * @return boolean
     */
    public static boolean isBackground(Context context) {
        // Returns true only when this app's process is listed with importance exactly
        // IMPORTANCE_BACKGROUND; any other level, or no matching process, gives false.
        boolean isInBackground = false;
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<RunningAppProcessInfo> runningProcesses = am.getRunningAppProcesses();
        for (RunningAppProcessInfo processInfo : runningProcesses) {
            if (processInfo.processName.equals(context.getPackageName())) {
                /*
                 * BACKGROUND=400 EMPTY=500 FOREGROUND=100 GONE=1000
                 * PERCEPTIBLE=130 SERVICE=300 VISIBLE=200
                 */
                if (processInfo.importance == RunningAppProcessInfo.IMPORTANCE_BACKGROUND) {
                	Log.e("后", processInfo.processName);
                    isInBackground = true;
                } else {
                	Log.e("前", processInfo.processName);
                    isInBackground = false;
                }
                break;
            }
        }
        return isInBackground;
    }
    /**
     * 系统判断某个应用是否在前台运行
     * @param context
     * @return
     */
    public  boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the device

        ActivityManager activityManager = (ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<RunningAppProcessInfo> appProcesses =
                activityManager.getRunningAppProcesses();
        if (appProcesses == null)
            return false;

        // True only for a process named exactly as the package whose importance is
        // IMPORTANCE_FOREGROUND. A VISIBLE or SERVICE importance, or a separate process with a
        // suffixed name, returns false.
        for (RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName) &&
                    appProcess.importance ==
                            RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return true;
            }
        }
        return false;
    }
}
