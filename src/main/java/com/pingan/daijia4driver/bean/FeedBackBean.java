/*
 * Holds one feedback entry: content, message count, solved flag, type, reply time and an int sid,
 * with plain accessors.
 */
package com.pingan.daijia4driver.bean;

public class FeedBackBean {
	
	private String feedbackContent;
	
	private int mesCount;
	
	/**
	 * Solved state is held as text, not as a boolean.
	 */
	private String isSolve;
	
	private String feedbackType;

    private String replyTime;

	/**
	 * An int here, while MessageListBean keeps its sid as a String, so moving ids between the two
	 * needs a conversion.
	 */
	private int sid;
	
	

	public int getSid() {
		return sid;
	}

	public void setSid(int sid) {
		this.sid = sid;
	}

	public String getFeedbackContent() {
		return feedbackContent;
	}

	public void setFeedbackContent(String feedbackContent) {
		this.feedbackContent = feedbackContent;
	}

	public int getMesCount() {
		return mesCount;
	}

	public void setMesCount(int mesCount) {
		this.mesCount = mesCount;
	}

	public String getIsSolve() {
		return isSolve;
	}

	public void setIsSolve(String isSolve) {
		this.isSolve = isSolve;
	}

	public String getFeedbackType() {
		return feedbackType;
	}

	public void setFeedbackType(String feedbackType) {
		this.feedbackType = feedbackType;
	}

	public String getReplyTime() {
		return replyTime;
	}

	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
}
