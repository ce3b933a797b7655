/*
 * Parses replies with fastjson. isRespOk is true for resCode 0, sent as a number or as a string,
 * and false for 1000 and "1". The code, message and error text of a failed reply are all read
 * back.
 */
package com.pingan.daijia4driver.bean.resp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;

import org.junit.Test;

public class BaseRespTest {

	@Test
	public void onlyResCodeZeroIsSuccess() {
		assertTrue(JSONObject.parseObject("{\"resCode\":0,\"resMsg\":\"ok\"}", BaseResp.class).isRespOk());
		assertTrue(JSONObject.parseObject("{\"resCode\":\"0\"}", LoginResp.class).isRespOk());
		assertFalse(JSONObject.parseObject("{\"resCode\":1000}", BaseResp.class).isRespOk());
		// the fallback reply of MyRequest sends the code as a string
		LoginResp failed = JSONObject.parseObject("{\"resCode\":\"1\",\"resMsg\":\"网络开小差，请再试一次\",\"errorMsg\":\"e\"}", LoginResp.class);
		assertFalse(failed.isRespOk());
		// The string "1" is read as the int 1.
		assertEquals(1, failed.getResCode());
		assertEquals("网络开小差，请再试一次", failed.getResMsg());
		assertEquals("e", failed.getErrorMsg());
	}
}
