/*
 * Base activity that lets subclasses refuse an order. requestCancalOrder builds a refusal request
 * from the order code plus the driver code and name stored in SpUtils, and posts it through the
 * shared Volley queue in App.sQueue. On a successful reply it shows the server message and returns
 * to MainActivity, finishing itself.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.ProgressDialog;
import android.content.Intent;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.bean.DriverBean;
import com.pingan.daijia4driver.bean.req.RefuseOrderReq;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;

public class BaseOrderActivity  extends BaseActivity{
	
	/**请求拒绝订单*/
	protected void requestCancalOrder(String ordCode) {
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在提交...");
		RefuseOrderReq req = new RefuseOrderReq();
		req.setOrdCode(ordCode);
		DriverBean bean = new DriverBean();
		// Empty strings are sent when no driver code or name has been saved.
		bean.setDriverCode(SpUtils.loadString("key_driver_code", ""));
		bean.setDriverName(SpUtils.loadString("key_driver_name", ""));
		req.setDriverDetailModel(bean);
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.refuseOrder, new Responselistener<BaseResp>(BaseResp.class) {
			
			@Override
			public void onResponse(BaseResp baseResp) {
				// Both listeners dismiss the progress dialog, so it closes whether the request
				// succeeds, is rejected, or fails on the network.
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				// Only an OK response leaves this screen; otherwise the driver stays here and sees
				// the server's error message.
				if (baseResp.isRespOk()) {
					ToastUtils.showToast(baseResp.getResMsg());
					//拒绝订单后回到主页
					startMainActivity();
				}else {
					ToastUtils.showToast(baseResp.getErrorMsg());
				}
			}
		}, new Response.ErrorListener() {
			
			@Override
			public void onErrorResponse(VolleyError arg0) {
				ToastUtils.showToast("网络或服务器有问题");
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
			}
		}, req.toJson());
		App.sQueue.add(request);
	}
	
	//返回到主页
	private void startMainActivity() {
		// Finishing after starting MainActivity keeps this screen off the back stack.
		Intent orderMatchIntent= new Intent(this, MainActivity.class);
		startActivity(orderMatchIntent);
		finish();
	}
}
