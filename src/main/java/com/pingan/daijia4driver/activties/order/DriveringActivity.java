/*
 * Runs the driving stage of an order: a five-second timer and location callbacks keep the
 * distance, mileage, waiting and slow-traffic fees up to date on the fee panel and on a map
 * marker. Progress (start time, wait time, jam time, distance) is written to SharedPreferences and
 * to a customerInfo JSON file, so a restarted screen can pick up where it left off. Finishing
 * needs a confirm dialog, then a reverse geocode of the last position. The geocode callback then
 * calls complete, which posts the totals to the stop-drive URL. On a success response it opens the
 * fee detail screen and clears the saved state.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Projection;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.navisdk.adapter.BNRoutePlanNode;
import com.baidu.navisdk.adapter.BaiduNaviManager;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.db.model.DistanceInfo;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.NetWorkUtils;
import com.pingan.daijia4driver.utils.PriceUtils;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class DriveringActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener,
		MyTimer.Listener, OnGetGeoCoderResultListener, LocationService.OnReceiveLocationListener {
	private static final String APP_FOLDER_NAME = "PingandajiaDriver";
	private LayoutInflater mInflater;
	private RadioGroup radioGroup;
	private View rlFee = null;// 费用明细界面
	private Button btnWait;// 等待按钮
	private Button btnFinish;// 结束代驾
	private MapView mapView = null;// 地图组件
	private BaiduMap mBaiduMap;
	LocationService locationService = null;// 定位服务
	private MyTimer myTimer = null;// 计时器

	private TextView mMiaom;
	private TextView tvDistanceFee;// 公里费
	private TextView tvSlowFee;// 慢速费
	private TextView tvSlowTime;//拥堵时间
	private TextView tvWaitTime;// 等待时间
	private TextView tvWaitFee;// 等待费
	private TextView tvTotalFee;// 总费用
	private TextView tvDistance;// 里程
	private TextView tvNav;
	private TextView tvFee;

	/**费用明细*/
	private RelativeLayout mRldaohang;
	private RelativeLayout mRlFeiyong;
	private TextView tvNavTitle;

	/**起步时间  */
	private long starttime = 0l;
	/**
	 * Wait seconds counted in this screen, or taken whole from the "waittime" intent extra; the
	 * total wait used everywhere is lastWaitTIme + waittime.
	 */
	private int waittime = 0;
	/**等待标志 */
	private boolean isWait = false;
	/**
	 * Street or POI name from the last reverse geocode, sent as ordFinalStreet when the order
	 * completes.
	 */
	private String mStreetAddress = null;
	private GeoCoder geoCoder = null;
	private String clientId = null;
	private String orderCode;
	private String orderSource = null;
	/**
	 * Set by the finish dialog and cleared by the first reverse geocode result that sees it, so
	 * one confirmation leads to at most one complete call from that result.
	 */
	private boolean confirmComplete = false;
	private String customerInfo;
	private JSONObject customerInfoJson;

	public ProgressDialog progressDialog = null;
	/**
	 * These fees are static, so complete and the map info window read the same values that onTimer
	 * and calculationPrice last wrote.
	 */
	public static int driveringFee = 0;
	public static int waitingFee = 0;
	public static int slowFee = 0;
	private Projection pj = null;
	/**
	 * Timer tick counter; every 12th tick (index % 12 == 0) the customerInfo file is rewritten.
	 */
	int index = 0;
	/**
	 * Count of consecutive slow GPS fixes while not waiting; reset on any faster or non-GPS fix
	 * unless waiting.
	 */
	public int slowTime = 0;
	/**
	 * Accumulated jam time, the input to PriceUtils.getJamFee; restored from preferences, else
	 * from customerInfo's drivingJamTime.
	 */
	public long slowMinTime = 0;

	private final String MPAGENAME = "司机驾驶中";

	private TextView mJingdu;
	private TextView mShisu;
	private TextView mJingwei;
	private TextView mWeixing;
	private TextView mGpsTime;
	private Marker bus = null;
	private LinearLayout mGpsCus;
	private boolean isGpsConfigure = false;
	private Dialog dialog = null;
	/**
	 * Last distance read from the location service's DistanceInfo; stays at its previous value
	 * when the service has none.
	 */
	private float dist = 0.0f;


	/**
	 * Wait time carried over from before this screen started; zero when the intent supplied a wait
	 * time, because that value already covers the earlier wait.
	 */
	public int lastWaitTIme;

	/**
	 * Discount subtracted from the total when actualAmount is computed; 0.0 when customerInfo
	 * cannot be parsed.
	 */
	public double favourFee = 0.0;

	String authinfo = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_drivering);
		mContextB = this;
		isOnDriving = true;

		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setText("费用");
		tvNavTitle.setVisibility(View.GONE);

		// If the shared service is not up yet it is only started here; onTimer later picks up the
		// instance and registers this listener.
		locationService = ServiceMagr.getInstance().getLocationService();
		if (locationService == null) {
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}else {
			locationService.addListener(this);
		}

		mInflater = LayoutInflater.from(this);
		radioGroup = (RadioGroup) findViewById(R.id.rg_driveing);
		radioGroup.setOnCheckedChangeListener(this);
		btnWait = (Button) findViewById(R.id.btn_wait);
		btnWait.setOnClickListener(this);
		btnFinish = (Button) findViewById(R.id.btn_finish);
		btnFinish.setOnClickListener(this);
		btnFinishNav = (Button) findViewById(R.id.btn_finish_nav);
		btnFinishNav.setOnClickListener(this);
		btnResumeDrivering = (Button) findViewById(R.id.btn_resume_drivering);
		btnResumeDrivering.setOnClickListener(this);

		/**费用页面导航*/
		mRldaohang = (RelativeLayout) findViewById(R.id.tv_daohang);
		mRlFeiyong = (RelativeLayout) findViewById(R.id.rl_feiyong);
		tvNav = (TextView) findViewById(R.id.tv_nav);
		tvFee = (TextView) findViewById(R.id.tv_fee);
		mRldaohang.setOnClickListener(this);
		mRlFeiyong.setOnClickListener(this);

		tvDistance = (TextView) findViewById(R.id.tv_total_km);
		tvDistanceFee = (TextView) findViewById(R.id.tv_total_km_fee);
		tvTotalFee = (TextView) findViewById(R.id.tv_total_fee);
		tvWaitTime = (TextView) findViewById(R.id.tv_wait_time);
		tvWaitFee = (TextView) findViewById(R.id.tv_wait_time_fee);
		tvSlowFee = (TextView) findViewById(R.id.tv_slow_fee);
		tvSlowTime = (TextView) findViewById(R.id.tv_slow_time);

		rlFee = findViewById(R.id.rl_fee);

		if (isGpsConfigure) {
			setGpsConfigureView();
		}


		myTimer = new MyTimer(this);

		// Jam time saved in preferences comes first; the customerInfo value is used only when
		// preferences hold 0.
		slowMinTime = SpUtils.loadLong("drivingJamTime", 0);
		customerInfo = SpUtils.loadString("customerInfo", "");

		// A missing or unparsable customerInfo string ends up here, leaving an empty JSON object
		// and blank ids so later reads and puts still work.
		try {
			customerInfoJson = JSONObject.parseObject(customerInfo);
			clientId = customerInfoJson.getString("clientId");
			orderSource = customerInfoJson.getString("orderSource");
			favourFee = customerInfoJson.getDoubleValue("favourFee");

			if (slowMinTime == 0){
				slowMinTime = customerInfoJson.getLongValue("drivingJamTime");
			}

		} catch (Exception e) {
			e.printStackTrace();
			customerInfoJson = new JSONObject();
			clientId = "";
			orderSource = "";
			favourFee = 0.0;
		}

		orderCode = SpUtils.loadString("curOrdCode", "");
		// Without the extra, the previous wait is restored from preferences, then from
		// customerInfo's waitTime, in that order.
		waittime = getIntent().getIntExtra("waittime", 0);
		if (waittime == 0){
			lastWaitTIme = SpUtils.loadInt("drivingWaitTime",0);
			if (lastWaitTIme == 0){
				lastWaitTIme = customerInfoJson.getIntValue("waitTime");
			}

		}else {
			lastWaitTIme = 0;
		}

		LogUtils.E("tag", "step0=====" + locationService);
		if (locationService != null) {
			locationService.startComputeDistance();
		} else {
			ToastUtils.showToast("locationservice no start cannot ");
		}

		// A saved start time below 2 counts as unset; then customerInfo's drivingStartTime is
		// tried, then the current time, and the chosen value is saved back to both stores so the
		// fee clock survives a restart.
		if ( SpUtils.loadLong("drivingStartTime", 0l) < 2 ){
			starttime = customerInfoJson.getLongValue("drivingStartTime");
			if (starttime < 2) {
				starttime = System.currentTimeMillis();
				customerInfoJson.put("drivingStartTime", starttime);
				SaveFileUtil.saveFile2Sdcard("customerInfo", customerInfoJson.toJSONString());
			}
			SpUtils.saveLong("drivingStartTime", starttime);
		}else {
			starttime = SpUtils.loadLong("drivingStartTime",0l);
		}

		LogUtils.E("tag", "step1=====" + initDirs());

		initDirs();

		// The geocoder's reverse result is what triggers complete, so the listener has to be set
		// before the finish button can be used.
		geoCoder = GeoCoder.newInstance();
		// 设置查询结果监听者
		geoCoder.setOnGetGeoCodeResultListener(this);

		// Any exception while starting the order track, including a null service, is caught here
		// and reported to the driver by speech and toast instead of closing the screen.
		try {
			// 采集轨迹信息
			if ((orderCode != null) && (!"".equals(orderCode))) {
				locationService.startOrderTrack(orderCode, clientId, orderSource);
			} else {
				LogUtils.D(DriveringActivity.class.getName(), "订单编号为null无法采集订单轨迹信息");
			}
			TTSUtils.getInstance().speak("开始驾驶");
		} catch (Exception e) {
			e.printStackTrace();
			TTSUtils.getInstance().speak("订单数据异常，请重启应用或者联系客服！");
			ToastUtils.showLongToast("订单数据异常，请重启应用或者联系客服");
		}
	}

	/**
	 * Returns true when the point falls outside a central box of the map: x within 1/8 to 7/8 of
	 * the display width and y within 1/8 to 9/10 of the map view height. For an 800-pixel-wide
	 * display, x must lie between 100 and 700 to count as inside. The caller recenters the map
	 * when this returns true; if projection fails, the result is false.
	 */
	public boolean isInShow(LatLng ll) {
		boolean flag = false;
		try {
			pj = mBaiduMap.getProjection();
			Point p = pj.toScreenLocation(ll);
			int curX = p.x;// 当前屏幕x坐标
			int curY = p.y;//当前屏幕y坐标
			int scrX = this.getWindowManager().getDefaultDisplay().getWidth();//屏幕宽度
			int scrY = this.getWindowManager().getDefaultDisplay().getHeight();//屏幕高度
			int mapY = mapView.getHeight();//屏幕中地图控件高度
			if (curX > (scrX * 1 / 8) && curX < (scrX * 7 / 8)
					&& curY > (mapY * 1 / 8) && curY < (mapY * 9 / 10)) {
				flag = false;
			} else {
				flag = true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return flag;
	}

	/**
	 * Binds the GPS diagnostic text views and shows their panel; onReceiveLocation writes to them
	 * only when isGpsConfigure is true.
	 */
	public void setGpsConfigureView() {
		mJingdu = (TextView) findViewById(R.id.jingdu);
		mShisu = (TextView) findViewById(R.id.shisu);
		mJingwei = (TextView) findViewById(R.id.jingwei);
		mWeixing = (TextView) findViewById(R.id.weixing);
		mGpsTime = (TextView) findViewById(R.id.gps_time);
		mMiaom = (TextView) findViewById(R.id.miaom);
		mGpsCus = (LinearLayout) findViewById(R.id.gps_cus);
		mGpsCus.setVisibility(View.VISIBLE);
	}
	@Override
	protected void onResume() {
		MobclickAgent.onPageStart(MPAGENAME);
		super.onResume();

		isOnDriving = true;

		if (myTimer == null) {
			myTimer = new MyTimer(this);
		}

		// Refreshes the fee panel at once with a null timer instead of waiting for the first tick;
		// later ticks come every 5000 from myTimer.
		onTimer(null);
		myTimer.start(5000);


		if (mapView != null) {
			mapView.onResume();
		}
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
		if (mapView != null) {
			mapView.onPause();
		}
		isOnDriving = false;
	}

	/**
	 * Stops the timer and unregisters from the location service so no callbacks reach this screen
	 * after it is gone, then releases the map view.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		if (myTimer != null) {
			myTimer.stop();
		}
		if (locationService != null) {
			locationService.removeLisener(this);
		}
		if(mBaiduMap != null){
			mBaiduMap.setMyLocationEnabled(false);
		}
		if(mapView != null){
			mapView.onDestroy();
			mapView = null;
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			// Entering wait mode swaps the wait and finish buttons for the resume button and tells
			// the service; it is ignored while the service is null.
			case R.id.btn_wait:
				if (locationService != null) {
					btnWait.setVisibility(View.INVISIBLE);
					btnFinish.setVisibility(View.INVISIBLE);
					btnResumeDrivering.setVisibility(View.VISIBLE);
					isWait = true;
					locationService.setIsWait(isWait);
				}
				break;
			// Finishing runs in stages: confirm, refuse while the distance is still being
			// computed, stop the track and waiting, then request a reverse geocode whose result
			// calls complete.
			case R.id.btn_finish:
				DialogUtils.ShowDialog(this, "代驾服务结束", null, "确定", "取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							try {
								MobclickAgent.onEvent(DriveringActivity.this, "drive_complete");
								if (locationService != null) {
									if ((locationService.getIsCompeleteDistance())) {
										ToastUtils.showToast("请等待里程计算完毕");
										return;
									}
								} else {
									// Without the location service there is no position or distance to end with.
									ToastUtils.showToast("定位服务未启动，请稍后再试");
									return;
								}
								// The progress dialog is closed by the server response or, failing
								// that, by this delayed runnable after 30000 ms.
								TTSUtils.getInstance().stop();
								progressDialog = DialogUtils.showProgressDialog(DriveringActivity.this, "结束代驾中...");
								new Handler().postDelayed(new Runnable() {
									@Override
									public void run() {
										if (progressDialog != null && progressDialog.isShowing()) {
											progressDialog.dismiss();
										}
									}
								}, 30000);

								// Must be set before the geocode request so the result callback
								// knows to complete the order.
								confirmComplete = true;
								locationService.stopOrderTrack();
								locationService.setIsWait(false);
								// With no network connected no geocode is requested, so this click
								// does not reach complete; only the delayed runnable closes the
								// progress dialog.
								if (NetWorkUtils.isNetworkConnected(DriveringActivity.this)) {
									ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption();
									reverseGeoCodeOption.location(new LatLng(locationService.getLat(), locationService.getLng()));
									geoCoder.reverseGeoCode(reverseGeoCodeOption);
								}
							} catch (Exception e) {
								e.printStackTrace();
							}

						}
						dialog.dismiss();
					}
				});
				break;
			// Leaves wait mode, restoring the wait and finish buttons; isWait also stops onTimer
			// adding wait time and lets slow fixes count again.
			case R.id.btn_resume_drivering:
				if (locationService != null) {
					btnWait.setVisibility(View.VISIBLE);
					btnFinish.setVisibility(View.VISIBLE);
					btnResumeDrivering.setVisibility(View.INVISIBLE);
					isWait = false;
					locationService.setIsWait(isWait);
				}
				break;
			default:
				break;
		}
	}

	/**
	 * The map view is looked up lazily on the first switch to the map tab, so mBaiduMap stays null
	 * until then.
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
			case R.id.rb_nav:
				if (mapView == null) {
					mapView = (MapView) findViewById(R.id.map);
					mapView.showZoomControls(false);
					mBaiduMap = mapView.getMap();
				}

				mapView.setVisibility(View.VISIBLE);
				btnFinishNav.setVisibility(View.GONE);
				rlFee.setVisibility(View.GONE);
				break;
			case R.id.rb_fee:
				rlFee.setVisibility(View.VISIBLE);
				mapView.setVisibility(View.GONE);
				btnFinishNav.setVisibility(View.GONE);
				break;
			default:
				break;
		}
	}

	Dialog finishDialog;// 结束代驾对话框

	/**
	 * Builds the stop-drive request from the fee state and the last position. customerInfo is
	 * re-read from preferences for clientId and orderSource. Nothing is sent for a blank order
	 * code, or for source "0" or "1" without a clientId.
	 */
	private void complete(final String orderCode) {
		customerInfo = SpUtils.loadString("customerInfo", "");
		clientId = JSONObject.parseObject(customerInfo).getString("clientId");
		orderSource = JSONObject.parseObject(customerInfo).getString("orderSource");
		LogUtils.I("complete", "完成代驾");
		if (StringUtils.isBlank(orderCode)) {
			ToastUtils.showToast("订单处理异常");
			return;
		}
		if ((orderSource.equals("0") || orderSource.equals("1")) && StringUtils.isBlank(clientId)) {
			return;
		}

		JSONObject params = new JSONObject();
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("orderSource", orderSource);
		params.put("ordFinalStreet", mStreetAddress);
		// The mileage fee is recomputed here with the current time and isWait false, so it can
		// differ from the last displayed driveringFee. Without a current distance from the service
		// the screen's last distance is used, as for totalKm below.
		float km = locationService.getCurrentDistance() != null ? locationService.getCurrentDistance().getDistance() : dist;
		params.put("ordAmount", PriceUtils.getDriveringFee(PriceUtils.TYPE_A, km,
				starttime, System.currentTimeMillis(), false) + DriveringActivity.waitingFee + DriveringActivity.slowFee);

		// actualAmount is the total minus favourFee, floored at zero. Example: mileage 50, wait
		// 10, slow 5 gives ordAmount 65; with favourFee 20 actualAmount is 45, with favourFee 80
		// it is 0.
		if(PriceUtils.getDriveringFee(PriceUtils.TYPE_A, km, starttime,
				System.currentTimeMillis(), false) + DriveringActivity.waitingFee + DriveringActivity.slowFee - favourFee > 0){
			params.put("actualAmount", PriceUtils.getDriveringFee(PriceUtils.TYPE_A, km,
					starttime, System.currentTimeMillis(), false) + DriveringActivity.waitingFee + DriveringActivity.slowFee - favourFee);
		}else{
			params.put("actualAmount", 0);
		}

		params.put("favourFee", favourFee);
		params.put("driverCode", SpUtils.loadString("key_driver_code", null));
		params.put("lat", locationService.getLat());
		params.put("lon", locationService.getLng());
		params.put("waitFee", waitingFee);
		// Sums the wait time carried over from earlier and the wait counted here, the same total
		// that onTimer displays.
		params.put("waitTimeSum", lastWaitTIme + waittime);
		params.put("slowTimeSum", slowMinTime);
		params.put("slowFee", slowFee);
		// totalKm is sent as a two-decimal string; mileageFee is recomputed with waiting off, just
		// like ordAmount.
		if (locationService.getCurrentDistance() != null) {
			params.put("totalKm", String.format("%.2f", locationService.getCurrentDistance().getDistance()));
			params.put("mileageFee", PriceUtils.getDriveringFee(PriceUtils.TYPE_A, locationService.getCurrentDistance().getDistance()
					, starttime, System.currentTimeMillis(), false));
		} else {
			params.put("totalKm", String.format("%.2f", dist));
			params.put("mileageFee", PriceUtils.getDriveringFee(PriceUtils.TYPE_A, dist, starttime, System.currentTimeMillis(), false));
		}

		LogUtils.E("ready", "ready_params:" + params);

		MyRequest<String> request = new MyRequest<>(Method.POST, String.class, ConstantUrl.stopDrive, new Response
				.Listener<String>() {
			@Override
			public void onResponse(String result) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				LogUtils.E("driving", "driving_response:" + result);
				// The response is parsed before the try, so only failures after parsing, such as a
				// missing resCode, reach the catch block.
				JSONObject json = JSONObject.parseObject(result);

				try {
					int code = json.getInteger("resCode");
					if (code == 0) {
						String driverName = json.getString("driverName");
						ToastUtils.showToast("结束代驾成功");
						Intent toFee = new Intent(DriveringActivity.this, FeeDetailActivity.class);
						JSONObject obj = json.getJSONObject("orderInfo");
						LogUtils.E("obj", "ready_response:" + obj);
						// The server's orderInfo is handed to FeeDetailActivity through the
						// feeDetail preference, not through the intent.
						SpUtils.saveString("feeDetail", obj.toJSONString());
						startActivity(toFee);
						// On success the distance computation stops and every driving key saved
						// along the way is reset, so the next order starts with no old start time,
						// jam time, distance or wait.
						locationService.stopComputeDistance();
						SpUtils.saveInt("curOrdStatus", 4);
						SpUtils.saveLong("drivingJamTime", 0);
						SpUtils.saveLong("drivingStartTime", 0);
						SpUtils.saveFloat("drivingDistance",0);
						SpUtils.saveInt("drivingWaitTime",0);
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


	/**
	 * Called every timer tick and once directly from onResume. It refreshes the fees from the
	 * service, adds wait time while waiting and updates every fee text view. It also saves
	 * progress.
	 */
	@Override
	public void onTimer(MyTimer timer) {
		index++;
		if (locationService != null) {
			calculationPrice();
		} else {
			// When no service is known yet it is started and fetched from ServiceMagr; if the
			// instance already exists this screen registers as listener and prices at once.
			Intent intent = new Intent(this, LocationService.class);
			ComponentName name = startService(intent);
			if (name.getClassName().equals(LocationService.class.getName())) {
				LocationService service = ServiceMagr.getInstance().getLocationService();
				if (service != null) {
					service.addListener(this);
					locationService = service;
					calculationPrice();
				}
			}
		}

		// Each tick in wait mode adds 5 to waittime and saves the combined total, so a restarted
		// screen can resume the wait count.
		if (isWait) {
			waittime += 5;
			SpUtils.saveInt("drivingWaitTime", lastWaitTIme + waittime);
		}

		/**刷新慢速费*/
		slowFee = PriceUtils.getJamFee(slowMinTime);
		// The slow fee is recomputed each tick from slowMinTime, which only onReceiveLocation
		// increases.
		tvSlowFee.setText(new StringBuilder(String.valueOf(slowFee)).toString());
		tvSlowTime.setText(new StringBuilder(String.valueOf(slowMinTime)).toString());

		/**刷新等待费*/
		waitingFee = PriceUtils.getWaitFee(lastWaitTIme + waittime);

		/**刷新里程*/
		tvDistance.setText(String.format("%.2f", dist));

		// Distance goes to preferences every tick, but to the customerInfo file only every 12th
		// tick.
		SpUtils.saveFloat("drivingDistance",dist);
		if (index % 12 == 0){
			customerInfoJson.put("totalKm",dist);
			SaveFileUtil.saveFile2Sdcard("customerInfo", customerInfoJson.toJSONString());
		}

		tvDistanceFee.setText(driveringFee + "");

		// Wait time is shown divided by 60 and rounded up: 5 shows 1, 60 shows 1, 65 shows 2, and
		// exactly 0 shows 0.
		if ((lastWaitTIme + waittime) == 0) {
			tvWaitTime.setText("0");
		} else {
			int time = lastWaitTIme + waittime;
			tvWaitTime.setText(new StringBuilder((time - 1) / 60 + 1 + "").toString());

			// Every 12th tick with any wait time, the file also records the wait total and the
			// current position from the service.
			if (index % 12 == 0){
				customerInfoJson.put("waitTime",time);
				customerInfoJson.put("tempLat",locationService.getLat());
				customerInfoJson.put("tempLng",locationService.getLng());
				SaveFileUtil.saveFile2Sdcard("customerInfo", customerInfoJson.toJSONString());
			}
		}

		// The total shown is the sum of the three static fees as they stand after this tick.
		tvTotalFee.setText(new StringBuilder(String.valueOf(waitingFee + driveringFee + slowFee)).toString());
		tvWaitFee.setText(new StringBuilder(String.valueOf(waitingFee)).toString());
	}


	/**
	 * 计算价格的工作
	 */
	private void calculationPrice() {
		// Reads the service through App rather than the field; with no DistanceInfo yet, dist and
		// driveringFee keep their last values.
		DistanceInfo distance = App.getInstance().getLocationService().getCurrentDistance();
		if (distance != null) {
			LogUtils.E("wms", "=====>distance" + distance);
			dist = distance.getDistance();
			long curMillis = System.currentTimeMillis();
			driveringFee = PriceUtils.getDriveringFee(PriceUtils.TYPE_A, dist, starttime, curMillis
					, isWait);
			LogUtils.E("wms", new Date(starttime).toString());
		}
	}

	/**
	 * Launches route navigation from two nodes; the listener opens NavActivity when the navigator
	 * is ready, and does nothing if either node is null.
	 */
	private void routeplanToNavi(BNRoutePlanNode startNode, BNRoutePlanNode endNode) {

		if (startNode == null || endNode == null) {
			return;
		}

		List<BNRoutePlanNode> list = new ArrayList<BNRoutePlanNode>();
		list.add(startNode);
		list.add(endNode);
		BaiduNaviManager.getInstance().launchNavigator(this, list, 1, true, new DriveringActivity.MyRoutePlanListener(startNode));
	}


	private String mSDCardPath = null;
	public static final String ROUTE_PLAN_NODE = "ROUTE_PLAN_NODE";


	/**
	 * Returns true when external storage is mounted and the app folder exists or mkdir did not
	 * throw; returns false when storage is not mounted.
	 */
	private boolean initDirs() {
		boolean flag = false;
		mSDCardPath = getSdcardDir();
		if (mSDCardPath != null) {
			File f = new File(mSDCardPath, APP_FOLDER_NAME);
			if (!f.exists()) {
				try {
					f.mkdir();
				} catch (Exception e) {
					e.printStackTrace();
					return flag;
				}
			}
			flag = true;
		}
		return flag;
	}

	private void initNavi() {
	}


	/**
	 * Returns the external storage root path only when its state is mounted, otherwise null.
	 */
	private String getSdcardDir() {
		if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
			return Environment.getExternalStorageDirectory().toString();
		}
		return null;
	}

	/**
	 * Back is consumed so the driver cannot leave a running order with it; other keys return false
	 * without reaching the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 锁定返回按钮无效
			return true;
		}

		return false;
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {

	}

	/**
	 * Uses the name of the first POI when there is one, otherwise the formatted address. Then
	 * completes the order if the finish dialog asked for it.
	 */
	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		try {
			if (result != null) {
				if (result.getPoiList() != null && !result.getPoiList().isEmpty()) {
					mStreetAddress = result.getPoiList().get(0).name;
				} else {
					mStreetAddress = result.getAddress();
				}
				// The flag is cleared before complete so that any later geocode result cannot send
				// the stop-drive request again.
				if (confirmComplete) {
					confirmComplete = false;
					complete(orderCode);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private Button btnFinishNav;
	private Button btnResumeDrivering;

	/**
	 * Handles each location fix: counts slow-traffic time, moves the map marker and info window
	 * when the map tab is shown, and fills the GPS diagnostic views.
	 */
	@Override
	public void onReceiveLocation(final BDLocation bdLocation, float distance) {
		LogUtils.E("wms", "开车定位==== + " + bdLocation.getLatitude() + "  " + bdLocation.getLongitude());

		try {

			// Fixes with a non-positive latitude or longitude are ignored entirely, including for
			// jam time.
			if ((bdLocation != null) && (bdLocation.getLatitude() > 0) && (bdLocation.getLongitude() > 0)) {
				// A fix counts as slow only when speed is below 15, not waiting, and the location
				// type is 61, which the code below labels as a GPS fix. While waiting the counter
				// is neither increased nor reset.
				if ((bdLocation.getSpeed() < 15) && (!isWait) && (bdLocation.getLocType() == 61)) {
					slowTime++;
				} else {
					if (!isWait) {
						slowTime = 0;
					}
				}

				// After 300 consecutive slow fixes, 5 is added to jam time, saved to preferences
				// and the customerInfo file, and the counter starts again.
				if (slowTime >= 300) {
					slowMinTime += 5;
					SpUtils.saveLong("drivingJamTime",slowMinTime);
					customerInfoJson.put("drivingJamTime",slowMinTime);
					SaveFileUtil.saveFile2Sdcard("customerInfo", customerInfoJson.toJSONString());
					slowTime = 0;
				}

				// Map work is skipped while the fee tab is selected, so it never runs before the
				// map tab has created mBaiduMap.
				if (radioGroup.getCheckedRadioButtonId() == R.id.rb_nav) {
					double lat = bdLocation.getLatitude();
					double lon = bdLocation.getLongitude();

					LatLng ll = new LatLng(lat, lon);

					// Recenters at zoom 15 only when the car nears the edge of the visible map,
					// not on every fix.
					if (isInShow(ll)) {
						MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new
								LatLng(lat, lon)).zoom(15).build());
						mBaiduMap.animateMapStatus(mMapStatusUpdate);
					}

					if (mBaiduMap != null) {
						// The first fix creates the marker and centers the map; later fixes only
						// move it.
						if (bus == null) {
							try {

								// 构建Marker图标
								MarkerOptions option = new MarkerOptions()
										.icon(BitmapDescriptorFactory.fromResource(R.drawable.icon_bus_orange))
										.position(ll);
								// 在地图上添加Marker，并显示

								bus = (Marker) (mBaiduMap.addOverlay(option));

								MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(new
										LatLng(lat, lon)).zoom(15).build());
								mBaiduMap.animateMapStatus(mMapStatusUpdate);

							} catch (Exception e) {
								ToastUtils.showToast("抱歉，位置信息有误，无法正确显示图标");
							}
						} else {
							// A new info window view is inflated on each fix, showing dist to two
							// decimals and the sum of the three fees.
							mBaiduMap.hideInfoWindow();
							bus.setPosition(ll);

							View infoView = mInflater.inflate(R.layout.mapview_driving, null);
							TextView tvDrivedDistance = (TextView) infoView.findViewById(R.id.tv_drived_distance);
							TextView tvMoney = (TextView) infoView.findViewById(R.id.tv_money);
							tvDrivedDistance.setText(new StringBuilder(String.format("%.2f", dist)).append("公里").toString());

							tvMoney.setText(new StringBuilder(String.valueOf(waitingFee + driveringFee+ DriveringActivity.slowFee)).append(
									"元").toString());

							// The -55 offset places the info window above the marker's position.
							InfoWindow mInfoWindow = new InfoWindow(infoView, ll, -55);
							mBaiduMap.showInfoWindow(mInfoWindow);
						}
					}
				}

				String dingwei = null;

				// Types 61 and 161 get labels; any other type leaves dingwei null, shown as "null"
				// in the diagnostic line.
				if (bdLocation.getLocType() == 61) {
					dingwei = "GPS定位成功";
				} else if (bdLocation.getLocType() == 161) {
					dingwei = "网络定位成功";
				}

				if (isGpsConfigure) {
					mJingdu.setText("精度：" + bdLocation.getRadius());
					mShisu.setText("时速：" + bdLocation.getSpeed());
					mJingwei.setText("经纬度:lat:" + bdLocation.getLatitude() + "," + "lon:" + bdLocation.getLongitude());
					mWeixing.setText("卫星数：" + bdLocation.getSatelliteNumber());
					mGpsTime.setText("时间：" + bdLocation.getTime());
					mMiaom.setText(new StringBuilder(String.valueOf(dingwei)).append("：公里/秒：").append(distance).toString());
				}
			}
		}
		catch(Exception e){
			e.printStackTrace();
		}
	}

	/**
	 * Keeps the start node so that, once the navigator is ready, it can be passed to NavActivity
	 * under ROUTE_PLAN_NODE.
	 */
	public class MyRoutePlanListener implements BaiduNaviManager.RoutePlanListener {

		private BNRoutePlanNode mBNRoutePlanNode = null;

		public MyRoutePlanListener(BNRoutePlanNode node) {
			mBNRoutePlanNode = node;
		}

		@Override
		public void onJumpToNavigator() {
			Intent intent = new Intent(DriveringActivity.this, NavActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable(ROUTE_PLAN_NODE, mBNRoutePlanNode);
			intent.putExtras(bundle);
			startActivity(intent);

		}

		@Override
		public void onRoutePlanFailed() {
		}

	}

}
