/*
 * Lets a driver change the account password. onCreate reads whether the driver-number field should
 * be shown, initView wires the header and form, and the reset button runs requsetResetPassword.
 * That method validates the inputs locally, then posts a JSON request through the shared Volley
 * queue while a progress dialog is shown. The success and error callbacks both dismiss that
 * dialog, and a result code of 0 sends the user to LoginActivity and closes this screen.
 */
package com.pingan.daijia4driver.activties.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.bean.req.RestPswReq;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

public class ResetPasswordActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Intent extra key read in onCreate; when it is absent the driver-number field stays hidden
	 * and the stored driver code is used instead.
	 */
	public static final String KEY_IS_SHOW_DRIVER_NO = "KEY_IS_SHOW_DRIVER_NO";
	/**
	 * 返回按钮
	 */
	private LinearLayout mBackLayout;
	/**
	 * 头部返回按钮
	 */
	private ImageView ivBack;
	/**
	 * 头部标题
	 */
	private TextView mTvTitle;
	private EditText et_reset_old_password;//旧密码
	private EditText et_reset_new_password;//新密码
	private EditText et_reset_confirm_password;//重复输入新密码
	private Button btn_reset_password;//重置密码按钮
	private EditText etDriverNo;
	/**
	 * The initial true is overwritten in onCreate before initView or any click can read it, so the
	 * effective default is false.
	 */
	private boolean isShowDriverNo = true;
	/**
	 * Held so the asynchronous callbacks can dismiss it; each callback nulls it after dismissing.
	 */
	ProgressDialog progressDialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, otherwise the window feature request throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_password_reset);
		mContextB = ResetPasswordActivity.this;
		isShowDriverNo = getIntent().getBooleanExtra(KEY_IS_SHOW_DRIVER_NO, false);
		initView();
	}

	@Override
	protected void onPause() {
		// Ends the analytics page before super.onPause, mirroring onResume which starts it after
		// super.onResume; the page name is the title set in initView.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	public void onClick(View v) {
		// Clicks on the three password fields are routed here too but match no case, so they do
		// nothing.
		switch (v.getId()) {
		case R.id.btn_reset_password:// 重置密码
			requsetResetPassword();
			break;
		case R.id.ll_left_panel:// 标题返回
			finish();
			break;
		case R.id.iv_nav_left:// 标题返回icon
			finish();
			break;
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		this.mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
		this.mBackLayout.setOnClickListener(this);

		this.ivBack = (ImageView) findViewById(R.id.iv_nav_left);
		this.ivBack.setVisibility(View.VISIBLE);
		this.ivBack.setOnClickListener(this);

		this.mTvTitle = (TextView) findViewById(R.id.tv_nav_title);
		this.mTvTitle.setVisibility(View.VISIBLE);
		this.mTvTitle.setText("修改密码");
		// The analytics page name is taken from the title text, so changing the title also renames
		// the tracked page.
		mPageName = mTvTitle.getText().toString();

		this.et_reset_old_password = (EditText) findViewById(R.id.et_reset_old_password);//旧密码
		this.et_reset_new_password = (EditText) findViewById(R.id.et_reset_new_password);//新密码
		this.et_reset_confirm_password = (EditText) findViewById(R.id.et_reset_confirm_password);//重复输入密码
		etDriverNo = (EditText) findViewById(R.id.et_driver_no);
		View driverNoPanel = findViewById(R.id.ll_driver_no);
		if(isShowDriverNo) {
			driverNoPanel.setVisibility(View.VISIBLE);
		} else {
			driverNoPanel.setVisibility(View.GONE);
		}
		this.btn_reset_password = (Button) findViewById(R.id.btn_reset_password);//重置密码按钮

		et_reset_old_password.setOnClickListener(this);
		et_reset_new_password.setOnClickListener(this);
		et_reset_confirm_password.setOnClickListener(this);
		btn_reset_password.setOnClickListener(this);
		ivBack.setOnClickListener(this);
	}

	/**
	 * 请求重置密码
	 */
	private void requsetResetPassword() {
		String oldPsw = et_reset_old_password.getEditableText().toString();
		String newPsw = et_reset_new_password.getEditableText().toString();
		String confirmNewPsw = et_reset_confirm_password.getEditableText().toString();
		String driverNo;
		// With the field hidden, the driver code comes from saved preferences; an empty stored
		// value fails the check below just as an empty field would.
		if(isShowDriverNo) {
			driverNo = etDriverNo.getEditableText().toString();
		} else {
			driverNo = SpUtils.loadString("key_driver_code", "");
		}

		// Checks run in a fixed order and stop at the first failure, so only one toast shows and
		// no dialog or request is created.
		if (TextUtils.isEmpty(driverNo)) {
			ToastUtils.showToast("工号不能为空");
			return;
		}

		if (TextUtils.isEmpty(oldPsw)) {
			ToastUtils.showToast("旧密码不能为空");
			return;
		}

		if (TextUtils.isEmpty(newPsw)) {
			ToastUtils.showToast("新密码不能为空");
			return;
		}
        // Comparison is exact, so a trailing space in only one of the two fields counts as a
        // mismatch.
        if(!newPsw.equals(confirmNewPsw)){
			ToastUtils.showToast("新密码和重复密码必须相同");
			return;
		}
		// Length is measured after trimming, but the untrimmed value is sent: "  abcdef " trims to
		// 6 characters and passes, while "abc12" (5) is rejected; the characters themselves are
		// not checked here.
		if (newPsw.trim().length() < 6 || newPsw.trim().length() > 14) {
			//请输入6-14位的密码
			ToastUtils.showToast("密码必须是6-14位的字母或数字");
			return;
		}

		// Shown only after validation has passed; the two callbacks below are the only places it
		// is dismissed.
		progressDialog = DialogUtils.showProgressDialog(this, "正在修改...");

		RestPswReq req=new RestPswReq();
		req.setDriverCode(driverNo);
		req.setPassword(oldPsw);
		req.setNewPassword(newPsw);
		// The device id travels with the driver code and both passwords in the JSON body produced
		// by toJson.
		req.setImei(DeviceUtil.getDeviceId(this));
		com.pingan.daijia4driver.utils.MyRequest<String> request = new  com.pingan.daijia4driver.utils.MyRequest<String>
				(Request.Method.POST, String.class, ConstantUrl.restPassword, new Responselistener<BaseResp>(BaseResp.class)  {

			@Override
			public void onResponse(BaseResp baseResp) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// A result code of 0 is success; any other code shows the server's message and
				// leaves the form open for another try.
				if (baseResp.getResCode() == 0) {
					ToastUtils.showToast("密码修改成功");
					// On success the login screen opens and this activity is removed from the back
					// stack.
					startActivity(new Intent(ResetPasswordActivity.this, LoginActivity.class));
					finish();
				} else {
					ToastUtils.showToast(baseResp.getResMsg());
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// Transport failures get one generic message; the dialog is dismissed first, as in
				// the response path.
				ToastUtils.showToast("网络异常");
			}
		},req.toJson());

		//调用 APP提供的 Volley请求队列
		App.sQueue.add(request);
	}
}
