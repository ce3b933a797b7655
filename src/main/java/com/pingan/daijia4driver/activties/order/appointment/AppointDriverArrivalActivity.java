/*
 * Runs the appointment-order screen shown once the driver is in place. It loads the order from one
 * of three sources, shows the customer's title, phone, appointment time and address, and lets the
 * driver chat, call or start the trip. initView picks the source from the intent's orderFrom extra
 * and fills fields such as orderCode, clientId and ordSource that the click handlers and
 * startDriving read later. Starting posts the order and current position to the start-drive
 * endpoint; on success it stores timing and fee data in SpUtils and moves to
 * AppointDrivingActivity. Cancelling is allowed only after a call placed from this screen, and a
 * RESULT_OK from the cancel screen stops tracking and closes this one.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.CancelOrderActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.SysUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;

/**
 * 预约单我已就位界面
 */
@SuppressLint("SimpleDateFormat")
public class AppointDriverArrivalActivity extends BaseActivity implements View.OnClickListener, MyTimer.Listener {

	/**
	 * Request code passed to CancelOrderActivity and matched again in onActivityResult.
	 */
	public static final int CANCEL_ORDER_REQUEST_CODE = 40;
	public static final int CANCEL_ORDER_RESULT_CODE_NO = 60;
	public static final int CANCEL_ORDER_RESULT_CODE_OK = 50;

	private TextView tvNavRight;
	private TextView tvNavTitle;
	private TextView tvClientName;
	private TextView tvPhoneNum;
	private TextView tvAppointTime;
	private TextView tvAppointAddress;
	private Button btnStart;
	private ImageView ivIcon;
	private ImageView ivCall;
	private ImageView ivChat;

	private MyTimer myTimer = null;
	private LocationService locationService = null;
	/**
	 * Fixed page name reported to MobclickAgent in onResume and onPause.
	 */
	private final String MPAGENAME = "我已就位";

