/*
 * Tests the one-shot reminder for appointment orders. Business.main(false) starts the app with
 * bookings, and the app schedules an RTC_WAKEUP alarm two hours before the earliest booking that
 * is more than two hours ahead. The alarm is fired by sending its PendingIntent. Depending on the
 * running task the ActivityManager shadow reports, and on the process importance, the firing
 * either opens AppointAlarmActivity or sends the Remove broadcast without starting a screen. After
 * each firing a next alarm is scheduled, and the tests wait for it before going on.
 */
package com.pingan.daijia4driver.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;

import java.text.SimpleDateFormat;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointAlarmActivity;
import com.pingan.daijia4driver.activties.order.appointment.Business;
import com.pingan.daijia4driver.activties.workbench.AppointOrderActivity;

/** The reminder two hours before the earliest appointment. */
@RunWith(RobolectricTestRunner.class)
public class OneShotAlarmTest {

	private final Application app = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	@Test
	public void theAlarmTwoHoursAheadSpeaksVibratesAndReportsTheReminder() throws Exception {
		Business.main(false);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		// The alarm is not yet scheduled when main returns, so the test polls until one exists.
		AppRun.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
		// the earliest booking more than 2 h ahead is BZ2113, the alarm 2 h before it
		ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
		// The trigger must be 2 * 3600000 ms, two hours, before reserveTime parsed with this
		// pattern; a booking at 18:00:00 must give a trigger at 16:00:00.
		long reserve = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(Business.order("BZ2113").getString("reserveTime")).getTime();
		assertEquals(reserve - 2 * 3600000L, alarm.getTriggerAtMs());
		assertEquals(AlarmManager.RTC_WAKEUP, alarm.getType());

		// it fires while the home screen is on top
		tasks("com.android.launcher3", "com.android.launcher3.Launcher");
		alarm.operation.send();
		AppointAlarmActivity reminder = AppRun.next();
		// One firing both speaks the prompt, as the last spoken line, and vibrates for 3000 ms.
		assertEquals("温馨提示，距离预约时间还剩2小时，您是否准备出发？", Business.spoken().get(Business.spoken().size() - 1));
		assertEquals(3000, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
		// Writing leaveRemindTime on BZ2113 and scheduling the next alarm finish after the firing,
		// hence the two waits.
		AppRun.waitUntil(() -> Business.order("BZ2113").getString("leaveRemindTime") != null);
		AppRun.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
		// 已出发 in the reminder's own task opens the appointment list
		tasks(app.getPackageName(), AppointAlarmActivity.class.getName());
		// The dialog is found by its message text; btn_ok must start AppointOrderActivity and
		// finish the reminder.
		Business.press("距离预约时间还剩2小时，您是否准备出发？", R.id.btn_ok);
		assertEquals(AppointOrderActivity.class.getName(),
				shadowOf(app).getNextStartedActivity().getComponent().getClassName());
		assertTrue(reminder.isFinishing());

		// with the app on top there is no reminder screen, only the Remove broadcast
		tasks(app.getPackageName(), MainActivity.class.getName());
		// A second firing, now with MainActivity reported on top.
		alarms.getNextScheduledAlarm().operation.send();
		AppRun.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
		// No screen is started, and a Remove broadcast is among those sent.
		assertNull(shadowOf(app).getNextStartedActivity());
		assertTrue(shadowOf(app).getBroadcastIntents().stream()
				.anyMatch(i -> "com.pingan.daijia4driver.Remove".equals(i.getAction())));
	}

	@Test
	public void theReminderOpensWhenTheAppIsInTheBackgroundWithItsOwnTaskReported() throws Exception {
		Business.main(false);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		AppRun.waitUntil(() -> alarms.peekNextScheduledAlarm() != null);
		// current systems report only the app's own task, whether or not it is in front
		tasks(app.getPackageName(), MainActivity.class.getName());
		ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
		process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
		alarms.getNextScheduledAlarm().operation.send();
		assertEquals(AppointAlarmActivity.class, AppRun.next().getClass());
	}

	/** The one running task the system reports, with this activity at its base and on top. */
	private void tasks(String pkg, String activity) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		// Base and top are the same component, as for a task holding one activity.
		task.baseActivity = task.topActivity = new ComponentName(pkg, activity);
		// setTasks replaces the whole list, so each call fully decides what the system reports.
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
	}
}
