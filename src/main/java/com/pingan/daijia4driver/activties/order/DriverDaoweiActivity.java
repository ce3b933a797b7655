/*
 * Screen a driver sees after taking an order, until they tap the ready button to report arrival at
 * the pickup point. onCreate reads the saved customerInfo JSON and fills the customer panel. It
 * also starts a walking-route search from the driver's fix to the order point and hooks into
 * LocationService, so each later fix moves the driver marker and is uploaded to the server. The
 * ready tap runs requset, then a reverse geocode of the driver's position, then startRequest,
 * which on success opens DriverArrivalActivity. The orderHasCancel flag is shared by all these
 * paths: while it is true, location uploads stop. It is set by a ready attempt in flight or a
 * cancel broadcast.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.route.BikingRouteResult;
import com.baidu.mapapi.search.route.DrivingRouteResult;
import com.baidu.mapapi.search.route.OnGetRoutePlanResultListener;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.baidu.mapapi.search.route.WalkingRoutePlanOption;
import com.baidu.mapapi.search.route.WalkingRouteResult;
import com.baidu.mapapi.utils.DistanceUtil;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.SysUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.WalkingRouteOverlay;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

/**
 * Implements the map SDK's route and geocoder listeners itself, so the walking-route and
 * reverse-geocode results land back in this activity's callbacks.
 */
