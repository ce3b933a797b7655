// Stand-in for the Xiaomi push SDK: a pushed message, carried in the broadcast to the app's receiver.
package com.xiaomi.mipush.sdk;

import java.io.Serializable;

public class MiPushMessage implements Serializable {

	/** Key of the Serializable extra that holds the message in the broadcast. */
	public static final String KEY_MESSAGE = "key_message";

	private String content;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
