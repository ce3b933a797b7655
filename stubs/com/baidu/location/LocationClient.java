// Stand-in for the Baidu location SDK: takes fixes from Android's LocationManager (GPS and network providers) and hands them to its listeners as BDLocation on the main looper.
package com.baidu.location;

import android.content.Context;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LocationClient {

	private static final int TYPE_GPS = 61;
	private static final int TYPE_NETWORK = 161;
	/** requestLocation: the request is sent, or the client is not started. */
	private static final int REQUEST_SENT = 0;
	private static final int NOT_STARTED = 1;

	private final Context context;
	private final LocationManager locationManager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final LocationListener fixListener = new LocationListener() {
		@Override
		public void onLocationChanged(Location location) {
			deliver(location);
		}
	};

	public LocationClient(Context context) {
		this.context = context;
		this.locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		if (option != null) {
			this.option = option;
		}
		if (started) {
			removeUpdates();
			requestUpdates();
		}
	}

	public void registerLocationListener(BDLocationListener listener) {
		if (listener != null && !listeners.contains(listener)) {
			listeners.add(listener);
		}
	}

	/** Listens to the providers and answers first with the newest fix they already have. */
	public void start() {
		if (started) {
			return;
		}
		started = true;
		requestUpdates();
		postLastKnown();
	}

	public void stop() {
		started = false;
		removeUpdates();
		handler.removeCallbacksAndMessages(null);
	}

	public boolean isStarted() {
		return started;
	}

	/** Answers with the newest fix the providers have; later fixes follow from the updates. */
	public int requestLocation() {
		if (!started) {
			return NOT_STARTED;
		}
		postLastKnown();
		return REQUEST_SENT;
	}

	public String getVersion() {
		return "stand-in";
	}

	private List<String> providers() {
		List<String> providers = new ArrayList<String>();
		if (locationManager == null) {
			return providers;
		}
		List<String> all = locationManager.getAllProviders();
		if (option.openGps && all.contains(LocationManager.GPS_PROVIDER)) {
			providers.add(LocationManager.GPS_PROVIDER);
		}
		if (all.contains(LocationManager.NETWORK_PROVIDER)) {
			providers.add(LocationManager.NETWORK_PROVIDER);
		}
		return providers;
	}

	/** A scan span below 1000 ms asks for a single fix, so the updates are not spaced. */
	private void requestUpdates() {
		long minTime = option.scanSpan >= 1000 ? option.scanSpan : 0;
		for (String provider : providers()) {
			try {
				locationManager.requestLocationUpdates(provider, minTime, 0, fixListener, Looper.getMainLooper());
			} catch (RuntimeException e) {
				// no permission or no such provider: this provider gives no fixes
			}
		}
	}

	private void removeUpdates() {
		if (locationManager != null) {
			locationManager.removeUpdates(fixListener);
		}
	}

	private void postLastKnown() {
		Location newest = null;
		for (String provider : providers()) {
			try {
				Location location = locationManager.getLastKnownLocation(provider);
				if (location != null && (newest == null || location.getTime() > newest.getTime())) {
					newest = location;
				}
			} catch (RuntimeException e) {
				// no permission: no fix from this provider
			}
		}
		if (newest != null) {
			final Location fix = newest;
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliver(fix);
				}
			});
		}
	}

	private void deliver(Location location) {
		if (!started) {
			return;
		}
		if (option.scanSpan < 1000) {
			removeUpdates();
		}
		BDLocation bdLocation = toBDLocation(location);
		for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
			listener.onReceiveLocation(bdLocation);
		}
	}

	private BDLocation toBDLocation(Location location) {
		BDLocation bdLocation = new BDLocation();
		bdLocation.setLatitude(location.getLatitude());
		bdLocation.setLongitude(location.getLongitude());
		bdLocation.setLocType(LocationManager.GPS_PROVIDER.equals(location.getProvider()) ? TYPE_GPS : TYPE_NETWORK);
		// m/s to km/h
		bdLocation.setSpeed(location.hasSpeed() ? location.getSpeed() * 3.6f : 0);
		bdLocation.setRadius(location.hasAccuracy() ? location.getAccuracy() : 0);
		Bundle extras = location.getExtras();
		bdLocation.setSatelliteNumber(extras != null ? extras.getInt("satellites") : 0);
		bdLocation.setTime(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(location.getTime())));
		if (option.isNeedAddress) {
			setAddress(bdLocation);
		}
		return bdLocation;
	}

	/** The address comes from Android's Geocoder; without one it stays null. */
	private void setAddress(BDLocation bdLocation) {
		if (!Geocoder.isPresent()) {
			return;
		}
		try {
			List<android.location.Address> addresses = new Geocoder(context)
					.getFromLocation(bdLocation.getLatitude(), bdLocation.getLongitude(), 1);
			if (addresses != null && !addresses.isEmpty()) {
				android.location.Address address = addresses.get(0);
				bdLocation.setProvince(address.getAdminArea());
				bdLocation.setCity(address.getLocality());
				bdLocation.setDistrict(address.getSubLocality());
				bdLocation.setAddrStr(address.getAddressLine(0));
			}
		} catch (Exception e) {
			// no geocoder service or no network: the fix has no address
		}
	}
}
