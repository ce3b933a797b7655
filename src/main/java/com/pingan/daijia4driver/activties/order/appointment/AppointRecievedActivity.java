/*
 * Shows an accepted reservation order to the driver and takes it through two steps: departing,
 * then being in position at the pickup point. Order details come either from a JSON string in
 * preferences or from a serialized ReserveList extra. A server clock reading sets a per-second
 * countdown to the reserved start. The ready button checks the stored status and the time window,
 * asks for confirmation, checks GPS and network, reverse-geocodes the driver's position, and then
 * posts the depart or the in-position request. Status lives in the preference key curOrdStatusSw:
 * 1 before departure, 12 after departure, 2 once in position and 0 when cleared.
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
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.CancelOrderActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.NetWorkUtils;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.SysUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * The activity is its own click, timer and reverse-geocode listener, so every button press, every
 * tick and every geocode result arrive in the methods below and share the fields declared here.
 */
@SuppressLint("SimpleDateFormat")
public class AppointRecievedActivity extends BaseActivity implements View.OnClickListener, MyTimer.Listener, OnGetGeoCoderResultListener {
	private TextView tvNavTitle;
	private TextView tvClientName;//客户名字，性别
	private TextView tvClientGrade;//客户等级，男，女
	private TextView tvPhoneNum;//电话号码
	private TextView tvAppointTime;//预约时间
	private TextView tvAppointEndTime;
	private TextView tvAppointTimes;//预约时长
	private TextView tvApartTime;//出发剩余时间
	private TextView tvAppointAddress;//预约地点
	private TextView tvRemarks;//备注信息
	private TextView tvRemainDay;
	private TextView tvRemainHour;
	private TextView tvRemainMin;
	private TextView tvRemainSec;
	private ImageView ivIcon;
	private Button btnReady;//就位,出发按钮
	private ImageButton btnToMap;//出发到预约地点
	private ImageView btnChat;//与客户联系
	private ImageView btnCall;//拨打电话
	private ImageView ivLeft;
	private TextView tvNavRight;
	private String cumstInfo;
	private String orderCode;
	private String ordSource;
	private String sex;
	private String linkTel;
	private String reserveTime;
	private String reserveEndTime;
	private String fromStreet;
	private String reserveRemarks;
	/**
	 * Null until the location service has registered itself; initView starts the service when it
	 * is missing.
	 */
	private LocationService mLocationService = null;
	private LinearLayout llApart;
	private GeoCoder mSearch = null;
	/**
	 * Pickup coordinates, passed unchanged to the map screen and stored in orderInfo; they are
	 * never parsed here.
	 */
	private String lonLat;
	/**
	 * Duration in hours as display text, after getIntentDada trims a trailing .00 or the final
	 * zero of .50.
	 */
	private String reserveTimeLong;
	private Dialog dialog = null;
	/**
	 * Request code for the cancel screen; onActivityResult acts only on this code when it comes
	 * back with RESULT_OK.
	 */
	public static final int CANCEL_ORDER_REQUEST_CODE = 40;
	public static final int CANCEL_ORDER_RESULT_CODE_OK = 50;
	public static final int CANCEL_ORDER_RESULT_CODE_NO = 60;
	private String clientId;
	private MyTimer myTimer = null;
	/**
	 * Reference time in epoch milliseconds: taken from the server when it answers with resCode 0,
	 * otherwise from the device clock; only setRemainTimes reads it.
	 */
	private long nowTime;
	private long appointDateMillis;
	private int distAppointTimes;//距离预约时间的秒数
	private String timeToString1;
	private int orderFrom;
	private JSONObject info;
	/**
	 * Place name for the driver's current position, filled by the reverse-geocode callback and
	 * sent as the depart or in-position address.
	 */
	private String orderAddress;
	private OrderChangeReceiver mReceiver = new OrderChangeReceiver();
	/**
	 * Set when the driver confirms a call to the customer and cleared when a depart or in-position
	 * confirmation is accepted; within four hours of the reserved time it is the only way to reach
	 * the cancel screen.
	 */
	private boolean isCallForCancel = false;
	/**
	 * Cached copy of the curOrdStatusSw preference; onClick reloads it before each ready-button
	 * press, so the 12 saved after a successful departure takes effect there.
	 */
	private int state;
	private ProgressDialog progressDialog;
	private String[] splitDistDate;
	private int day;
	private int hour;
	private int min;
	private int sec;
	/**
	 * Order snapshot that is serialized into the orderInfo preference once the driver is in
	 * position.
	 */
	private ReserveList orderInfo;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_recieved);
		initView();
	}

	/**
	 * Wires up the views, loads the order, requests the server time, and starts the one-second
	 * timer and the cancel receiver.
	 */
	private void initView() {
		mContextB = this;
		isOnDriving = true;
		//初始化定位服务
		mLocationService = ServiceMagr.getInstance().getLocationService();
		if (mLocationService == null) {
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}
		ivLeft = (ImageView) findViewById(R.id.iv_nav_left);
		ivLeft.setVisibility(View.VISIBLE);
		//返回按钮
		ivLeft.setOnClickListener(this);
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("司机已接单");
		tvNavRight = (TextView) findViewById(R.id.tv_nav_right);
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setText("取消订单");
		tvNavRight.setOnClickListener(this);
		llApart = (LinearLayout) findViewById(R.id.ll_appointment_aparttime);

		tvClientName = (TextView) findViewById(R.id.tv_client_name);
		tvClientGrade = (TextView) findViewById(R.id.tv_grade);
		tvPhoneNum = (TextView) findViewById(R.id.tv_client_phonenum);
		tvAppointTime = (TextView) findViewById(R.id.tv_appointment_time_content);
		tvAppointEndTime = (TextView) findViewById(R.id.tv_appointment_endtime_content);
		tvAppointTimes = (TextView) findViewById(R.id.tv_appointment_times_content);
		tvApartTime = (TextView) findViewById(R.id.tv_appointment_aparttime_content);
		tvAppointAddress = (TextView) findViewById(R.id.tv_appoint_address);
		tvAppointAddress.setOnClickListener(this);
		tvRemarks = (TextView) findViewById(R.id.tv_remarks);
		ivIcon = (ImageView) findViewById(R.id.iv_head_sign);
		btnChat = (ImageView) findViewById(R.id.btn_chat);
		btnChat.setOnClickListener(this);
		btnCall = (ImageView) findViewById(R.id.btn_call);
		btnCall.setOnClickListener(this);
		btnToMap = (ImageButton) findViewById(R.id.btn_tomap);
		btnToMap.setOnClickListener(this);
		btnReady = (Button) findViewById(R.id.btn_ready_sw);
		btnReady.setOnClickListener(this);

		tvRemainDay = (TextView) findViewById(R.id.tv_remain_day);
		tvRemainHour = (TextView) findViewById(R.id.tv_remain_hour);
		tvRemainMin = (TextView) findViewById(R.id.tv_remain_minut);
		tvRemainSec = (TextView) findViewById(R.id.tv_remain_secound);

		//获取订单状态
		state = SpUtils.loadInt("curOrdStatusSw", 0);
		//获取服务器时间
		getCurrentTime();

		// The server-time request above only queues; its callback runs later on the main thread,
		// after this call has filled reserveTime, which setRemainTimes parses.
		getIntentDada();
		//订单状态：12 已出发待就位，1 未出发
		if (state == 12) {
			btnReady.setText("我已就位");
			//开始上传轨迹
			if (mLocationService != null) {
				// A departed order resumes track upload at once when the service already exists;
				// otherwise onTimer starts it.
				mLocationService.startBusinessOrderTrack(orderCode, clientId, ordSource);
			}
		} else if (state == 1) {
			btnReady.setText("我已出发");
		}

		// Sex code "1" shows the title for a woman; any other value, null included, shows the
		// title for a man.
		tvClientName.setText("1".equals(sex) ? "女士" : "先生");
		tvPhoneNum.setText(linkTel);
		tvAppointTime.setText(reserveTime);
		tvAppointEndTime.setText(reserveEndTime);
		tvAppointAddress.setText(fromStreet);
		tvAppointTimes.setText(reserveTimeLong + "小时");
		tvRemarks.setText(reserveRemarks);
		tvApartTime.setText("");
		// distAppointTimes stays 0 until the server time arrives, so early ticks leave the
		// countdown as it is.
		myTimer = new MyTimer(this);
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
		myTimer.start(1000);
		// Registered here and unregistered in onDestroy.
		registReceive(mReceiver);

	}

	/**
	 * 获取数据
	 */
	private void getIntentDada() {
		//获取数据
		Intent fromIntent = getIntent();
		// orderFrom 0 reads the order from the customerInfo preference JSON, and 1 reads it from
		// the reserveList serializable extra; any other value leaves every order field null.
		orderFrom = fromIntent.getIntExtra("orderFrom", -1);
		if (orderFrom == 0) {
			//新订单
			Log.e("走来自新订单：", "来自新订单");
			cumstInfo = SpUtils.loadString("customerInfo", "");//客户详情信息
			Log.e("新订单：", cumstInfo);
			info = JSONObject.parseObject(cumstInfo);
			orderCode = info.getString("ordCode");
			clientId = info.getString("clientId");
			ordSource = info.getString("orderSource");
			sex = info.getString("sex");
			linkTel = info.getString("linkTel");
			reserveTime = info.getString("reserveTime");
			reserveEndTime = info.getString("reserveEndTime");
			fromStreet = info.getString("fromStreet");
			reserveRemarks = info.getString("reserveRemarks");
			lonLat = info.getString("lonLat");
			// Trims the hours text: "3.00" contains ".0" and becomes "3"; "2.50" has no ".0",
			// matches ".50" and is cut at its last zero to "2.5"; text such as "2.5" is kept as
			// is.
			String resTimeLon = info.getString("reserveTimeLong");
			if(resTimeLon.contains(".00")||resTimeLon.contains(".0")){

                reserveTimeLong = resTimeLon.substring(0, resTimeLon.indexOf("."));
            }else if(resTimeLon.contains(".50")){
                reserveTimeLong = resTimeLon.substring(0, resTimeLon.lastIndexOf("0"));
            }else {

                reserveTimeLong = info.getString("reserveTimeLong");
            }

			// Builds a ReserveList from the JSON fields, so both entry paths end with orderInfo
			// set for startReadyRequest.
			orderInfo = new ReserveList();
			orderInfo.setClientId(clientId);
			orderInfo.setOrdCode(orderCode);
			orderInfo.setOrdSource(ordSource);
			orderInfo.setSex(sex);
			orderInfo.setLinkTel(linkTel);
			orderInfo.setReserveTime(reserveTime);
			orderInfo.setReserveEndTime(reserveEndTime);
			orderInfo.setReserveTimeLong(reserveTimeLong);
			orderInfo.setOrdReserveAdress(fromStreet);
			orderInfo.setReserveRemarks(reserveRemarks);
			orderInfo.setOrdReserveStartLonLat(lonLat);
			/***预约订单接单语音提示***/

			TTSUtils.getInstance().speak(this.getResources().getString(R.string.message_tip_ordering_sw));

		} else if (orderFrom == 1) {
			//预约订单
			Log.e("走来自预约订单：", "来自预约订单");
			Bundle bundle = fromIntent.getExtras();
			if (bundle != null) {
				orderInfo = (ReserveList) bundle.getSerializable("reserveList");
				orderCode = orderInfo.getOrdCode();

                // A blank clientId becomes an empty string and a blank sex becomes "0", so later
                // checks see non-null values.
                if (StringUtils.isBlank(orderInfo.getClientId())) {
                    clientId = "";
                } else {
                    clientId = orderInfo.getClientId();
                }
				ordSource = orderInfo.getOrdSource();
                if (StringUtils.isBlank(orderInfo.getSex())) {
                    sex = "0";
                } else {
					sex = orderInfo.getSex();
                }
				linkTel = orderInfo.getLinkTel();
				fromStreet = orderInfo.getOrdReserveAdress();
				reserveTime = orderInfo.getReserveTime();
				reserveEndTime = orderInfo.getReserveEndTime();
                String resTimeLon = orderInfo.getReserveTimeLong();
                // When the duration is blank, reserveTimeLong stays null.
                if (!StringUtils.isBlank(resTimeLon)) {
                    if(resTimeLon.contains(".00")||resTimeLon.contains(".0")){
                        reserveTimeLong = resTimeLon.substring(0, resTimeLon.indexOf("."));
                    }else if( resTimeLon.contains(".50")){
                         reserveTimeLong = resTimeLon.substring(0, resTimeLon.lastIndexOf("0"));
                    }else {
                        reserveTimeLong = orderInfo.getReserveTimeLong();
                    }
                }
				reserveRemarks = orderInfo.getReserveRemarks();
				lonLat = orderInfo.getOrdReserveStartLonLat();

			}
		}
	}

	/**
	 * 获取当前时间
	 */

	private void getCurrentTime() {
		//获取服务器时间
		JSONObject params = new JSONObject();
		// Either callback closes this progress dialog through dismisDialog.
		progressDialog = DialogUtils.showProgressDialog(this, "正在加载...");
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.receiveOrderTimeSw, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("毫秒数:", response + "");
				dismisDialog();
				JSONObject obj = JSONObject.parseObject(response);
				if (obj != null && "0".equals(obj.getString("resCode"))) {

					// nowTime is parsed as milliseconds from the response; a null object or a
					// non-zero resCode falls back to the device clock.
					nowTime = Long.parseLong(obj.get("nowTime").toString());
				} else {

					nowTime = System.currentTimeMillis();
				}
				setRemainTimes();
			}

		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismisDialog();
				nowTime = System.currentTimeMillis();
				//默认系统当前时间为服务器时间
				setRemainTimes();
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());
		App.sQueue.add(request);
	}

	/**
	 * 设置预约时间剩余
	 */
	public void setRemainTimes() {
		// Turns the gap between the reservation start and nowTime into whole seconds and splits it
		// into the day, hour, minute and second boxes; for example, a start 9,000,000 ms after
		// nowTime gives distAppointTimes 9000.
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// reserveTime must match yyyy-MM-dd HH:mm:ss; a parse failure is caught below and
			// leaves the countdown unchanged.
			appointDateMillis = sdf.parse(reserveTime).getTime();
			//(appointDateMillis-nowTime) 距离预约时间的时间戳
			if ((appointDateMillis - nowTime) >= 0) {
				//如果距离预约时间的时间戳大于等于0
				distAppointTimes = (int) ((appointDateMillis - nowTime) / 1000);
				timeToString1 = StringUtils.timeToString1(distAppointTimes, day, hour, min, sec);
			} else {
				//如果距离预约时间的时间戳小于0
				timeToString1 = StringUtils.timeToString1(0, 0, 0, 0, 0);
			}
			// timeToString1 is expected to return four colon-separated fields in the order day,
			// hour, minute, second.
			splitDistDate = timeToString1.split(":");
			tvRemainDay.setText(splitDistDate[0]);
			tvRemainHour.setText(splitDistDate[1]);
			tvRemainMin.setText(splitDistDate[2]);
			tvRemainSec.setText(splitDistDate[3]);
			// For an order that has not departed, a gap under 7200 seconds prompts at once; for
			// example, 5400 seconds left shows the under-two-hours prompt.
			if (state == 1) {
				if (distAppointTimes < 7200) {
					//在两小时以内
					if (distAppointTimes < 0) {
						showApartedDialog("温馨提示", "距预约时间还是0小时，您是否已经出发", "已出发");
					} else {
						showApartedDialog("温馨提示", "距预约时间小于2小时，您是否已经出发", "已出发");
					}
				}
			}


		} catch (ParseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Handles every click registered in initView; the chat and call buttons ask first and act only
	 * on the positive button.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_chat://聊天按钮
				dialog = DialogUtils.ShowWarningDialog(this,"温馨提示","是否与用户聊天","是","否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_POSITIVE){

							// The customer's phone number is used as the chat target id.
							RongIM.getInstance().startPrivateChat(AppointRecievedActivity.this, linkTel, null);
						}
						dialog.dismiss();
					}
				});
				break;
			case R.id.btn_call://呼叫电话按钮
				dialog = DialogUtils.ShowWarningDialog(this,"温馨提示","是否拨打用户电话","是","否", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if(which==DialogInterface.BUTTON_POSITIVE){
							SysUtils.dialPhoneNumber(AppointRecievedActivity.this, linkTel);
							// Placing a call unlocks cancellation inside the four-hour window.
							isCallForCancel = true;
						}
						dialog.dismiss();
					}
				});
				break;
			// The address text and the map button both open the map screen with the pickup
			// coordinates.
			case R.id.tv_appoint_address://查看客户地址
			case R.id.btn_tomap://去接客户按钮
				Intent intentToMap = new Intent(this,AppointMapActivity.class);
				intentToMap.putExtra("lonlat",lonLat);
				startActivity(intentToMap);
				break;
			case R.id.btn_ready_sw://出发、就位按钮
				// Re-read from preferences because startRequest stores the new status there
				// without updating the field; states other than 1 and 12 do nothing.
				state = SpUtils.loadInt("curOrdStatusSw", 0);
				if (state == 1) {
					showApartDialog();
				}else if(state == 12){
					showJiuweiDialog();
				}

				break;
			case R.id.iv_nav_left://返回按钮
				finish();
				break;
			case R.id.tv_nav_right://取消订单按钮
				//取消订单--------需要判断时间
				long timeLong = 0;
				try {
					// If reserveTime cannot be parsed, timeLong stays 0, the difference is
					// negative, and the call-first rule applies.
					Date converToDate = DateUtils.converToDate(reserveTime);
					timeLong = converToDate.getTime();
				} catch (Exception e) {
					e.printStackTrace();
				}
				// This local nowTime is the device clock, not the server-based field.
				long nowTime = System.currentTimeMillis();
				// More than four hours (14,400,000 ms) before the reserved time, the cancel screen
				// opens directly; closer than that, it opens only after a call. For example, three
				// hours ahead with no call shows the toast.
				if (timeLong - nowTime > 60 * 60 * 4 * 1000) {
					Intent intent1 = new Intent(this, CancelOrderActivity.class);
					intent1.putExtra("clientId", clientId);
					intent1.putExtra("ordSource", ordSource);
					intent1.putExtra("orderCode", orderCode);
					intent1.putExtra("reserveTime", reserveTime);
					startActivityForResult(intent1, CANCEL_ORDER_REQUEST_CODE);
				} else {
					if (isCallForCancel) {
						Intent intent1 = new Intent(this, CancelOrderActivity.class);
						intent1.putExtra("clientId", clientId);
						intent1.putExtra("ordSource", ordSource);
						intent1.putExtra("orderCode", orderCode);
						intent1.putExtra("reserveTime", reserveTime);
						startActivityForResult(intent1, CANCEL_ORDER_REQUEST_CODE);
					}else{
						ToastUtils.showToast("请与客户联系之后方可取消订单");
					}
				}

				break;


		}
	}

	/**
	 * 选择是否出发
	 */
	private void showApartDialog() {
		// Departure is refused while more than 7200 seconds remain: 7201 seconds left is refused
		// and 7200 is allowed.
		if (distAppointTimes > 60 * 60 * 2) {
			//距离预约时间大于2个小时不能出发
			canNotApartReady("温馨提示", "距预约时间超过2小时，您不可以进行出发操作。", "确定");
		} else {
			showApartedDialog("温馨提示", "   确定出发      ", "出发");
		}
	}

	private void showJiuweiDialog(){
		// Being in position is refused while more than 600 seconds remain; the countdown stops at
		// zero once the time has passed, so late arrivals are allowed.
		if(distAppointTimes > 60 *10){
			//距离预约时间大于10分钟不能就位
			canNotApartReady("温馨提示", "距预约时间大于10分钟，您不可以进行就位操作。", "确定");
		}else {
			showApartedDialog("温馨提示","     确定就位     ","确定");
		}
	}
	/**
	 * 提交 出发或就位数据
	 */
	protected void requestReady() {
		//判断GPS是否打开
		boolean isopen = DeviceUtil.gpsIsOPen(this);
		// The progress dialog from showApartedDialog is open when this runs, so each early exit
		// dismisses it; the success path leaves that to the request callbacks.
		if (!isopen) {
			dismisDialog();
			DialogUtils.ShowDialog(this, "定位提示", "您还没有打开GPS定位，不打开GPS定位无法开始工作", "开启", "稍后", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						Intent intent = new Intent(
								Settings.ACTION_LOCATION_SOURCE_SETTINGS);
						// Opens the system location settings; onActivityResult ignores request
						// code 0, so the driver presses the button again afterwards.
						startActivityForResult(intent, 0);
					}
					dialog.dismiss();
				}
			});

		} else {//GPS是开着的

			if (StringUtils.isBlank(orderCode)) {
				ToastUtils.showToast("订单处理异常");
				dismisDialog();
			} else {
				// Order sources "0" and "1" require a clientId; other sources go on without one.
				if (ordSource.equals("0") || ordSource.equals("1")) {
					if (StringUtils.isBlank(clientId)) {
						ToastUtils.showToast("clientId为空");
						dismisDialog();
						return;
					}
				}

				// Reverse geocoding is asynchronous, and the request is sent only once
				// onGetReverseGeoCodeResult has the address.
				LatLng ptCenter = new LatLng(mLocationService.getLat(), mLocationService.getLng());
				//判断司机网络是否连接
				if (NetWorkUtils.isNetworkConnected(this)) {
					// Reverse Geo Code
					mSearch.reverseGeoCode(new ReverseGeoCodeOption()
							.location(ptCenter));
				} else {
					dismisDialog();
					ToastUtils.showToast("请检查您的网络");
				}
			}

		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A missing or failed result stops the flow and closes the progress dialog.
		if (result == null
				|| result.error != SearchResult.ERRORNO.NO_ERROR) {
			Toast.makeText(AppointRecievedActivity.this, "抱歉，未能找到结果", Toast.LENGTH_LONG)
					.show();
			dismisDialog();
			return;
		} else {
			// The first nearby point-of-interest name is preferred; when there is none, the
			// formatted address is used.
			if (result.getPoiList() != null && result.getPoiList().size() > 0) {
				orderAddress = result.getPoiList().get(0).name;
			} else {
				orderAddress = result.getAddress();
			}
			// The cached state picks the request: 12 sends the in-position request and 1 sends the
			// departure.
			if (state == 12) {
				//司机已出发，去就位
				startReadyRequest();
			} else if (state == 1) {
				//司机未出发
				startRequest();
			}
		}
	}

	/**
	 * 上传 我已经出发了数据
	 */
	protected void startRequest() {
		//上传数据
		JSONObject params = new JSONObject();
		// Coordinates are sent as "longitude,latitude".
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("ordSource", ordSource);
		params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		params.put("driverName", SpUtils.loadString("key_driver_name", ""));
		params.put("orderDriverLeaveLonLat", mLocationService.getLng() + "," + mLocationService.getLat());
		params.put("orderDriverLeaveAddress", orderAddress);
		LogUtils.E("出发：", "出发_params:" + params);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.driverDepartSw, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				LogUtils.E("出发返回：", "商务出发:" + result);
				dismisDialog();
				JSONObject json = JSONObject.parseObject(result);
				try {
					// On resCode 0, status 12 is saved, the button moves to the in-position step
					// and track upload starts; the field state keeps its old value until the next
					// press reloads it. A missing resCode throws and is caught below.
					if (0 == json.getInteger("resCode").intValue()) {
						ToastUtils.showToast("出发成功");
						SpUtils.saveInt("curOrdStatusSw", 12);
						btnReady.setText("我已就位");
						tvNavTitle.setText("司机就位中");
						mLocationService.startBusinessOrderTrack(orderCode, clientId, ordSource);
					} else {
						ToastUtils.showToast(json.getString("resMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismisDialog();
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());
		App.sQueue.add(request);
	}


	/**
	 * 上传 我已经就位了数据
	 */
	private void startReadyRequest() {
		//上传数据
		JSONObject params = new JSONObject();
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		// This request uses the key orderSource, whereas the departure request uses ordSource.
		params.put("orderSource", ordSource);
		params.put("ordDriveInLonLat", mLocationService.getLng() + "," + mLocationService.getLat());
		params.put("ordDriveInAddress", orderAddress);
		LogUtils.E("就位", "就位_params:" + params);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.driverIsReadySw, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				LogUtils.E("就位", "商务就位:" + result);
				dismisDialog();
				JSONObject json = JSONObject.parseObject(result);
				try {
					// On success, the order snapshot, its code and status 2 are saved before the
					// arrival screen opens with orderFrom 10, and then this screen closes.
					int code = json.getInteger("resCode");
					if (0 == code) {
						ToastUtils.showToast("就位成功");
						Intent toDriving = new Intent(AppointRecievedActivity.this, AppointDriverArrivalActivity.class);
						toDriving.putExtra("orderFrom", 10);
						Log.e("我已就位orderInfo：", orderInfo + "");
						String ordInfo = JSONObject.toJSONString(orderInfo);
						SpUtils.saveString("orderInfo", ordInfo);
						SpUtils.saveString("curOrdCode", orderCode);
						SpUtils.saveInt("curOrdStatusSw", 2);
						startActivity(toDriving);
						finish();
					} else {
						ToastUtils.showToast(json.getString("resMsg"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				dismisDialog();
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());
		App.sQueue.add(request);
	}

	/**
	 * Only senders holding ConstantParam.BROADCAST_PERMISSION can deliver orderCancel or
	 * drvierCancel here.
	 */
	void registReceive(BroadcastReceiver receiver) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("orderCancel");
		iFilter.addAction("drvierCancel");
		registerReceiver(receiver, iFilter, ConstantParam.BROADCAST_PERMISSION, null);
	}

	/**
	 * Nulls the field after dismissing, so later calls from other exit paths do nothing.
	 */
	private void dismisDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	/**
	 * Clears the current order code and the customer JSON, and resets both status keys to 0.
	 */
	public void setInitData() {
		SpUtils.saveString("curOrdCode", "");
		SpUtils.saveString("customerInfo", "");
		SpUtils.saveInt("curOrdStatus", 0);
		SpUtils.saveInt("curOrdStatusSw", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK from the cancel screen closes this screen; tracking stops and the
		// server time is saved only when the service was found.
		if (CANCEL_ORDER_REQUEST_CODE == requestCode) {
			if (RESULT_OK == resultCode) {
				if (mLocationService != null) {
					mLocationService.stopOrderTrack();
					SaveAppointTimeUtils.saveServerTime(getApplicationContext());
				}
				finish();
			}
		}
	}

	@Override
	public void onTimer(MyTimer timer) {
		// The service started in initView registers itself only after this screen is up, so it is
		// looked up again here; a departed order's track starts once it is there.
		if (mLocationService == null) {
			mLocationService = ServiceMagr.getInstance().getLocationService();
			if (mLocationService != null && state == 12) {
				mLocationService.startBusinessOrderTrack(orderCode, clientId, ordSource);
			}
		}
		// Counts down one second per tick while positive, so the display stops at zero; at exactly
		// 7200 seconds a reminder appears, and both of its buttons just close it.
		if (distAppointTimes>0){
			distAppointTimes--;
			if(distAppointTimes == 7200){
				canNotApartReady("温馨提示", "距预约还有2小时，您是否已经出发", "已出发");
			}
			timeToString1 = StringUtils.timeToString1(distAppointTimes, day, hour, min, sec);
			splitDistDate = timeToString1.split(":");
			tvRemainDay.setText(splitDistDate[0]);
			tvRemainHour.setText(splitDistDate[1]);
			tvRemainMin.setText(splitDistDate[2]);
			tvRemainSec.setText(splitDistDate[3]);

		}
	}

	/**
	 * The confirm label picks the progress text: a label containing 出发 shows the departing text,
	 * any other shows the in-position text. Both clear isCallForCancel and call requestReady,
	 * which picks the request from state.
	 */
	private void showApartedDialog(String title, String content, final String okButton) {

		DialogUtils.ShowDialog(this, title, content, okButton, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					try {
						isCallForCancel = false;
						if(okButton.contains("出发")){
							progressDialog = DialogUtils.showProgressDialog(
									AppointRecievedActivity.this, "正在出发...");
						}else{
							progressDialog = DialogUtils.showProgressDialog(
									AppointRecievedActivity.this, "正在就位...");
						}
						requestReady();//就位或者出发
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});

	}

	/**
	 * Information-only dialog; both buttons just close it.
	 */
	private void canNotApartReady(String title, String content, final String okButton) {

		DialogUtils.ShowDialog(this, title, content, okButton, "取消", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					try {
						dialog.dismiss();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				dialog.dismiss();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The isOnDriving flag inherited from BaseActivity is true only while this screen is in
		// the foreground.
		isOnDriving = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnDriving = false;
	}

	@Override
	protected void onDestroy() {
		// Stops the timer before teardown, then closes any progress dialog and unregisters the
		// receiver added in initView.
		if (myTimer != null && myTimer.isRunnig()) {
			myTimer.stop();
			myTimer = null;
		}
		dismisDialog();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		super.onDestroy();
	}

	/**
	 * Acts on cancel broadcasts only when orderType is "1"; all others are ignored.
	 */
	class OrderChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String ordType = intent.getStringExtra("orderType");
			if (!StringUtils.isBlank(ordType) && "1".equals(ordType)) {
				if ("orderCancel".equals(action)) {
					//将轨迹时间 改为1分钟

					App.getInstance().getLocationService().changeUpdateTime(LocationService.UPDATE_TIME_WORK);
					// Back and outside touches do not close this dialog; its button stops tracking
					// and closes the screen, while setInitData below clears the stored order right
					// away.
					DialogUtils.ShowDialog(AppointRecievedActivity.this,
							"提示", "用户已经取消订单", "知道了", null,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									if (DialogInterface.BUTTON_POSITIVE == which) {
										if (mLocationService != null) {
											mLocationService.stopOrderTrack();
										}
										finish();
										dialog.dismiss();
									}
								}
							}).setCancelable(false);
					setInitData();

				} else if ("drvierCancel".equals(action)) {
					// A driver-side cancellation clears the stored order and closes the screen
					// without a prompt.
					setInitData();
					finish();

				}
			}
		}
	}

}
