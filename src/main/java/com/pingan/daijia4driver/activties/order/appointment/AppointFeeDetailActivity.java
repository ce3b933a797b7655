/*
 * Shows the fee breakdown of an appointment order once the drive is over, and lets the driver
 * declare the order to the server. Amounts come from a JSON string stored under feeDetail, or from
 * an order-detail request when that string does not parse; both paths write the same fee fields
 * and text views. A permission-guarded userPay broadcast updates the amount still due as the
 * customer pays online. Pressing finish posts the declaration. Success opens the extra-fee page
 * and closes this one, while a balance-shortfall reply rewrites the amounts in place.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.ExtraFeeInfoActivity;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Fees are held as doubles but filled from integer reads, and every view shows them truncated with
 * an int cast.
 */
public class AppointFeeDetailActivity extends BaseActivity implements
		View.OnClickListener {

	private ImageView iv_nav_right;
	private TextView tv_nav_title;
	private Button btn_finish;
	private TextView tv_total_pay, tv_service_fee, tv_wait_fee,
			tv_overtime_fee, tv_account_pay_fee;
	private double ordAmount, orderServiceFee, ordWaitFee, ordOverFee,
			payUserAccountMoney, favourFee, actualAmount;
	/**
	 * Static, so the parsed order outlives this instance; the null checks in queryOrderInfo,
	 * baodan and setViewData all test this field.
	 */
	public static JSONObject details;
	private RelativeLayout rlSafe;
	public static String orderCode;

	private ProgressDialog progressDialog;

	public static String clientId, ordWaitMinutes;
	public static String orderSource;
	private int waitTimeSum;

	/**
	 * Page name passed to the analytics page start and end calls in onResume and onPause.
	 */
	private final String MPAGENAME = "费用详情";

	private TextView tv_message_tip;
	private TextView tvSafeFee;
	private RelativeLayout rl_pay_cash;
	private CheckBox cbPayCash;
	/**
	 * Sent as isPayCash. It is 0 when the cash row is hidden or the box is checked, and 1
	 * otherwise.
	 */
	private int payForCash;
	/**
	 * Set by a status-5 payment broadcast for this order, and saved as orderIsPay after a
	 * successful declaration.
	 */
	private boolean isPay = false;

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		// Set in onCreate and cleared here; onResume does not set it again.
		isOnDriving = false;
		super.onPause();
	};

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MPAGENAME);
		// Each time the page shows, the stored drive start time, distance and wait time are
		// zeroed.
		SpUtils.saveLong("sw_service_start_drive_time", 0);
		SpUtils.saveFloat("drivingDistance", 0);
		SpUtils.saveInt("drivingWaitTime", 0);
	};

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_fee_detail);
		mContextB = this;
		isOnDriving = true;
		// One try covers all three steps, so an exception in initView skips loading the data, and
		// the receiver still registers afterwards.
		try {
			initView();
			getIntentData();
			setViewData();
		} catch (Exception e) {
			e.printStackTrace();
		}
		registerReceiverUserPay();

	}

	/**
	 * Handles userPay broadcasts whose content is JSON; the status field picks between a completed
	 * online payment (5) and recomputed totals (2), and other statuses are ignored.
	 */
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context ctx, Intent i) {
			try {
				String action = i.getAction();
				if ("userPay".equals(action)) {
					String content = i.getStringExtra("content");
					JSONObject obj = JSONObject.parseObject(content);
					String status = obj.getString("status");
					if("5".equals(status)){
						
						// payMoney is parsed before the order code is compared, so a broadcast for
						// another order is parsed and then dropped.
						double  payMoney= Double.parseDouble(obj.getString("payMoney"));
						if (orderCode.equals(obj.getString("ordCode"))) {
							// If ordAmount is missing or unparsable the exception is caught and
							// amountDue stays 0, which makes the remaining amount negative.
							double amountDue =0;
							try {
								amountDue = Double.parseDouble(details
										.getString("ordAmount"))
										- favourFee;
									
							} catch (Exception e) {
								e.printStackTrace();
							}
							String payType = obj.getString("payType");
							// Codes 0 to 8 map to a method label, with 4 and 5 giving the same
							// label; any other code leaves it empty, so the message names no
							// method.
							String payName = "";
							if ("0".equals(payType)) {
								payName = "支付宝";
							} else if ("1".equals(payType)) {
								payName = "微信";
							} else if ("2".equals(payType)) {
								payName = "京东";
							} else if ("3".equals(payType)) {
								payName = "余额";
							} else if ("4".equals(payType)) {
								payName = "现金";
							} else if ("5".equals(payType)) {
								payName = "现金";
							} else if ("6".equals(payType)) {
								payName = "余额加支付宝";
							} else if ("7".equals(payType)) {
								payName = "余额加微信";
							} else if ("8".equals(payType)) {
								payName = "余额加京东";
							}
							String message = "客户已使用"+payName+"支付"+payMoney+"元，请注意查收。";
							// Example: ordAmount 100, favourFee 10, payMoney 60.5 gives amountDue
							// 90, a shown total of 29 (29.5 truncated), and the cash row stays
							// visible because 29.5 is above 0.
							tv_total_pay.setText(""+(int) (amountDue-payMoney));
					
							showPayCash(( amountDue-payMoney)>0);
							tv_message_tip.setText(message);
							tv_message_tip.setVisibility(View.VISIBLE);
							TTSUtils.getInstance().speak(message);
							isPay = true;
							
						}
					}else if("2".equals(status)){
						// Status 2 carries the totals after a balance payment. They are shown
						// truncated, and the cash row is shown only if the integer part of
						// actualAmount is above 0.
						JSONObject yueObj =JSONObject.parseObject(content);
						Double totalPayNum =yueObj.getDouble("actualAmount");
						Double acccountPayFee = yueObj.getDouble("payUserAccountMoney");
						tv_total_pay.setText(totalPayNum.intValue()+"");
						tv_account_pay_fee.setText(acccountPayFee.intValue()+"元");
						showPayCash(totalPayNum.intValue()>0);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Raw order JSON read from the feeDetail preference in getIntentData.
	 */
	String feeDetail = null;

	private void registerReceiverUserPay() {
		IntentFilter bind = new IntentFilter();
		bind.addAction("userPay");
		// The permission means only senders holding it reach the receiver; it is unregistered in
		// onDestroy.
		registerReceiver(mBroadcastReceiver, bind, ConstantParam.BROADCAST_PERMISSION, null);

	}

	private void getIntentData() {

		// Reads the stored detail string; the intent is consulted only for orderFrom, and only
		// when the stored string is null.
		feeDetail = SpUtils.loadString("feeDetail", "");
		Log.e("订单详情params：", feeDetail);
		if (feeDetail == null) {
			if (getIntent() != null) {
				int orderFrom = getIntent().getIntExtra("orderFrom", -1);
				if (1 == orderFrom) {
					
					queryOrderInfo();
				} else {
					return;
				}
			} else {
				return;
			}
		}
		details = JSONObject.parseObject(feeDetail);

		if (details == null) {
			// the fields and views are set when the order's detail comes back
			queryOrderInfo();
			return;
		}
		// The order code comes from the curOrdCode preference, not from details.
		orderCode = SpUtils.loadString("curOrdCode", "");

		orderSource = details.getString("ordSource");
		clientId = details.getString("clientId");
		// getIntValue truncates, so 88.5 is stored as 88, and a missing key reads as 0.
		ordAmount = details.getIntValue("ordAmount");
		orderServiceFee = details.getIntValue("ordReserveFee");
		ordOverFee = details.getIntValue("ordOutTimeFee");

		payUserAccountMoney = details.getIntValue("payUserAccountMoney");
		actualAmount = details.getIntValue("actualAmount");

		// For source 6 the wait fee, favourFee and cash-row visibility are left as they were.
		if (!"6".equals(orderSource)) {

			Log.e("走非补单", "非补单");
			ordWaitFee = details.getIntValue("ordWaitFee");

			showPayCash(actualAmount > 0);
			// A blank or missing favourFee is read as 0; it is subtracted from ordAmount in the
			// payment broadcast.
			favourFee = Double.parseDouble(StringUtils.isBlank(details.getString("favourFee")) ? "0" : details.getString("favourFee"));
		} else {
			
			Log.e("走补单", "补单");
		}
		Log.e("参数：", orderCode + "||clientId:" + clientId + "||总费用:"
				+ ordAmount + "||服务费：" + orderServiceFee + "||超时费：" + ordOverFee);

		
		tv_total_pay.setText((int) actualAmount + "");
		tv_service_fee.setText((int) orderServiceFee + "元");

		tv_overtime_fee.setText((int) ordOverFee + "元");

		tv_account_pay_fee.setText((int) payUserAccountMoney + "元");
		// The insurance row appears only when the amount is non-zero.
		if (details.getDoubleValue("insuranceAmount") == 0) {
			rlSafe.setVisibility(View.GONE);
		} else {
			rlSafe.setVisibility(View.VISIBLE);
			tvSafeFee.setText((int) details.getDoubleValue("insuranceAmount") + "元");
		}
	}

	/**
	 * Whether this row is visible also decides payForCash in onClick.
	 */
	private void showPayCash(boolean isShow) {
		if(isShow){
			rl_pay_cash.setVisibility(View.VISIBLE);
		}else{
			rl_pay_cash.setVisibility(View.GONE);
		}
	}

	/**
	 * Must run before getIntentData, which writes into these views.
	 */
	private void initView() {
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
		
		
		iv_nav_right = (ImageView) findViewById(R.id.iv_nav_right);
		// The right-hand nav icon acts as a refresh button that calls queryOrderInfo.
		iv_nav_right.setImageDrawable(getResources().getDrawable(R.drawable.fyxq_nav_refresh_icon));
		iv_nav_right.setVisibility(View.VISIBLE);
		iv_nav_right.setOnClickListener(this);

		tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
		tv_nav_title.setVisibility(View.VISIBLE);
		tv_nav_title.setText("费用详情");

		tv_total_pay = (TextView) findViewById(R.id.tv_total_pay);
		tv_service_fee = (TextView) findViewById(R.id.tv_service_fee);
		tv_wait_fee = (TextView) findViewById(R.id.tv_wait_fee);
		tv_overtime_fee = (TextView) findViewById(R.id.tv_overtime_fee);
		tv_account_pay_fee = (TextView) findViewById(R.id.tv_account_pay_fee);
		tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
		rl_pay_cash = (RelativeLayout) findViewById(R.id.rl_pay_cash);
		cbPayCash = (CheckBox) findViewById(R.id.cb_pay_cush);
		rlSafe = (RelativeLayout) findViewById(R.id.rl_safe);
		tvSafeFee = (TextView) findViewById(R.id.tv_safe_fee);

	}

	private void setViewData() {

		if (details == null) {
			return;
		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_finish:
			// Clears the stored msg_map set before declaring.
			SpUtils.saveSet("msg_map", null);
			// A hidden cash row forces payForCash to 0 whatever the box says.
			if(rl_pay_cash.getVisibility() ==View.GONE){

				payForCash = 0;
			}else{
				payForCash =cbPayCash.isChecked()?0:1;
			}
			// With the box unchecked the order is declared at once; when checked, a spoken warning
			// and a dialog come first, and only the positive button stops speech and declares.
			if(!cbPayCash.isChecked()){
				baodan(payForCash);
			}else{
				TTSUtils.getInstance().speak("温馨提示：用户使用现金支付，请当面点清后确认报单！");
				DialogUtils.ShowDialog(this,"报单确认",
						 "温馨提示：用户使用现金支付，请当面点清后确认报单！", "确定", "取消",
						 new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (DialogInterface.BUTTON_POSITIVE == which){
										try {
											TTSUtils.getInstance().stop();
											baodan(payForCash);
										} catch (Exception e) {
											e.printStackTrace();
										}
									} 
									dialog.dismiss();
								}
				
							});
			}
			// This runs right after the click, before the dialog is answered or the request
			// returns.
			SpUtils.saveLong("sw_service_start_drive_time", 0);
			break;
		case R.id.iv_nav_right:
			queryOrderInfo();
			break;

		default:
			break;
		
		}
	}

	/**
	 * Posts the declaration for the loaded order; without details it only shows a toast. Wait
	 * minutes and wait sum are always sent as 0.
	 */
	private void baodan(int payForCash) {
    	if(details==null){
    		
    		ToastUtils.showToast("订单丢失，无法报单");
    		return;
    	}

		// Kept in a field so the response, the error path and onDestroy can each dismiss it.
		progressDialog = DialogUtils.showProgressDialog(this, "报单中，请稍后...");

		JSONObject obj = new JSONObject();
		obj.put("ordCode", orderCode);
		obj.put("ordWaitMinutes", 0);
		obj.put("waitTimeSum", 0);
		obj.put("ordAmount", ordAmount);
		obj.put("actualAmount", actualAmount);
		obj.put("favourFee", favourFee);
		// Driver code comes from the key_driver_code preference and is null if it was never saved.
		obj.put("driverCode", SpUtils.loadString("key_driver_code", null));
		obj.put("isPayCash", payForCash);
		obj.put("clientId", clientId);
		obj.put("orderSource", orderSource);

		LogUtils.E("报单请求：", obj + "");

		MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
				String.class, ConstantUrl.declareOrderSw,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						LogUtils.E("报单返回", "报单_response:" + response);
						JSONObject jsonObject = JSONObject.parseObject(response);
						try {
							int resCode = jsonObject.getInteger("resCode");
							String resMsg = jsonObject.getString("resMsg");
							if (resCode == 0) {

								// On success the stored wait time is cleared, the status and flags
								// are saved, the extra-fee page opens with orderType 1, and this
								// page finishes.
								SpUtils.saveInt("drivingWaitTime", 0);

								SpUtils.saveBoolean("noFinishBaodansw", true);
								SpUtils.saveBoolean("orderIsPay",isPay);
								SpUtils.saveInt("curOrdStatusSw", 5);
								SpUtils.saveString("customerInfo", "");

								Intent finishIntent = new Intent(
										AppointFeeDetailActivity.this,
										ExtraFeeInfoActivity.class);
								finishIntent.putExtra("orderType", 1);
								startActivity(finishIntent);
								finish();
								SaveAppointTimeUtils
										.saveServerTime(getApplicationContext());
							} else {
								
								// 6001 comes with a recalculated orderInfo; the due amount,
								// account payment and cash row are refreshed, with the account
								// amount shown here without the yuan suffix.
								if(resCode==6001){
									TTSUtils.getInstance().speak("客户账户余额不足，应收金额从新计算，请与客户核对。");
									JSONObject  orderInfo = jsonObject.getJSONObject("orderInfo");
									actualAmount = orderInfo.getIntValue("actualAmount");
									payUserAccountMoney = orderInfo.getIntValue("payUserAccountMoney");
									tv_total_pay.setText(String.valueOf((int) actualAmount));
									tv_account_pay_fee.setText(String.valueOf((int) payUserAccountMoney));
									showPayCash(actualAmount > 0);
									ToastUtils.showToast(resMsg);
								}else if(resCode ==1008){
									TTSUtils.getInstance().speak(resMsg);
									ToastUtils.showToast(resMsg);
									
								}else{
									ToastUtils.showToast(resMsg);
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastUtils.showToast("网络异常");
					}
				}, obj.toJSONString());
		App.sQueue.add(request);
	}

	// The back key is consumed so the page can only be left by declaring the order.
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys return false without calling super, so the activity does no default handling
		// for them.
		if (keyCode == KeyEvent.KEYCODE_BACK) {

			return true;
		}
		return false;
	}

	@Override
	protected void onDestroy() {
		// Unregisters the receiver registered in onCreate, and dismisses a dialog still showing so
		// no window outlives the activity.
		if (mBroadcastReceiver != null)
			unregisterReceiver(mBroadcastReceiver);

		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		super.onDestroy();
	}

	/**
	 * Uses the code from details when an order is loaded, and otherwise falls back to curOrdCode;
	 * with neither it shows a toast and sends nothing.
	 */
	private void queryOrderInfo() {
		String orderId;
		if (details == null) {
			if (StringUtils.isBlank(SpUtils.loadString("curOrdCode", ""))) {
				ToastUtils.showToast("订单丢失，无法刷新");
				return;
			} else {
				orderId = SpUtils.loadString("curOrdCode", "");
			}

		} else {
			orderId = details.getString("ordCode");
		}

		progressDialog = DialogUtils.showProgressDialog(this, "刷新中...");
		JSONObject obj = new JSONObject();
		obj.put("ordCode", orderId);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
				String.class, ConstantUrl.orderDetailSw,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						LogUtils.E("刷新返回：", "刷新_response:" + response);
						JSONObject jsonObject = JSONObject.parseObject(response);
						try {
							int resCode = jsonObject.getInteger("resCode");
							// A non-zero resCode is ignored with no message.
							if (resCode == 0) {
								jsonObject = jsonObject
										.getJSONObject("orderInfo");
								// Only these five amounts and the insurance row are refreshed;
								// favourFee and the wait fee keep their earlier values.
								ordAmount = jsonObject.getIntValue("ordAmount");

								ordOverFee = jsonObject
										.getIntValue("ordOutTimeFee");

								payUserAccountMoney = jsonObject
										.getIntValue("payUserAccountMoney");
								orderServiceFee = jsonObject
										.getIntValue("ordReserveFee");
								actualAmount = jsonObject
										.getIntValue("actualAmount");

								tv_total_pay.setText((int) actualAmount + "");
								tv_service_fee.setText((int) orderServiceFee + "元");
								tv_overtime_fee.setText((int) ordOverFee + "元");
								tv_account_pay_fee.setText((int) payUserAccountMoney
										+ "元");

								double   insuranceAmount = jsonObject.getDoubleValue("insuranceAmount");
								if (insuranceAmount == 0) {
									rlSafe.setVisibility(View.GONE);
								} else {
									rlSafe.setVisibility(View.VISIBLE);
									tvSafeFee.setText((int) insuranceAmount + "元");
								}
								// On the first load the reply is stored as feeDetail and
								// getIntentData parses it, which fills details, orderCode,
								// clientId and source; later refreshes skip this.
								if (details == null) {
									SpUtils.saveString("feeDetail", jsonObject
											+ "");
									getIntentData();
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastUtils.showToast("网络异常");
					}
				}, obj.toJSONString());
		App.sQueue.add(request);
	}
}
