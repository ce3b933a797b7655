/*
 * Shows a Baidu map with the driver's live position and the appointment point passed in the
 * "lonlat" extra, and keeps both points in view. On creation it parses that extra into stoLl,
 * subscribes to location fixes (on the running service, or through App.locationListeners after
 * starting the service), and registers a receiver for cancel broadcasts. Each accepted fix places
 * or moves the two markers, then getTwoPointLocation centres the map on their midpoint with a zoom
 * chosen from their distance. A cancel broadcast clears the stored current-order keys in SpUtils
 * and closes the screen. onDestroy undoes both subscriptions along the branch chosen at creation.
 */
package com.pingan.daijia4driver.activties.order.appointment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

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
import com.baidu.mapapi.utils.DistanceUtil;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

/**
 * 地图-途中页面 
 */
public class AppointMapActivity extends BaseActivity implements View.OnClickListener, LocationService.OnReceiveLocationListener {

	private boolean isFirstIn;

	private MapView mMapView;
	private BaiduMap mBaiduMap;
	private LocationService locationService;
	private ImageView ivLeft;
	private TextView tvNavTitle;
	private Marker myLoction;
	private Marker clientLocation;
	private String lonlat;
	private String lon;
	private String lat;
	/**
	 * Appointment point from the extra; LatLng takes latitude first, so the second field of
	 * "lonlat" goes in first.
	 */
	private LatLng stoLl;

	/**
	 * Raised only when the customer-cancel broadcast arrives.
	 */
	private boolean orderHasCancel;
	
