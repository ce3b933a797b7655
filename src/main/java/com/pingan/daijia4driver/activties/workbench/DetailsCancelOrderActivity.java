/*
 * Shows the details of a cancelled order whose code and type arrive as the intent extras orderCode
 * and ordType. initView fills in the title, order number and type label and shows one of two
 * panels. request then posts the code to one of two endpoints chosen by ordType, and the reply
 * fills the fields of that panel. Type "0" replies are parsed into DetailsCancelOrderResp and
 * passed to setViewData; type "1" replies arrive as raw text and are read as JSON in place. Page
 * start and end are reported to MobclickAgent under mPageName, which initView takes from the
 * title.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.DetailsCancelOrderBean;
import com.pingan.daijia4driver.bean.resp.DetailsCancelOrderResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class DetailsCancelOrderActivity extends BaseActivity implements View.OnClickListener {

	private ImageView mIvback;
	private TextView mTvtitle;
	private TextView mTvCancelOrderNumber;
	private TextView mTvCancelOrderTime;
	private TextView mTvCancelOrderReason;
	private LinearLayout mLlLeftPanel;
	private String ordCode;
	/**
	 * "0" and "1" each select both a panel in initView and an endpoint in request; any other value
	 * selects neither.
	 */
	private String ordType;
	private LinearLayout mLlShenghuo;
	private TextView mTvCancelOrderFrom;
	private TextView mTvCancelOrderTo;
	private LinearLayout mLlShangwu;
	private TextView mTvCancelBespeakAddress;
	private TextView mTvCancelBespeakTime;
	private TextView mTvCancelOrderDuration;
	private TextView tv_cancel_order_type;
	private TextView tv_start_appoint_address;
	private TextView tv_endaddress_appointtime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 去除标题栏
		super.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_details_cancel_order);
		ordCode = getIntent().getStringExtra("orderCode");
		ordType = getIntent().getStringExtra("ordType");
		// initView must run before request, because the callbacks write into the views it looks
		// up.
		initView();
		request();
	}

	@Override
	protected void onPause() {
		//页面显示统计
		 MobclickAgent.onPageEnd(mPageName); 
		super.onPause();
	}

	

	@Override
	protected void onResume() {
		super.onResume();
		 MobclickAgent.onPageStart(mPageName);
	}
	
	private void request() {
		// Declared final so that both the success and error callbacks of either branch can dismiss
		// it.
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在加载。。。");
		JSONObject obj = new JSONObject();
		obj.put("ordCode", ordCode);
		System.out.println("ordCode"+ordCode);
		MyRequest<?> myRequest = null;
		String url = null;
		Class c = null;
		if ("0".equals(ordType)) {// 生活代驾
			c = DetailsCancelOrderResp.class;
			url = ConstantUrl.selectOrderDetailCancel;
			myRequest = new MyRequest<DetailsCancelOrderResp>(Method.POST, c, url, new Response.Listener<DetailsCancelOrderResp>() {
				@Override
				public void onResponse(DetailsCancelOrderResp response) {
					LogUtils.D("OrderCenter", response.toJson() +" req:" + response.toJson());
					 if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.dismiss();
			            }
					 if (response.isRespOk()) {
						 // Only the first entry of the reason list is shown. A non-OK reply or an
						 // empty list leaves the fields as initView set them.
						 if (response.getResultResonList() != null && response.getResultResonList().size() > 0) {
							 DetailsCancelOrderBean dcob = response.getResultResonList().get(0);
							 setViewData(dcob);
						}
					}
						
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					 if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.dismiss();
			            }
					ToastUtils.showOneToast("网络异常");
					LogUtils.D("MyRequest", "" + error);
				}
			},obj.toJSONString());
			App.sQueue.add(myRequest);
		} else if ("1".equals(ordType) ) {// 商务代驾
			c = String.class;
			url = ConstantUrl.selectOrderDetailCancelSw;
			myRequest = new MyRequest<String>(Method.POST, c, url, new Response.Listener<String>() {
				@Override
				public void onResponse(String response) {
					LogUtils.E("商务取消订单详情返回：", response);
					 if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.dismiss();
			            }
					// The raw text is parsed here, and resCode "0" counts as success. Any other
					// code fills all five fields with "无".
					JSONObject json = JSONObject.parseObject(response);
					if ("0".equals(json.getString("resCode"))) {
						JSONObject parseObject = json.getJSONObject("orderInfo");
						String ordCreateTime = parseObject.getString("ordCreateTime");
						String appointAddress = parseObject.getString("ordReserveAdress");
						String appointTime = parseObject.getString("reserveTime");
						String reserveTimeLong = parseObject.getString("reserveTimeLong");
						String cancelOrderReason = parseObject.getString("cancelOrderReason");
						String cancelOrderRemarks = parseObject.getString("cancelOrderRemarks");
						mTvCancelOrderTime.setText(ordCreateTime);
						mTvCancelBespeakTime.setText(appointTime);
						mTvCancelBespeakAddress.setText(appointAddress);
						// The unit text 小时 is appended to the raw value; for example, "4" is shown
						// as "4小时". The reason field shows cancelOrderRemarks.
						mTvCancelOrderDuration.setText(reserveTimeLong+"小时");
						mTvCancelOrderReason.setText(cancelOrderRemarks);
					}else {
						mTvCancelOrderTime.setText("无");
						mTvCancelBespeakTime.setText("无");
						mTvCancelBespeakAddress.setText("无");
						mTvCancelOrderDuration.setText("无");
						mTvCancelOrderReason.setText("无");
					}
				}
			}, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError error) {
					 if (progressDialog != null && progressDialog.isShowing()) {
						 progressDialog.dismiss();
			            }
					ToastUtils.showOneToast("网络异常");
					LogUtils.D("MyRequest", "" + error);
				}
			},obj.toJSONString());
			App.sQueue.add(myRequest);
		}
	}
	
	private void initView() {
		mContextB = this;
		mLlShenghuo = (LinearLayout) findViewById(R.id.ll_shenghuo);
		mTvCancelOrderFrom = (TextView) findViewById(R.id.tv_cancel_order_from);
		mTvCancelOrderTo = (TextView) findViewById(R.id.tv_cancel_order_to);
		mLlShangwu = (LinearLayout) findViewById(R.id.ll_shangwu);
		mTvCancelBespeakAddress = (TextView) findViewById(R.id.tv_cancel_bespeak_address);
		mTvCancelBespeakTime = (TextView) findViewById(R.id.tv_cancel_bespeak_time);
		mTvCancelOrderDuration = (TextView) findViewById(R.id.tv_cancel_order_duration);
		mIvback = (ImageView) findViewById(R.id.iv_nav_left);
		mIvback.setVisibility(View.VISIBLE);
		mIvback.setOnClickListener(this);

		mTvtitle = (TextView) findViewById(R.id.tv_nav_title);
		mLlLeftPanel = (LinearLayout) findViewById(R.id.ll_left_panel);
		mLlLeftPanel.setOnClickListener(this);
		mTvtitle.setVisibility(View.VISIBLE);
		mTvtitle.setText("订单详情");
		// The page name comes from the title text so that the analytics calls in onResume and
		// onPause use it.
		mPageName = mTvtitle.getText().toString();
		mTvCancelOrderNumber = (TextView) findViewById(R.id.tv_cancel_order_number);
		mTvCancelOrderTime = (TextView) findViewById(R.id.tv_cancel_order_time);
		mTvCancelOrderReason = (TextView) findViewById(R.id.tv_cancel_order_reason);
		tv_cancel_order_type = (TextView) findViewById(R.id.tv_cancel_order_type);
		// The order number comes from the extra and appears before any reply arrives.
		mTvCancelOrderNumber.setText(ordCode);
		if ("0".equals(ordType)) {
			tv_cancel_order_type.setText("生活代驾");
			mLlShangwu.setVisibility(View.GONE);
			mLlShenghuo.setVisibility(View.VISIBLE);
		}else if ("1".equals(ordType)) {
			tv_cancel_order_type.setText("商务代驾");
			mLlShenghuo.setVisibility(View.GONE);
			mLlShangwu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Cancel remarks take priority over the cancel reason whenever they are non-empty. The
	 * destination falls back to "无" when it is null or empty, while the call-in time and start
	 * street are shown as given.
	 */
	private void setViewData(DetailsCancelOrderBean dcob) {
		mTvCancelOrderTime.setText(dcob.getCallinTime());
		mTvCancelOrderFrom.setText(dcob.getFromStreet());
		if (dcob.getCancelOrderRemarks() != null && !"".equals(dcob.getCancelOrderRemarks())) {
			mTvCancelOrderReason.setText(dcob.getCancelOrderRemarks());
		}else {
			mTvCancelOrderReason.setText(dcob.getCancelOrderReason());
		}
		if (dcob.getOrdFinalStreet() != null && !"".equals(dcob.getOrdFinalStreet())) {
			mTvCancelOrderTo.setText(dcob.getOrdFinalStreet());
		}else {
			mTvCancelOrderTo.setText("无");
		}
	}

	@Override
	public void onClick(View v) {
		// Both the left panel and the back icon close the screen.
		switch (v.getId()) {
			case R.id.ll_left_panel:
				finish();
				break;

			case R.id.iv_nav_left:
				finish();
				break;				
		}
	}
}
