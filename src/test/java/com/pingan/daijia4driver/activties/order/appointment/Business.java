package com.pingan.daijia4driver.activties.order.appointment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.workbench.AppointOrderActivity;
import com.pingan.daijia4driver.ui.fragment.WorkBenchFragment;

/**
 * The business driver 1011 of data.json (role "2", no must-read announcement) as he reaches his
 * appointment orders, and the dialogs of the business screens.
 */
public final class Business {
	private Business() {
	}

	/** Logged in and, when asked, work started at a GPS fix. */
	public static MainActivity main(boolean startWork) {
		MainActivity main = AppRun.mainAs("1011", "111111");
		AppRun.fix(39.9100, 116.4000);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		if (startWork) {
			AppRun.tapWork(main);
			AppRun.waitUntil(() -> AppRun.texts(main).contains("结束工作"));
		}
		return main;
	}

	/** Logged in, work started when asked, and the appointment list opened from the workbench. */
	public static AppointOrderActivity list(boolean startWork) {
		return openList(main(startWork));
	}

	/** The workbench's order menu, then 预约订单, once its rows have come. */
	public static AppointOrderActivity openList(MainActivity main) {
		main.findViewById(R.id.ll_right_panel).performClick();
		PopupWindow menu = null;
		try {
			Field field = WorkBenchFragment.class.getDeclaredField("popupWindow");
			field.setAccessible(true);
			for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
				if (fragment instanceof WorkBenchFragment) {
					menu = (PopupWindow) field.get(fragment);
				}
			}
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
		assertTrue(menu.isShowing());
		menu.getContentView().findViewById(R.id.tv_in_appointment).performClick();
		AppointOrderActivity list = AppRun.next();
		AppRun.waitUntil(() -> rows(list).getCount() > 0);
		return list;
	}

	public static ListView rows(Activity list) {
		return (ListView) list.findViewById(R.id.lv_orders);
	}

	/** Taps the row of the order; returns its position. */
	public static int tap(AppointOrderActivity list, String ordCode) {
		ListView rows = rows(list);
		for (int i = 0; i < rows.getCount(); i++) {
			if (ordCode.equals(((Map<?, ?>) rows.getItemAtPosition(i)).get("ordCode"))) {
				shadowOf(rows).performItemClick(i);
				return i;
			}
		}
		throw new AssertionError(ordCode + " is not in the list");
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** The shown dialog whose message holds text, or null. */
	public static Dialog dialog(String text) {
		for (Dialog dialog : ShadowDialog.getShownDialogs()) {
			TextView message = (TextView) dialog.findViewById(R.id.tv_dialog_message);
			if (dialog.isShowing() && message != null && message.getText().toString().contains(text)) {
				return dialog;
			}
		}
		return null;
	}

	/** Waits for the dialog whose message holds text and presses its button (R.id.btn_ok or R.id.btn_cancel). */
	public static void press(String text, int button) {
		AppRun.waitUntil(() -> dialog(text) != null);
		dialog(text).findViewById(button).performClick();
	}

	/** What the app has said through the speech engine, oldest first. */
	public static List<String> spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList();
	}

	/** The business order as the stand-in keeps it, read through its order detail endpoint. */
	public static JSONObject order(String ordCode) {
		try {
			HttpURLConnection http = (HttpURLConnection) new URL(System.getProperty("driver.server")
					+ "order_manage_business/business_order_detail").openConnection();
			http.setDoOutput(true);
			try (OutputStream out = http.getOutputStream()) {
				out.write(("{\"ordCode\":\"" + ordCode + "\"}").getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = http.getInputStream()) {
				JSONObject reply = JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
				assertEquals(0, reply.getIntValue("resCode"));
				return reply.getJSONObject("orderInfo");
			}
		} catch (java.io.IOException e) {
			throw new AssertionError(e);
		}
	}
}