public class DriverDaoweiActivity extends BaseOrderActivity implements View.OnClickListener, OnGetRoutePlanResultListener,
		OnGetGeoCoderResultListener, LocationService.OnReceiveLocationListener {

	public static final int CANCEL_ORDER_REQUEST_CODE = 40;
	public static final int CANCEL_ORDER_RESULT_CODE_NO = 60;
	public static final int CANCEL_ORDER_RESULT_CODE_OK = 50;
	/**
	 * Customer type codes as stored under "isVip": "0" marks a VIP and "1" a regular customer, the
	 * same mapping onCreate uses when it defaults a blank value to "1".
	 */
	public static final String WHETHER_VIP_USER_NO = "1";
	public static final String WHETHER_VIP_USER_YES = "0";

	private MapView mMapView;
	private TextView tvNavTitle, tvNavRight;// 导航标题，栏右
	Button btnReady;// 已到达乘客上车地点，开始接驾
	private TextView tvAccount_Blance, tvCouponBlance;// 帐户余额，优惠券
	private TextView tvMobile, tvMenberType;// 客户手机，客户类型(vip/普通)
	private ProgressDialog progressDialog;
	private LinearLayout mBackLayout;
	private BaiduMap mBaiduMap;
	private RoutePlanSearch mRoutePlanSearch;
	private LinearLayout mZhanghu;
	Context mContext;
	private final String MPAGENAME = "接单就位中";
	private ImageView ivPhoneSign, ivTochat;
	private Dialog dialog;
	private Dialog cancelDialog;
	/**
	 * When true, onReceiveLocation skips uploading the driver position. It is set when a ready
	 * attempt starts or a cancel broadcast arrives, and reset to false when the ready attempt
	 * fails.
	 */
	private boolean orderHasCancel;
	private String ordSource;
	private String userType;
	private String sex;
	private int amount;
	private String clientId;
	private String ordLonLat;
	private String info;
	private GeoCoder mSearch = null;
	private LocationService mLocationService = null;
	private String orderAddress;
	private JSONObject customerInfo;
	private String orderCode;
	private String phone;
	/**
	 * Created with the activity, so it is never null and onDestroy always unregisters the instance
	 * that registerReceive added.
	 */
	private OrderChangeReceiver mReceiver = new OrderChangeReceiver();
	/**
	 * These four preference values are read once, when the activity object is built, and are
	 * reused by every location upload.
	 */
	String driverName = SpUtils.loadString("key_driver_name", "");
	String headImgUrl = SpUtils.loadString("key_head_url", "");
	String workMobile = SpUtils.loadString("key_work_mobile", "");
	String driverCode = SpUtils.loadString("key_driver_code", "");
	/**
	 * Driver marker on the map. It is created on the first valid fix and only moved after that.
	 */
	private Marker bus = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_woyijiuwei);
		orderHasCancel = false;
		// mContextB and isOnDriving are inherited from BaseOrderActivity. isOnDriving stays true
		// only while this screen is resumed.
		mContextB = this;
		isOnDriving = true;
		// Shortens the name to its first character plus the suffix "师傅". A blank or missing name
		// gives just the suffix.
		if (!StringUtils.isBlank(driverName)) {
			driverName = new StringBuilder(driverName.substring(0, 1)).append(
					"师傅").toString();
		} else {
			driverName = "师傅";
		}

		mLocationService = ServiceMagr.getInstance().getLocationService();
		// If the service is not running yet, it is only started here. It is fetched again in
		// requset, so the listener hookup and the route search below are skipped on this pass.
		if (mLocationService == null) {
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
		}
		tvMobile = (TextView) findViewById(R.id.tv_client_phone);
		tvMobile.setOnClickListener(this);

		tvAccount_Blance = (TextView) findViewById(R.id.tv_account_balance);
		tvCouponBlance = (TextView) findViewById(R.id.tv_scrip_state);
		tvMenberType = (TextView) findViewById(R.id.tv_client_name);
		ivPhoneSign = (ImageView) findViewById(R.id.iv_phone_sign);
		ivPhoneSign.setOnClickListener(this);
		ivTochat = (ImageView) findViewById(R.id.iv_tochat);
		ivTochat.setOnClickListener(this);

		mRoutePlanSearch = RoutePlanSearch.newInstance();
		mRoutePlanSearch.setOnGetRoutePlanResultListener(this);

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapView.showZoomControls(false);// 缩放按钮隐藏
		mBaiduMap = mMapView.getMap();
		// 开启定位图层
		mBaiduMap.setMyLocationEnabled(true);
		// 监听定位回调；服务尚未运行时，到点击就位时再取
		if (mLocationService != null) {
			mLocationService.addListener(this);
			mLocationService.reLocation();
			mLocationService.changeUpdateTime(LocationService.UPDATE_TIME_DRIVING);
		}

		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("接单就位中");
		tvNavRight = (TextView) findViewById(R.id.tv_nav_right); // 取消订单
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setText("取消订单");
		tvNavRight.setOnClickListener(this);

		mZhanghu = (LinearLayout) findViewById(R.id.zhanghu); // 账户余额
		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel); // 返回按钮
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this); // 反地理编码使用
		registReceive(mReceiver);
		// Any failure while parsing the saved order, such as missing JSON, missing coordinates or
		// a bad number, lands in the catch. The catch clears the saved order state and closes the
		// screen.
		try {
			info = SpUtils.loadString("customerInfo", "");
			customerInfo = JSONObject.parseObject(info);
			LogUtils.E("00000000------", customerInfo + "");
			ordSource = customerInfo.getString("orderSource");
			orderCode = SpUtils.loadString("curOrdCode",
					"");
			phone = customerInfo.getString("linkTel");
			// Blank values fall back to defaults: sex becomes "0" (shown as 先生) and isVip becomes
			// "1" (regular customer).
			sex = StringUtils.isBlank(customerInfo.getString("sex")) ? "0"
					: customerInfo.getString("sex");
			userType = StringUtils
					.isBlank(customerInfo.getString("isVip")) ? "1"
					: customerInfo.getString("isVip"); // 0:vip
																// 1:非vip
			amount = customerInfo.getIntValue("amount");// 帐户余额
			tvMobile.setText(phone);
			// A non-blank teanDriverName extra marks a team-leader order. The customer panel then
			// shows only the leader label, with no balance or coupon.
			if (!StringUtils.isBlank(this.getIntent().getStringExtra(
					"teanDriverName"))) {
				// 如果是组长
				tvMenberType.setText("(组长)");
			} else {
				if ("0".equals(userType)) {
					tvAccount_Blance.setText(amount + "元");
					mZhanghu.setVisibility(View.VISIBLE);
					tvMenberType.setText("0".equals(sex) ? "VIP(先生) "
							: "VIP(女士) ");
				} else {
					tvMenberType.setText("0".equals(sex) ? "普通(先生) "
							: "普通(女士) ");
					tvAccount_Blance.setVisibility(View.GONE);
				}

				if (customerInfo.getIntValue("useCoupon") == 1) {
					// The favourFee double is cast to int, which truncates it: 12.8 shows as
					// "12元".
					tvCouponBlance.setText((int) customerInfo
							.getDoubleValue("favourFee") + "元");
				} else {
					tvCouponBlance.setText("未使用");
				}
			}

			btnReady = (Button) findViewById(R.id.btn_ready);
			btnReady.setOnClickListener(this);
			SpUtils.saveLong("key_time_of_start_order",
					System.currentTimeMillis()); // 保存接单时间
			clientId = customerInfo.getString("clientId");
			// Orders with source "5" keep their pickup point in fromLonLat, and every other source
			// keeps it in lonLat.
			if ("5".equals(ordSource)) {
				ordLonLat = customerInfo.getString("fromLonLat");// 终点即订单定位
			} else {
				ordLonLat = customerInfo.getString("lonLat");// 终点即订单定位
			}
			// The coordinates are stored as "lon,lat", so index 1 is the latitude: "121.5,31.2"
			// becomes LatLng(31.2, 121.5).
			String[] lonLat = ordLonLat.split(",");
			// The walking route is only requested when the service already has a fix. stLl and
			// edLl are set only here, and onGetWalkingRouteResult relies on them.
			if (mLocationService != null && mLocationService.getLat() != null) {
				stLl = new LatLng(mLocationService.getLat(),
						mLocationService.getLng());
				edLl = new LatLng(Double.parseDouble(lonLat[1]),
						Double.parseDouble(lonLat[0]));
				PlanNode stNode = PlanNode.withLocation(stLl); // 我自己的位置
				PlanNode edNode = PlanNode.withLocation(edLl); // 订单的位置
				mRoutePlanSearch.walkingSearch(new WalkingRoutePlanOption().from(
						stNode).to(edNode));
			}
			TTSUtils.getInstance().speak(
					getResources().getString(R.string.message_tip_ordering));
		} catch (Exception e) {
			e.printStackTrace();
			ToastUtils.showToast("订单处理异常");
			SpUtils.saveString("customerInfo", "");
			SpUtils.saveInt("curOrdStatus", 0);
			SpUtils.saveString("curOrdCode", "");
			finish();
		}
	}

	/**
	 * Listens for the two cancel actions. Because of the permission argument, only senders holding
	 * ConstantParam.BROADCAST_PERMISSION can reach this receiver.
	 */
	void registReceive(BroadcastReceiver receiver) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("orderCancel");
		iFilter.addAction("drvierCancel"); 
		registerReceiver(receiver, iFilter, ConstantParam.BROADCAST_PERMISSION, null);
	}
 
	@Override
	protected void onPause() {
		mMapView.onPause();
		isOnDriving = false;
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
	}

	@Override
	protected void onResume() {
		mMapView.onResume();
		isOnDriving = true;
		super.onResume();
		MobclickAgent.onPageStart(MPAGENAME);
	}

	@Override
	protected void onDestroy() {
		// 退出时销毁定位
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (null != progressDialog && progressDialog.isShowing()) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}

		if (mLocationService != null) {
			// Detaches from the shared LocationService so it stops calling back into a destroyed
			// activity.
			mLocationService.removeLisener(this);
		}
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	/**
	 * Opens the dialer with the number filled in. The resolveActivity check skips the call when no
	 * app can handle ACTION_DIAL.
	 */
	public void dialPhoneNumber(String phoneNumber) {
		Intent intent = new Intent(Intent.ACTION_DIAL);
		intent.setData(Uri.parse("tel:" + phoneNumber));
		if (intent.resolveActivity(getPackageManager()) != null) {
			startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		// tvMobile is also registered for clicks but has no case here, so tapping it falls to
		// default and does nothing.
		switch (v.getId()) {
		case R.id.iv_phone_sign:
			dialog = DialogUtils.ShowWarningDialog(DriverDaoweiActivity.this,
					"温馨提示", "是否拨打用户电话", "是", "否",
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								SysUtils.dialPhoneNumber(
										DriverDaoweiActivity.this, phone);
							}
							dialog.dismiss();
						}
					});
			break;
		case R.id.iv_tochat:
			dialog = DialogUtils.ShowWarningDialog(
					DriverDaoweiActivity.this, "温馨提示", "是否与用户聊天", "是",
					"否", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog,
								int which) {
							if (which == DialogInterface.BUTTON_POSITIVE) {
								// The chat is opened with the customer's phone number used as the
								// chat target id.
								RongIM.getInstance().startPrivateChat(
										DriverDaoweiActivity.this, phone,
										null);
							}
							dialog.dismiss();
						}
					});

			break;
		case R.id.btn_ready:
			MobclickAgent.onEvent(this, "driver_is_ready");
			TTSUtils.getInstance().stop();
			// Stops the spoken order prompt before starting the arrival flow.
			requset();
			break;
		case R.id.tv_nav_right:
			// The isMainOrder flag marks the team leader, who gets an info dialog instead of the
			// cancel screen.
			if (SpUtils.loadInt("isMainOrder", 0) == 1) {
				DialogUtils
						.ShowDialog(
								DriverDaoweiActivity.this,
								"温馨提示",
								"您是代叫司机的组长，不允许取消订单。",
								"知道了", "", null);
			} else {
				Intent intent = new Intent(this, CancelOrderActivity.class);
				intent.putExtra("customerInfo", info);
				intent.putExtra("orderCode", orderCode);
				// The cancel screen gets the raw customerInfo string and the order code. Its
				// result is handled in onActivityResult.
				startActivityForResult(intent, CANCEL_ORDER_REQUEST_CODE);
			}

			break;
		default:
			break;
		}
	}

	/**
	 * First step of the arrival chain: it checks the GPS and the order, then starts a reverse
	 * geocode. The chain continues in onGetReverseGeoCodeResult and then startRequest. Every early
	 * exit dismisses the progress dialog it opened.
	 */
	private void requset() {
		// Without GPS the user is offered the system location settings. Nothing is sent, and the
		// driver must tap ready again afterwards.
		if (!DeviceUtil.gpsIsOPen(this)) {
			DialogUtils
					.ShowDialog(
							DriverDaoweiActivity.this,
							"定位提示",
							"您还没有打开GPS定位，不打开GPS定位无法开始工作",
							"开启",
							"稍后",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									if (DialogInterface.BUTTON_POSITIVE == which) {
										Intent intent = new Intent(
												Settings.ACTION_LOCATION_SOURCE_SETTINGS);
										startActivityForResult(intent, 0);
									}
									dialog.dismiss();
								}
							});
		} else {
			progressDialog = DialogUtils.showProgressDialog(this, "正在就位...");
			if (StringUtils.isBlank(orderCode)) {
				if (null != progressDialog && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				ToastUtils.showToast("订单处理异常");
			} else {
				// 订单来源为0或1时必须有clientId才能就位
				if (ordSource.equals("0") || ordSource.equals("1")) {
					if (StringUtils.isBlank(clientId)) {
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						return;
					}
				}
				// Covers the case where the service was not running during onCreate. The listener
				// is attached late, so position updates begin from here.
				if (mLocationService == null) {
					mLocationService = ServiceMagr.getInstance().getLocationService();
					mLocationService.addListener(this);
				}
				LatLng ptCenter = new LatLng(mLocationService.getLat(),
						mLocationService.getLng());
				// Pauses location uploads while the ready request is in flight. The failure paths
				// set it back to false.
				orderHasCancel = true;
				mSearch.reverseGeoCode((new ReverseGeoCodeOption())
						.location(ptCenter));
			}
		}
	}

	/**
	 * Posts the arrival report: the order fields plus the driver's current coordinates and the
	 * address from reverse geocoding.
	 */
	private void startRequest() {
		JSONObject params = new JSONObject();
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("orderSource", ordSource);
		params.put("lat", mLocationService.getLat());
		params.put("lon", mLocationService.getLng());
		params.put("address", orderAddress);
		LogUtils.E("ready", "ready_params:" + params);
		MyRequest<String> request = new MyRequest<String>(Method.POST,
				String.class, ConstantUrl.driverIsReady,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						JSONObject json = JSONObject.parseObject(result);
						try {
							int code = json.getInteger("resCode");
							// resCode 0 means success. The driver moves to DriverArrivalActivity,
							// the leader extra is passed on, curOrdStatus becomes 2 and this
							// screen closes. Any other code shows the server's resMsg and resumes
							// location uploads.
							if (code == 0) {
								ToastUtils.showToast("就位成功");

								if (!StringUtils.isBlank(DriverDaoweiActivity.this.getIntent().getStringExtra("teanDriverName"))) {
									// 如果是组长
									tvMenberType.setText("(组长)");
								} 
								
								Intent toDriving = new Intent(
										DriverDaoweiActivity.this,
										DriverArrivalActivity.class);
								if (!StringUtils.isBlank(DriverDaoweiActivity.this.getIntent().getStringExtra("teanDriverName"))) {
									toDriving.putExtra("teanDriverName", DriverDaoweiActivity.this.getIntent().getStringExtra("teanDriverName"));
								}
								startActivity(toDriving);
								SpUtils.saveInt("curOrdStatus", 2);
								finish();
							} else {
								ToastUtils.showToast(json
										.getString("resMsg"));
								orderHasCancel = false;
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						// Runs after both branches and after a parse failure, so the progress
						// dialog is never left showing.
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						if (null != progressDialog && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastUtils.showToast("网络异常");
						// On a network error uploads resume, and the driver can tap ready again.
						orderHasCancel = false;
					}
				}, params.toJSONString());
		App.sQueue.add(request);
	}

	/**
	 * Handles an order cancelled from outside. It switches location updates back to the work
	 * interval and shows a dialog that back cannot dismiss. The saved order state is cleared at
	 * once, before the driver confirms. The screen closes only when the positive button is tapped.
	 */
	private void showOrderCancl(String content) {
		App.getInstance().getLocationService().changeUpdateTime(LocationService.UPDATE_TIME_WORK);
		cancelDialog = DialogUtils.ShowDialog(DriverDaoweiActivity.this, "提示",
				content, "知道了", null, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (DialogInterface.BUTTON_POSITIVE == which) {
							dialog.dismiss();
							finish();
						}
					}
				});
		cancelDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					return true;
				}
				return false;
			}
		});
		cancelDialog.setCancelable(false);
		SpUtils.saveString("curOrdCode", "");
		SpUtils.saveString("customerInfo", "");
		SpUtils.saveInt("curOrdStatus", 0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK return from the cancel screen closes this activity. Any other result
		// keeps the driver on it.
		if (CANCEL_ORDER_REQUEST_CODE == requestCode
				&& Activity.RESULT_OK == resultCode) {
			finish();
		}
	}

	class OrderChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			String ordType = intent.getStringExtra("orderType");
			// With orderType "0", both a customer cancel and a driver cancel end the order. For
			// any other or missing orderType, only the driver-cancel action is acted on.
			if (!StringUtils.isBlank(ordType) && "0".equals(ordType)) {
				if ("orderCancel".equals(action)) {
					orderHasCancel = true;
					showOrderCancl("用户已经取消订单了");
				} else if ("drvierCancel".equals(action)) {
					orderHasCancel = true;
					showOrderCancl("其他司机取消订单了");
				}
			} else {
				if ("drvierCancel".equals(action)) {
					orderHasCancel = true;
					showOrderCancl("其他司机取消订单了");
				}
			}

		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallows the back key, so the driver can leave only through ready or cancel.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return true;
		}
		return false;
	}

	@Override
	public void onGetDrivingRouteResult(DrivingRouteResult driverRouteResult) {
		// nothing
	}

	@Override
	public void onGetTransitRouteResult(TransitRouteResult transitRouteResult) {
		// nothing
	}

	@Override
	public void onGetBikingRouteResult(BikingRouteResult bikingRouteResult) {
		// nothing
	}

	/**
	 * Draws the first walking route from the driver to the pickup point, then reframes the map on
	 * both points.
	 */
	@Override
	public void onGetWalkingRouteResult(WalkingRouteResult result) {
		try {

			if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
				Toast.makeText(DriverDaoweiActivity.this, "抱歉，未找到结果",
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (result.error == SearchResult.ERRORNO.AMBIGUOUS_ROURE_ADDR) {
			} else {
				if (result.error == SearchResult.ERRORNO.NO_ERROR) {
					WalkingRouteOverlay overlay = new WalkingRouteOverlay(
							mBaiduMap);
					mBaiduMap.setOnMarkerClickListener(overlay);
					overlay.setData(result.getRouteLines().get(0));
					overlay.addToMap();
					overlay.zoomToSpan();
					// Issued after zoomToSpan, so the last camera move is the midpoint framing
					// from getTwoPointLocation.
					getTwoPointLocation(stLl,edLl);
				}
			}
		} catch (Exception e) {
			ToastUtils.showToast("显示最优路线失败");
		}
	}

	LatLng stLl;
	LatLng edLl;

	@Override
	public void onGetGeoCodeResult(GeoCodeResult arg0) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A failed geocode ends the arrival attempt: it clears the progress dialog and resumes
		// uploads, and no server request is made.
		if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR) {
			if (null != progressDialog && progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
			Toast.makeText(DriverDaoweiActivity.this, "抱歉，未能找到结果",
					Toast.LENGTH_LONG).show();
			orderHasCancel = false;
			return;
		} else {
			// Prefers the name of the first nearby POI as the reported address and falls back to
			// the formatted address when no POI is returned.
			if (result.getPoiList() != null && result.getPoiList().size() > 0) {
				PoiInfo info = result.getPoiList().get(0);
				orderAddress = info.name;
			} else {
				orderAddress = result.getAddress();
			}
			startRequest();
		}

	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation, float distance) {
		LogUtils.E("wms", "就为中定位==== + "+bdLocation.getLatitude()+"  "+bdLocation.getLongitude());
		try {
			// Drops fixes with non-positive latitude or longitude, so an empty fix of 0,0 neither
			// moves the marker nor is uploaded.
			if (bdLocation != null&&bdLocation.getLatitude()>0&&bdLocation.getLongitude()>0) {
				double lat = bdLocation.getLatitude();
				double lon = bdLocation.getLongitude();
				LatLng ll = new LatLng(lat, lon);
				if (null != mBaiduMap) {
					if (bus == null) {
						try {
							MarkerOptions markerOptions = new MarkerOptions()
									.icon(BitmapDescriptorFactory
											.fromResource(R.drawable.icon_driver_coming))
									.position(ll);
							bus = (Marker) (mBaiduMap.addOverlay(markerOptions));
						} catch (Exception e) {
							ToastUtils.showToast("抱歉，位置信息有误，无法正确显示图标");
						}
					} else {
						mBaiduMap.hideInfoWindow();
						bus.setPosition(ll);
					}
				}
				// Each accepted fix is uploaded unless a ready attempt is pending or the order was
				// cancelled.
				if (!orderHasCancel) {
					//上传当前经纬度
					requestDriverLocation(lon, lat);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 定位到司机和客户范围请的代码
	 * 
	 * @param startPoint
	 *            司机point
	 * @param endPoint
	 *            客户point
	 */
	private void getTwoPointLocation(LatLng startPoint, LatLng endPoint) {
		// Distance thresholds in metres, from largest to smallest, used to pick the zoom level.
		int[] zoomLevel = { 2000000, 1000000, 500000, 200000, 100000, 50000,
				25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0 };
		double midlat = (startPoint.latitude + endPoint.latitude) / 2;
		double midlon = (startPoint.longitude + endPoint.longitude) / 2;
		LatLng ll = new LatLng(midlat, midlon);
		double jl = DistanceUtil.getDistance(endPoint, startPoint);
		int i;
		// Finds the first threshold below the distance. For a distance of 3000 m, 2000 at index 10
		// is the first one smaller, so the zoom is 14. Over 2000000 m gives index 0 and zoom 4. A
		// distance of 0 matches nothing, so i ends at 17 and the zoom is 21.
		for (i = 0; i < 17; i++) {
			if (zoomLevel[i] < jl) {
				break;
			}
		}

		float zoom = i + 4;
		changRoom(zoom, ll);
	}

	/**
	 * Animates the camera to centre on ll at the given zoom, keeping the other map status values
	 * at their builder defaults.
	 */
	public void changRoom(float zoom, LatLng ll) {
		MapStatus mMapStatus = new MapStatus.Builder().target(ll).zoom(zoom)
				.build();
		MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
		mBaiduMap.animateMapStatus(mMapStatusUpdate);
	}

	// 上传司机位置，向用户发送自己的位置
	private void requestDriverLocation(double lon, double lat) {
		JSONObject params = new JSONObject();
		params.put("ordCode", orderCode);
		params.put("clientId", clientId);
		params.put("orderSource", ordSource);
		params.put("lon", lon);
		params.put("lat", lat);
		params.put("ordLonLat", ordLonLat);
		params.put("driverName", driverName);
		params.put("headerImgUrl", headImgUrl);
		params.put("workMobile", workMobile);
		params.put("driverCode", driverCode);
		
		Log.e("---", "--上传就位中位置："+params);
		MyRequest<String> request = new MyRequest<String>(Method.POST,
				String.class, ConstantUrl.arriveLocation,
				new Responselistener<BaseResp>(BaseResp.class) {

					@Override
					public void onResponse(BaseResp baseResp) {
						Log.e("---", "就位中位置提交返回成功结果:"+baseResp.getResCode());
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						Log.e("---", "就位中位置提交返回错误结果:"+error);
					}
				}, params.toString());
		App.sQueue.add(request);
	}
}
