/*
 * Drives the app's push handling under Robolectric by feeding JSON payloads through AppRun.push or
 * as a MiPush receive broadcast, then watching started activities, broadcasts, toasts and SpUtils
 * preferences. Each payload has a numeric type and a content object that usually carries a msgId.
 * The single test checks several rules: a repeated type 1 msgId is handled once whichever channel
 * carries it, offers need a working driver and a deadline not yet passed, and each status reaches
 * its own effect. The helpers started and sent consume what they return, so each assertion sees
 * only what happened since the previous read.
 */
package com.pingan.daijia4driver.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import com.alibaba.fastjson.JSONObject;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.activties.order.NewOrderActivity;
import com.pingan.daijia4driver.activties.order.OrderRun;
import com.pingan.daijia4driver.utils.SpUtils;
import com.xiaomi.mipush.sdk.MiPushMessage;

@RunWith(RobolectricTestRunner.class)
public class MsgManagerTest {

	@Before
	public void setUp() {
		AppRun.fresh();
	}

	/** A Xiaomi pass-through push with this payload, as that SDK sends it to the app. */
	private static void xiaomi(String payload) {
		MiPushMessage message = new MiPushMessage();
		message.setContent(payload);
		Intent intent = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE");
		intent.setPackage(RuntimeEnvironment.getApplication().getPackageName());
		intent.putExtra("key_message", message);
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		// Idling the main looper delivers the queued broadcast to its receiver before the caller
		// asserts; without it the receiver would not have run yet.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String order(String msgId, int status, String more) {
		// Builds a type 1 message, so more must be empty or start with a comma; order("m4", 5,
		// ",\"x\":1") gives {"type":1,"content":{"msgId":"m4","status":5,"x":1}}.
		return "{\"type\":1,\"content\":{\"msgId\":\"" + msgId + "\",\"status\":" + status + more + "}}";
	}

	private static String offer(String msgId, String ordCode, long deadline) {
		// An offer is status 0 with msgTime as its deadline in epoch milliseconds, which the test
		// sets relative to System.currentTimeMillis.
		return order(msgId, 0, ",\"msgTime\":" + deadline + ",\"ordCode\":\"" + ordCode + "\",\"ordType\":\"0\",\"index\":1");
	}

	/** The broadcasts the app sent with this action since the last call, their extras as JSON. */
	private static List<JSONObject> sent(String action) {
		List<JSONObject> found = new ArrayList<>();
		for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
			if (action.equals(intent.getAction())) {
				JSONObject extras = new JSONObject();
				// Every extra is copied key by key, so a matching broadcast can be compared as a
				// whole JSON string.
				for (String key : intent.getExtras().keySet()) {
					extras.put(key, intent.getExtras().get(key));
				}
				found.add(extras);
			}
		}
		// Clearing afterwards drops broadcasts of every action, not only the one asked for, so
		// each call sees only what was sent since the previous call.
		shadowOf(RuntimeEnvironment.getApplication()).clearBroadcastIntents();
		return found;
	}

	private static Intent started() {
		// getNextStartedActivity removes the intent it returns, so a second call with no new start
		// gives null.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void eachPushReachesItsHandlerOnce() {
		// Ten minutes ahead keeps these offers inside their deadline for the length of the test.
		long soon = System.currentTimeMillis() + 600000;
		AppRun.push(offer("m0", "PA1001", soon));
		assertNull("not logged in", started());

		OrderRun.working();
		AppRun.push(offer("m1", "PA1001", soon));
		Intent shown = started();
		assertEquals(NewOrderActivity.class.getName(), shown.getComponent().getClassName());
		assertEquals("PA1001", JSONObject.parseObject(shown.getStringExtra("content")).getString("ordCode"));
		// The same msgId m1, sent again through AppRun.push and through the MiPush broadcast,
		// starts nothing, so the repeat check covers both channels.
		AppRun.push(offer("m1", "PA1001", soon));
		xiaomi(offer("m1", "PA1001", soon));
		assertNull("a repeated msgId", started());
		xiaomi(offer("m2", "PA1002", soon));
		assertEquals(NewOrderActivity.class.getName(), started().getComponent().getClassName());
		// A new msgId whose deadline passed a second ago still starts no offer screen.
		AppRun.push(offer("m3", "PA1002", System.currentTimeMillis() - 1000));
		assertNull("past its deadline", started());

		// Status 5 updates the saved customerInfo, replacing the stored empty clientId and source
		// 5 with the pushed cust-late and 1.
		SpUtils.saveString("customerInfo", "{\"ordCode\":\"PA1001\",\"clientId\":\"\",\"orderSource\":\"5\"}");
		AppRun.push(order("m4", 5, ",\"clientId\":\"cust-late\",\"orderSource\":\"1\""));
		JSONObject info = JSONObject.parseObject(SpUtils.loadString("customerInfo", ""));
		assertEquals("cust-late", info.getString("clientId"));
		assertEquals("1", info.getString("orderSource"));

		// Drains earlier orderCancel broadcasts so the check below counts only those caused by m5.
		sent("orderCancel");
		SpUtils.saveInt("drivingWaitTime", 300);
		// m5 arrives twice but yields a single orderCancel carrying ordCode and orderType, and
		// drivingWaitTime, set to 300 first, is reset to 0.
		AppRun.push(order("m5", 7, ",\"ordCode\":\"PA1001\",\"orderType\":\"0\""));
		AppRun.push(order("m5", 7, ",\"ordCode\":\"PA1001\",\"orderType\":\"0\""));
		assertEquals("[{\"orderType\":\"0\",\"ordCode\":\"PA1001\"}]", sent("orderCancel").toString());
		assertEquals(0, SpUtils.loadInt("drivingWaitTime", -1));
		// Status 8 shows a toast and sends a drvierCancel broadcast carrying only orderType.
		AppRun.push(order("m6", 8, ",\"orderType\":\"0\""));
		assertEquals("其他司机取消订单了", ShadowToast.getTextOfLatestToast());
		assertEquals("[{\"orderType\":\"0\"}]", sent("drvierCancel").toString());

		// The type 3 payment payload carries status as a string; sent once on each channel with
		// the same msgId m7, it gives two userPay broadcasts, so type 3 is not held back by the
		// repeat check seen for type 1.
		String paid = "{\"msgId\":\"m7\",\"status\":\"5\",\"ordCode\":\"PA1001\",\"payMoney\":\"30\",\"payType\":\"3\"}";
		xiaomi("{\"type\":3,\"content\":" + paid + "}");
		AppRun.push("{\"type\":3,\"content\":" + paid + "}");
		assertEquals(2, sent("userPay").size());
		// Type 2 content has no msgId and is forwarded whole, as a JSON string in the content
		// extra of a message broadcast.
		AppRun.push("{\"type\":2,\"content\":{\"status\":\"4\"}}");
		assertEquals("[{\"content\":\"{\\\"status\\\":\\\"4\\\"}\"}]", sent("message").toString());
		// Removing the msgId key gets the type 1 message rejected with a toast and no orderCancel.
		AppRun.push(order("", 7, ",\"ordCode\":\"PA1001\",\"orderType\":\"0\"").replace("\"msgId\":\"\",", ""));
		assertEquals("msgId丢失请与技术联系", ShadowToast.getTextOfLatestToast());
		assertEquals(0, sent("orderCancel").size());
	}
}
