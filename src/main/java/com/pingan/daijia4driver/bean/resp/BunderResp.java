/*
 * Declares no members of its own, so it carries exactly what BaseResp carries.
 */
package com.pingan.daijia4driver.bean.resp;

public class BunderResp extends BaseResp {
	
}
