package com.pingan.daijia4driver.activties.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/** Steps of a life order as a driver takes them, shared by the order tests. */
public final class OrderRun {
	private OrderRun() {
	}

	/**
	 * The order's screens closed as when the app is stopped, and the app started again from the
	 * launcher: the screen that the main screen resumes the order with.
	 */
	public static <T extends Activity> T restart() {
		AppRun.closeAll();
		AppRun.mainAs("1001", "123456");
		return AppRun.next();
	}

	/**
	 * Driver 1001's order taken on the backend stand-in up to status (1 accepted .. 4 fee shown, 5
	 * declared), the order kept in the app as its accept saves it; then the app started from the
	 * launcher: the screen that the main screen resumes the order with.
	 */
	public static <T extends Activity> T resumeAt(String ordCode, int status) {
		String code = "{\"ordCode\":\"" + ordCode + "\",\"driverCode\":\"1001\"";
		JSONObject info = post("order/dispatch/driver/feedback", "{\"orderCode\":\"" + ordCode + "\",\"driverCode\":\"1001\",\"result\":1}")
				.getJSONObject("result");
		String[] steps = {"order_manage/driver_in_placed", "order_manage/driver_driving", "order_manage/driver_complete_driving",
				"order_manage/driver_declared"};
		String[] bodies = {"}", "}", ",\"ordAmount\":40,\"mileageFee\":40,\"totalKm\":\"6.00\",\"favourFee\":" + info.getIntValue("favourFee") + "}",
				",\"isPayCash\":0}"};
		for (int i = 0; i < status - 1; i++) {
			post(steps[i], code + bodies[i]);
		}
		SpUtils.saveString("customerInfo", info.toJSONString());
		SpUtils.saveBoolean("noFinishBaodan", status == 5);
		AppRun.fix(39.9140, 116.4100);
		AppRun.mainAs("1001", "123456");
		return AppRun.next();
	}

	/** Driver 1001 at Wangfujing, logged in from the launcher and working. */
	public static MainActivity working() {
		AppRun.fix(39.9140, 116.4100);
		MainActivity main = AppRun.mainAs("1001", "123456");
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		AppRun.tapWork(main);
		AppRun.waitUntil(() -> SpUtils.loadLong("key_online_time_start", 0) != 0);
		return main;
	}

	/** The Getui push of a new dispatch of the order, answerable for 10 minutes. */
	public static void dispatch(String msgId, String ordCode, int isMainOrder) {
		AppRun.waitUntil(() -> true);
		AppRun.push("{\"type\":1,\"content\":{\"msgId\":\"" + msgId + "\",\"status\":0,\"msgTime\":" + (System.currentTimeMillis() + 600000)
				+ ",\"ordCode\":\"" + ordCode + "\",\"ordType\":\"0\",\"index\":1,\"driverName\":\"\",\"isMainOrder\":" + isMainOrder + "}}");
	}

	/** The Getui push of the customer's cancellation of the order. */
	public static void customerCancels(String msgId, String ordCode) {
		AppRun.waitUntil(() -> true);
		AppRun.push("{\"type\":1,\"content\":{\"msgId\":\"" + msgId + "\",\"status\":7,\"ordCode\":\"" + ordCode + "\",\"orderType\":\"0\"}}");
	}

	/** A working driver offered the order who accepts it: the screen going to the customer. */
	public static DriverDaoweiActivity accepted(String ordCode, int isMainOrder) {
		working();
		dispatch("m-" + ordCode, ordCode, isMainOrder);
		Activity offer = AppRun.next();
		offer.findViewById(R.id.btn_submit).performClick();
		return AppRun.next();
	}

	/** Further: in place at the customer, waiting. */
	public static DriverArrivalActivity inPlace(String ordCode, int isMainOrder) {
		accepted(ordCode, isMainOrder).findViewById(R.id.btn_ready).performClick();
		return AppRun.next();
	}

	/** Further: driving, the customer on board. */
	public static DriveringActivity driving(String ordCode) {
		inPlace(ordCode, 0).findViewById(R.id.btn_start).performClick();
		ok();
		return AppRun.next();
	}

	/** Fixes going north from the last one, each step (41 m) at 10 m/s. */
	public static void drive(double lat, double lng, int steps) {
		for (int i = 0; i < steps; i++) {
			AppRun.fix(lat + i * 0.00037, lng, 10);
			AppRun.waitUntil(() -> true);
		}
	}

	/** The interval at which the location client now asks the GPS for fixes. */
	public static long scanInterval() {
		LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		return shadowOf(manager).getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis();
	}

	/** Taps the positive button of the dialog on top. */
	public static void ok() {
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
	}

	public static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** All that the app has spoken so far. */
	public static String spoken() {
		return shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getSpokenTextList().toString();
	}

	/** The order as the backend stand-in holds it. */
	public static JSONObject order(String ordCode) {
		return post("order/query_order", "{\"ordCode\":\"" + ordCode + "\"}").getJSONObject("order");
	}

	/** Posts to the backend stand-in as the app does. */
	public static JSONObject post(String path, String json) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(System.getProperty("driver.server") + path).openConnection();
			c.setDoOutput(true);
			try (OutputStream out = c.getOutputStream()) {
				out.write(json.getBytes(StandardCharsets.UTF_8));
			}
			try (InputStream in = c.getInputStream()) {
				return JSONObject.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
			}
		} catch (IOException e) {
			throw new AssertionError(e);
		}
	}
}
