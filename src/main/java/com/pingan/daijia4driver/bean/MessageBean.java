package com.pingan.daijia4driver.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

/**
 * One message of a feedback session. Acts as its own Comparator: compare reads no instance fields
 * and puts the older createTime first.
 */
public class MessageBean implements Comparator<MessageBean> {

	/**
	 * Text, the voice file's URL, or a NewsDetailsActivity.Recorder for a voice recorded here.
	 */
	private Object content;

	private String createTime;

	/**
	 * "0" voice, "1" image, "2" text.
	 */
	private String msgType;

	/**
	 * The driver code for the driver's own messages, "admin" otherwise.
	 */
	private String source;

	/**
	 * Voice length in seconds.
	 */
	private float voiceLen;

	public Object getContent() {
		return content;
	}

	public void setContent(Object content) {
		this.content = content;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public float getVoiceLen() {
		return voiceLen;
	}

	public void setVoiceLen(float voiceLen) {
		this.voiceLen = voiceLen;
	}

	@Override
	public int compare(MessageBean lhs, MessageBean rhs) {
		int result = 0;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long lhsTime = sdf.parse(lhs.getCreateTime()).getTime();
			long rhsTime = sdf.parse(rhs.getCreateTime()).getTime();
			result = lhsTime > rhsTime ? 1 : (lhsTime < rhsTime ? -1 : 0);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return result;
	}
}
