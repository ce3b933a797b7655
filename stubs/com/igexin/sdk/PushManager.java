// Stand-in for the Getui push SDK: no push service here; keeps the on/off state and a client id per app.
package com.igexin.sdk;

import android.content.Context;

import java.util.UUID;

public class PushManager {

	private static final PushManager instance = new PushManager();

	private String clientId;
	private boolean turnedOn;

	public static PushManager getInstance() {
		return instance;
	}

	/** Turns push on and gives the app its client id: 32 hex digits derived from the package name. */
	public synchronized void initialize(Context context) {
		if (clientId == null) {
			clientId = UUID.nameUUIDFromBytes(context.getPackageName().getBytes()).toString().replace("-", "");
		}
		turnedOn = true;
	}

	/** Null until initialize. */
	public synchronized String getClientid(Context context) {
		return clientId;
	}

	public synchronized boolean isPushTurnedOn(Context context) {
		return turnedOn && clientId != null;
	}

	public synchronized void turnOnPush(Context context) {
		turnedOn = true;
	}

	/** The receipt of a pass-through message; with no push service it is accepted locally. */
	public boolean sendFeedbackMessage(Context context, String taskid, String messageid, int actionid) {
		return true;
	}
}
