/*
 * Raises an appointment reminder as soon as it is created. It speaks a prompt that the appointment
 * is two hours away and asks whether the driver is ready to leave, vibrates for 3000 ms, and shows
 * a two-button dialog with the same text. The positive button scans up to 50 running tasks and
 * opens AppointOrderActivity for each task whose base activity is this class. Either button stops
 * the vibration and speech, then dismisses the dialog and finishes. The dialog ignores touches
 * outside it, and the back key dismisses it and finishes the activity.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningTaskInfo;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnClickListener;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Window;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.workbench.AppointOrderActivity;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.VibratorUtils;

import java.util.List;

/**
 * 预约提醒Activity
 */
public class AppointAlarmActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_appoint_alarm);
		
		TTSUtils.getInstance().speak("温馨提示，距离预约时间还剩2小时，您是否准备出发？");
		VibratorUtils.Vibrate(this, 3000L);
		
		Dialog dialog = DialogUtils.ShowDialog(this, null, "距离预约时间还剩2小时，您是否准备出发？", "已出发", "知道了",
				new OnClickListener() {

					@SuppressWarnings("deprecation")
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which == DialogInterface.BUTTON_POSITIVE) {
							ActivityManager am = (ActivityManager)getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
							// getRunningTasks is deprecated, hence the suppression above; the
							// comparison with this class's full name decides whether the
							// appointment order list opens, so moving or renaming this class
							// changes that check.
							List<RunningTaskInfo> appTask = am.getRunningTasks(50);
							for(RunningTaskInfo info : appTask) {
								if(info.baseActivity.getClassName().equals("com.pingan.daijia4driver.activties.order.appointment.AppointAlarmActivity")) {
									Intent intent = new Intent(AppointAlarmActivity.this, AppointOrderActivity.class);
									startActivity(intent);
								}
							}
							
							dialog.dismiss();
							AppointAlarmActivity.this.finish();
						}
						
						VibratorUtils.cancel();
						TTSUtils.getInstance().stop();
						
						dialog.dismiss();
						AppointAlarmActivity.this.finish();
					}
				});
		dialog.setCanceledOnTouchOutside(false);
		dialog.setOnKeyListener(new android.content.DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//返回键关闭提醒并结束界面
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					dialog.dismiss();
					AppointAlarmActivity.this.finish();
				}
				// Returning false leaves the key event unconsumed, so the dialog's own key
				// handling still runs after this listener.
				return false;
			}
		});
	}
}
