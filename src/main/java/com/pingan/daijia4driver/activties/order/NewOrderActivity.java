/*
 * Shows one pushed order to the driver and runs a 30-second accept-or-refuse countdown. onCreate
 * parses the "content" JSON extra into the order code, index and type, fills the life or business
 * detail views, and starts MyTimer, whose onTimer callbacks count down. Accepting or refusing
 * posts the same payload with result 1 or 0, as a JSON body for life orders or as a "msg" form
 * field for business orders. A successful accept records the order in SpUtils and opens the next
 * screen. Cancel broadcasts and an expired countdown also close the screen.
 */
package com.pingan.daijia4driver.activties.order;

import android.annotation.SuppressLint;
import android.app.Dialog;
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
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointRecievedActivity;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyRequestParams;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.VibratorUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

/**
 * 新订单
 */
@SuppressLint({ "CutPasteId", "SimpleDateFormat" })
public class NewOrderActivity extends BaseOrderActivity implements View.OnClickListener, MyTimer.Listener {
	private TextView tvNavTitle = null;//标题
	private TextView tvNavRight = null;//右侧按钮
	private Button btnSubmit = null;//接单按钮
	private Animation animation;//获得动画资源

	// Order code from the pushed JSON; it is sent with both requests and matched against the
	// "ordCode" extra of cancel broadcasts.
	private String ordcode;//订单号
	// Read from the pushed JSON and sent back unchanged as "index" in both the accept and refuse
	// payloads.
	private int index; //状态索引
	private TextView tvTime;//倒计时显示
	private TextView tvRefuse;//拒单按钮
	private ImageView ivSecondAnim;//动画View
	private Intent intent;//传过来的Intent
	private Context mContext;//上下文对象
	private String orderStartAddress;//上车地址
	private String orderAppointTime;//用车时间
	private String orderAppointEndTime;//预约结束时间
	private LinearLayout llShangwuDetail;//商务容器
	private TextView tvOrderType;//订单类型
	private TextView tvStartAddress;//上车地址
	private TextView tvAppointTime;//用车时间
	private TextView tvAppointEndTime;//预约结束时间
	private TextView tvAppointTimes;//用车时长
	private String orderAppointTimes;//用车时长
	private MyTimer myTimer;//定时器
	// Seconds left. onTimer decrements it and shows values down to 0, and the first negative value
	// triggers expiry handling.
	private int time = 30;//定时时间(秒)
	// Set when the driver taps accept, so an expired countdown closes the screen with a "network
	// busy" message instead of auto-refusing.
	private boolean isReceiver = false;//是否接单
	// Refuse confirmation dialog, kept so that onTimer can dismiss it when the countdown expires.
	private Dialog dialog = null;
	// "1" marks a business order. Any other value, including null, is handled as a life order in
	// the parsing, the broadcast cleanup and both requests.
	private String orderType; 
	
	// -----------------代驾所需参数-------------------//
	private String teanDriverName; // 拼单司机名字
	// Parsed only for life orders (getIntValue gives 0 when the key is absent) and saved to
	// SpUtils on a successful life acceptance.
	private int isMainOrder; // 是否是主订 0否1是
	// Registered only through registReceive; onCreate registers mBroadcastReceiver instead.
	private MyReceiver myReceiver = new MyReceiver();
	ProgressDialog progressDialog; // 进度条
	// Page name passed to MobclickAgent.onPageStart in onResume and onPageEnd in onPause.
	private final String MPAGENAME = "新订单";

