/*
 * Sends a city's price-list query as a JSON POST through the shared Volley queue. On resCode 0 it
 * stores the returned price array and version with SpUtils under priceList and priceVersion. A
 * blank city stops with a toast before any request, and neither hook runs. Otherwise the optional
 * RequestAction gets beforeRequest before the request is built, and afterRequest on every
 * completion path: success, non-zero code, parse failure or network error.
 */
package com.pingan.daijia4driver.request;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

/** @说明  请求
 */
public class RequestUtil {

	/**查询计价表
	 * @param cityName 
	 */
	public static void queryPriceList(String cityName, RequestAction mRequestAction) {
		if(StringUtils.isBlank(cityName)) {
			ToastUtils.showToast("还没定位，无法获取价格列表");
			return;
		}
		//调用接口前的操作
		if(mRequestAction != null) mRequestAction.beforeRequest();
		JSONObject jsonObject = new JSONObject();
		
		jsonObject.put("cityName", cityName);
		jsonObject.put("deviceType", 0);
		
		Log.e("价格表：", "走请求"+jsonObject.toJSONString() );
		
		MyRequest<String> mRequest = new MyRequest<String>(Method.POST, String.class, ConstantUrl.priceList,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String result) {
						try {
							JSONObject _obj = JSONObject.parseObject(result);
							// A body that is not JSON, or a missing resCode, throws here; the
							// catch below then skips the save and still calls afterRequest.
							int resCode = _obj.getInteger("resCode");//响应码
							if (resCode == 0) {//成功
								Log.e("获取价格表", result+"|"+cityName);
								// getJSONArray gives null when priceList is absent, so toString
								// throws and the catch runs afterRequest with nothing saved.
								SpUtils.saveString("priceList", _obj.getJSONArray("priceList").toString());
								// getIntValue yields 0 when priceVersion is missing, so 0 is
								// stored in that case.
								SpUtils.saveInt("priceVersion",_obj.getIntValue("priceVersion"));
							}else{
								ToastUtils.showToast("获取价格表失败");
							}
							if(mRequestAction != null ) mRequestAction.afterRequest();
						} catch (Exception e) {
							e.printStackTrace();
							if(mRequestAction != null ) mRequestAction.afterRequest();
						}
					}
				},
		new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				ToastUtils.showToast("网络异常");
				if(mRequestAction != null ) mRequestAction.afterRequest();
			}
		}, jsonObject.toJSONString());
		
		// The request runs asynchronously, so this method returns before either listener fires and
		// before afterRequest.
		App.sQueue.add(mRequest);
	}
}
