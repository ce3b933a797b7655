/*
 * Checks that Responselistener parses a raw JSON reply into the class given to its constructor and
 * passes it to the typed onResponse. The second case expects that, when the typed handler throws
 * during MyRequest's delivery, the listener is called once more. That second call carries a
 * fallback reply with resCode 1 and a fixed message.
 */
package com.pingan.daijia4driver.utils.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.pingan.daijia4driver.bean.resp.OrderInfoResp;
import com.pingan.daijia4driver.utils.MyRequest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ResponselistenerTest {

	@Test
	public void replyIsParsedIntoTheGivenClass() {
		final List<OrderInfoResp> got = new ArrayList<OrderInfoResp>();
		new Responselistener<OrderInfoResp>(OrderInfoResp.class) {
			@Override
			public void onResponse(OrderInfoResp resp) {
				got.add(resp);
			}
		}.onResponse("{\"resCode\":0,\"map\":{\"fee\":\"38\",\"infoFee\":\"2\",\"insuranceAmount\":1.5}}");
		assertTrue(got.get(0).isRespOk());
		assertEquals("38", got.get(0).getMap().getFee());
		assertEquals(1.5, got.get(0).getMap().getInsuranceAmount(), 0);
	}

	@Test
	public void aFailingHandlerGetsTheFallbackReply() {
		final List<OrderInfoResp> got = new ArrayList<OrderInfoResp>();
		Responselistener<OrderInfoResp> listener = new Responselistener<OrderInfoResp>(OrderInfoResp.class) {
			@Override
			public void onResponse(OrderInfoResp resp) {
				got.add(resp);
				if (got.size() == 1) {
					throw new IllegalStateException();
				}
			}
		};
		// The first onResponse call throws, so the second recorded reply can only come from the
		// fallback path.
		new TestRequest(listener).deliver("{\"resCode\":0}");
		assertEquals(2, got.size());
		assertEquals(1, got.get(1).getResCode());
		assertEquals("网络开小差，请再试一次", got.get(1).getResMsg());
	}

	/** Reaches MyRequest's delivery, as Volley's dispatcher does. */
	private static class TestRequest extends MyRequest<String> {
		TestRequest(Responselistener<?> listener) {
			super(com.android.volley.Request.Method.POST, String.class, "http://127.0.0.1/", listener, null, "{}");
		}

		void deliver(String reply) {
			deliverResponse(reply);
		}
	}
}