	@Override 
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_new_order);
		mContext = this;
		mContextB = this;
		isOnDriving = true;
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);//标题
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("新订单");
		tvNavRight = (TextView) findViewById(R.id.tv_nav_right);//拒绝
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setText("拒绝");
		tvNavRight.setOnClickListener(this);
		btnSubmit = (Button) findViewById(R.id.btn_submit);//接单
		btnSubmit.setOnClickListener(this);
		tvTime = (TextView) findViewById(R.id.tv_time);//倒计时
		tvRefuse = (TextView) findViewById(R.id.tv_nav_right);//拒单
		tvRefuse.setOnClickListener(this);
		ivSecondAnim = (ImageView) findViewById(R.id.iv_second);//动画
		llShangwuDetail = (LinearLayout) findViewById(R.id.ll_shangwu_detail);
		tvOrderType = (TextView) findViewById(R.id.tv_service_type_content);
		tvStartAddress = (TextView) findViewById(R.id.tv_start_address_content);
		tvAppointTime = (TextView) findViewById(R.id.tv_appointment_time_content);
		tvAppointEndTime = (TextView) findViewById(R.id.tv_appointment_endtime_content);
		tvAppointTimes = (TextView) findViewById(R.id.tv_appointment_times_content);
		// Shows the starting 30 before the first timer callback arrives.
		tvTime.setText(time + "");
		intent = getIntent();
		myTimer = new MyTimer(this);
		// Starts the countdown; every onTimer callback lowers time by one.
		myTimer.start(1000);
		animation = AnimationUtils.loadAnimation(this, R.anim.anim_express);
		ivSecondAnim.startAnimation(animation);
		
		// Raw order JSON pushed to this screen. When it is blank, the order fields stay null, and
		// accept or refuse stop at the "订单号为空" check.
		String content = intent.getStringExtra("content");
		Log.e("新订单信息：", content);
		if (!StringUtils.isBlank(content)) {
			JSONObject json = JSONObject.parseObject(content);
			orderType = json.getString("ordType");//订单类型
			ordcode = json.getString("ordCode");//订单号
			index = json.getIntValue("index");
			// Only life orders carry the pooled driver name and main-order flag, and only business
			// orders carry the reservation address, start, end and duration.
			if (!"1".equals(orderType)) {//生活代驾
				tvOrderType.setText("生活代驾");
				teanDriverName = json.getString("driverName");//拼单司机姓名
				isMainOrder = json.getIntValue("isMainOrder");// 1主订单 0 拼订单
				llShangwuDetail.setVisibility(View.GONE);//隐藏商务代驾显示区域
			}else{//商务代驾
				tvOrderType.setText("商务代驾");
				llShangwuDetail.setVisibility(View.VISIBLE);//显示商务代驾显示区域
				orderStartAddress = json.getString("reserveAddress");
				orderAppointTime = json.getString("reserveTime");
				orderAppointEndTime = json.getString("reserveEndTime");
				orderAppointTimes = json.getString("reserveTimeLong");
				tvStartAddress.setText(orderStartAddress);
				tvAppointTime.setText(orderAppointTime);
				tvAppointEndTime.setText(orderAppointEndTime);
				tvAppointTimes.setText(orderAppointTimes + "小时");
			}
		}
		
		// The "newOrder" preference holds the code of the order that was just pushed. When it
		// matches this order, the phone wakes, vibrates for 30 000 ms and speaks the prompt once,
		// and the key is cleared so a later start with the same code does not alert again.
		// Otherwise MainActivity is started while this screen stays open.
		String newOrder = SpUtils.loadString("newOrder", "");
		if(!(null == newOrder) && newOrder.equals(ordcode)){
			DeviceUtil.wakeAndUnlock(NewOrderActivity.this, true);
			VibratorUtils.Vibrate(mContext, 30*1000L);
			TTSUtils.getInstance().speak("收到新订单，请尽快接单，30秒后将会自动拒单！");
			SpUtils.saveString("newOrder", "");
		}else{
			startActivity(new Intent(NewOrderActivity.this,MainActivity.class));
		}
		//注册接收器  orderCancel  drvierCancel
		registerReceiverOrderCancel();//取消订单的广播
	}

	/**
	 * 注册订单取消的广播
	 */
	private void registerReceiverOrderCancel() {
		// Listens for both cancel actions. ConstantParam.BROADCAST_PERMISSION limits delivery to
		// senders that hold that permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction("orderCancel");
		filter.addAction("drvierCancel");
		registerReceiver(mBroadcastReceiver, filter, ConstantParam.BROADCAST_PERMISSION, null);
	}
	
	// Closes this screen only when the cancelled order code equals this screen's ordcode;
	// cancellations of other orders are ignored.
	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// 当前正在进行的订单Action
			String action = intent.getAction();
			String ordCode = intent.getStringExtra("ordCode");
			// finish() does not return early, so the voice, vibration and saved-state cleanup
			// below still run after it.
			if (("orderCancel".equals(action)||"drvierCancel".equals(action)) && ordcode.equals(ordCode)) {
				//当前订单已经被取消
				finish();
				//停止播报
				TTSUtils.getInstance().stop();
				//清除手机震动
				VibratorUtils.cancel();
				ToastUtils.showToast("用户已经取消订单");
				
				//清除本地保存订单信息
				SpUtils.saveString("curOrdCode", "");//订单号
				// Life and business orders keep their in-progress status under separate keys, and
				// the key reset here is chosen by the same orderType test used at acceptance.
				if(!("1".equals(orderType))){//生活
					SpUtils.saveInt("curOrdStatus", 0);//0为不在订单中
				} else {//商务
					SpUtils.saveInt("curOrdStatusSw", 0);//0为不在订单中
				}
				SpUtils.saveString("customerInfo", "");
			}
		}
	};
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
		// Cleared while paused and set again in onCreate and onResume.
		isOnDriving = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the timer so that onTimer no longer runs against a destroyed screen.
		if (myTimer != null) {
			myTimer.stop();
		}
		if (progressDialog != null && progressDialog.isShowing()) {// 取消掉进度
			progressDialog.dismiss();
		}
		// Balances the registration made in onCreate.
		if( mBroadcastReceiver!= null ){
			unregisterReceiver(mBroadcastReceiver);
		}
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(MPAGENAME);
		super.onResume();
		if (myTimer == null) {
			myTimer = new MyTimer(this);
		}
		// Starts the timer again on each resume, and recreates it first if it is missing.
		myTimer.start(1000);
		isOnDriving = true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit://接单按钮
			// Marks that an accept was attempted, before the request goes out, so that a later
			// expiry in onTimer takes the "network busy" path.
			isReceiver = true;
			MobclickAgent.onEvent(mContext, "sumit_new_order");
			TTSUtils.getInstance().stop();// 结束播报
			VibratorUtils.cancel();
			// Driver code and name come from SpUtils, and an empty value stops receiverOrder at
			// its validation with a toast.
			receiverOrder(ordcode, SpUtils.loadString("key_driver_code", ""), SpUtils.loadString("key_driver_name", ""));
			break;
		case R.id.tv_nav_right://拒单按钮
			VibratorUtils.cancel();
			TTSUtils.getInstance().stop();// 结束播报
			// Only the positive button sends the refusal. Any button closes the dialog, and the
			// countdown keeps running behind it.
			dialog = DialogUtils.ShowWarningDialog(this, null, "提示:拒绝订单会扣除相应的代驾分", "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch (which) {
					case DialogInterface.BUTTON_POSITIVE://确定
						refuseOrder(ordcode, SpUtils.loadString("key_driver_code", ""), SpUtils.loadString("key_driver_name", ""));
						break;
					default:
						break;
					}
					dialog.dismiss();
				}
			});
			break;
		}
	}
	
	/**
	 * 拒单请求
	 * 
	 * @param orderId 订单号
	 * @param driverCode 司机工号
	 * @param driverName 司机姓名
	 */
	private void refuseOrder(String orderId, String driverCode, String driverName) {
		// 参数校验
		if (StringUtils.isBlank(orderId)) {
			ToastUtils.showToast("订单号为空");
			return;
		}
		if (StringUtils.isBlank(driverCode)) {
			ToastUtils.showToast("司机工号为空");
			return;
		}
		if (StringUtils.isBlank(driverName)) {
			ToastUtils.showToast("司机姓名为空");
			return;
		}
		
		// Used only by the business branch, where the JSON payload travels as the "msg" form
		// field.
		HashMap<String, String> map = new HashMap<String, String>();
		
		JSONObject params = new JSONObject();
		params.put("driverCode", driverCode);
		params.put("index", index);
		// 0拒绝 1接单
		params.put("result", 0);
		params.put("orderCode", orderId);
		params.put("rejectCode", "11");//拒绝原因编码
		params.put("rejectRemarks", "司机拒单！");//拒绝原因描述
		LogUtils.E("receiver", "recier_order_params:" + params);
		
		progressDialog = DialogUtils.showProgressDialog(this, "拒单中...");// 显示加载中
		// Life orders post params as a JSON body to receiveOrder. Business orders add reserveTime
		// and post to receiveOrderSw.
		if (!"1".equals(orderType)) {// 代驾订单
			MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.receiveOrder, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					JSONObject json = JSONObject.parseObject(result);
					try{
						if( progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						
						// getInteger returns an Integer. A missing resCode throws on unboxing,
						// which the catch logs, and finish() below still runs.
						int code = json.getInteger("resCode");
						if ( code == 0 ) {// 成功
							ToastUtils.showToast("拒单成功");
							ivSecondAnim.clearAnimation();
						} else {
							ToastUtils.showToast(StringUtils.isBlank(json.getString("resMsg"))?"拒单失败":json.getString("resMsg"));
						}
					}catch(Exception e){
						LogUtils.E("receiver", e.toString());
					}
						// Runs on every successful response, whatever the result code, so the
						// screen closes after any server answer.
						finish();
				}
				
				
			},new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					// The progress dialog is dismissed only while the screen is not already
					// finishing. The screen is closed on network errors as well.
					if( NewOrderActivity.this != null && !(NewOrderActivity.this.isFinishing())){
						progressDialog.dismiss();
					}
					ToastUtils.showToast("网络异常");
					finish();
				}
			}, params.toJSONString());
			App.sQueue.add(request);
		} else {// 商务代驾
			// Business orders also send the reservation start time parsed in onCreate.
			params.put("reserveTime", orderAppointTime);
			map.put("msg", params.toJSONString());
			Log.e("map::", map+"");
			MyRequestParams<String> request = new MyRequestParams<String>(Request.Method.POST, String.class, ConstantUrl.receiveOrderSw, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					JSONObject json = JSONObject.parseObject(result);
					Log.e("拒单返回：", result);
					try{
						if (progressDialog != null && progressDialog.isShowing()) {// 取消掉进度
							progressDialog.dismiss();
						}
						int code = json.getInteger("resCode");
						// A nonzero code shows no message here. The screen still closes at the
						// finish() below.
						if (code == 0) {// 成功
							ToastUtils.showToast("拒单成功");
							ivSecondAnim.clearAnimation();
						}
					}catch(Exception e){
						LogUtils.E("receiver", e.toString());
					}
					finish();
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (progressDialog != null && progressDialog.isShowing()) {// 取消掉进度
						progressDialog.dismiss();
					}
					ToastUtils.showToast("网络异常");
					finish();
				}
			}, map);
			App.sQueue.add(request);
		}
	}
	
	
	/**
	 * 接单请求
	 * 
	 * @param orderId 订单号
	 * @param driverCode 司机工号
	 * @param driverName 司机姓名
	 */
	private void receiverOrder(String orderId, String driverCode, String driverName) {
		// 参数校验
		if (StringUtils.isBlank(orderId)) {
			ToastUtils.showToast("订单号为空");
			return;
		}
		if (StringUtils.isBlank(driverCode)) {
			ToastUtils.showToast("司机工号为空");
			return;
		}
		if (StringUtils.isBlank(driverName)) {
			ToastUtils.showToast("司机姓名为空");
			return;
		}

		// Life orders post a JSON body to receiveOrder, and business orders post params under
		// "msg" to receiveOrderSw.
		progressDialog = DialogUtils.showProgressDialog(this, "接单中...");
		JSONObject params = new JSONObject();
		HashMap<String, String> map = new HashMap<String, String>();

		params.put("driverCode", driverCode);
		params.put("index", index);
		// 0拒绝 1接单
		params.put("result", 1);
		params.put("orderCode", orderId);
		LogUtils.E("receiver", "recier_order_params:" + params);

		if (!"1".equals(orderType)) {// 生活代驾
			MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.receiveOrder, new Response.Listener<String>() {

				@Override
				public void onResponse(String result) {
					try {
						if( progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					LogUtils.E("receiver", "recier_order_response:" + result);
					try {
						JSONObject json = JSONObject.parseObject(result);
						Integer code = json.getInteger("resCode");
						// resCode is compared as a nullable Integer, so a missing code takes the
						// failure dialog instead of throwing.
						if (code != null && code == 0) {// 成功
							if (mContext == null) {
								ToastUtils.showToast("Context为空");
								return;
							} else {
								LogUtils.E("NewOrderActivity", json.toJSONString());
								// The "result" object is stored as customerInfo, and life orders
								// also write it to a file on the SD card.
								SpUtils.saveString("customerInfo", json.getJSONObject("result").toString());
								SaveFileUtil.saveFile2Sdcard("customerInfo", json.getJSONObject("result").toString());
								// 更改SP保存的订单状态(正在进行)
								SpUtils.saveInt("curOrdStatus", 1);
								SpUtils.saveString("curOrdCode", orderId);//当前正在进行的订单编号

								SpUtils.saveInt("isMainOrder", isMainOrder);// 1 主订单 0 拼订单
								Intent toDriving = new Intent(mContext, DriverDaoweiActivity.class);
								ToastUtils.showToast("接单成功");
								ivSecondAnim.clearAnimation();
								// The pooled driver name is passed on only when it is not blank.
								if (!StringUtils.isBlank(teanDriverName)) {
									toDriving.putExtra("teanDriverName", teanDriverName);
								}
								mContext.startActivity(toDriving);
								finish();
								
							}
						} else {
							// Shows the server's resMsg; tapping "知道了" closes the screen.
							DialogUtils.ShowDialog(NewOrderActivity.this, "提示", json.getString("resMsg"), "知道了", null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (DialogInterface.BUTTON_POSITIVE == which) {
										finish();
									}
									dialog.dismiss();
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if( progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					// Unlike refusal, a failed accept leaves the screen open. The countdown
					// continues, and with isReceiver set, expiry closes the screen.
					ToastUtils.showToast("网络异常");
				} 
			} ,params.toJSONString());
			App.sQueue.add(request);
		} else {// 商务代驾
			params.put("reserveTime", orderAppointTime);
			map.put("msg", params.toJSONString());
			Log.e("map::", map+"");
			MyRequestParams<String> request = new MyRequestParams<String>(Request.Method.POST, String.class, ConstantUrl.receiveOrderSw, new Response.Listener<String>() {
				@Override
				public void onResponse(String result) {
					LogUtils.E("接单","商务接单返回:"+result);
					try {
						if( progressDialog != null && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					try {
						JSONObject json = JSONObject.parseObject(result);
						Integer code = json.getInteger("resCode");
						if (code != null && code == 0) {// 成功
							if (mContext == null) {
								ToastUtils.showToast("Context为空");
								return;
							} else {
								LogUtils.E("NewOrderActivity", json.toJSONString());
								SpUtils.saveString("customerInfo", json.getJSONObject("result").toString());
								// 保存预约单服务器时间
								SaveAppointTimeUtils.saveServerTime(getApplicationContext());
								// Business orders keep their status under curOrdStatusSw and store
								// the server time. No curOrdCode is written on this path.
								SpUtils.saveInt("curOrdStatusSw", 1);
								ToastUtils.showToast("接单成功");
								Intent toDriving = new Intent(mContext, AppointRecievedActivity.class);
								// 0 tells AppointRecievedActivity that it was opened from this
								// new-order screen.
								toDriving.putExtra("orderFrom", 0);// 描述订单状态
								ivSecondAnim.clearAnimation();
								mContext.startActivity(toDriving);
								finish();
								
							}
						} else {
							DialogUtils.ShowDialog(NewOrderActivity.this, "提示", json.getString("resMsg"), "知道了", null, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									if (DialogInterface.BUTTON_POSITIVE == which) {
										finish();
									}
									dialog.dismiss();
								}
							});
							
						
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if( progressDialog != null && progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					ToastUtils.showToast("网络异常");
				}
			}, map);
			App.sQueue.add(request);
		}
	}
	
	/**
	 * 注册接收器
	 */
	private void registReceive(BroadcastReceiver receiver) {
		// Registers the given receiver for "drvierCancel" only, under the same broadcast
		// permission.
		IntentFilter filter = new IntentFilter();
		filter.addAction("drvierCancel");
		registerReceiver(receiver, filter, ConstantParam.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onTimer(MyTimer timer) {
		// Example: time starts at 30, so the 30th callback shows 0, and the 31st leaves time at -1
		// and enters the expiry branch.
		time--;
		if(time >= 0){
			tvTime.setText(time + "");
		}else{
			// isRequest makes the expiry handling run once, because later callbacks keep lowering
			// time.
			if( !isRequest ){
				// Disables accept so that it cannot be tapped while the screen is closing.
				btnSubmit.setEnabled(false);
				// Closes a refuse confirmation that is still open, so it cannot send a second
				// refusal.
				if( dialog != null && dialog.isShowing() ){
					dialog.dismiss();
					dialog = null;
				}
				if (isReceiver) {
					ToastUtils.showToast("网络繁忙，接单失败");
					finish();
				} else {
					ToastUtils.showToast("您已经拒绝了订单");
					// An order the driver did not act on is refused automatically, and refuseOrder
					// closes the screen once the server answers.
					refuseOrder(ordcode, SpUtils.loadString("key_driver_code", ""), SpUtils.loadString("key_driver_name", ""));
				}
				isRequest = true;
			}
		}
	}
	
	/**
	 * 广播接收器
	 */
	class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// Closes on any "drvierCancel" broadcast, without checking the order code.
			if( action.equals("drvierCancel") ){
				finish();
			}
		}
	}
	
	// Becomes true when the countdown expires and blocks any repeat of the expiry handling.
	boolean isRequest = false;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 屏蔽返回键
		return keyCode == KeyEvent.KEYCODE_BACK;
	}
}
