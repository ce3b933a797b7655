/*
 * Holds one feedback reply's text and creation time, both as strings in the form received.
 */
package com.pingan.daijia4driver.bean;

/**
 * One reply of a feedback session.
 */
public class CheckFeedbackBean {

	private String content;

	private String createTime;

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	/**
	 * Returned as stored; nothing in this class parses it as a date.
	 */
	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
