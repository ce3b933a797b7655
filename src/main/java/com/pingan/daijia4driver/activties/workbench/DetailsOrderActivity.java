/*
 * Shows the details of one past driving order in one of two layouts, chosen by the order type
 * passed in the launching intent. onCreate reads the order code and type, init binds the views of
 * both layouts, and then exactly one POST request is queued. Type "0" calls requestOrderDetail and
 * type "1" calls requestOrderDetailSw; any other type sends nothing and leaves both layouts as
 * inflated. Each request shows a progress dialog, and both callbacks dismiss it. A good response
 * fills views through setViewData or setViewDataSw, while a failure reveals tvNoData. mPageName,
 * set in init, times the page with the Umeng analytics agent in onResume and onPause.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.OrderDetailBean;
import com.pingan.daijia4driver.bean.OrderDetailSwBean;
import com.pingan.daijia4driver.bean.req.OrderDetailReq;
import com.pingan.daijia4driver.bean.resp.OrderDetailResp;
import com.pingan.daijia4driver.bean.resp.OrderDetailSwResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

/**
 * 历史订单详情
 */
public class DetailsOrderActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both setViewData and setViewDataSw write the raw order amount here, so it is shared by the
	 * two layouts.
	 */
	private TextView tvMoreDetailsMoney;// 金额
	private TextView tvOrderCode;// 订单号
	private TextView tvDetailsOrderTime;// 应答时间
	private TextView tvDetailsOrderFrom;// 出发地
	private TextView tvDetailsOrderTo;// 目的地
	private TextView tvDetailsOrderStart;// 开始时间
	private TextView tvDetailsOrderEnd;// 结束时间
	private TextView tvDetailsOrderMileage;// 公里数
	private TextView tvDetailsOrderWait;// 等待时间
	private TextView tvDetailsOrderDaijiaquan;// 代驾卷
	private TextView tvDetailsOrderWay;// 支付方式
	private TextView tvDetailsOrderMoney;// 金额
	private TextView orderDetailRemarks;// 订单备注
	private TextView tvPayUserAccountMoney;// 余额支付金额
	private ImageView tvOrderTypeSh;// 订单类型图标
	/**
	 * tvDetailsSafe holds the insurance amount of the ordinary layout, and it is only written when
	 * that amount is nonzero.
	 */
	private TextView tvSlowFee,tvDetailsSafe;// 默认的保险金额
	private RelativeLayout rlLife;
	private TextView mTvNavTitle;// 标题
	private ImageView mIvNavLeft;
	private LinearLayout ll_left_panel;
	/**
	 * Comes from the "orderCode" extra before init runs, and stays null if the extra is absent. It
	 * is shown in tvOrderCode and sent as the order code in both requests.
	 */
	private String ordCode = null;
	private ScrollView svShangwu;// 商务代驾
	private ScrollView svShengHuo;// 快车代驾

	private static final String IS_USED_COUPON_YES = "1";// 是否使用代驾券(是)
	/**
	 * Only this "0" value is compared in setViewData; any other coupon flag, null included, falls
	 * through to the favour-fee check.
	 */
	private static final String IS_USED_COUPON_NO = "0";// 是否使用代驾券(否)
	
	/****************商务代驾*******************/
	private RelativeLayout rlSafeShangwu;// 商务代驾保险布局
	private TextView tvSafeShangwu;// 商务代驾保险费用
	private TextView tvNoData;
	private TextView tvOrdCode;// 订单编号
	private TextView tvCreateTime;// 下单时间
	private TextView tvAppointTime;// 预约时间
	private TextView tvAppointAddress;// 预约开始地址
	private TextView tvEndAddress;// 预约结束地址
	private TextView tvAppointEndTime;// 预约结束时间(申报时间)
	private TextView tvAppointTimes;// 预约时长
	private TextView tvStartDriveTime;// 开始代驾时间
	private TextView tvWaitTime;// 等待时长
	private TextView tvWaitFee;// 等待费用
	private TextView tvServiceFee;// 服务费用
	private TextView tvOverTime;// 超时时长
	private TextView tvOverFee;// 超时费用
	private TextView tvPayWay;// 支付方式
	private TextView tvPayNum;// 余额支付金额
	private TextView tvPayWayNum;// 支付方式金额
	private TextView tvOtherNews;// 其他信息

	/**
	 * Compared as a string in onCreate, so a null or unexpected value selects neither layout and
	 * sends no request.
	 */
	private String ordType;// 判断是商务代驾或快车代驾 (0快车代驾,1商务代驾)


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before setContentView, otherwise the
		// call fails.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_order);
		Intent intent = getIntent();
		// Both extras are read before init because init writes ordCode into tvOrderCode.
		ordCode = intent.getStringExtra("orderCode");
		ordType = intent.getStringExtra("ordType");
		// init assigns svShangwu and svShengHuo, so it must run before their visibility is changed
		// below.
		init();
		if("0".equals(ordType)){
			svShangwu.setVisibility(View.GONE);
			svShengHuo.setVisibility(View.VISIBLE);
			requestOrderDetail();
		}else if("1".equals(ordType)){
			// The request only runs asynchronously, and Volley delivers the callback later on the
			// main thread, so the visibility changes that follow are already in place when views
			// are filled.
			requestOrderDetailSw();
			svShangwu.setVisibility(View.VISIBLE);
			svShengHuo.setVisibility(View.GONE);
		}
	}

	@Override
	protected void onPause() {
		// mPageName was set in init, which runs in onCreate, so it is non-null by the time the
		// page is resumed or paused.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	/**
	 * Fills the ordinary-order layout from the first result of requestOrderDetail. Blank text
	 * fields show "无".
	 */
	private void setViewData(OrderDetailBean orderDetailBean) {
		// 金额
		tvMoreDetailsMoney.setText(orderDetailBean.getOrdAmount() + "");
		tvDetailsOrderTime.setText(orderDetailBean.getCallinTime());
		tvDetailsOrderFrom.setText(StringUtils.isBlank(orderDetailBean.getFromStreet()) ? "无" : orderDetailBean.getFromStreet());
		tvDetailsOrderTo.setText(StringUtils.isBlank(orderDetailBean.getOrdFinalStreet()) ? "无" : orderDetailBean.getOrdFinalStreet());
		tvDetailsOrderStart.setText(StringUtils.isBlank(orderDetailBean.getOrdBgTime()) ? "无" : orderDetailBean.getOrdBgTime());
		tvDetailsOrderEnd.setText(StringUtils.isBlank(orderDetailBean.getOrdEdTime()) ? "无" : orderDetailBean.getOrdEdTime());
		// The mileage row is written only when a mileage fee exists, and a blank distance becomes
		// "0". For example, "12.5" and 30 give "12.5公里(30元)".
		if (orderDetailBean.getMileageFee() != null) {
			String distance = orderDetailBean.getTotalKm();
			if (StringUtils.isBlank(distance)) {
				distance = "0";
			}
			tvDetailsOrderMileage.setText(distance + "公里"
					+ "(" + orderDetailBean.getMileageFee() + "元)");
		}
		/**
		 * 处理订单的等待时间
		 */
		if (orderDetailBean.getWaitTimeSum() != null
				&& !"".equals(orderDetailBean.getWaitTimeSum())) {
			// The wait total is treated as seconds and rounded up to whole minutes. 0 gives "0分钟",
			// 120 gives 120/60 = "2分钟", and 125 gives 125/60 = 2 with remainder 5, so "3分钟". A
			// non-numeric value throws NumberFormatException.
			if (Integer.parseInt(orderDetailBean.getWaitTimeSum()) == 0) {
				tvDetailsOrderWait.setText(Integer.parseInt(orderDetailBean.getWaitTimeSum()) + "分钟" + "(" + orderDetailBean.getWaitFee() + "元)");
			} else if (Integer.parseInt(orderDetailBean.getWaitTimeSum()) % 60 > 0) {
				tvDetailsOrderWait.setText( (Integer.parseInt(orderDetailBean.getWaitTimeSum()) / 60 + 1) + "分钟" + "(" + orderDetailBean.getWaitFee() + "元)");
			} else {
				tvDetailsOrderWait.setText((Integer.parseInt(orderDetailBean.getWaitTimeSum()) / 60) + "分钟" + "(" + orderDetailBean.getWaitFee() + "元)");
			}
		} else {
			tvDetailsOrderWait.setText("无");
		}
		// A coupon flag of "0" shows "无". Otherwise a favour fee that parses above zero, such as
		// "10", shows "10元代驾券(10元)"; a null fee or a fee of zero or less shows "无".
		if (IS_USED_COUPON_NO
				.equals(orderDetailBean.getIsUsedCoupon())) {
			// 未 使用 代驾券
			tvDetailsOrderDaijiaquan.setText("无");
		} else if (orderDetailBean.getFavourFee() != null&&Double.parseDouble(orderDetailBean.getFavourFee())>0) {
			tvDetailsOrderDaijiaquan.setText(orderDetailBean.getFavourFee() + "元代驾券" + "(" + orderDetailBean.getFavourFee() + "元)");
		} else {
			tvDetailsOrderDaijiaquan.setText("无");
		}
		if (!StringUtils.isBlank(orderDetailBean.getPayType())) {
			int type = Integer.parseInt(orderDetailBean.getPayType());
			String temp = "";
			switch (type) {
			case 0:
				temp = "支付宝支付";
				break;
			case 1:
				temp = "微信支付";
				break;
			case 2:
				temp = "京东支付";
				break;
			case 3:
				temp = "余额支付";
				break;
			case 4:
				temp = "现金支付";
				break;
			case 5:
				temp = "余额加现金";
				break;
			case 6:
				temp = "余额加支付宝";
				break;
			case 7:
				temp = "余额加微信";
				break;
			case 8:
				temp = "余额加京东";
				break;
			}
			orderDetailBean.setPayType(temp);
		}
		// intValue drops the fraction, so 12.8 is shown as "12元".
		tvPayUserAccountMoney.setText(orderDetailBean.getPayUserAccountMoney().intValue()+"元");
		tvDetailsOrderWay.setText(orderDetailBean.getPayType());
		if (orderDetailBean.getActualAmount() != null) {
			// The paid amount is also truncated to whole yuan, and a null amount clears the text.
			tvDetailsOrderMoney.setText(orderDetailBean.getActualAmount().intValue()+ "元");
		} else {
			tvDetailsOrderMoney.setText("");
		}
		orderDetailRemarks.setText(orderDetailBean.getOrdRemarks());
		// The slow-time row needs both values to be non-null. Unlike the wait time, the parsed
		// total is shown as minutes with no division by 60.
		if (orderDetailBean.getSlowFee() != null&&orderDetailBean.getSlowTimeSum()!=null) {
			tvSlowFee.setText(Integer.parseInt(orderDetailBean.getSlowTimeSum())+"分钟"+"("+ orderDetailBean.getSlowFee()+ "元)");
		} else {
			tvSlowFee.setText("");
		}
		System.out.println("#getInsuranceAmount="+orderDetailBean.getInsuranceAmount());
		// A zero insurance amount hides the whole insurance row. Otherwise the amount is cast to
		// int, so 3.9 shows "3元".
		if(orderDetailBean.getInsuranceAmount()==0) {
			rlLife.setVisibility(View.GONE);
		} else {
			rlLife.setVisibility(View.VISIBLE);
			tvDetailsSafe.setText((int)orderDetailBean.getInsuranceAmount()+"元");
		}
	}

	/**
	 * Binds the views of both layouts whatever the order type, and sets the title and the
	 * analytics page name. mContextB is assigned first because it is a field inherited from
	 * BaseActivity.
	 */
	private void init() {
		mContextB = this;
		svShengHuo = (ScrollView) findViewById(R.id.sv_shenghuo);
		svShangwu = (ScrollView) findViewById(R.id.sv_shangwu);
		tvNoData = (TextView) findViewById(R.id.tv_no_data);
		tvMoreDetailsMoney = (TextView) findViewById(R.id.tv_more_details_money);
		tvOrderCode = (TextView) findViewById(R.id.tv_details_order_number);
		tvDetailsOrderTime = (TextView) findViewById(R.id.tv_details_order_time);
		tvDetailsOrderFrom = (TextView) findViewById(R.id.tv_details_order_from);
		tvDetailsOrderTo = (TextView) findViewById(R.id.tv_details_order_to);
		tvDetailsOrderStart = (TextView) findViewById(R.id.tv_details_order_start);
		tvDetailsOrderEnd = (TextView) findViewById(R.id.tv_details_order_end);
		tvDetailsOrderMileage = (TextView) findViewById(R.id.tv_details_order_mileage);
		tvDetailsOrderWait = (TextView) findViewById(R.id.tv_details_order_wait);
		tvDetailsOrderDaijiaquan = (TextView) findViewById(R.id.tv_details_order_daijiaquan);
		tvDetailsOrderWay = (TextView) findViewById(R.id.tv_details_order_way);
		tvDetailsOrderMoney = (TextView) findViewById(R.id.tv_details_order_money);
		orderDetailRemarks = (TextView) findViewById(R.id.order_detail_Remarks);
		tvPayUserAccountMoney = (TextView) findViewById(R.id.tv_pay_user_account_money);
		tvOrderTypeSh = (ImageView) findViewById(R.id.iv_order_type);
		tvSlowFee = (TextView) findViewById(R.id.tv_slowFee);
		mTvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		mIvNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		mTvNavTitle.setVisibility(View.VISIBLE);
		mTvNavTitle.setText("订单详情");
		// The analytics page name is taken from the title text set just above, so changing the
		// title also changes what is reported.
		mPageName = mTvNavTitle.getText().toString();
		tvOrderCode.setText(ordCode);
		mIvNavLeft.setVisibility(View.VISIBLE);
		ll_left_panel = (LinearLayout) findViewById(R.id.ll_left_panel);
		// Tapping the left navigation panel closes the activity through onClick.
		ll_left_panel.setOnClickListener(this);
		
		// 商务代驾控件
		tvOrdCode = (TextView) findViewById(R.id.tv_order_code_content);
		tvCreateTime = (TextView) findViewById(R.id.tv_down_order_time);
		tvAppointTime = (TextView) findViewById(R.id.tv_appoint_time);
		tvAppointAddress = (TextView) findViewById(R.id.tv_appoint_address);
		tvEndAddress = (TextView) findViewById(R.id.tv_aapoint_end_address);
		tvAppointEndTime = (TextView) findViewById(R.id.tv_appoint_end_time);
		tvAppointTimes = (TextView) findViewById(R.id.tv_appoint_times);
		tvStartDriveTime = (TextView) findViewById(R.id.tv_start_drive_time);
		tvWaitTime = (TextView) findViewById(R.id.tv_wait_times);
		tvWaitFee = (TextView) findViewById(R.id.tv_wait_fee);
		tvServiceFee = (TextView) findViewById(R.id.tv_service_fee);
		tvOverTime = (TextView) findViewById(R.id.tv_over_times);
		tvOverFee = (TextView) findViewById(R.id.tv_oever_fee);
		tvPayWay = (TextView) findViewById(R.id.tv_pay_way);
		tvPayNum = (TextView) findViewById(R.id.tv_user_account_pay_money);// 余额支付金额
		tvPayWayNum = (TextView) findViewById(R.id.tv_pay_money);// 支付方式金额
		tvOtherNews = (TextView) findViewById(R.id.tv_order_content);
		tvDetailsSafe = (TextView) findViewById(R.id.tv_details_safe);
		tvSafeShangwu = (TextView) findViewById(R.id.tv_safe_shangwu);
		rlLife = (RelativeLayout) findViewById(R.id.rl_life);
		rlSafeShangwu = (RelativeLayout) findViewById(R.id.rl_safe_shangwu);
	}

	@Override
	public void onClick(View v) {
		// Both navigation ids simply finish the activity, returning to the previous screen.
		switch (v.getId()) {
		case R.id.ll_left_panel:
			finish();
			break;
		case R.id.iv_nav_left:
			finish();
			break;
		}
	}

	/**
	 * Posts the order code as JSON to the ordinary order-detail endpoint. Only the first element
	 * of resultList is rendered; an empty or null list leaves every view unchanged and tvNoData
	 * hidden.
	 */
	private void requestOrderDetail() {
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在获取信息。。。");
		OrderDetailReq req = new OrderDetailReq();
		req.setOrdCode(ordCode);
		MyRequest<String> request = new MyRequest<String>(com.android.volley.Request.Method.POST, String.class,
				ConstantUrl.orderDetail, new Responselistener<OrderDetailResp>(OrderDetailResp.class) {
					@Override
					public void onResponse(OrderDetailResp baseResp) {
						if (baseResp.isRespOk()) {
							if (baseResp.getResultList() != null && baseResp.getResultList().size() > 0) {
									setViewData(baseResp.getResultList().get(0));	
							}
						} else {
							// A response that is not OK reveals the no-data view but keeps the
							// layout already made visible in onCreate.
							tvNoData.setVisibility(View.VISIBLE);
						}
						// The dialog is dismissed in both the success and error paths so that it
						// never stays on screen.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						LogUtils.D("DetailsOrderActivity", baseResp.toJson());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						tvNoData.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtils.showToast("网络异常");
					}
				}, req.toJson());
		// The request is added to the app-wide Volley queue held in App.sQueue, which runs it in
		// the background.
		App.sQueue.add(request);
	}

	/**
	 * Works like requestOrderDetail against the business-order endpoint, but the response carries
	 * a single orderInfo object instead of a list.
	 */
	private void requestOrderDetailSw() {
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在获取信息。。。");
		OrderDetailReq req = new OrderDetailReq();
		req.setOrdCode(ordCode);
		MyRequest<String> request = new MyRequest<String>(com.android.volley.Request.Method.POST,String.class, ConstantUrl.orderDetailSw, new Responselistener<OrderDetailSwResp>(OrderDetailSwResp.class) {
					@Override
					public void onResponse(OrderDetailSwResp baseResp) {
						Log.e("商务代驾订单详情：", baseResp+"");
						if (baseResp.isRespOk()) {
							if (baseResp.getOrderInfo() != null) {
									setViewDataSw(baseResp.getOrderInfo());
							}
						} else {
							tvNoData.setVisibility(View.VISIBLE);
						}
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						LogUtils.D("DetailsOrderActivity", baseResp.toJson());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						tvNoData.setVisibility(View.VISIBLE);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						ToastUtils.showToast("网络异常");
					}
				}, req.toJson());
		App.sQueue.add(request);
	}

	/**
	 * Fills the business-order layout and uses "无" for blank times and addresses, as setViewData
	 * does.
	 */
	protected void setViewDataSw(OrderDetailSwBean orderDetailBean) {
		/**************************商务代驾*******************************/
		// 金额
		tvMoreDetailsMoney.setText(orderDetailBean.getOrdAmount() + "");
		tvOrdCode.setText(orderDetailBean.getOrdCode());
		tvCreateTime.setText(StringUtils.isBlank(orderDetailBean.getOrdCreateTime()) ? "无" : orderDetailBean.getOrdCreateTime());
		tvAppointTime.setText(StringUtils.isBlank(orderDetailBean.getReserveTime()) ? "无" : orderDetailBean.getReserveTime());
		tvAppointAddress.setText(StringUtils.isBlank(orderDetailBean.getOrdReserveAdress()) ? "无" : orderDetailBean.getOrdReserveAdress());
		tvEndAddress.setText(StringUtils.isBlank(orderDetailBean.getOrdFianlAddress()) ? "无" : orderDetailBean.getOrdFianlAddress());
		tvAppointEndTime.setText(StringUtils.isBlank(orderDetailBean.getDeclaredTime()) ? "无" : orderDetailBean.getDeclaredTime());
		// The reserved duration is printed as-is with a "小时" suffix, without any rounding.
		tvAppointTimes.setText(orderDetailBean.getReserveTimeLong()+"小时");
		tvStartDriveTime.setText(StringUtils.isBlank(orderDetailBean.getOrdBgTime()) ? "无" : orderDetailBean.getOrdBgTime());
		// The wait time and wait fee are printed raw with no unit, unlike the minute rounding in
		// setViewData.
		tvWaitTime.setText(orderDetailBean.getOrdWaitTime()+"");
		tvWaitFee.setText(orderDetailBean.getOrdWaitFee()+"");
		tvServiceFee.setText(orderDetailBean.getOrdReserveFee() + "元");
		// The overtime value is cast to int, which drops any fraction, before
		// StringUtils.timeToString formats it.
		tvOverTime.setText(StringUtils.timeToString((int) orderDetailBean.getOrdOutTimes()));
		tvOverFee.setText(orderDetailBean.getOrdOutTimeFee() + "元");
		// Uses the same code-to-label mapping as setViewData and overwrites the bean's payType in
		// the same way.
		if (!StringUtils.isBlank(orderDetailBean.getPayType())) {
			int type = Integer.parseInt(orderDetailBean.getPayType());
			Log.e("进入支付类型：", type+"");
			String temp = "";
			switch (type) {
			case 0:
				temp = "支付宝支付";
				break;
			case 1:
				temp = "微信支付";
				break;
			case 2:
				temp = "京东支付";
				break;
			case 3:
				temp = "余额支付";
				break;
			case 4:
				temp = "现金支付";
				break;
			case 5:
				temp = "余额加现金";
				break;
			case 6:
				temp = "余额加支付宝";
				break;
			case 7:
				temp = "余额加微信";
				break;
			case 8:
				temp = "余额加京东";
				break;
			}
			orderDetailBean.setPayType(temp);
		}
		tvPayWay.setText(orderDetailBean.getPayType());// 支付方式
		// The paid amount here is concatenated directly without intValue, so a fractional value
		// keeps its decimals.
		tvPayWayNum.setText(orderDetailBean.getActualAmount()
				+"元");// 支付方式金额
		tvPayNum.setText(orderDetailBean.getPayUserAccountMoney()+"元");// 余额支付金额
		System.out.println("#getInsuranceAmount="+orderDetailBean.getInsuranceAmount());
		// Same insurance rule as the ordinary layout, but it toggles the business layout's own
		// row.
		if(orderDetailBean.getInsuranceAmount()==0) {
			rlSafeShangwu.setVisibility(View.GONE);
		} else {
			rlSafeShangwu.setVisibility(View.VISIBLE);
			tvSafeShangwu.setText((int)orderDetailBean.getInsuranceAmount()+"元");
		}
	}
}
