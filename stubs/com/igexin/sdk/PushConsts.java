// Stand-in for the Getui push SDK: the broadcast that carries a push to the app's receiver, and its commands.
package com.igexin.sdk;

public class PushConsts {

	/** Action of the broadcast to the app's push receiver (its manifest filter names it). */
	public static final String ACTION_MESSAGE = "com.igexin.sdk.action.message";

	/** Int extra: the command, GET_MSG_DATA or GET_CLIENTID. */
	public static final String CMD_ACTION = "action";
	/** Extras of GET_MSG_DATA: the pass-through data (byte[]) and its ids (String). */
	public static final String KEY_PAYLOAD = "payload";
	public static final String KEY_TASKID = "taskid";
	public static final String KEY_MESSAGEID = "messageid";

	public static final int GET_MSG_DATA = 10001;
	public static final int GET_CLIENTID = 10002;
}
