// Stand-in for the Baidu map SDK: offline maps over a small built-in city list; a download advances in steps on the main looper.
package com.baidu.mapapi.map.offline;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class MKOfflineMap {

	public static final int TYPE_DOWNLOAD_UPDATE = 0;

	private static final int DOWNLOADING = 1;
	private static final int SUSPENDED = 3;
	private static final int FINISHED = 4;
	private static final int STEP_RATIO = 25;
	private static final long STEP_DELAY_MS = 500;

	/** The cities known here; their ids are their positions + 1, the first HOT_CITIES are the hot ones. */
	private static final String[] CITY_NAMES = {"北京市", "上海市", "广州市", "深圳市", "天津市", "重庆市", "杭州市", "成都市"};
	private static final int[] CITY_SIZES = {84260864, 79691776, 61341696, 52428800, 45613056, 66060288, 48234496, 55574528};
	private static final int HOT_CITIES = 4;

	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<Integer, MKOLUpdateElement> updates = new LinkedHashMap<Integer, MKOLUpdateElement>();
	private MKOfflineMapListener listener;

	public boolean init(MKOfflineMapListener listener) {
		this.listener = listener;
		return true;
	}

	public void destroy() {
		handler.removeCallbacksAndMessages(null);
		listener = null;
	}

	public ArrayList<MKOLSearchRecord> getHotCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < HOT_CITIES; i++) {
			list.add(record(i));
		}
		return list;
	}

	public ArrayList<MKOLSearchRecord> getOfflineCityList() {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		for (int i = 0; i < CITY_NAMES.length; i++) {
			list.add(record(i));
		}
		return list;
	}

	/** The cities whose name contains the text, or is contained in it ("北京" and "北京市" both find 北京市). */
	public ArrayList<MKOLSearchRecord> searchCity(String name) {
		ArrayList<MKOLSearchRecord> list = new ArrayList<MKOLSearchRecord>();
		String key = name == null ? "" : name.trim();
		if (key.length() == 0) {
			return list;
		}
		for (int i = 0; i < CITY_NAMES.length; i++) {
			if (CITY_NAMES[i].contains(key) || key.contains(CITY_NAMES[i])) {
				list.add(record(i));
			}
		}
		return list;
	}

	public ArrayList<MKOLUpdateElement> getAllUpdateInfo() {
		return new ArrayList<MKOLUpdateElement>(updates.values());
	}

	/** Null when the city's map was never started here. */
	public MKOLUpdateElement getUpdateInfo(int cityID) {
		return updates.get(cityID);
	}

	/** Starts or resumes a download; false for an unknown city or one downloading or done. */
	public boolean start(int cityID) {
		if (cityID < 1 || cityID > CITY_NAMES.length) {
			return false;
		}
		MKOLUpdateElement element = updates.get(cityID);
		if (element == null) {
			element = new MKOLUpdateElement();
			element.cityID = cityID;
			element.cityName = CITY_NAMES[cityID - 1];
			updates.put(cityID, element);
		} else if (element.status == DOWNLOADING || element.status == FINISHED) {
			return false;
		}
		element.status = DOWNLOADING;
		scheduleStep(element);
		return true;
	}

	public boolean pause(int cityID) {
		MKOLUpdateElement element = updates.get(cityID);
		if (element == null || element.status != DOWNLOADING) {
			return false;
		}
		handler.removeCallbacksAndMessages(element);
		element.status = SUSPENDED;
		return true;
	}

	public boolean remove(int cityID) {
		MKOLUpdateElement element = updates.remove(cityID);
		if (element == null) {
			return false;
		}
		handler.removeCallbacksAndMessages(element);
		return true;
	}

	/** Imports nothing: the stand-in reads no offline packages from storage. */
	public int importOfflineData() {
		return 0;
	}

	private MKOLSearchRecord record(int index) {
		MKOLSearchRecord record = new MKOLSearchRecord();
		record.cityID = index + 1;
		record.cityName = CITY_NAMES[index];
		record.size = CITY_SIZES[index];
		return record;
	}

	/** One download step: the ratio grows by STEP_RATIO; at 100 the download is finished. */
	private void scheduleStep(final MKOLUpdateElement element) {
		handler.postAtTime(new Runnable() {
			@Override
			public void run() {
				element.ratio = Math.min(100, element.ratio + STEP_RATIO);
				if (element.ratio == 100) {
					element.status = FINISHED;
				} else {
					scheduleStep(element);
				}
				if (listener != null) {
					listener.onGetOfflineMapState(TYPE_DOWNLOAD_UPDATE, element.cityID);
				}
			}
		}, element, SystemClock.uptimeMillis() + STEP_DELAY_MS);
	}
}
