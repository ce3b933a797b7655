/*
 * Sets up process-wide services once when the application starts and exposes them through static
 * fields: a Volley request queue, the preference, toast and speech helpers, the image loader, the
 * Baidu map SDK, the RongIM client and an OSS bucket. Other code reaches the application object
 * through getInstance and hands the running LocationService in through setLocationService.
 */
package com.pingan.daijia4driver;

import android.app.Application;

import com.alibaba.sdk.android.oss.OSSService;
import com.alibaba.sdk.android.oss.OSSServiceProvider;
import com.alibaba.sdk.android.oss.storage.OSSBucket;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

import io.rong.imkit.RongIM;

import java.util.ArrayList;
import java.util.List;

public class App extends Application {
	/**
	 * Assigned at the top of onCreate, so getInstance returns null before the application has been
	 * created.
	 */
	private static App instance;
	public static RequestQueue sQueue;
	public static boolean isBusiDriver, isLifeDriver, isBundleBankCar;
	public static String myAddr;
	/**
	 * A single static list shared by every caller that registers a location listener.
	 */
	public static final List<LocationService.OnReceiveLocationListener> locationListeners = new ArrayList<LocationService.OnReceiveLocationListener>();
	public static OSSService ossService;
	public static OSSBucket sampleBucket;
	private LocationService locationService;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;
		// Each screen's requests go through this one queue, so it must exist before any screen
		// sends a request.
		sQueue = Volley.newRequestQueue(this);
		SpUtils.getInstance().init(this);
		ToastUtils.init(this);
		TTSUtils.getInstance().init(this);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
		SDKInitializer.initialize(getApplicationContext());
		RongIM.init(this);
		ossService = OSSServiceProvider.getService();
		// Every user of sampleBucket works against the bucket named here, taken from the service
		// fetched just above.
		sampleBucket = ossService.getOssBucket("daijia4driver");
	}

	public static App getInstance() {
		return instance;
	}

	public LocationService getLocationService() {
		return locationService;
	}

	public void setLocationService(LocationService locationService) {
		this.locationService = locationService;
	}
}
