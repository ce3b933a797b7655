/*
 * Builds server endpoint addresses once, at class initialisation, by appending relative paths to
 * three base roots. ROOT backs most driver, order, message and personal-centre calls. ROOT_PUB
 * backs dispatch feedback, order creation, payment and order-status queries, and H5_ROOT backs
 * only h5Charge. The five page addresses at the top are fixed absolute strings that ignore the
 * roots. Every derived field is final and computed during static initialisation, so assigning the
 * package-private roots later leaves those fields unchanged.
 */
package com.pingan.daijia4driver.constant;

public class ConstantUrl {
	//提现协议
	public static final String agreement="http://wap.driver-app.example/treaty.html";
	//维修协议
	public static final String saveInfo="http://apph5.driver-app.example/c/driverProtocolTwo.html";
	//安全行车介绍
	public static final String driverStudy="http://apph5.driver-app.example/driverstudy/driver-study/index.html";
	//入专车司机协议
	public static final String driverAgreement="http://apph5.driver-app.example/c/driverAgreement.html";
	//注册介绍
	public static final String driverCommend="http://apph5.driver-app.example/commend/sjzm.html";
	
	
	
	
	
	
	/**
	 * System.getProperty returns the default unless the JVM property driver.server is set. All
	 * three roots read that one property, so setting it makes ROOT and ROOT_PUB equal and gives
	 * H5_ROOT the same value plus safe_driving_ds/. Any value supplied must end in a slash,
	 * because each path below, e.g. driver_info/driver_login, is appended with no separator.
	 */
	static String ROOT = System.getProperty("driver.server", "http://driverback.driver-app.example/");
	static String ROOT_PUB = System.getProperty("driver.server", "http://user.driver-app.example/");
	/**
	 * Unlike the other two roots, this suffix is appended after getProperty returns, so it is
	 * added whether or not driver.server is set.
	 */
	static String H5_ROOT = System.getProperty("driver.server", "http://203.0.113.10:9091/") + "safe_driving_ds/";

	/**
	 * Static fields initialise in textual order, so the roots must stay declared above their first
	 * use; moving them below would turn these simple-name references into illegal forward
	 * references at compile time.
	 */
	public static final String login = ROOT + "driver_info/driver_login";//司机登录

	public static final String bunderClient = ROOT + "driver_info/binding_client_id";//绑定clientId

	/**
	 * receiveOrder and receiveOrderSw are built on ROOT_PUB, not ROOT, so with the defaults they
	 * go to a different host from the order_manage endpoints.
	 */
	public static final String receiveOrder = ROOT_PUB + "order/dispatch/driver/feedback";//接收订单
	
	/**
	 * This Sw variant uses the business/dispatch path on ROOT_PUB rather than an
	 * order_manage_business path.
	 */
	public static final String receiveOrderSw = ROOT_PUB + "business/dispatch/driver/feedback";//接收商务开车订单

	public static final String receiveOrderTimeSw = ROOT + "order_manage_business/get_current_times";//获取商务订单开始时间倒计时

	public static final String driverDepartSw = ROOT + "order_manage_business/driver_leave";//商务司机出发
	
	public static final String driverDepartAlarmSw = ROOT + "order_manage_business/driver_business_leave";//商务司机出发闹钟提醒

	public static final String driverIsReady = ROOT + "order_manage/driver_in_placed";//司机等待

	public static final String driverIsReadySw = ROOT + "order_manage_business/driver_in_placed";//商务司机等待

	public static final String startDrive = ROOT + "order_manage/driver_driving";//开车

	public static final String startDriveSw = ROOT + "order_manage_business/driver_driving";//商务开车

	public static final String stopDrive = ROOT + "order_manage/driver_complete_driving";//停止开车

	public static final String stopDriveSw = ROOT + "order_manage_business/driver_driving/driver_complete_driving";//停止商务开车

	public static final String declareOrder = ROOT + "order_manage/driver_declared";//报单

