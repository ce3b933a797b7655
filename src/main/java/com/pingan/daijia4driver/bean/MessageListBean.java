/*
 * Holds one pushed message or feedback entry, and also serves as a Comparator that orders such
 * entries by pushTime, newest first. compare ignores the instance it is called on. On every call
 * it parses both pushTime strings with the pattern yyyy-MM-dd HH:mm:ss. If either time fails to
 * parse, the pair compares as equal.
 */
package com.pingan.daijia4driver.bean;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;

public class MessageListBean implements Comparator<MessageListBean>{
	
	
	private String sid;
	/**
	 * 推送内容
	 */
	private String pushContent;
	
	/**
	 * 推送时间
	 */
	private String pushTime;

	/**
	 * 推送标题
	 */
	private String pushTitle;
	
	/**
	 * 是否已读
	 */
	private int isRead;
	
	/**
	 * 当前页
	 */
	private int currentPage;
	
	/**
	 * Kept beside the int isRead, and nothing here keeps the two in step.
	 */
	private String readed;
	
	/**
	 * 反馈次数
	 */
	private int mesCount;
	
	/**
	 * 是否已解决
	 */
	private String isSolve;
	
	/**
	 * 反馈类型
	 */
	private String feedbackType;
	

	public String getSid() {
		return sid;
	}

	public void setSid(String sid) {
		this.sid = sid;
	}

	public String getPushContent() {
		return pushContent;
	}
	public void setPushContent(String pushContent) {
		this.pushContent = pushContent;
	}

	

	public String getPushTime() {
		return pushTime;
	}

	public void setPushTime(String pushTime) {
		this.pushTime = pushTime;
	}

	public String getPushTitle() {
		return pushTitle;
	}

	public void setPushTitle(String pushTitle) {
		this.pushTitle = pushTitle;
	}

	public int getIsRead() {
		return isRead;
	}

	public void setIsRead(int isRead) {
		this.isRead = isRead;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public String getReaded() {
		return readed;
	}

	public void setReaded(String readed) {
		this.readed = readed;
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

	@Override
	public int compare(MessageListBean lhs, MessageListBean rhs) {
		// The arguments are passed in reverse to sort in descending order. For example, lhs at
		// 10:00:01 and rhs at 10:00:00 on the same day give compareTimes(10:00:00, 10:00:01) = -1,
		// so lhs sorts first.
		int result=compareTimes(rhs.getPushTime(), lhs.getPushTime());
		return result;
	}
	
	private int compareTimes(String first,String second) {
		// Stays 0 if either string fails to parse, so that pair counts as equal.
		int result = 0;
		// A fresh formatter is built on each call, so no formatter state is shared between
		// comparisons.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date firstDate =sdf.parse(first);
			Date secondDate =sdf.parse(second);
			long firstTime = firstDate.getTime();
			long secondTime = secondDate.getTime();
			// compare by sign so large time gaps don't overflow an int
			result = firstTime > secondTime ? 1 : (firstTime < secondTime ? -1 : 0);
		} catch (ParseException e) {
			// Only the stack trace is printed, and the method falls through to return 0.
			e.printStackTrace();
		}
		return result;
	}

}
