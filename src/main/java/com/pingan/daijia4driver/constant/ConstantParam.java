/*
 * Groups shared String keys and int flag values as static final compile-time constants. javac
 * copies such constants into each class that reads them, so a changed value here only takes effect
 * once those classes are recompiled.
 */
package com.pingan.daijia4driver.constant;

public class ConstantParam {
	public static final String WEIXIN_APPID = "YOUR_WEIXIN_APPID";
	
    public static final String CONNECT_FAIL = "网络异常";
    
    //只有本应用(同签名)能发给动态注册的广播接收者
    public static final String BROADCAST_PERMISSION = "com.pingan.daijia4driver.permission.BROADCAST";

    public static final String NEW_ORDER = "newOrder";
    
    public static final String CUR_ORD_CODE = "curOrdCode";
    
    public static final String CUR_ORD_SOURCE = "curOrdSource";
    
    public static final String CUR_ORD_STSTUS = "curOrdStatus";
    
    public static final String CUR_ORD_SW_STSTUS = "curOrdStatusSw";
    
    public static final String CUR_ORD_CLIENT_ID = "curOrdClientId";
    
    public static final String CUSTOMER_INFO = "customerInfo";
    
    public static final String FEE_DETAIL = "feeDetail";
    
    public static final String NO_FINISH_BAODAN = "noFinishBaodan";
    /**
     * This value differs from NO_FINISH_BAODAN's only by the trailing sw, so mixing up the two
     * names silently picks the other key.
     */
    public static final String NO_FINISH_BAODAN_SW = "noFinishBaodansw";
    public static final String IS_MAIN_ORDER = "isMainOrder";
    public static final String ORDER_IS_PAY = "orderIsPay";
    //商务订单放进去的参数
    public static final String ORDER_INFO_SW = "orderInfo";
    
    public static final String RESERVE_TIME = "reserveTime";
    
    public static final String RESERVE_TIME_BEAN = "reserveTimebean";
    
    public static final String DRIVING_JAM_TIME = "drivingJamTime";
    
    public static final String DRIVING_WAIT_TIME = "drivingWaitTime";
    
    public static final String DRIVING_DISTANCE = "drivingDistance";
    
    public static final String DRIVING_START_TIME = "drivingStartTime";
    
    /**
     * LOAD is the int 1 and REFRESH the int 0.
     */
    public static final int LOAD = 1;
    
    public static final int REFRESH = 0;
    
    	/**
    	 * isContinue is the int 1, while IS_CONTINUE below is the String "isContinue"; the two
    	 * names differ only in case and type.
    	 */
    	public static final int isContinue = 1;
    	public static final String IS_CONTINUE = "isContinue";
    	
}