	/**
	 * declareOrderSw resolves to the same URL as businessDeclareOrder further down.
	 */
	public static final String declareOrderSw = ROOT + "order_manage_business/driver_declared";//商务报单

	public static final String workbenchFee = ROOT + "driver_info/get_driver_info";//工作台费用

	/**
	 * workbenchFeeSw and orderInfoSw are built from the same path, so both hold an identical URL.
	 */
	public static final String workbenchFeeSw = ROOT + "order_manage_business/select_order_info";//商务工作台费用

	public static final String orderlist = ROOT + "order_manage/select_order";//订单列表

	public static final String restPassword = ROOT + "driver_info/update_password";//重置密码

	public static final String changeDriverSatus = ROOT + "/driver_info/modfiy_driver_work_status";//修改司机工作状态

	public static final String startWork = ROOT + "driver_info/start_work";//开始接单

	public static final String stopWork = ROOT + "driver_info/stop_work";//停止接单

	public static final String updateDriverPostion = ROOT + "driver_info/collect_driver_address";//司机上传位置

	public static final String updateDriverWorkStatus = ROOT + "driver_info/update_driver_work_status";//司机更新状态

	public static final String refuseOrder = ROOT + "order_manage/refuse_order";//拒绝订单

	public static final String orderDetail = ROOT + "order_manage/select_order_detail";//订单详情

	public static final String deleteOrders = ROOT + "order_manage_business/delete_order";//删除订单

	public static final String orderDetailSw = ROOT + "order_manage_business/business_order_detail";//商务订单详情

	public static final String appointOrders = ROOT + "order_manage_business/reserve_order_list";//商务待出发订单列表

	public static final String nearbyDrivers = ROOT + "driver/position";//周边车辆

	public static final String detailsDriver = ROOT + "personal_center/get_driver_income";//司机收入

	public static final String infoDriver = ROOT + "personal_center/get_personal_info";//司机个人信息

	public static final String CancelOrder=ROOT+"order_manage/cancel_order";//取消订单

	public static final String CancelOrderSw=ROOT+"order_manage_business/cancel_order";//商务取消订单

	public static final String getDriverEval=ROOT+"personal_center/get_driver_eval";//获取评价和订单信息
	
	/**
	 * getDriverEvalSw uses the same path as getDriverEval, so the two constants hold an identical
	 * URL; businessGetDriverEval is the separate business endpoint.
	 */
	public static final String getDriverEvalSw=ROOT+"personal_center/get_driver_eval";//获取评价和商务待出发订单页

	public static final String selectOrderDetailCancel=ROOT+"order_manage/select_order_detail_cancel";//获取被取消订单的详情

	public static final String selectOrderDetailCancelSw=ROOT+"order_manage_business/business_order_detail_cancel";//获取被取消商务订单的详情

	public static final String collectOrderTrack=ROOT+"order_manage/collect_order_track";//记录轨迹

	public static final String arriveLocation=ROOT+"order_manage/collect_driver_inplace_track";//记录司机到达位置用的

	public static final String createOrder = ROOT_PUB+"order/save_new_order";//创建订单 

	public static final String ordInfo = ROOT_PUB+"/pay/ali_pay"; // 支付

	public static final String fileOrder=ROOT+"order_manage/file_order";//立单

	public static final String	fileOrderSw=ROOT+"order_manage_business/file_order";//商务立单

	public static final String message=ROOT+"message/get_message_list";//消息列表 

	public static final String addCard=ROOT+"driver_info/binding_bank_card";//添加银行卡

	/**
	 * reCharge uses the same pay/ali_pay path as ordInfo but on ROOT rather than ROOT_PUB, so with
	 * the defaults they point at different hosts.
	 */
	public static final String reCharge=ROOT+"pay/ali_pay";//充值

	/**
	 * h5reCharge4JD is built on ROOT, while h5Charge below uses H5_ROOT, so the two payment pages
	 * follow different roots.
	 */
	public static final String h5reCharge4JD=ROOT+"jdpay/pay/recharge";//h5充值开车app使用

