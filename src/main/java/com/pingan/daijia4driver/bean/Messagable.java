/*
 * Implementers report one of three int type codes through getType.
 */
package com.pingan.daijia4driver.bean;

public interface Messagable {
	public static final int TYPE_MESSAGE = 0;
	public static final int TYPE_ANNOUCEMENT = 1;
	public static final int TYPE_FEEDBACK = 2;
	public int getType();
}
