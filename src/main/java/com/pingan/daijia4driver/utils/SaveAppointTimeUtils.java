/*
 * Fetches the driver's appointment orders from the server and turns each appointment more than two
 * hours away into a reminder time two hours before it. The reminders are sorted with CompareDate
 * and saved as JSON under the "reserveTime" key through SpUtils. The request is queued on
 * App.sQueue, so all of this work happens later in the Volley callbacks. When the request
 * finishes, whether it succeeds or fails, the location service alarm is restarted. SpUtils must
 * already be initialized, because reading the driver code calls its check.
 */
package com.pingan.daijia4driver.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.bean.BussiReserveTimeBean;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.bean.ReserveTime;
import com.pingan.daijia4driver.bean.resp.AppointOrderResponseBean;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class SaveAppointTimeUtils {

	public static void saveServerTime(final Context context) {
		getAppointListOrder(context);
	}

	private static void getAppointListOrder(final Context context) {
		JSONObject req = new JSONObject();
		// The driver code defaults to an empty string when none is saved; currentPage 0 asks for
		// the first page only.
		req.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		req.put("currentPage", 0);
		MyRequest<AppointOrderResponseBean> request = new MyRequest<AppointOrderResponseBean>(
				Request.Method.POST, AppointOrderResponseBean.class,
				ConstantUrl.appointOrders,
				new Response.Listener<AppointOrderResponseBean>() {
					@Override
					public void onResponse(AppointOrderResponseBean response) {
						Log.e("预约订单:", response + "");
						// A null or failed response leaves the saved "reserveTime" value as it was;
						// the alarm is restarted either way.
						if (response != null && response.isRespOk()) {
							List<ReserveList> reserveList = response
									.getReserveList();
							BussiReserveTimeBean brb = new BussiReserveTimeBean();
							CompareDate compare = new CompareDate();
							long appointDateMillis;
							JSONObject obj = new JSONObject();
							List<ReserveTime> reminderTimes = new ArrayList<ReserveTime>();
							if (reserveList != null && reserveList.size() > 0) {
								for (int i = 0; i < reserveList.size(); i++) {
									ReserveTime resTime = new ReserveTime();
									String reserveTime = reserveList.get(i)
											.getReserveTime();
									String ordCode = reserveList.get(i)
											.getOrdCode();
									try {
										// A reserveTime that cannot be parsed throws
										// ParseException; only that entry is skipped and the loop
										// goes on.
										SimpleDateFormat sdf = new SimpleDateFormat(
												"yyyy-MM-dd HH:mm:ss");
										Date reserveDate = sdf.parse(reserveTime);
										appointDateMillis = reserveDate.getTime();
										// 只保留两小时以后的预约，提醒时间为预约前两小时
										if ((appointDateMillis - System
												.currentTimeMillis()) > (1000 * 60 * 60 * 2)) {
											resTime.setOrdCode(ordCode);
											// Example: with now at 17:00, an appointment at 20:00
											// is 3h away (>2h) and gets a reminder at 18:00 in
											// millis. One at 18:30 is dropped, and so is one
											// exactly 2h away, because the test is strict.
											resTime.setReserveTime(appointDateMillis - (1000 * 60 * 60 * 2));
											reminderTimes.add(resTime);
										}
									} catch (ParseException e1) {
										e1.printStackTrace();
									}
								}
							}

							Log.e("排序前的：",reminderTimes + "");
							Collections.sort(reminderTimes, compare);
							brb.setReserveTime(reminderTimes);
							obj.put("reserveTimebean", brb);
							// The list is saved even when it is empty, so a successful response
							// with no future appointments replaces any earlier reminders with an
							// empty list.
							SpUtils.saveString("reserveTime",
									obj.toJSONString());
							Log.e("排序后的：", reminderTimes + "");
						}
						// If ServiceMagr holds a running LocationService, its alarm is restarted
						// directly; otherwise the service is started with an intent.
						LocationService mLocationService = ServiceMagr
								.getInstance().getLocationService();
						if (mLocationService != null) {
							mLocationService.startAlarm();
						} else {
							Intent intent = new Intent(context,
									LocationService.class);
							context.startService(intent);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// On a network error the saved reminders stay as they were, but the alarm
						// is restarted the same way as on success.
						LocationService mLocationService = ServiceMagr
								.getInstance().getLocationService();
						if (mLocationService != null) {
							mLocationService.startAlarm();
						} else {
							Intent intent = new Intent(context,
									LocationService.class);
							context.startService(intent);
						}
					}
				}, req.toJSONString());
		App.sQueue.add(request);
	}

}
