/*
 * Pair of empty hooks that RequestUtil calls before and after its price-list request.
 */
package com.pingan.daijia4driver.request;

/**
 * 请求前调用beforeRequest 
 * 请求后调用afterRequest
 */
public class RequestAction {
	
	public void beforeRequest() {		
	}
	
	public void afterRequest() {		
	}
}
