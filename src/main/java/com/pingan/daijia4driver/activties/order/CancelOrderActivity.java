/*
 * Screen where a driver cancels the current order, giving either the preset customer reason or
 * free text when the "other" option is checked. On submit it builds a JSON request whose URL and
 * fields depend on whether the launching intent carried customerInfo, and posts it through
 * App.sQueue. A reply with resCode 0 clears the saved order state and finishes with RESULT_OK. A
 * receiver registered in onCreate and unregistered in onDestroy closes the screen when an
 * orderCancel broadcast arrives, and the back key is refused when the intent has a non-empty from
 * extra.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 取消订单
 */
public class CancelOrderActivity extends BaseActivity implements
		View.OnClickListener, RadioGroup.OnCheckedChangeListener {
	private ImageView ivNavLeft;
	private TextView tvNavTitle;
	private EditText et_cancel_reason;
	private LinearLayout mBackLayout;
	private String cancelOrderReason;
	private String reserveTime;
	private RadioGroup radiogroup;
	private RadioButton rb_reaseon_of_customer, rb_reaseon_of_other;
	/**
	 * True while the "other" option is checked; it makes the typed text the reason and requires it
	 * to be non-blank.
	 */
	private boolean isOther;
	/**
	 * Text before the latest edit, captured in beforeTextChanged and measured in afterTextChanged.
	 */
	private CharSequence temp;
	private Context mContext;
	private String from =null;
	private final String MPAGENAME = "取消订单";
	/**
	 * Limits the "too long" toast to one showing until the text drops below 500 characters again.
	 */
	private boolean isToast = true;

	private OrderChangeReceiver mReceiver = new OrderChangeReceiver();

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isOther = false;
		setContentView(R.layout.activity_cancel_order);
		mContext = this;
		mContextB = this;
		// isOnDriving is true while this screen is resumed; onPause clears it and onResume sets it
		// again.
		isOnDriving = true;
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);// 标题
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("取消订单");
		ivNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		et_cancel_reason = (EditText) findViewById(R.id.et_cancel_reason);
		// Starts disabled to match isOther being false; onCheckedChanged enables it only for
		// "other".
		et_cancel_reason.setEnabled(false);
		ivNavLeft.setVisibility(View.VISIBLE);
		ivNavLeft.setOnClickListener(this);
		//判断来自哪个界面
		from = getIntent().getStringExtra("from");
		findViewById(R.id.btn_submit).setOnClickListener(this);
		radiogroup = (RadioGroup) findViewById(R.id.radiogroup);
		radiogroup.setOnCheckedChangeListener(this);
		rb_reaseon_of_customer = (RadioButton) findViewById(R.id.rb_reaseon_of_customer);
		rb_reaseon_of_other = (RadioButton) findViewById(R.id.rb_reaseon_of_other);
		
		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
        mBackLayout.setOnClickListener(this);
        registReceive(mReceiver);

		// 限制原因输入不超过500字
		et_cancel_reason.addTextChangedListener(new TextWatcher() {
		
			public void onTextChanged(CharSequence s, int start, int before,
									int count) {
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count,
										int after) {

				temp = s;
			}
			
			public void afterTextChanged(Editable s) {

				int editStart = et_cancel_reason.getSelectionStart();
				int editEnd = et_cancel_reason.getSelectionEnd();
				
				// The check uses the length captured before this edit. When that length exceeds
				// 500, the character before the cursor is removed and the cursor moves back one.
				// For example, with the cursor at 501 it deletes the range 500 to 501 and sets the
				// cursor to 500.
				if (temp.length() > 500) {
					if (isToast) {
						ToastUtils.showToast("您输入的文字过长！");
						isToast = false;
					}
					s.delete(editStart - 1, editEnd);
					int tempSelection = editStart - 1;
					et_cancel_reason.setText(s);
					et_cancel_reason.setSelection(tempSelection);
				}else if (temp.length() < 500) {
					
					isToast = true;
				}
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			MobclickAgent.onEvent(mContext, "sumit_cancel_order");
			// Blank text blocks submission only for "other"; the preset reason needs no input.
			if (isOther
					&& StringUtils.isBlank(et_cancel_reason.getText()
							.toString())) {
				ToastUtils.showToast("请填写原因");
				break;
			}
			requestCancalOrder();
			
			break;
		case R.id.ll_left_panel:
			setResult(0);
			finish();
			break;
		case R.id.iv_nav_left:
			setResult(0);
			finish();
			break;		
		default:
			break;
		}

	}

	private void requestCancalOrder() {
		
		Intent intent = getIntent();
		final JSONObject object = 
				JSONObject.parseObject(intent.getStringExtra("customerInfo"));
		String url ;
		String ordCode ;
		String clientId ;
		String ordSource ;
		JSONObject params = new JSONObject();
		// With customerInfo, the CancelOrder URL is used and clientId and orderSource come from
		// that JSON. Without it, CancelOrderSw is used, the ids come from intent extras, and a
		// cancleDate is added.
		if(object!=null){
			Log.e("走生活代驾", "生活代驾");
			url = ConstantUrl.CancelOrder;
			ordCode = intent.getStringExtra("orderCode");
			clientId = object.getString("clientId");
			ordSource = object.getString("orderSource");
		}else{
			url = ConstantUrl.CancelOrderSw;
			ordCode = intent.getStringExtra("orderCode");
			clientId = intent.getStringExtra("clientId");
			ordSource = intent.getStringExtra("ordSource");
			reserveTime = intent.getStringExtra("reserveTime");
			// cancleDate is the part of reserveTime before its first space; for "X Y" it sends
			// "X".
			String cancleDate = reserveTime.substring(0, reserveTime.indexOf(" "));
			params.put("cancleDate", cancleDate);
			Log.e("走商务代驾", "商务代驾");
		}
		params.put("ordCode", ordCode);
		params.put("clientId", clientId);
		params.put("ordSource", ordSource);
		
		// The reason sent is the typed text for "other", otherwise the label of the
		// customer-reason button.
		if (isOther) {
			cancelOrderReason = et_cancel_reason.getText().toString();
		} else {
			cancelOrderReason = rb_reaseon_of_customer.getText().toString();
		}
		params.put("cancelOrderRemarks", cancelOrderReason);
		params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		Log.e("取消订单请求：", "" + params);
		String jsonRequest = params.toJSONString();
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(
				this, "正在提交。。。");
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class,
				url, new Response.Listener<String>(){
					
					@Override
					public void onResponse(String result) {
						Log.e("取消订单结果：", result + "");
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
						}
						// The location update interval switches to the working rate on any server
						// reply, before the result code is checked.
						App.getInstance().getLocationService().changeUpdateTime(LocationService.UPDATE_TIME_WORK);
						JSONObject json = JSONObject.parseObject(result);
						// Only resCode 0 counts as success. The status key that is reset follows
						// the same customerInfo branch: curOrdStatus with customerInfo,
						// curOrdStatusSw without.
						if(json.getInteger("resCode")==0){
							ToastUtils.showToast("订单取消成功");
							//重置等待时间和订单状态
							SpUtils.saveInt("drivingWaitTime", 0);
							if (object != null) {
								SpUtils.saveInt("curOrdStatus", 0);
							}else{
								SpUtils.saveInt("curOrdStatusSw", 0);
							}
							// Saved customer info is blanked both in SpUtils and in the file copy,
							// along with the current order code.
							SpUtils.saveString("customerInfo", "");
							SaveFileUtil.saveFile2Sdcard("customerInfo", "");
							SpUtils.saveString("curOrdCode", "");
							// RESULT_OK lets the caller tell a completed cancel apart from
							// setResult(0) on the back buttons.
							setResult(RESULT_OK);
							finish();
						}else{
							ToastUtils.showToast(json.getString("resMsg"));
						}
					}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
				}
				ToastUtils.showToast("网络或服务器有问题");
			}
		}, jsonRequest);
		App.sQueue.add(request);
	}
	
	//从指定界面进入时不允许按返回键退出
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true consumes the back key and keeps the screen open; without a from extra,
		// normal back handling applies.
		if(keyCode == KeyEvent.KEYCODE_BACK && !TextUtils.isEmpty(from)){
			ToastUtils.showToast("请提交拒单的原因");
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.rb_reaseon_of_customer:
			isOther = false;
			et_cancel_reason.setEnabled(false);
			// Switching back to the customer reason discards any typed text, so it is not sent
			// later.
			et_cancel_reason.setText("");
			break;
		case R.id.rb_reaseon_of_other:
			isOther = true;
			et_cancel_reason.setEnabled(true);
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		isOnDriving = false;
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnDriving = true;
		MobclickAgent.onPageStart(MPAGENAME);
	}
	
	@Override
	protected void onDestroy() {
		// The receiver registered in onCreate is unregistered here so it does not outlive the
		// destroyed activity.
		if(mReceiver != null){
            unregisterReceiver(mReceiver);
        }
		super.onDestroy();
	}
	
	void registReceive(BroadcastReceiver receiver){
        IntentFilter iFilter = new IntentFilter();
        //订单取消
        iFilter.addAction("orderCancel");
        // Only broadcasts sent with ConstantParam.BROADCAST_PERMISSION reach this receiver; the
        // null handler makes onReceive run on the main thread.
        registerReceiver(receiver, iFilter, ConstantParam.BROADCAST_PERMISSION, null); 
    }

	class OrderChangeReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {

			// Any orderCancel broadcast closes the screen without setting a result.
			finish();
			
		}
	}
}
