/*
 * Checks that PayResult takes resultStatus and result out of the braces in a key={value}; reply
 * string, whatever order the fields come in.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PayResultTest {

	@Test
	public void statusAndResultAreReadFromTheirBraces() {
		PayResult paid = new PayResult("resultStatus={9000};memo={};result={partner=\"1\";success=\"true\"}");
		assertEquals("9000", paid.getResultStatus());
		assertEquals("partner=\"1\";success=\"true\"", paid.getResult());
		assertEquals("6001", new PayResult("memo={用户取消};result={};resultStatus={6001}").getResultStatus());
	}
}
