/*
 * Lets a driver reset a password in two steps: first request an SMS verification code, then submit
 * that code with a new password. onClick sends button taps to getCheckNum or submit. Each of these
 * checks the form fields, shows a progress dialog kept in the shared progressDialog field, and
 * adds a Volley POST with a JSON body to App.sQueue. A resCode of 0 for the code request starts
 * the 60-second TimeCount, which locks the code button and shows the seconds left. A resCode of 0
 * for the reset opens LoginActivity and closes this screen.
 */
package com.pingan.daijia4driver.activties.user;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response.ErrorListener;
import com.android.volley.Response.Listener;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 *	重置密码Activity
 */
public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

	private Button submit;
	private Button yzmCode;

    private TextView tvTitle;

    private LinearLayout mBackLayout;
    private ImageView ivLeft;

    /**
     * Started only after a successful code request; it counts 60000 ms in 1000 ms ticks while the
     * code button stays unclickable.
     */
    private TimeCount mTimeCount;
    private EditText etWorkCode,etPhone,etYzm,etNewPassword;
    
    /**
     * Shared by both requests; each callback dismisses it and sets it to null, so the next request
     * creates a fresh dialog.
     */
    private ProgressDialog progressDialog;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.forget_password);
        
        
        mContextB=this;
        isOnDriving=true;
        
        // Must run after setContentView, because findViewById looks up views in the inflated
        // layout.
        initView();

    }

    @Override
    protected void onPause() {

        // Ends the analytics page named by mPageName, which initView sets from the title; it pairs
        // with onPageStart in onResume.
        MobclickAgent.onPageEnd(mPageName);
        isOnDriving=false;
        super.onPause();
    }

    @Override
    protected void onResume() {

        super.onResume();
        MobclickAgent.onPageStart(mPageName);
        isOnDriving=true;
    }

    /**
     * 初始化事件
     */
    private void initView() {
        submit = (Button) findViewById(R.id.btn_forget);
        submit.setOnClickListener(this);

        yzmCode = (Button) findViewById(R.id.btn_get_yzm);
        yzmCode.setOnClickListener(this);

        tvTitle = (TextView) this.findViewById(R.id.tv_nav_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("重置密码");
        // mPageName takes the title text, so the analytics calls in onResume and onPause report
        // this page.
        mPageName=tvTitle.getText().toString();

        mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
        mBackLayout.setOnClickListener(this);
        
        ivLeft=(ImageView) findViewById(R.id.iv_nav_left);
        ivLeft.setVisibility(View.VISIBLE);

        ivLeft.setOnClickListener(this);
        
        etWorkCode=(EditText) this.findViewById(R.id.et_work_code);
        etPhone=(EditText) this.findViewById(R.id.et_phone);
        etYzm=(EditText) this.findViewById(R.id.et_yzm);
        etNewPassword=(EditText) this.findViewById(R.id.et_new_password);
        // Created once here and started from getCheckNum on success; for example, the first tick
        // at about 59000 ms left shows 59秒.
        mTimeCount=new TimeCount(60000, 1000);

    }
    
    /**
     * 点击事件
     */
    @Override
	public void onClick(View v) {
		// Read before the switch, although only the submit branch uses it.
		String mima=etNewPassword.getText().toString();
        switch (v.getId()) {
        case R.id.btn_get_yzm:
        	getCheckNum(etPhone.getText().toString(),etWorkCode.getText().toString());
            break;
        case R.id.btn_forget:
        	submit(mima, etWorkCode.getText().toString(),etYzm.getText().toString());
            break;
        case R.id.ll_left_panel:
        case R.id.iv_nav_left:
        	finish();
        	break;
        default:
            break;
    }

	}

	private void submit(String Password,String driverCode,String sms) {
		// Checks run in order and only the first failing check shows its message; no request is
		// sent unless every check passes.
		if(StringUtils.isBlank(etWorkCode.getText().toString())){
        	ToastUtils.showToast("请输入工号");
        }else if(!StringUtils.checkPhone(etPhone.getText().toString())){
        	ToastUtils.showToast("电话号码输入不正确");
        }else if(StringUtils.isBlank(etYzm.getText().toString())){
        	ToastUtils.showToast("请输入验证码");
        }else if(StringUtils.isBlank(etYzm.getText().toString())){
        	ToastUtils.showToast("请输入验证码");
        }else if(Password.trim().length()<6||Password.trim().length()>14){
        	ToastUtils.showToast("密码必须是6-14位的字母或数字");
        } else{
    	
    	// Request body holds the new password, the driver code, the device id from DeviceUtil and
    	// the SMS code, sent as the JSON string.
    	JSONObject params=new JSONObject();
    	params.put("newPassword", Password);
		params.put("driverCode", driverCode);
		params.put("imei", DeviceUtil.getDeviceId(this));
		params.put("smsVerify", sms);
    	
		progressDialog = DialogUtils.showProgressDialog(this, "正在提交。。。");
		
		 MyRequest<String> request=new MyRequest<String>(Method.POST,String.class,
				 ConstantUrl.reset, new Listener<String>() {

					@Override
					public void onResponse(String jieguo) {
						
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog=null;
						}
						
					    // The reply is parsed as JSON and only resCode is read; 0 means success,
					    // and any other value shows a generic failure toast.
					    int code=JSONObject.parseObject(jieguo).getInteger("resCode");
					    if(code==0){
					    	ToastUtils.showToast("修改成功");
					    	// Starts login and then finishes this activity, so pressing back does
					    	// not return to the reset form.
					    	startActivity(new Intent(ForgetPasswordActivity.this,LoginActivity.class));
					    	finish();
					    }else{
					    	ToastUtils.showToast("修改失败");
					    }
					}
				},new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						// The network-error toast sits inside this branch, so it shows only when
						// the dialog was still showing.
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog=null;
							
							ToastUtils.showToast("网络异常");
						}
					}
				}, params.toJSONString());
		 
		 // Volley sends the request off the UI thread; the listeners above run later, after
		 // onClick has returned.
		 App.sQueue.add(request);
		 
         }
		
	}
	/**
     * 发送验证码
     */
	private void getCheckNum(String phone,String driverCode) {
		
		 // Checks in order: blank work code, blank phone, then the phone format via
		 // StringUtils.checkPhone.
		 if(StringUtils.isBlank(etWorkCode.getText().toString())){
           	ToastUtils.showToast("请输入工号");
         }else if(StringUtils.isBlank(etPhone.getText().toString())){
           	ToastUtils.showToast("请输入电话号码");
         }else if(!StringUtils.checkPhone(etPhone.getText().toString())){
        	 ToastUtils.showToast("电话号码输入不正确");
         }else{
			JSONObject params=new JSONObject();
			// The phone is sent as workMobile, together with the driver code and the device id.
			params.put("workMobile", phone);
			params.put("driverCode", driverCode);
			params.put("imei", DeviceUtil.getDeviceId(this));
			
			System.out.println("@pppppp"+params.toJSONString());
			
			progressDialog = DialogUtils.showProgressDialog(this, "正在发送。。。");
		 MyRequest<String> request=new MyRequest<String>(Method.POST,String.class,
				 ConstantUrl.yzmCode, new Listener<String>() {

					@Override
					public void onResponse(String result) {
						
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog=null;
						}
						JSONObject json=JSONObject.parseObject(result);
						int code=json.getInteger("resCode");
						if(code==0){
							ToastUtils.showToast("消息发送成功");
							// The countdown starts only on resCode 0; otherwise the server's
							// resMsg is shown and the button stays clickable.
							mTimeCount.start();
						}else{
							ToastUtils.showToast(json.getString("resMsg"));
						}
					}
				},new ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError arg0) {
						
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
							progressDialog=null;
							
							ToastUtils.showToast("网络异常");
						}
					}
				}, params.toJSONString());
		 App.sQueue.add(request);
       }
	}
	
	/**
     * 定义一个倒计时的内部类
     */
	public class TimeCount extends CountDownTimer {
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		/**
		 * Runs after the full 60 s and restores the button's label and clickability.
		 */
		@Override
		public void onFinish() {// 计时完毕时触发
			yzmCode.setText("获取验证码");
			yzmCode.setClickable(true);
		}

		/**
		 * Each tick keeps the button disabled and shows whole seconds; integer division rounds
		 * down, so 45800 ms shows 45秒.
		 */
		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			yzmCode.setClickable(false);
			yzmCode.setText(millisUntilFinished / 1000 + "秒");
		}
	}
}
