/*
 * Runs the screen for an appointment (reserved-hours) chauffeur order while the driver is driving,
 * from the moment it opens until the trip is settled. On resume, a background thread reads the
 * current time from the Date header of a web response, falling back to the device clock; the
 * handler then loads the order and starts a one-second MyTimer. Each tick advances that clock,
 * compares it with the billing start to show remaining and overtime, and recomputes overtime and
 * total fees. Finishing reverse-geocodes the current position first, then posts the totals to the
 * stop-drive endpoint and opens the fee detail screen.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.DriveringActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Calendar;

public class AppointDrivingActivity extends BaseActivity implements View.OnClickListener,MyTimer.Listener,RadioGroup.OnCheckedChangeListener,OnGetGeoCoderResultListener,LocationService.OnReceiveLocationListener{
	private TextView tvNavTitle;
	
	private TextView tvNotification;
	private TextView tvSeviceTimes;
	private TextView tvServiceFee; //固定服务费
	private TextView tvOverTimes;
	private TextView tvOverFee; //加时费
	private TextView tvTotalFee; //总额
	private Button btnFinish;
	private GeoCoder geoCoder = null; // 逆地理编码功能
	private LocationService locationService = null;
	private String endAddress;
	private MyTimer myTimer = null;
	private int SericeSecound; // 秒
	/**
	 * Milliseconds on the fetched clock; stays 0 until MyRunnable runs, and onTimer shows nothing
	 * while it is 0.
	 */
	private long currentTime = 0;  //当前时间
	/**
	 * Billing start in milliseconds, chosen by getXuanzeshijian from the appointment time and the
	 * actual start.
	 */
	private long xuanzeshijian = 0;  //选择时间
	private int overFeeNum = 0;
	/**
	 * Fixed service fee, parsed as a double and truncated, so "99.9" becomes 99.
	 */
	private int appointFee;

	public ProgressDialog progressDialog = null;
	private String orderInfo;
	private JSONObject parseObject;


	private String clientId;
	private String orderSource;
	private String orderCode;
	private String stringAppointTimes;
	private double appointTimes;
	private final String MPAGENAME = "司机驾驶中";
	/**
	 * Set only by toGeoCoderRequest, so only a geocode result that follows a confirmed finish
	 * sends the completion request, and only once.
	 */
	private boolean confirmComplete = false;
	/**
	 * Overtime seconds sent as ordOutTimes; onTimer leaves it one higher than the value it
	 * displays.
	 */
	private int overTimes = 0;

	private int swOverFee;

	private int appointTotalFee;

	/**
	 * Booked service length in seconds, from the booked hours.
	 */
	private int orderServiceTime;

	private int serviceAlreadyTimes;

	private int serviceRemainTime;

	private int hour;

	private int min;

	private int sec;

	/**
	 * Message 0 comes from MyRunnable after currentTime is set, so getOrderInfo runs on the main
	 * thread with the clock already known.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				getOrderInfo();
				break;

			default:
				break;
			}
		}
	};
	private Thread thread;
	
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appointment_drivering);
		mContextB = this;
		// Flag inherited from BaseActivity; set here and in onResume, cleared in onPause.
		isOnDriving = true;
		initView();
	}


	private void initView() {
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setText("开车");
		tvNavTitle.setVisibility(View.VISIBLE);
		
		tvNotification = (TextView) findViewById(R.id.tv_notification);		
		tvSeviceTimes = (TextView) findViewById(R.id.tv_service_time_c);  //服务时长
		tvServiceFee = (TextView) findViewById(R.id.tv_service_fee_c);	//固定服务费
		tvOverTimes = (TextView) findViewById(R.id.tv_over_time_c);		//超时时长
		tvOverFee = (TextView) findViewById(R.id.tv_over_fee_c);	//加时费  包含夜间
		tvTotalFee = (TextView) findViewById(R.id.tv_total_fee);		//代驾费
		
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		
		locationService = ServiceMagr.getInstance().getLocationService();
		// If the location service is not running yet, it is started here. It registers itself only
		// after this screen is up, so onTimer looks it up again and then starts the order's track.
		if (locationService == null) {
			Intent intent = new Intent(this,LocationService.class);
			startService(intent);
		}
		
		myTimer = new MyTimer(AppointDrivingActivity.this);
		geoCoder = GeoCoder.newInstance();
		geoCoder.setOnGetGeoCodeResultListener(this);
		
		try {
			TTSUtils.getInstance().speak("开始驾驶");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	private void getOrderInfo() {
		// Stored fee string to int; a missing value defaults to "0".
		appointFee = (int) Double.parseDouble(SpUtils.loadString("sw_service_appoint_fee","0"));
		// An orderFrom extra of 1 means the order arrives as a ReserveList in the intent; any
		// other case reads the cached order JSON.
		if (getIntent()!=null && 1 == getIntent().getIntExtra("orderFrom",-1)) {
			ReserveList reserveList = (ReserveList) getIntent().getExtras().getSerializable("reserveList");
			clientId = reserveList.getClientId();
			orderSource = reserveList.getOrdSource();
			orderCode = reserveList.getOrdCode();
			stringAppointTimes = reserveList.getReserveTimeLong();
		}else{
			orderInfo = SpUtils.loadString("orderInfo", "");
			Log.e("代驾中：" ,orderInfo );
			parseObject = JSONObject.parseObject(orderInfo);
			stringAppointTimes = parseObject.getString("reserveTimeLong");
			try {
				clientId = parseObject.getString("clientId");
				orderSource = parseObject.getString("ordSource");
				orderCode = parseObject.getString("ordCode");


				if(StringUtils.isBlank(clientId)){
					clientId = SpUtils.loadString("curOrdClientId","");
				}
				if(StringUtils.isBlank(orderSource)){
					orderSource = SpUtils.loadString("curOrdSource","") ;
				}
				if(StringUtils.isBlank(orderCode)){
					orderCode = SpUtils.loadString("curOrdCode","");
				}
				Log.e("id_source_code111:",clientId+"|"+orderSource+"|"+orderCode);
			} catch (Exception e) {
				e.printStackTrace();
				clientId = "";
				orderSource = "";

			}
		}
		// Non-blank identifiers are saved under the cur* keys so requestFinish and a later launch
		// can recover them when the source leaves them blank.
		if(!StringUtils.isBlank(orderCode))SpUtils.saveString("curOrdCode",orderCode);
		if(!StringUtils.isBlank(clientId))SpUtils.saveString("curOrdClientId",clientId);
		if(!StringUtils.isBlank(orderSource))SpUtils.saveString("curOrdSource",orderSource);

		// Booked hours as a decimal string; a null or non-numeric value throws here, before the
		// timer starts.
		appointTimes = Double.parseDouble(stringAppointTimes);

		//设置服务费
		tvServiceFee.setText(appointFee + "");

		// Hours to seconds, truncated: 2.5 hours gives 9000.
		orderServiceTime = (int) (appointTimes * 60 * 60);

		myTimer.start(1000);


		// Both times are read in milliseconds; 0 is the default when nothing was saved.
		long yuyueshijiandian = SpUtils.loadLong("sw_service_appoint_start_drive_time",0);
		long shijikaichejiandian = SpUtils.loadLong("sw_service_start_drive_time",0);
		xuanzeshijian = getXuanzeshijian(yuyueshijiandian,shijikaichejiandian);

		try {
			if(orderCode != null && !"".equals(orderCode)){
				// A service that has not registered yet gets the track from onTimer.
				if (locationService != null) {
					locationService.startBusinessOrderTrack(orderCode, clientId, orderSource);
				}
				Log.e("开始采集", "开始采集");
			}else{
				LogUtils.D(DriveringActivity.class.getName(),"订单编号为null无法采集订单轨迹信息");
			}
		} catch (Exception e) {
			e.printStackTrace();
			TTSUtils.getInstance().speak("订单数据异常，请重启应用或者联系客服！");
			ToastUtils.showLongToast("订单数据异常，请重启应用或者联系客服");
		}


	}




	//************************************************************************************************

	private long getXuanzeshijian(long yuyueshijiandian,long shijikaichejiandian) {
		// Billing starts at the actual start if that is no more than five minutes (300000 ms)
		// after the appointment, at appointment plus five minutes if later, and at the appointment
		// if the driver started early. With an appointment at 10:00, a start at 10:08 gives 10:05,
		// 10:03 gives 10:03, and 9:50 gives 10:00.
		long time = 0l;
		if(shijikaichejiandian-yuyueshijiandian > 300000){
			time = yuyueshijiandian+300000;
		}else if(shijikaichejiandian-yuyueshijiandian <= 300000 && shijikaichejiandian-yuyueshijiandian>=0){
			time = shijikaichejiandian;
		}else if(shijikaichejiandian-yuyueshijiandian < 0){
			time =  yuyueshijiandian;
		}
		return time;
	}
	private void getBaiduCurTime() {
		thread = new Thread(new MyRunnable());
		// Daemon, so a network read that hangs does not keep the process alive.
		thread.setDaemon(true);
		thread.start();
	}

	@Override
	protected void onResume() {
		// Page-timing event for the analytics library, paired with onPageEnd in onPause.
		MobclickAgent.onPageStart(MPAGENAME);
		super.onResume();
		isOnDriving = true;
		if (myTimer == null) {
			myTimer = new MyTimer(AppointDrivingActivity.this);			
		}
		if (locationService != null) {
			locationService.addListener(this);
		}
		// The fetched clock, and through the handler the order data, are reloaded on every resume;
		// the immediate onTimer call refreshes the screen before the first tick.
		getBaiduCurTime();
		onTimer(null);
		myTimer.start(1000);
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
		isOnDriving = false;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();		
		// Dismissed here so the dialog does not outlive the activity's window.
		if (progressDialog!=null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (myTimer!=null) {
			myTimer.stop();
		}
		if (locationService!=null) {
			locationService.removeLisener(AppointDrivingActivity.this);
		}
	}


	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_finish:  //司机完成代驾
			// Only the positive button starts the finish flow; either button closes the dialog.
			DialogUtils.ShowWarningDialog(AppointDrivingActivity.this, null,  "代驾服务结束！",  "确定", "取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (DialogInterface.BUTTON_POSITIVE == which) {
						try {
							MobclickAgent.onEvent(AppointDrivingActivity.this, "drive_complete_sw");
							toGeoCoderRequest();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					dialog.dismiss();						
				}
			});
			break;

		default:
			break;
		}
	}

	/**
	 * 获取结束点的地址
	 */
	private void toGeoCoderRequest() {
		// Stops any spoken prompt before the completion flow.
		TTSUtils.getInstance().stop();
		progressDialog = DialogUtils.showProgressDialog(AppointDrivingActivity.this, "结束代驾中...");		
		// Hides the progress dialog after 30 seconds if no response has closed it first.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss(); 
				} 
			}
		}, 30000);
		
		confirmComplete = true;
		ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
		// Reverse-geocodes the service's last coordinates; the result arrives in
		// onGetReverseGeoCodeResult, which then calls requestFinish.
		reverseGeoCodeOption = reverseGeoCodeOption.location(new LatLng(locationService.getLat(), locationService.getLng()));
		geoCoder.reverseGeoCode(reverseGeoCodeOption);

	}

	/**
	 * 提交完成代驾的详情请求
	 */
	protected void requestFinish() {
		JSONObject params = new JSONObject();

		// Blank identifiers fall back to the values getOrderInfo saved under the cur* keys.
		if(StringUtils.isBlank(orderCode))orderCode = SpUtils.loadString("curOrdCode","");
		if(StringUtils.isBlank(clientId))clientId = SpUtils.loadString("curOrdClientId","");
		if(StringUtils.isBlank(orderSource))orderSource = SpUtils.loadString("curOrdSource","") ;
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("ordSource", orderSource);
		// The order and actual amounts both equal the total from onTimer, the fixed fee plus the
		// overtime fee.
		params.put("ordAmount", appointTotalFee);
		params.put("actualAmount", appointTotalFee+0);
		params.put("favourFee", 0);
		params.put("driverCode", SpUtils.loadString("key_driver_code",null));
		params.put("ordWaitTime", 0);
		params.put("ordWaitFee", 0);
		params.put("ordOutTimes", overTimes);
		// Longitude comes first, then latitude.
		params.put("ordFinalLonLat", locationService.getLng()+","+locationService.getLat());
		params.put("ordFianlAddress", endAddress);
		params.put("ordOutTimeFee", swOverFee);
		//上送商务服务费
		params.put("ordReserveFee", appointFee);
		Log.e("完成代驾请求：", "" + params);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.stopDriveSw, new Response.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				LogUtils.E("商务完成代驾：", "完成代驾_response:" + result);
				JSONObject json = JSONObject.parseObject(result);
				try {
					int code = json.getInteger("resCode");
					// A resCode of 0 means success; any other code only shows a failure toast and
					// leaves the screen open.
					if (code == 0) {
						ToastUtils.showToast("结束代驾成功");

						String orderCacheInfo = json.getString("orderCacheInfo");
						JSONObject obj = json.getJSONObject("orderCacheInfo");
						LogUtils.E("完成obj", "ready_response:" + obj);

						// Track collection ends only after the server accepts the finish.
						locationService.stopOrderTrack();
						locationService.setIsWait(false);//暂停状态变为正常状态

						SpUtils.saveString("feeDetail", orderCacheInfo);
						// Status 4 is the saved order state for the next screen; clearing the
						// start time keeps a later order from reusing it.
						SpUtils.saveInt("curOrdStatusSw", 4);
						SpUtils.saveLong("sw_service_start_drive_time",0);

						Intent toFee = new Intent(AppointDrivingActivity.this, AppointFeeDetailActivity.class);
						startActivity(toFee);
						finish();
					} else {
						ToastUtils.showToast("结束代驾失败");
					}
				} catch (Exception e) {
					progressDialog.dismiss();
					e.printStackTrace();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());
		App.sQueue.add(request);
	}



	@Override
	public void onTimer(MyTimer timer) {
		// The location service may register only after this screen starts, so each tick looks it
		// up until it appears and then starts the order's track once.
		if (locationService == null) {
			locationService = ServiceMagr.getInstance().getLocationService();
			if (locationService != null && !StringUtils.isBlank(orderCode)) {
				locationService.startBusinessOrderTrack(orderCode, clientId, orderSource);
			}
		}
		if (currentTime > 0) {
			// The clock advances by one tick instead of being read again, so it stays on the
			// fetched time base.
			currentTime = currentTime + 1000;
			serviceAlreadyTimes = (int) ((currentTime - xuanzeshijian) / 1000);

			// A negative elapsed time means billing has not begun, as when the driver started
			// early, so the full booked time is shown.
			if(serviceAlreadyTimes >= 0){
				serviceRemainTime = orderServiceTime - serviceAlreadyTimes;
			}else{
				serviceRemainTime = orderServiceTime;
			}

			// Example: with 7200 booked seconds and 7500 elapsed, remaining is -300, so the else
			// branch sets overtime to 300 and the fee stays 0 inside the five-minute grace.
			if (serviceRemainTime > 0) {
				tvSeviceTimes.setText(StringUtils.timeToString1(serviceRemainTime ,hour,min,sec));
				tvOverTimes.setText(StringUtils.timeToString1(0,hour,min,sec));
				swOverFee = 0;
				// Fires on the single tick where 1259 seconds remain.
				if (serviceRemainTime + 1 == 21 * 60) {			//剩余21分钟提醒
					remindDriveTime();
				}
			}else{
				overTimes = serviceAlreadyTimes - orderServiceTime;
				tvSeviceTimes.setText(StringUtils.timeToString1(0,hour,min,sec));
				tvOverTimes.setText(StringUtils.timeToString1(overTimes ,hour,min,sec));
				// Fee is computed from the overtime before the increment below, so the fee and the
				// displayed value use the same count.
				swOverFee = completeOverFee(overTimes,currentTime);
				overTimes ++;//补上超时的最后一秒

			}
			tvOverFee.setText(swOverFee+"");

			appointTotalFee = appointFee + swOverFee;
			tvTotalFee.setText(appointTotalFee + "");
		}
	}

	private int completeOverFee(int overTime,long currentTime) {
		// Night covers times before 06:00 or from 22:00 on the device's current day; both bounds
		// are kept in whole seconds.
		int overFee = 0;
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.SECOND,0);
		cal.set(Calendar.MINUTE,0);
		cal.set(Calendar.HOUR_OF_DAY,6);
		long startTime = cal.getTimeInMillis()/1000;
		cal.set(Calendar.HOUR_OF_DAY,22);
		long stopTime = cal.getTimeInMillis()/1000;
		// The first 300 overtime seconds are free.
		if(overTime-300>0){
			// Each started hour after the grace is billed: 3700 billable seconds give 3700/3600 +
			// 1 = 2 hours.
			int overTimeNum = (overTime - 300)/3600 + 1;
			int count = 0;
			int overFeeNight = 0;
			for (int i = 0; i < overTimeNum; i++) {
				long dangqianmiao = currentTime / 1000;
				// First second of hour i of billable overtime, counted back from the fetched
				// clock.
				long kaishichaoshi = dangqianmiao - (overTime-300) + i*3600 + 1;//从1秒钟开始
				// An hour that starts in the night window adds 20 to the base of 60 per hour, so
				// two hours with one night start cost 120 + 20 = 140.
				if( kaishichaoshi< startTime || kaishichaoshi >= stopTime){
					count ++;
					overFeeNight = count * 20;
				}
				// Each pass overwrites overFee, so only the last iteration's total is returned.
				// The night surcharge accumulates through count and stays for later day hours.
				overFee = (i + 1) * 60 + overFeeNight;
			}
			return overFee;
		}
		return 0;
	}

	private void remindDriveTime() {
		tvNotification.setVisibility(View.VISIBLE);
		// The reminder is both spoken and shown; the positive button also stops the speech.
		TTSUtils.getInstance().speak(getResources().getString(R.string.message_tip_dist_finish_tts_sw));
		DialogUtils.ShowDialog(this, "提示", getResources().getString(R.string.message_tip_dist_finish_tts_sw), "知道了", null, new DialogInterface.OnClickListener() {				
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					TTSUtils.getInstance().stop();
				}
				dialog.dismiss();
			}
		});


	}

	// 禁止返回
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed, so the driver cannot leave the trip with it; other keys return
		// false without reaching the base class.
		if (KeyEvent.KEYCODE_BACK == keyCode ) {
			return true;
		}else {
			return false;
		}
	}


	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation, float distance) {
		
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {
		
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			if (result != null) {
				// The first nearby point's name is preferred as the end address, with the
				// formatted address used when the list is empty.
				if (result.getPoiList() != null && result.getPoiList().size() > 0) {
					endAddress = result.getPoiList().get(0).name;
				}else{
					endAddress = result.getAddress();
				}
				// A result with no pending finish only updates endAddress.
				if (confirmComplete) {
					confirmComplete = false;
					requestFinish();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStop() {
		// The field is cleared before interrupting, so onResume starts a fresh thread.
		if(thread!=null){
			Thread th = this.thread;
			thread = null;
			th.interrupt();
		}
		super.onStop();
	}

	public  class MyRunnable implements Runnable{
		@SuppressLint("SimpleDateFormat")
		@Override
		public void run() {
			try {
				// Only the response's Date header is used, as a clock independent of the device
				// setting.
				URL url  = new URL("https://www.baidu.com");
				URLConnection uc = url.openConnection();
				uc.connect();
				currentTime = uc.getDate();
			} catch (MalformedURLException e) {
				// Either failure falls back to the device clock, so the handler always gets a
				// non-zero time.
				currentTime = System.currentTimeMillis(); 
				e.printStackTrace();
			}catch (IOException e) {
				currentTime = System.currentTimeMillis(); 
				e.printStackTrace();
			}

			// Sent even after a fallback, so the order always loads.
			handler.sendEmptyMessage(0);
		}
	};
}
