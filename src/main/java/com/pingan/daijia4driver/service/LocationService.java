/*
 * Runs as a long-lived Android service that drives the Baidu location client, uploads positions to
 * the server on a timer, and totals the trip distance for an active order. Each fix arrives in
 * onReceiveLocation, which does one of two things by order type: for a tracked life order it feeds
 * ComputeTask, which adds filtered steps to a DistanceInfo row through DistanceInfoDao; for a
 * business order it queues a track record. Every fix then goes to the listeners in
 * App.locationListeners. MyTimer calls onTimer at the current upload interval; it restarts the
 * client when needed, refreshes the GPS notification, and sends a driver status, a single life
 * track, a batch of life tracks or a batch of business tracks. Distance counts only after
 * startComputeDistance sets computeId, and after a long signal gap a driving route search later
 * adds the route-minus-straight-line difference.
 */
package com.pingan.daijia4driver.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.media.RingtoneManager;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteLine;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.WelcomeActivity;
import com.pingan.daijia4driver.activties.order.DriveringActivity;
import com.pingan.daijia4driver.bean.BussiReserveTimeBean;
import com.pingan.daijia4driver.bean.ReserveTime;
import com.pingan.daijia4driver.bean.req.BusiOrderTrackReq;
import com.pingan.daijia4driver.bean.req.DriverWorkStatusReq;
import com.pingan.daijia4driver.bean.req.LifeOrderTrackReq;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.db.DistanceInfoDao;
import com.pingan.daijia4driver.db.model.DistanceInfo;
import com.pingan.daijia4driver.db.model.GpsLocation;
import com.pingan.daijia4driver.receiver.OneShotAlarm;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DistanceComputeUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.NetWorkUtils;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StatusUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LocationService extends Service implements BDLocationListener, MyTimer.Listener, OnGetRoutePlanResultListener {
	/**
	 * Intervals in milliseconds: 60 s while working, one hour when off work, 5 s uploads while
	 * driving, and a 1 s location scan (LOCATION_DRIVING) during a tracked life order.
	 */
	public static final int UPDATE_TIME_WORK = 60 * 1000;
	public static final int UPDATE_TIME_WORK_NO = 60 * 60 * 1000;
	public static final int UPDATE_TIME_DRIVING = 5 * 1000;
	public static final int LOCATION_DRIVING = 1000;
	/**
	 * Largest single step that checkProperMove accepts; after many rejected fixes ComputeTask
	 * scales it by the discard count to judge a jump.
	 */
	public static final float LIMIT_DISTANCE = 0.042F;

	public static final int DRIVE_TYPE_LIFE = 1;
	public static final int DRIVE_TYPE_BUSINESS = 2;
	/**
	 * Business-order intervals are instance fields so setBizSubmitTime and setBizColTime can
	 * change them (defaults: 3 min upload, 30 s scan); they are read only inside
	 * startBusinessOrderTrack, so a change applies from the next start.
	 */
	public int UPDATE_TIME_DRIVING_BUSINESS = 3 * 60 * 1000;
	public int LOCATION_DRIVING_BUSINESS = 30 * 1000;
	private static final String TAG = "LocationService";
	private LocationClient mLocationClient;
	/**
	 * driveType decides how fixes are used: DRIVE_TYPE_LIFE computes distance and uploads single
	 * tracks, DRIVE_TYPE_BUSINESS queues every fix for a batch upload.
	 */
	public int driveType = DRIVE_TYPE_LIFE;

	/**
	 * Turns on verbose logs, toasts and the recording of compensation values in latLngMap, which
	 * stopComputeDistance writes to a file.
	 */
	public boolean isDebug = true;

	private BDLocation currentLocation = null;


	/**
	 * prevGpsLocation is the anchor each step is measured from; it moves only in saveDistanceInfo
	 * or when it still has a zero coordinate.
	 */
	private volatile GpsLocation prevGpsLocation = new GpsLocation();
    private volatile GpsLocation currentGpsLocation = new GpsLocation();

	/**
	 * Counts rejected or invalid fixes since the last accepted step; it starts at 1 and is reset
	 * to 1 on acceptance, so it reaches 10 after nine rejections.
	 */
	private volatile int discard = 1;

	private ComputeTask computeTask;

	private LocationBinder binder;
	private String mOrdCode, mClientId, mOrderSource, mDriverCode;
	private LocationClientOption option;
	/**
	 * While true, onTimer sends order tracks instead of driver status, and with DRIVE_TYPE_LIFE
	 * each fix goes to ComputeTask.
	 */
	private volatile boolean isStartOrderTrack;
	private MyTimer myTimer = null;
	private RoutePlanSearch mRoutePlanSearch;
	/**
	 * Pending uploads: bizTrackList gets one record per business fix; lifeTrackList gets each
	 * single life record once its request answers. Both are emptied only by a batch upload with an
	 * OK response.
	 */
	private List<BusiOrderTrackReq> bizTrackList;
	private List<LifeOrderTrackReq> lifeTrackList;
	private DistanceInfoDao mDistanceInfoDao;
	
	/**
	 * True from a gap compensation until the route result arrives or 30 s pass; other classes read
	 * it through getIsCompeleteDistance.
	 */
	private boolean isCompelteDistance = false ;
	public boolean getIsCompeleteDistance(){
		return isCompelteDistance ;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public LocationService() {
		computeTask = new ComputeTask();
		binder = new LocationBinder();
		mOrdCode = null;
		mClientId = null;
		mOrderSource = null;
		mDriverCode = null;
		option = new LocationClientOption();
		isStartOrderTrack = false;
		myTimer = null;
		bizTrackList = new ArrayList<BusiOrderTrackReq>();
		lifeTrackList = new ArrayList<LifeOrderTrackReq>();

	}

	public void setBizSubmitTime(int time){
		this.UPDATE_TIME_DRIVING_BUSINESS = time ;
	}

	public void setBizColTime(int time){
		this.LOCATION_DRIVING_BUSINESS = time ;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtils.E(LocationService.class.getName(), "onCreate");
		// Registers this instance with ServiceMagr and App so other components can reach it
		// without binding.
		ServiceMagr.getInstance().setLocationService(this);
		mDistanceInfoDao = new DistanceInfoDao(this);
		mLocationClient = new LocationClient(this);
		// Starting point of the 3-minute GPS health check in onTimer.
		checkTime = System.currentTimeMillis();
		pm = (PowerManager) getSystemService(POWER_SERVICE);
		// Partial wake lock keeps the CPU running so the timer and fixes continue with the screen
		// off; onDestroy releases it.
		wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, LocationService.class.getName());
		wakeLock.acquire();

		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		option.setIsNeedAddress(true);
		option.setIsNeedLocationDescribe(true);
		option.setIsNeedLocationPoiList(true);
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		option.setProdName("pingandj_driver");

		// The saved order status picks the start mode. Status 3 in either key starts order
		// tracking with 1 s scans and 5 s uploads. Status 1 or 2 uses 5 s for both. Otherwise the
		// saved work flag gives 60 s with a foreground notification, or one hour without one.
		int orderStatus = SpUtils.loadInt("curOrdStatus", 0);
		orderStatusSw = SpUtils.loadInt("curOrdStatusSw", 0);
		myTimer = new MyTimer(this);
		if (orderStatus == 3 || orderStatusSw == 3) {
			option.setScanSpan(LOCATION_DRIVING);
			isStartOrderTrack = true;
			myTimer.start(UPDATE_TIME_DRIVING);
			runForground();
		} else if (orderStatus == 1 || orderStatus == 2) {
			option.setScanSpan(UPDATE_TIME_DRIVING);
			myTimer.start(UPDATE_TIME_DRIVING);
			runForground();
		} else {
			if (isStartWork()) {
				option.setScanSpan(UPDATE_TIME_WORK);
				myTimer.start(UPDATE_TIME_WORK);
				runForground();
			} else {
				option.setScanSpan(UPDATE_TIME_WORK_NO);
				myTimer.start(UPDATE_TIME_WORK_NO);
			}
		}
		// The option must be set before start; registering this class routes fixes to
		// onReceiveLocation.
		mLocationClient.setLocOption(option);
		mLocationClient.registerLocationListener(this);
		mLocationClient.start();
		// Used for gap compensation; results come back in onGetDrivingRouteResult.
		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);
		App.getInstance().setLocationService(this);
	}

	//启动闹钟
	public void startAlarm(){

		// Reads the saved JSON whose "reserveTimebean" holds a BussiReserveTimeBean and schedules
		// one RTC_WAKEUP alarm for the first entry. A past first entry is removed, the list is
		// saved back, and the method calls itself; example: [past, future] drops past, saves
		// [future], then schedules future. An empty list cancels the alarm.
		String reserveTimereStr = SpUtils.loadString("reserveTime", "");
		Log.e("服务里：","服务里获取的预约时间"+reserveTimereStr);
		if(!StringUtils.isBlank(reserveTimereStr)) {
			JSONObject reserveTimeJson = JSONObject.parseObject(reserveTimereStr);
			String reserveTimebeanStr = reserveTimeJson.getString("reserveTimebean");
			BussiReserveTimeBean reserveTimeListBean = JSONObject.parseObject(reserveTimebeanStr, BussiReserveTimeBean.class);
			// Cancelling first keeps at most one such alarm; request code 0 and action
			// "orderNotice" match the PendingIntent built in cancelAlarm.
			cancelAlarm();
			if(reserveTimeListBean != null) {
				List<ReserveTime> reserveTimeList = reserveTimeListBean.getReserveTime();
				if(reserveTimeList!=null&&reserveTimeList.size() > 0) {
					long reserveTime = reserveTimeList.get(0).getReserveTime();
					if (reserveTime > System.currentTimeMillis()) {
						//闹钟为时间最前的那个订单提醒
						Intent intent = new Intent(this, OneShotAlarm.class);
						intent.setAction("orderNotice");
						PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
						Calendar calendar = Calendar.getInstance();
						calendar.setTimeInMillis(reserveTime);
						AlarmManager am;
						am = (AlarmManager) getSystemService(ALARM_SERVICE);
						LogUtils.E("wms启动闹钟", "###############闹钟设置："+reserveTimeList.get(0).getOrdCode()+"||"+reserveTime);
						am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
					}else{
						reserveTimeList.remove(0);
						BussiReserveTimeBean reserveTimeListBean1 = new BussiReserveTimeBean();
						JSONObject jsonObject = new JSONObject();
						reserveTimeListBean1.setReserveTime(reserveTimeList);
						jsonObject.put("reserveTimebean",reserveTimeListBean1);
						SpUtils.saveString("reserveTime", jsonObject.toJSONString());
						startAlarm();
					}
				}else {
					cancelAlarm();
				}
			}else {
				cancelAlarm();
			}
		}else {
			cancelAlarm();
		}
	}

	//取消闹钟
	public void cancelAlarm(){
		// The intent must match startAlarm's component, action and request code 0 for cancel to
		// find the same PendingIntent.
		Intent intent = new Intent(this, OneShotAlarm.class);
		intent.setAction("orderNotice");
		PendingIntent sender = PendingIntent.getBroadcast(this, 0, intent, 0);
		AlarmManager am;
		am = (AlarmManager) getSystemService(ALARM_SERVICE);
		LogUtils.E("wms取消闹钟", "###############闹钟设置");
		am.cancel(sender);
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the timer and releases the wake lock, then calls startService on this class again,
		// so the service is started anew after being destroyed.
		myTimer.stop();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		Intent intent = new Intent(this, LocationService.class);
		startService(intent);
	}

	/**
	 * Asks for one fix outside the scan schedule; it arrives through onReceiveLocation.
	 */
	public void startGetCurrentLocation() {
		mLocationClient.requestLocation();
	}

	/**
	 * 停止获取位置信息
	 */
	public void stopGetCurrentLocation() {
		mLocationClient.stop();
	}

	/**
	 * Saves the work flag that isStartWork and onCreate read, sets both scan and upload to 60 s,
	 * and shows the foreground notification.
	 */
	@SuppressLint("NewApi")
	public void startWork() {
		SpUtils.saveBoolean("isStartWork", true);
		setLocationTime(UPDATE_TIME_WORK);
		setUpdateTime(UPDATE_TIME_WORK);
		runForground();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		LogUtils.E(LocationService.class.getName(), "onStartCommand");
		startAlarm();
		// START_STICKY asks the system to recreate the service after it is killed; every start
		// command re-evaluates the reservation alarm.
		return Service.START_STICKY;
	}

	/**
	 * Uses notification id 1, the same as updateForground, so each update replaces this
	 * notification.
	 */
	public void runForground() {
		Notification notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, WelcomeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		notification = new Notification.Builder(this).setSmallIcon(notification.icon).setWhen(notification.when).setContentTitle("平安代驾司机端正在运行").setContentText("点击进入平安代驾").setContentIntent(pendingIntent).build();
		startForeground(1, notification);
	} 

	private void updateForground(int satellites) {
		Notification notification = new Notification(R.drawable.ic_launcher, "", System.currentTimeMillis());
		Intent notificationIntent = new Intent(this, WelcomeActivity.class);
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, notificationIntent, 0);
		// Fewer than three satellites gives an alert notification with the default notification
		// sound and the vibration pattern: wait 0, vibrate 150 ms, pause 150 ms, vibrate 200 ms.
		if (satellites < 3) {
			long[] vibratePattern = { 0, 150, 150, 200 };
			notification.vibrate = vibratePattern;
			notification.sound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
			notification = new Notification.Builder(this).setSmallIcon(notification.icon).setWhen(notification.when).setVibrate(notification.vibrate).setSound(notification.sound).setContentTitle("GPS定位异常").setContentText("点击进入平安代驾").setContentIntent(pendingIntent).build();
		} else {
			notification = new Notification.Builder(this).setSmallIcon(notification.icon).setWhen(notification.when).setContentTitle("GPS定位正常").setContentText("点击进入平安代驾").setContentIntent(pendingIntent).build();
		}
		startForeground(1, notification);
	}

	/**
	 * setUpdateTime restarts the timer at one hour, and myTimer.stop then halts it, so no uploads
	 * run until a later setUpdateTime; scanning continues hourly.
	 */
	public void stopWork() {
		SpUtils.saveBoolean("isStartWork", false);
		setLocationTime(UPDATE_TIME_WORK_NO);
		setUpdateTime(UPDATE_TIME_WORK_NO);
		stopForeground(true);
		myTimer.stop();

	}

	/*
	 * 从新启动gps
	 */
	public void reLocation() {
		// Restarts the client when it is not started; otherwise requests a single fix and logs the
		// returned code.
		if (mLocationClient == null || !mLocationClient.isStarted()) {
			Log.e("wms", "location服务被杀死 ");
			mLocationClient.start();
		} else {
			int i = mLocationClient.requestLocation();
			Log.e("wms", "重定位返回结果  " + i);
		}
	}

	public boolean isStartWork() {
		return SpUtils.loadBoolean("isStartWork", false);
	}

	public void setIsWait(boolean isWait) {
		this.isWait = isWait;
	}

	/**
	 * Life order: stores the order identifiers, loads the driver code, and through
	 * changeUpdateTime gets 5 s uploads and 1 s scans. It then sends one track at once, so
	 * currentLocation must already hold a fix.
	 */
	public void startOrderTrack(String ordCode, String clientId, String orderSource) {
		isStartOrderTrack = true;
		driveType = DRIVE_TYPE_LIFE;
		mOrdCode = ordCode;
		mClientId = clientId;
		mOrderSource = orderSource;
		mDriverCode = SpUtils.loadString("key_driver_code", "");
		changeUpdateTime(UPDATE_TIME_DRIVING);
		requestOrderCurrentPosition();
	}

	/**
	 * Business order: keeps the current mDriverCode, switches to the business upload interval,
	 * then overrides the scan interval with LOCATION_DRIVING_BUSINESS.
	 */
	public void startBusinessOrderTrack(String ordCode, String clientId, String orderSource) {
		isStartOrderTrack = true;
		driveType = DRIVE_TYPE_BUSINESS;
		mOrdCode = ordCode;
		mClientId = clientId;
		mOrderSource = orderSource;
		changeUpdateTime(UPDATE_TIME_DRIVING_BUSINESS);
		setLocationTime(LOCATION_DRIVING_BUSINESS);
	}

	public void setClientId(String clientId) {
		mClientId = clientId;
	}

	public void setOrderSource(String orderSource) {
		mOrderSource = orderSource;
	}

	/**
	 * 停止特殊定位，改成普通的位置定位
	 */
	public void stopOrderTrack() {
		// Queued records in either list stay in place; with isStartOrderTrack false,
		// changeUpdateTime sets both intervals to 60 s.
		isStartOrderTrack = false;
		changeUpdateTime(UPDATE_TIME_WORK);
		driveType = DRIVE_TYPE_LIFE;

	}

	/**
	 * time分别代表请求服务器的时间，和定位的时间。
	 * 
	 * @param time
	 */
	public void changeUpdateTime(int time) {
		// The upload interval is always time; the scan interval is 1 s only for a tracked life
		// order, otherwise equal to time. Example: a business start passes 3 min, so the scan is
		// also 3 min until setLocationTime sets 30 s.
		setUpdateTime(time);
		if (isStartOrderTrack && driveType == DRIVE_TYPE_LIFE) {// 如果是开始订单了，且为生活订单，则开启特殊定位
			setLocationTime(LOCATION_DRIVING);
		} else {
			setLocationTime(time);
		}
	}

	public void setLocationTime(int time) {
		// A new scan span reaches the client only when setLocOption is called again.
		option.setScanSpan(time);
		mLocationClient.setLocOption(option); 
	}

	public void setUpdateTime(int time) {
		// Stopping first keeps a single schedule running.
		myTimer.stop();
		myTimer.start(time);
	}

	static public interface OnReceiveLocationListener {
		void onReceiveLocation(BDLocation location, float distance);
	}


	/**
	 * Listeners live in the shared App.locationListeners; both methods lock on that list, and add
	 * skips duplicates.
	 */
	public void removeLisener(OnReceiveLocationListener listener) {
		synchronized (App.locationListeners) {
			if (App.locationListeners.contains(listener)) {
				App.locationListeners.remove(listener);
			}
		}

	}

	public void addListener(OnReceiveLocationListener onReceiveLocation) {
		synchronized (App.locationListeners) {
			if (!App.locationListeners.contains(onReceiveLocation)) {
				App.locationListeners.add(onReceiveLocation);
			}
		}
	}

	/**
	 * GPS定位信息
	 */
	@Override
	public void onReceiveLocation(BDLocation bdLocation) {
		// Stored first so getLat/getLng, the business record below and later timer uploads all see
		// this fix.
		currentLocation = bdLocation;
		float distance = 0;// 距离

		// distance stays 0 unless a tracked life order runs ComputeTask; a business fix becomes a
		// record with driver code, order, "lng,lat", address and scan time, waiting for the next
		// batch upload.
		if (driveType == DRIVE_TYPE_LIFE) {
			if (isStartOrderTrack) {
				distance = computeTask.compute(bdLocation);
			}
		} else if (driveType == DRIVE_TYPE_BUSINESS) {
			BusiOrderTrackReq req = new BusiOrderTrackReq();
			req.setDriverCode(mDriverCode);
			req.setOrdCode(mOrdCode);
			req.setClientId(mClientId);
			req.setOrdLonLat(getLng() + "," + getLat());
			req.setOrdAddr(bdLocation.getAddrStr());
			req.setScanTime(DateUtils.converToString(new Date()));
			bizTrackList.add(req);

		}
		if (isDebug) {
			LogUtils.E("wms", "服务定位====" + " + " + bdLocation.getLatitude() + "  " + bdLocation.getLongitude());
			LogUtils.D("ajh.locationservice", "onReceiveLocation: " + isStartWork());
			LogUtils.E("gps.locationservice", "bdLocation获取时间：" + bdLocation.getTime());
			LogUtils.E("gps.locationservice", "bdLocation获取定位精度：" + bdLocation.getRadius());
			LogUtils.E("gps.locationservice", "bdLocation获取定位速度：" + bdLocation.getSpeed());
			LogUtils.E("gps.locationservice", "bdLocation获取定位经纬度,lat:" + bdLocation.getLatitude() + ",lon:" + bdLocation.getLongitude());
			LogUtils.E("gps.locationservice", "bdLocation获取GPS锁定用的卫星数：" + bdLocation.getSatelliteNumber());
			LogUtils.E("gps.locationservice", "bdLocation获取定位版本信息：" + mLocationClient.getVersion());
			LogUtils.E("gps.locationservice", "bdLocation定位类型：" + bdLocation.getLocType());
		}

		// Listeners run on a copy of the list, so one can add or remove listeners during its
		// callback without disturbing the loop.
		List<OnReceiveLocationListener> temp = new ArrayList<OnReceiveLocationListener>();
		temp.addAll(App.locationListeners);
		int size = temp.size();
		for (int i = 0; i < size; i++) {
			OnReceiveLocationListener listener = temp.get(i);
			if (listener != null) {
				listener.onReceiveLocation(bdLocation, distance);
			}
		}
	}

	
	
	private long checkTime;
	PowerManager pm;
	PowerManager.WakeLock wakeLock;
	/**
	 * While true, ComputeTask adds no distance and leaves the anchor in place unless it is still
	 * unset.
	 */
	private boolean isWait;
	private int orderStatusSw;
	
	/**
	 * Total before the latest computed fix and the raw step of that fix, readable by other
	 * classes.
	 */
	public float lastTotalKm,lastStepKm;

	/**
	 * Builds one life-track record from currentLocation, the fee fields in DriveringActivity, the
	 * current distance when computeId is set, and driver profile values from preferences, then
	 * posts it to collectOrderTrack. On success or error the record joins lifeTrackList, so the
	 * next onTimer sends a batch instead of a new single record.
	 */
	private void requestOrderCurrentPosition() {
		final LifeOrderTrackReq req = new LifeOrderTrackReq();
		req.setCurrentSpeed(currentLocation.getSpeed());
		req.setClientId(mClientId);
		req.setOrdCode(mOrdCode);
		req.setOrdLonLat(getLng() + "," + getLat());
		req.setOrdAddr(currentLocation.getAddrStr());
		req.setOrderSource(mOrderSource);
		req.setCurrentFee(DriveringActivity.driveringFee + DriveringActivity.waitingFee + DriveringActivity.slowFee);
		if (computeId != -1) {
			req.setCurrentKm(String.format("%.2f", getCurrentDistance().getDistance()));
		}
		// Takes the first character of the saved name plus the suffix; an empty name makes
		// substring throw, and the catch keeps the default.
		String name = "师傅";
		try {
			name = SpUtils.loadString("key_driver_name", "").substring(0, 1) + "师傅";
		} catch (Exception e) {
		}
		req.setDriverName(name);
		req.setWorkMobile(SpUtils.loadString("key_work_mobile", ""));
		req.setHeaderImgUrl(SpUtils.loadString("key_head_url", ""));
		req.setDriverCode(mDriverCode);
		req.setCurrentSatellites(currentLocation.getSatelliteNumber());
		req.setCurrentRadius(currentLocation.getRadius());
		// locType 61 is sent as 0, every other type as 1.
		req.setLocationType(currentLocation.getLocType() == 61 ? 0 :1);
		req.setIsOpenGps(DeviceUtil.gpsIsOPen(LocationService.this)? 1:0);
		String json = JSONObject.toJSONString(req);
		MyRequest<String> myRequest = new MyRequest<String>(Method.POST, String.class, ConstantUrl.collectOrderTrack, new Responselistener<BaseResp>(BaseResp.class) {

			@Override
			public void onResponse(BaseResp baseResp) {
				LogUtils.D("ajh", "isStartOrderTrack : " + mOrdCode + " baseResp: " + baseResp.toJson());
				lifeTrackList.add(req);

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				LogUtils.D("ajh", "isStartOrderTrack : " + mOrdCode + "error: " + error.getMessage());
				lifeTrackList.add(req);

			}
		}, json);
		App.sQueue.add(myRequest);
	}

	/**
	 * Posts city, district, province, coordinates and the saved driver code to the position
	 * endpoint, or to the work-status endpoint with workStatus when isWorkStatus is true; a null
	 * location only shows a toast.
	 */
	private void requsetDriverCurrentPosition(BDLocation bdLocation, final boolean isWorkStatus, String workStatus, String drivercode) {
		DriverWorkStatusReq req = new DriverWorkStatusReq();
		String url = ConstantUrl.updateDriverPostion;
		if (isWorkStatus == true) {
			req.setWorkStatus(workStatus);
			url = ConstantUrl.updateDriverWorkStatus;
		}
		if (bdLocation == null) {
			ToastUtils.showToast("定位失败！");
		} else {
			req.setCity(bdLocation.getCity());
			req.setCounty(bdLocation.getDistrict());
			req.setDriverCode(SpUtils.loadString("key_driver_code", ""));
			req.setLat(bdLocation.getLatitude() + "");
			req.setLon(bdLocation.getLongitude() + "");
			req.setProvice(bdLocation.getProvince());

			MyRequest<String> myRequest = new MyRequest<String>(Method.POST, String.class, url, new Responselistener<BaseResp>(BaseResp.class) {
				@Override
				public void onResponse(BaseResp baseResp) {
					LogUtils.D("ajh", "isWorkStatus : " + isWorkStatus + " baseResp: " + baseResp.toJson());

				}
			}, new Response.ErrorListener() {

				@Override
				public void onErrorResponse(VolleyError error) {
					LogUtils.D("ajh", "isWorkStatus : " + isWorkStatus + "error: " + error.getMessage());

				}
			}, req.toJson());
			App.sQueue.add(myRequest);
		}

	}

	// 用于计算位置信息
	private class ComputeTask {

		/**
		 * 无移动(可能位置不好造成误差，认为无移动)
		 * 
		 * @param distance
		 * @param speed
		 * @return
		 */
		private boolean noMove(float distance, float speed) {
			// A step below 0.001 counts as no movement.
			return distance < (float) 0.001;
		}

		/**
		 * Accepts a step of at most LIMIT_DISTANCE; a fix of locType 61 must also have a positive
		 * speed. Example: 0.03 with locType 61 and speed 0 is rejected, the same step at speed 5
		 * is accepted.
		 */
		private boolean checkProperMove(float distance, int locType, float speed) {
			return distance <= LIMIT_DISTANCE && (locType != 61 || !(speed <= 0));
		}

		/**
		 * 无效点(经纬度为无效点，或者null)
		 * 
		 * @param location
		 * @return
		 */
		private boolean checkProperLocation(BDLocation location) {
			// Rejects null and any point with latitude at most 4 or longitude at most 70, which
			// also catches zero coordinates.
			if (location == null || location.getLatitude() <= 4 || location.getLongitude() <= 70){
				return false ;
			}
		return true;

		}

		/**
		 * Invalid fixes raise discard and return 0; without computeId or its row nothing is
		 * recorded. Otherwise the step from the anchor is checked by the branches below. The
		 * return value is always the raw step, even when it was rejected or not added.
		 */
		public float compute(BDLocation location) {
			float distance = 0;// 距离
			if (!checkProperLocation(location)) {// 当前坐标为无效点
				LogUtils.D(TAG, "location data is null");
				discard++;
				return distance;
			} else {
				if (computeId == -1) {
					return distance;
				}
				DistanceInfo mDistanceInfo = mDistanceInfoDao.getById(computeId);
				LogUtils.D(TAG, mDistanceInfo + "");
				if (mDistanceInfo != null) {
					LogUtils.D(TAG, "行驶中......");
					GpsLocation tempGpsLocation = null;
					if (location != null) {
						tempGpsLocation = new GpsLocation();
						tempGpsLocation.lat = location.getLatitude();
						tempGpsLocation.lng = location.getLongitude();
					}

					if (tempGpsLocation != null) {
						// 计算距离
						currentGpsLocation = tempGpsLocation;
						DistanceComputeUtils distanceComputeUtils = DistanceComputeUtils.getInstance();
						distance = (float) distanceComputeUtils.getLongDistance(prevGpsLocation.lat, prevGpsLocation.lng, currentGpsLocation.lat, currentGpsLocation.lng);
						lastTotalKm = mDistanceInfo.getDistance();
						lastStepKm = distance;

						// No movement or waiting: with more than four satellites and not waiting,
						// the small step is saved, which also moves the anchor and update time;
						// otherwise only an unset anchor is filled.
						if (noMove(distance, location.getSpeed()) || isWait) {
							
							if(location.getSatelliteNumber() > 4 && !isWait){
								saveDistanceInfo(mDistanceInfo, distance);
							}else{
								if (prevGpsLocation.lat == 0 || prevGpsLocation.lng == 0) {
									prevGpsLocation = currentGpsLocation;
								}
							}
						} else {
							// If the row was last updated more than five minutes ago, the
							// straight-line distance from the stored point to this fix (metres /
							// 1000) is added at once and a driving route search starts. Example: 2
							// km straight now, route 2.6 km later adds 0.6.
							if (mDistanceInfo.getUpdateTime() > 0 && (System.currentTimeMillis() - mDistanceInfo.getUpdateTime()) > 5 * 60 * 1000) {// 太久未信号，重新计算
								
								LatLng compensateStart = new LatLng(mDistanceInfo.getLatitude(), mDistanceInfo.getLongitude());
								LatLng compensateEnd = new LatLng(location.getLatitude(), location.getLongitude());
								PlanNode stNode = PlanNode.withLocation(compensateStart);
								PlanNode edNode = PlanNode.withLocation(compensateEnd);
								tempLineDistance = (float) (DistanceUtil.getDistance(compensateStart, compensateEnd) / 1000);

								if (isDebug) {
									ToastUtils.showToast("直线距离："+tempLineDistance);
									latLngMap.put("直线距离：", tempLineDistance + "");
									latLngMap.put(discard + " second location error compensate C:", tempLineDistance + "");
								}

								saveDistanceInfo(mDistanceInfo,tempLineDistance);
								isCompelteDistance = true ;
								
								// Clears the flag after 30 s in case the route result has not
								// already done so.
								new Handler().postDelayed(new Runnable() {

									@Override
									public void run() {
										if (isCompelteDistance) {
											isCompelteDistance = false ;
										}
									}
								}, 30000);

								discard = 1;
								mRoutePlanSearch.drivingSearch((new DrivingRoutePlanOption()).from(stNode).to(edNode));
							} else {
								// After ten or more rejected fixes, the jump is accepted if it
								// fits the per-fix limit times the count. Example: discard 10
								// allows under 0.42; a larger jump only moves the anchor and adds
								// nothing. Either way the fix is then done with.
								if (discard >= 10) {
									// 每隔10条数据作一次判断
									if (distance < LIMIT_DISTANCE * discard) {
										// Debug recording of the accepted jump.
										if (isDebug) {
											ToastUtils.showToast("直线距离2："+tempLineDistance);
											latLngMap.put("直线距离2：", distance + "");
											latLngMap.put(discard + " second location error compensate B:", distance + "");
										}
										saveDistanceInfo(mDistanceInfo, distance);
									} else {
										saveDistanceInfo(mDistanceInfo, 0);
									}
									discard = 1;
								}
								else if (checkProperMove(distance, currentLocation.getLocType(), currentLocation.getSpeed())) {
									// 记录点
									saveDistanceInfo(mDistanceInfo, distance);
									// An accepted step resets the rejection count.
									discard = 1;
								} else {
									// Rejected: counts toward the jump threshold, and the anchor
									// stays put, so the next step is still measured from the same
									// point.
									discard++;
									if (prevGpsLocation.lat == 0 || prevGpsLocation.lng == 0) {
										prevGpsLocation = currentGpsLocation;
									}
								}
							}
						}
					} else {
						discard++;
					}
				}
			}
			return distance;
		}
	}

    /**
     * Reads the row for computeId; with no trip this asks the DAO for id -1.
     */
    public DistanceInfo getCurrentDistance(){
    	return mDistanceInfoDao.getById(computeId);
    }

	public BDLocation getCurrentLocation() {
		return currentLocation;
	}

	/**
	 * Return null before the first fix; onTimer checks this before any upload.
	 */
	public Double getLat() {
		return currentLocation != null ? currentLocation.getLatitude() : null;
	}

	public Double getLng() {
		return currentLocation != null ? currentLocation.getLongitude() : null;
	}

	public String getCity() {
		return currentLocation != null ? currentLocation.getCity() : null;
	}

	/**
	 * Database id of the current trip's DistanceInfo row, -1 when none; saved under "computeId" so
	 * startComputeDistance can resume the same row.
	 */
	private int computeId = -1;
	
	/**
	 * Resumes the saved row and takes its stored point as the anchor. Otherwise it creates a row
	 * from the "customerInfo" file (totalKm, tempLng, tempLat), or from the current fix with zero
	 * distance. Needs a fix first.
	 */
	public void startComputeDistance() {
		if (currentLocation != null) {
			int id = SpUtils.loadInt("computeId", -1);
			if (id != -1) {
				DistanceInfo mDistanceInfo = mDistanceInfoDao.getById(id);
				prevGpsLocation.lat = mDistanceInfo.getLatitude();
				prevGpsLocation.lng = mDistanceInfo.getLongitude();
			} else {
				// 没有已保存的计算记录，从文件恢复或从当前位置开始
				JSONObject json = JSONObject.parseObject(SaveFileUtil.readSDcard("customerInfo"));
				DistanceInfo mDistanceInfo = new DistanceInfo();
				if (json != null) {
					float totalKm = json.getFloatValue("totalKm");
					double tempLng = json.getDoubleValue("tempLng");
					double tempLat = json.getDoubleValue("tempLat");
					mDistanceInfo.setDistance(totalKm);
					mDistanceInfo.setLongitude(tempLng);
					mDistanceInfo.setLatitude(tempLat);
				} else {
					mDistanceInfo.setDistance(0);
					mDistanceInfo.setLongitude(currentLocation.getLongitude());
					mDistanceInfo.setLatitude(currentLocation.getLatitude());
				}
				
				 id = mDistanceInfoDao.insertAndGet(mDistanceInfo);
				
			}
			if (id != -1) {
				computeId = id;
				SpUtils.saveInt("computeId", computeId);
				ToastUtils.showToast("已开始计算...");
			}else{
				ToastUtils.showToast("id is -1,无法执行距离计算代码块");
			}
		}
		else{
			ToastUtils.showToast("还没获取到位置，不能进行开车");
		}

	}

	/**
	 * In debug mode writes latLngMap to a file named after the current order; then deletes the row
	 * and clears computeId in memory and preferences, so the next start creates a new row.
	 */
	public void stopComputeDistance() {
		if (isDebug) {
			try {
				SaveFileUtil.saveFile2Sdcard("PADJ_" + SpUtils.loadString("curOrdCode", "AAAorder"), JSONObject.toJSONString(latLngMap), true);
			} catch (Exception e) {
				e.printStackTrace();
			}
			latLngMap.clear();
		}
		mDistanceInfoDao.delete(computeId);
		computeId = -1;
		SpUtils.saveInt("computeId", computeId);
		ToastUtils.showToast("已停止计算...");
	}

	/**
	 * Sends every queued record as a JSON array string under "message". size is fixed at send time
	 * and an OK response removes only those entries, so records added meanwhile stay. Example: 5
	 * sent, 2 added, success removes indices 4..0, leaving 2. On error nothing is removed and all
	 * are resent.
	 */
	private synchronized void requestBusinessOrder() {
		Log.e("商务轨迹", "#############批量采集");
		final int size = bizTrackList.size();
		if (size > 0) {
			JSONObject params = new JSONObject();
			final String jArray = JSONArray.toJSONString(bizTrackList);
			params.put("message", jArray);
			MyRequest<BaseResp> request = new MyRequest<BaseResp>(Method.POST, BaseResp.class, ConstantUrl.businessOrderTrack, new Response.Listener<BaseResp>() {
				@Override
				public void onResponse(BaseResp response) {
					Log.e("商务轨迹", "#############" + response.toJson()+"||轨迹数组:"+jArray);
					if (response.isRespOk()) {
						for (int i = size - 1; i >= 0; i--) {
							bizTrackList.remove(i);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, params.toString());
			App.sQueue.add(request);
		}
	}

	/**
	 * Same batching and removal rules as requestBusinessOrder, applied to lifeTrackList.
	 */
	private synchronized void requestLifeOrder() {
		final int size = lifeTrackList.size();
		if (size > 0) {
			JSONObject params = new JSONObject();
			String jArray = JSONArray.toJSONString(lifeTrackList);
			params.put("message", jArray);
			MyRequest<BaseResp> request = new MyRequest<BaseResp>(Method.POST, BaseResp.class, ConstantUrl.lifeOrderTrack, new Response.Listener<BaseResp>() {
				@Override
				public void onResponse(BaseResp response) {
					Log.e("wms", "#############" + response.toJson());
					if (response.isRespOk()) {
						for (int i = size - 1; i >= 0; i--) {
							lifeTrackList.remove(i);
						}
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
				}
			}, params.toJSONString());
			App.sQueue.add(request);
		}
	}

	@Override
	public void onTimer(MyTimer timer) {
		// Restarts the client if it stopped, or if the last fix was locType 61 with no satellites.
		if (!mLocationClient.isStarted()) {
			mLocationClient.start();
		} else {
			if (currentLocation != null && currentLocation.getLocType() == 61 && currentLocation.getSatelliteNumber() <= 0) {
				mLocationClient.start();
			}
		}

		// The GPS health notification is refreshed at most every 3 minutes and only during order
		// tracking.
		if ((System.currentTimeMillis() - checkTime > 3* 60 * 1000) && isStartOrderTrack) {
			checkTime = System.currentTimeMillis();
			// 检查GPS是否正常，每3分钟检测一次，不正常状态栏弹出提示
			if (currentLocation != null) {
				int satellites = currentLocation.getSatelliteNumber();
				updateForground(satellites);
			}
		}

		// No upload until a fix with usable coordinates exists; a pair of Double.MIN_VALUE counts
		// as empty.
		if (getLat() == null || getLng() == null || (getLat() == Double.MIN_VALUE && getLng() == Double.MIN_VALUE)) {
			// 空数据
		} else {
			if (NetWorkUtils.isNetworkConnected(LocationService.this)) {
				// Not tracking: sends work status once the driver code is known; a tick with an
				// empty code only loads it, so the upload waits for the next tick. Life order: a
				// queued batch goes first, otherwise one new record is sent; business order: batch
				// only.
				if (!isStartOrderTrack) {
					if (!TextUtils.isEmpty(mDriverCode)) {
						requsetDriverCurrentPosition(currentLocation, true, StatusUtils.getStatus(), mDriverCode);
					} else
						mDriverCode = SpUtils.loadString("key_driver_code", "");
				} else {
					if (driveType == DRIVE_TYPE_LIFE) {
						if (lifeTrackList.size() > 0) {
							requestLifeOrder();
						} else {
							requestOrderCurrentPosition();
						}
					} else if (driveType == DRIVE_TYPE_BUSINESS) {
						requestBusinessOrder();
					}
				}
			}

		}
	}

	/**
	 * Straight-line km from the last gap compensation, compared with the route in
	 * onGetDrivingRouteResult and reset to 0 after a successful result.
	 */
	private float tempLineDistance = 0;
	private Map<String, String> latLngMap = new HashMap<String, String>();

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult result) {

		// Any error code skips the update. A route is counted only when it is longer than the
		// straight line and under five times it. Example: straight 2, route 2.6 adds 0.6; route 12
		// adds nothing.
		DistanceInfo mDistanceInfo = mDistanceInfoDao.getById(computeId);

		if (result == null) {
			return;
		}
		try {
			if (result.error != SearchResult.ERRORNO.NO_ERROR || result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			} else {
				DrivingRouteLine drivingRouteLine = result.getRouteLines().get(0);
				float routeDistance = (float) (drivingRouteLine.getDistance() / 1000.0);

				if (isDebug) {
					ToastUtils.showToast("路径距离：" + routeDistance + "    直线距离：" + tempLineDistance);
					latLngMap.put("路径距离：", routeDistance + "     直线距离：" + tempLineDistance);
				}

				if (routeDistance > tempLineDistance && routeDistance < tempLineDistance * 5) {
					saveDistanceInfo(mDistanceInfo, routeDistance - tempLineDistance);
					if (isDebug) {
						latLngMap.put(discard + " second location error compensate D:", routeDistance + "");
					}
				}
				tempLineDistance = 0;
				isCompelteDistance = false ;
			}
		} catch (Exception e) {
			isCompelteDistance = false ;
			e.printStackTrace();
		}

	}

	/**
	 * Adds only a positive distance, but always moves the stored point to currentGpsLocation,
	 * stamps the update time, writes the row and moves the anchor; passing 0 therefore re-anchors
	 * without adding distance.
	 */
	private void saveDistanceInfo(DistanceInfo mDistanceInfo, float distance) {
		if (distance > 0) {
			float totalKm = mDistanceInfo.getDistance()+ distance ;
			mDistanceInfo.setDistance(totalKm);
		}
		mDistanceInfo.setLongitude(currentGpsLocation.lng);
		mDistanceInfo.setLatitude(currentGpsLocation.lat);
		mDistanceInfo.setUpdateTime(System.currentTimeMillis());
		mDistanceInfoDao.updateDistance(mDistanceInfo);
		prevGpsLocation = currentGpsLocation;
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult result) {

	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult result) {

	}

	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {

	}

	/**
	 * Returned from onBind so bound clients get this service instance through getService.
	 */
	public class LocationBinder extends Binder {
		public LocationService getService() {
			return LocationService.this;
		}
	}
}