	/**
	 * One instance, so the receiver registered in initView is the same one unregistered in
	 * onDestroy.
	 */
	private OrderChangeReceiver mReceiver = new OrderChangeReceiver();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_map);
		mContextB = this;
		initView();
	}

	private void initView() {
		isFirstIn = true;
		// Raised while this screen is built and cleared again in onPause.
		isOnDriving = true;
		ivLeft = (ImageView) findViewById(R.id.iv_nav_left);
		ivLeft.setVisibility(View.VISIBLE);
		ivLeft.setOnClickListener(this);
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("查看");

		// Must run before any fix arrives, because onReceiveLocation uses stoLl for the client
		// marker and the zoom.
		getAppointAddress();
		mMapView = (MapView) findViewById(R.id.bmapView);

		// Zoom buttons are hidden because each fix sets the zoom from the two points' distance.
		mMapView.showZoomControls(false);
		mBaiduMap = mMapView.getMap();

		locationService = ServiceMagr.getInstance().getLocationService();
		if (locationService == null) {
			// The service registers itself only after this screen is up; its fixes go to the
			// listeners in App.locationListeners, so this screen is added there directly.
			Intent intent = new Intent(this, LocationService.class);
			startService(intent);
			App.locationListeners.add(this);
		} else {
			locationService.addListener(this);
			locationService.reLocation();// 重新主动发起定位
		}
		registReceive(mReceiver);
	}

	// 获取预约地址
	private void getAppointAddress() {
		Intent intent = getIntent();
		if (null != intent) {
			lonlat = intent.getStringExtra("lonlat");
		}
		// Expects "lon,lat", e.g. "121.47,31.23" gives lon 121.47 and lat 31.23; a missing extra
		// or a value without a comma throws here, before the map is set up.
		String[] split = lonlat.split(",");
		lon = split[0];
		lat = split[1];
		stoLl = new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
		Log.e("地图页面获取传过来的经纬度：", split + "||lon:" + lon + "||lat:" + lat);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_left:
			finish();
			break;
		default:
			break;
		}
	}

	void registReceive(BroadcastReceiver receiver) {
		IntentFilter iFilter = new IntentFilter();
		iFilter.addAction("orderCancel");
		iFilter.addAction("drvierCancel");
		// Only senders holding ConstantParam.BROADCAST_PERMISSION reach the receiver; the null
		// handler runs onReceive on the main thread.
		registerReceiver(receiver, iFilter, ConstantParam.BROADCAST_PERMISSION, null);
	}

	@Override
	public void onReceiveLocation(BDLocation bdLocation, float aveSpeed) {
		try {
			// Fixes with a non-positive latitude or longitude are ignored, including an empty 0,0
			// fix.
			if (null != bdLocation && bdLocation.getLatitude() > 0 && bdLocation.getLongitude() > 0) {
				double lat = bdLocation.getLatitude();
				double lon = bdLocation.getLongitude();
				LatLng ll = new LatLng(lat, lon);

				if (null != mBaiduMap) {
					// The first fix creates the driver marker; later fixes only move it.
					if (null == myLoction) {
						try {
							MarkerOptions options = new MarkerOptions()
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.dw_siwz_icon)).position(ll);
							myLoction = (Marker) mBaiduMap.addOverlay(options);
						} catch (Exception e) {
							ToastUtils.showToast("抱歉，位置信息有误，无法正确显示图标");
						}
					} else {
						mBaiduMap.hideInfoWindow();
						myLoction.setPosition(ll);
					}
					
					// stoLl never changes after getAppointAddress, so later fixes re-apply the
					// same client position.
					if(null == clientLocation){
						try {
							MarkerOptions options = new MarkerOptions()
							.icon(BitmapDescriptorFactory.fromResource(R.drawable.yudz_icon)).position(stoLl);
							clientLocation = (Marker) mBaiduMap.addOverlay(options);
						} catch (Exception e) {
							ToastUtils.showToast("抱歉，位置信息有误，无法正确显示图标");
						}
					}else{
						mBaiduMap.hideInfoWindow();
						clientLocation.setPosition(stoLl);
					}
				}
				// Runs on every accepted fix, so the view follows the driver as the gap shrinks.
				getTwoPointLocation(ll,stoLl);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onPause() {
		isOnDriving = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		mBaiduMap.setMyLocationEnabled(false);
		mMapView.onDestroy();
		mMapView = null;
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
		}
		// Takes the same branch as initView, because locationService is only assigned there.
		if (locationService!=null) {
			locationService.removeLisener(this);
		} else {
			App.locationListeners.remove(this);
		}
		super.onDestroy();
	}
	/**
	 * 地图中心移动，并根据传的zoom 自动调整地图缩放级别
	 * @param zoom 地图缩放级别
	 * @param ll 地图中心点
	 */
    public void changRoom(float zoom,LatLng ll) {
        // Animates rather than jumps to the new centre and zoom.
        MapStatus mMapStatus = new MapStatus.Builder()
                .target(ll)
                .zoom(zoom)
                .build();
        MapStatusUpdate mMapStatusUpdate = MapStatusUpdateFactory.newMapStatus(mMapStatus);
        mBaiduMap.animateMapStatus(mMapStatusUpdate);
    }
    
    /**
     * 根据距离自动调整地图缩放级别
     * @param startPoint 开始经纬度
     * @param endPoint 结束经纬度
     */
    public void getTwoPointLocation(LatLng startPoint,LatLng endPoint) {
    	// Distance thresholds in metres, in falling order; the index of the first one below the
    	// distance sets the zoom.
    	int[] zoomLevel = new int[] { 2000000, 1000000, 500000, 200000, 100000, 50000, 25000, 20000, 10000, 5000, 2000, 1000, 500, 100, 50, 20, 0 };
    	// Midpoint by plain averaging of coordinates, used as the map centre.
    	double midlat = (startPoint.latitude + endPoint.latitude) / 2.0;
    	double midlon = (startPoint.longitude + endPoint.longitude) / 2.0;
    	LatLng ll = new LatLng(midlat, midlon);
    	double jl = DistanceUtil.getDistance(endPoint, startPoint);// 之间的距离
    	int i = 0;
    	// For 3000 m, indices 0 to 9 (2000000 down to 5000) are not below it, index 10 (2000) is,
    	// so i is 10 and the zoom is 14; for 0 m nothing is below it, i ends at 17 and the zoom is
    	// 21.
    	for (i = 0; i < 17; i++) {
    		if (zoomLevel[i] < jl) {
    			break;
    		}
    	}

    	float zoom = i + 4;
    	changRoom(zoom,ll);
    }
	
	/**
	 * 订单状态变更通知
	 *         
	 */
	class OrderChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if("orderCancel".equals(action)){
				orderHasCancel = true;
				// Sets the update interval of the service held by App to
				// LocationService.UPDATE_TIME_WORK.
				App.getInstance().getLocationService().changeUpdateTime(LocationService.UPDATE_TIME_WORK);
				DialogUtils.ShowDialog(
						AppointMapActivity.this, "提示",
						"用户已经取消订单", "知道了", null,
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Only the positive button closes the screen; the dialog is
								// dismissed for any button.
								if (DialogInterface.BUTTON_POSITIVE == which) {
									AppointMapActivity.this.finish();
								}
								dialog.dismiss();
							}
						});
				// Same set of order keys as the driver-cancel branch, reset to empty, zero or
				// false.
				SpUtils.saveString("curOrdCode", "");
				SpUtils.saveString("customerInfo", "");
				SpUtils.saveInt("curOrdStatus", 0);
				SpUtils.saveBoolean("orderIsPay", false);
				SpUtils.saveString("feeDetail", "");
				SpUtils.saveString("orderInfo", "");
				SpUtils.saveInt("curOrdStatusSw", 0);
			}else if("drvierCancel".equals(action)){
				SpUtils.saveString("curOrdCode", "");
				SpUtils.saveString("customerInfo", "");
				SpUtils.saveInt("curOrdStatus", 0);
				SpUtils.saveBoolean("orderIsPay", false);
				SpUtils.saveString("feeDetail", "");
				SpUtils.saveString("orderInfo", "");
				SpUtils.saveInt("curOrdStatusSw", 0);
				AppointMapActivity.this.finish();
			}
		}
	}

}
