package com.pingan.daijia4driver.bean;

/**
 * A checked message has the fields of a message list row (sid, pushTitle, pushContent, pushTime,
 * isRead, readed).
 */
public class CheckMessageBean extends MessageListBean {

}