	private String orderCode;
	private String orderInfo;
	private String ordSource;
	private String reserveTime;// 预约时间
	private String reserveAdress;// 预约地址
	private String phoneNum;// 客户电话号码
	private String sex;
	private String clientId;
	/**
	 * Set only for orderFrom values other than 10; the JSON branch keeps its data in object
	 * instead.
	 */
	private ReserveList ordInfo;// 订单信息
	private String appointTimes;
	private long orderServiceEndTime;
	private boolean orderHasCancel;
	private JSONObject object;
	private Dialog dialog = null;
	/**
	 * Becomes true only when the driver confirms the call dialog and gates the cancel action; as a
	 * plain field it starts false again if the activity is recreated.
	 */
	private boolean isCallForCancel = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_arrival);

		initView();
	}

	/**
	 * 初始化界面
	 */
	private void initView() {
		mContextB = this;
		// Inherited flag set while this screen is active; onResume and onPause keep it in step
		// afterwards.
		isOnDriving = true;

		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("我已就位");
		tvNavRight = (TextView) findViewById(R.id.tv_nav_right);
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setText("取消订单");
		tvNavRight.setOnClickListener(this);
		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvPhoneNum = (TextView) findViewById(R.id.tv_client_phonenum);
		tvAppointTime = (TextView) findViewById(R.id.tv_appoint_time);
		tvAppointAddress = (TextView) findViewById(R.id.tv_appoint_address);
		Intent intent = getIntent();
		locationService = ServiceMagr.getInstance().getLocationService();

		// orderFrom 10 reads the JSON string saved under orderInfo and starts no tracking.
		// orderFrom 1 takes a serialized ReserveList from the extras. Any other value, including a
		// missing extra (-1) or a null intent, parses the saved string into a ReserveList.
		if(intent != null && 10 == intent.getIntExtra("orderFrom", -1)){
			orderInfo = SpUtils.loadString("orderInfo", "");
			object = JSONObject.parseObject(orderInfo);
			clientId = object.getString("clientId");
			ordSource = object.getString("ordSource");
			orderCode = object.getString("ordCode");
			phoneNum = object.getString("linkTel");
			reserveTime = object.getString("reserveTime");
			reserveAdress = object.getString("ordReserveAdress");
			// A blank sex value defaults to "0", which the title choice below shows as Mr; every
			// other value shows Ms.
			sex = StringUtils.isBlank(object.getString("sex"))?"0":object.getString("sex");
			
		}else if(intent != null && 1 == intent.getIntExtra("orderFrom", -1)) {
			ordInfo = (ReserveList) intent.getExtras().getSerializable("reserveList");
			clientId = ordInfo.getClientId();
			ordSource = ordInfo.getOrdSource();
			orderCode = ordInfo.getOrdCode();
			phoneNum = ordInfo.getLinkTel();
			reserveTime = ordInfo.getReserveTime();
			reserveAdress = ordInfo.getOrdReserveAdress();
			sex = StringUtils.isBlank(ordInfo.getSex())?"0":ordInfo.getSex();
			
			// Tracking starts with the order code, client id and source just read;
			// onActivityResult stops it when the order is cancelled.
			locationService.startBusinessOrderTrack(orderCode, clientId, ordSource);
			
		} else {
			ordInfo = JSON.parseObject(SpUtils.loadString("orderInfo", ""),ReserveList.class);
			clientId = ordInfo.getClientId();
			ordSource = ordInfo.getOrdSource();
			orderCode = ordInfo.getOrdCode();
			phoneNum = ordInfo.getLinkTel();
			reserveTime = ordInfo.getReserveTime();
			reserveAdress = ordInfo.getOrdReserveAdress();
			sex = StringUtils.isBlank(ordInfo.getSex())?"0":ordInfo.getSex();
			
			locationService.startBusinessOrderTrack(orderCode, clientId, ordSource);
		}

		if ("0".equals(sex)) {
			tvClientName.setText("先生");
		} else {
			tvClientName.setText("女士");
		}

		tvPhoneNum.setText(phoneNum);
		tvAppointTime.setText(reserveTime);
		tvAppointAddress.setText(reserveAdress);

		// 开车
		btnStart = (Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);

		ivIcon = (ImageView) findViewById(R.id.iv_head_sign);
		ivIcon.setOnClickListener(this);

		// 拨打电话
		ivCall = (ImageView) findViewById(R.id.btn_call);
		ivCall.setOnClickListener(this);

		// 融云聊天
		ivChat = (ImageView) findViewById(R.id.btn_chat);
		ivChat.setOnClickListener(this);

		registerReceiverOrderCancel();
	}

	@Override
	public void onTimer(MyTimer timer) {
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_chat:
				dialog = DialogUtils.ShowWarningDialog(this, "温馨提示",
						"是否进入聊天", "是", "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									// The customer's phone number is passed to RongIM as the chat
									// target id.
									RongIM.getInstance().startPrivateChat(
											AppointDriverArrivalActivity.this,
											phoneNum, null);
								}
								dialog.dismiss();
							}
						});

			break;
		case R.id.btn_call:
				dialog = DialogUtils.ShowWarningDialog(this, "温馨提示",
						"是否拨打用户电话", "是", "否", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog, int which) {
								if (which == DialogInterface.BUTTON_POSITIVE) {
									SysUtils.dialPhoneNumber(
											AppointDriverArrivalActivity.this,
											phoneNum);
									// Marking the call after dialling is what unlocks the cancel
									// action in the navigation bar.
									isCallForCancel = true;
								}
								dialog.dismiss();
							}
						});
			break;
		case R.id.btn_start:
			// Speech is stopped before the confirmation appears, whichever button the driver then
			// presses.
			TTSUtils.getInstance().stop();
			
			dialog = DialogUtils.ShowWarningDialog(this, "", "已经接到客人，准备开车",
					"确定", "取消", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// 开车
								MobclickAgent.onEvent(AppointDriverArrivalActivity.this, "driveing");
								// reserveTime must match yyyy-MM-dd HH:mm:ss to be stored as epoch
								// milliseconds; a value in another format throws ParseException,
								// which is only logged, and startDriving still runs.
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
								try {
									long appointDateMillis = sdf.parse(reserveTime).getTime();
									SpUtils.saveLong("sw_service_appoint_start_drive_time", appointDateMillis);
								} catch (ParseException e) {
									e.printStackTrace();
								}
								startDriving(orderCode, clientId);
							}

							dialog.dismiss();
						}
					});

			break;
		case R.id.tv_nav_right:
			if (isCallForCancel) {
			// 取消订单
				MobclickAgent.onEvent(this, "sumit_shangwu_cancel_order");
				Intent intent = new Intent(this, CancelOrderActivity.class);
				intent.putExtra("clientId", clientId);
				intent.putExtra("ordSource", ordSource);
				intent.putExtra("orderCode", orderCode);
				intent.putExtra("reserveTime", reserveTime);
				startActivityForResult(intent, CANCEL_ORDER_REQUEST_CODE);
			}else {
				ToastUtils.showToast("请与客户联系之后方可取消订单");
			}
			break;
		}
	}

	/**
	 * 开车
	 *
	 * @param orderCode
	 *            订单编号
	 * @param clientId
	 *            客人id
	 */
	private void startDriving(String orderCode, String clientId) {
		// A blank order code stops here with an error toast. For sources "0" and "1" a blank
		// client id stops without any message, while other sources may start without a client id.
		if (StringUtils.isBlank(orderCode)) {
			ToastUtils.showToast("订单处理异常");
			return;
		}

		if ((ordSource.equals("0") || ordSource.equals("1"))
				&& StringUtils.isBlank(clientId)) {
			return;
		}

		JSONObject params = new JSONObject();
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("orderSource", ordSource);
		// Latitude and longitude are read from the application's location service at the moment
		// the request is built.
		params.put("lat", App.getInstance().getLocationService().getLat());
		params.put("lon", App.getInstance().getLocationService().getLng());
		LogUtils.E("开车", "开车_params:" + params);
		
		// The progress dialog is final so both response listeners can dismiss it.
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(
				AppointDriverArrivalActivity.this, "正在请求...");

		// The params object is serialized with toJSONString as the POST body to
		// ConstantUrl.startDriveSw and queued on the shared App.sQueue; both listeners dismiss the
		// progress dialog first.
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
				String.class, ConstantUrl.startDriveSw,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						LogUtils.E("start", "start_response_sw:" + result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						JSONObject json = JSONObject.parseObject(result);
						try {
							int code = json.getInteger("resCode");
							// resCode 0 means success; any other code shows a failure toast and
							// leaves this screen open.
							if (code == 0) {
								ToastUtils.showToast("开始代驾成功");

								double appointFee = json.getDoubleValue("reserveFee");
								long actualDriveTime = json.getLongValue("ordBeginTime");//返回真实开车时间

								Log.e("测试员的服务费1", appointFee+"");

								Intent toDriving = new Intent(
										AppointDriverArrivalActivity.this,
										AppointDrivingActivity.class);
								startActivity(toDriving);

								//返回的真实开车时间为空时用当前时间代替 (保存预约单真实开车时间)
								if (actualDriveTime == 0) {
									actualDriveTime = System.currentTimeMillis();
								}
								SpUtils.saveLong(
										"sw_service_start_drive_time",
										actualDriveTime);

								// 用于恢复界面时判断当前界面
								SpUtils.saveInt("curOrdStatusSw", 3);
								// The fee is saved as text, for example a reserveFee of 20 becomes
								// "20.0", and a missing fee reads as 0.0 and is saved as "0.0".
								SpUtils.saveString(
										"sw_service_appoint_fee",
										StringUtils.isBlank(appointFee+"") ? "0"
												: appointFee + "");

								finish();
							}
							else {
								ToastUtils.showToast("开始代驾失败");
							}
						} catch (Exception e) {
							// Any exception while reading the response is only logged, and the
							// screen stays open.
							e.printStackTrace();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						try {
							if(progressDialog != null && progressDialog.isShowing()) {
								progressDialog.dismiss();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						ToastUtils.showToast("网络异常");
					}
				}, params.toJSONString());

		App.sQueue.add(request);
	}



	/**
	 * 拦截返回键
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back is consumed, so leaving this screen goes through a successful start or a
			// confirmed cancel rather than the back key.
			return true;

		default:
			break;
		}
		return false;
	}

	BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			intent.getAction();
		}
	};

	private void registerReceiverOrderCancel() {
		IntentFilter bind = new IntentFilter();
		bind.addAction("drvierCancel");
		bind.addAction("orderCancel");
		// Passing ConstantParam.BROADCAST_PERMISSION means only senders holding that permission
		// can deliver the two cancel actions; onDestroy unregisters this receiver.
		registerReceiver(mBroadcastReceiver, bind, ConstantParam.BROADCAST_PERMISSION, null);
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
		// The inherited flag is cleared after the superclass pause and set again on resume.
		isOnDriving = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MPAGENAME);
		isOnDriving = true;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering pairs with registerReceiverOrderCancel in initView; speech is also stopped
		// so a prompt does not continue after the screen is gone.
		unregisterReceiver(mBroadcastReceiver);
		TTSUtils.getInstance().stop();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// On a confirmed cancel, order tracking stops if the service exists,
		// SaveAppointTimeUtils.saveServerTime is called with the application context, and the
		// screen closes.
		if (CANCEL_ORDER_REQUEST_CODE == requestCode && RESULT_OK == resultCode) {
			if (locationService != null) {
				locationService.stopOrderTrack();
			}
			SaveAppointTimeUtils.saveServerTime(getApplicationContext());
			finish();
		}
	}
}
