/*
 * Global constants: extra names, a log switch, a mutable login flag and status or payment codes
 * sent as strings.
 */
package com.pingan.daijia4driver.utils;

public class Constant {
    // 日志是否开启
    public static final boolean IS_DEBUG = false;
    public static final String from = "from";
    // 订单号
    public static final String orderCode = "orderCode";

    /**
     * Not final, so any code can change it, and every reader sees the same static value.
     */
    public static Boolean IS_LOGIN = false;


    // 待接单（服务状态）
    public static final String WS_WAITING_FOR_ORDER = "2";
    // 未出车
    public static final String WS_NOT_START_WORK = "3";
    // 服务中
    public static final String WS_SERVCING = "1";
    // 抢单中
    public static final String WS_ORDERING = "4";
    // 用户余额支付
    public static final String USER_YUE = "2";
    // 用户现金支付
    public static final String USER_PAY = "5";
    // 订单来源“创建订单”
    public static final String ORDER_SOURCE_CHUANGJIAN_DINGDAN = "5";


}
