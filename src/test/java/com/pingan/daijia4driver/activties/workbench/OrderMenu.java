package com.pingan.daijia4driver.activties.workbench;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.NumberPicker;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.SearchPoiActivity;
import com.pingan.daijia4driver.activties.MainActivity;

/**
 * The workbench's order menu as a driver uses it, and the address and time pickers of the
 * screens it opens.
 */
public final class OrderMenu {
	private OrderMenu() {
	}

	/** 1001 (life) on the main screen; with work, work started at a GPS fix. */
	public static MainActivity life(boolean work) {
		return work(AppRun.mainAs("1001", "123456"), work);
	}

	/** 1003 (business only) on the main screen, its must-read announcement read as he would. */
	public static MainActivity business(boolean work) {
		MainActivity main = AppRun.mainAs("1003", "333333");
		AppRun.dialog("您有1条必读公告，请注意查收").findViewById(R.id.btn_ok).performClick();
		Activity notice = AppRun.next();
		View read = notice.findViewById(R.id.btn_isRead);
		// the countdown runs on a thread that sleeps a real second a tick
		long end = System.currentTimeMillis() + 20000;
		while (!read.isClickable() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			pause(100);
		}
		read.performClick();
		AppRun.waitUntil(() -> read.getVisibility() == View.GONE);
		notice.findViewById(R.id.ll_left_panel).performClick();
		shadowOf(main).receiveResult(notice.getIntent(), shadowOf(notice).getResultCode(), shadowOf(notice).getResultIntent());
		return work(main, work);
	}

	private static MainActivity work(MainActivity main, boolean work) {
		AppRun.fix(39.9152, 116.4040);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		if (work) {
			AppRun.tapWork(main);
			AppRun.waitUntil(() -> AppRun.locationService().isStartWork());
		}
		return main;
	}

	/** The menu's entry (R.id.tv_ordercenter, tv_budan or tv_create_order) tapped: the screen it opens. */
	public static <T extends Activity> T open(MainActivity main, int entry) {
		main.findViewById(R.id.tv_nav_right).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(entry).performClick();
		return AppRun.next();
	}

	/** The address picker that the field opens, its row tapped once the places came, the pick handed back. */
	public static SearchPoiActivity pickAddress(Activity caller, int field, int row) {
		caller.findViewById(field).performClick();
		SearchPoiActivity picker = AppRun.next();
		ListView places = picker.findViewById(R.id.lv_nearly_points);
		AppRun.waitUntil(() -> places.getChildCount() > row);
		places.performItemClick(places.getChildAt(row), row, row);
		back(caller, picker);
		return picker;
	}

	/** The result of a finished screen given to the screen that started it. */
	public static void back(Activity caller, Activity finished) {
		shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
	}

	/** The date-time dialog that the field opens, set to the day offset, hour and minute, then OK. */
	public static void pickTime(Activity screen, int field, int day, int hour, int minute) {
		screen.findViewById(field).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<View> views = views(dialog.getWindow().getDecorView(), new ArrayList<View>());
		List<NumberPicker> wheels = new ArrayList<NumberPicker>();
		for (View view : views) {
			if (view instanceof NumberPicker) {
				wheels.add((NumberPicker) view);
			}
		}
		wheels.get(0).setValue(day);
		wheels.get(1).setValue(hour);
		wheels.get(2).setValue(minute);
		for (View view : views) {
			if (view instanceof Button && ((Button) view).getText().toString().equals(screen.getString(android.R.string.ok))) {
				view.performClick();
			}
		}
	}

	private static List<View> views(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup && !(view instanceof NumberPicker)) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				views(((ViewGroup) view).getChildAt(i), out);
			}
		}
		return out;
	}

	private static void pause(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			throw new AssertionError(e);
		}
	}
}