	public static final String withDraw=ROOT+"personal_center/driver_withdraw_apply";//提现

	public static final String withdrawApplyHistory=ROOT+"personal_center/driver_withdraw_apply_history";//账户收益页顶部控件提现记录

	public static final String payDetails=ROOT+"personal_center/info_pay_details";//账户收益详情页

	public static final String payDetailsSw=ROOT+"order_manage_business/info_pay_details";//商务账户收益详情页

	public static final String orderInfo=ROOT+"personal_center/select_order_info";//开车费用明细页

	public static final String orderInfoSw=ROOT+"order_manage_business/select_order_info";//商务开车费用明细页

	public static final String feedback=ROOT+"message/check_feedback_list";//检查反馈内容

	public static final String sumbitFeedback=ROOT+"message/sumbit_feedback";//提交工单

	public static final  String feedbackSolve=ROOT+"message/feedback_solve";//是否已经解决

	public static final String send=ROOT+"message/send_feedback_info";//司机回复内容

	public static final String feedbackSession=ROOT+"message/feedback_session";//反馈页初始化内容：工单类型

	/**
	 * With the default property, H5_ROOT already ends in safe_driving_ds/, so this field ends in
	 * safe_driving_ds/jdpay/pay/goPay.
	 */
	public static final String h5Charge=H5_ROOT+"jdpay/pay/goPay";//h5充值客服使用

	public static final String priceList=ROOT+"price/query_city_price";//费用标准

	public static final String reset=ROOT+"driver_info/set_new_password";//设置新密码

	public static final String yzmCode=ROOT+"driver_info/send_sms_verify";//重置密码验证码

	public static final String getOrderStatus=ROOT_PUB+"order/query_order";//获取订单状态

	public static final String getOrderStatusSw = ROOT_PUB+"biz/order/viewReservingOrderDetail";//商务获取订单状态

	public static final String checkFeedbackSubject = ROOT+"message/check_feedback_subject";//获取反馈内容列表

	public static final String checkMessageOfDriver = ROOT+"message/check_message_of_driver";//获取私信

	public static final String oneFeedbackSession = ROOT+"message/one_feedback_session";//获取回复列表

	public static final String readPushLog = ROOT+"message/read_push_log";//读取到达推送

	public static final String feedingOrder = ROOT+"order_manage/feeding_order";//接待订单
	
	public static final String feedingOrderSw = ROOT+"order_manage_business/feeding_order";//商务接待乘客
	
	public static final String uploadImg = ROOT+"order_manage/upload_picture";//上传图片
	
	public static final String getRongYunToken = ROOT+"rongyun/get_rongyun_token";// 获取融云token
	
	public static final String modfiyBankCard = ROOT+"driver_info/modfiy_bank_card";// 修改银行卡接口
	
	public static final String lifeOrderTrack = ROOT+"order_manage/collect_order_track_pl";//联调原有乘客订单轨迹
	//商务订单

	public static final String businessDeclareOrder = ROOT+"order_manage_business/driver_declared";//商务报单
	
	public static final String businessGetDriverEval= ROOT+"personal_center/get_business_driver_eval";//获取商务评价信息
	
	/**
	 * businessCreateOrder sits on ROOT_PUB under the biz/ prefix, the same prefix getOrderStatusSw
	 * uses.
	 */
	public static final String businessCreateOrder=ROOT_PUB+"biz/order/driverCreateNewBizOrder";//司机下商务单
	
	/**
	 * businessOrderTrack mirrors lifeOrderTrack's collect_order_track_pl path under
	 * order_manage_business.
	 */
	public static final String businessOrderTrack=ROOT+"order_manage_business/collect_order_track_pl";//商务订单轨迹
	public static final String noReadAnnouncement=ROOT+"message/get_pushlog_sid";//从服务器获取未读消息
}
