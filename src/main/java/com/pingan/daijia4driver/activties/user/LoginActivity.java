/*
 * Signs a driver in. The form is prefilled from the launching intent and from saved preferences. A
 * button press checks the two fields and posts a JSON login request built from them plus device
 * details, and the response callback decides where the driver goes next. On success the callback
 * writes profile data, login state and location timings into shared preferences, the location
 * service and static App fields, then opens the main screen or the add-card screen and finishes. A
 * progress dialog held in a field is shown before sending and dismissed by whichever callback
 * runs, or by onDestroy if the screen goes away first.
 */
package com.pingan.daijia4driver.activties.user;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.more.AddCardActivity;
import com.pingan.daijia4driver.bean.req.LoginReq;
import com.pingan.daijia4driver.bean.resp.LoginResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.receiver.OneShotAlarm;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.Constant;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private EditText etLoginName;
    private EditText etPwd;
    private Button btnLogin;
    private Button btnGetImei;
    private Context mContext;
    int REQUESTCODE=0;
    /**
     * Shared by login, both Volley callbacks and onDestroy; each one dismisses it only if it is
     * still showing and then nulls it, so a second dismissal is skipped.
     */
    private ProgressDialog progressDialog;

    private static final String MPAGENAME = "登录";

    @Override
    protected void onResume() {
        super.onResume();
        // Page tracking and the inherited isOnDriving flag are paired with onPause, so the flag
        // stays true only while this screen is in the foreground.
        MobclickAgent.onPageStart(MPAGENAME);
        isOnDriving = true;
    }

    @Override
    protected void onPause() {
        // Ends page tracking before super.onPause, mirroring the start in onResume.
        MobclickAgent.onPageEnd(MPAGENAME);
        isOnDriving = false;
        super.onPause();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mContext = this;
        mContextB = this;
        isOnDriving = true;
        etLoginName = (EditText) findViewById(R.id.et_login_name);
        etPwd = (EditText) findViewById(R.id.et_password);
        btnLogin = (Button) findViewById(R.id.btn_login);
        btnLogin.setOnClickListener(this);
        btnGetImei = (Button) findViewById(R.id.btn_get_imei);
        btnGetImei.setOnClickListener(this);

        //为方便操作，进入登录界面默认会带出上一次登录工号（自动填入登录名）；
        Intent intent = getIntent();
        // When an extra is absent, getStringExtra returns null and the field is shown empty.
        etLoginName.setText(intent.getStringExtra("driverCode"));
        etPwd.setText(intent.getStringExtra("driverPwd"));

        findViewById(R.id.tv_forget).setOnClickListener(this);
        findViewById(R.id.tv_to_charge).setOnClickListener(this);

        //已激活则隐藏充值链接
        boolean isActive = SpUtils.loadBoolean("isActive", false);
        // The flag is written true on every successful login, so after the first success the
        // charge link stays hidden on later visits.
        if (isActive) {
            findViewById(R.id.tv_to_charge).setVisibility(View.GONE);
        }

        // Runs after the intent extras, so a non-blank saved code overrides the driverCode extra;
        // for example, a saved "AB12" replaces an extra of "ab12".
        String loginName = SpUtils.loadString("key_driver_code", "");
        if (!StringUtils.isBlank(loginName)) {
            etLoginName.setText(loginName);
        }
    }

    // 启动闹钟
    private void startAlarm(long time){
        // 设置闹钟
        Intent intent = new Intent(LoginActivity.this,OneShotAlarm.class);
        // The action, request code 0 and no flags identify the PendingIntent, so each call reuses
        // the same broadcast and a new set call replaces any alarm already pending for it.
        intent.setAction("orderNotice");
        PendingIntent sender = PendingIntent.getBroadcast(LoginActivity.this,
                0, intent, 0);
        // The time is passed through a Calendar, so the trigger is the same epoch milliseconds the
        // caller passed in.
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        AlarmManager am = (AlarmManager) LoginActivity.this
                .getSystemService(ALARM_SERVICE);
        LogUtils.E("wms", "###############闹钟设置");
        // 单次，不重复的闹钟 参数:1.闹钟类型,闹钟时间.2.定时时间(毫秒数), 3.闹钟响应的intent
        am.set(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), sender);
    }

    @Override
    public void onClick(View v) {
        // Sends the raw field text; the blank check happens inside login, and the password is sent
        // untrimmed.
        if (v.getId() == R.id.btn_login) {
            login(etLoginName.getText().toString(), etPwd.getText().toString());
        } else if (v.getId() == R.id.tv_forget) {
            Intent intent = new Intent(LoginActivity.this, ForgetPasswordActivity.class);
            startActivity(intent);
        } else if (v.getId() == R.id.tv_to_charge) {
            Intent intent = new Intent(LoginActivity.this, H5ChargeActivity.class);
            startActivity(intent);
        }else if (v.getId() == R.id.btn_get_imei) {
            //显示设备IMEI号
            DialogUtils.ShowDialog(this, "", DeviceUtil.getDeviceId(this), "知道了", null, null);
        }
    }

    private void login(final String loginCode, final String pwd) {
        MobclickAgent.onEvent(this,"driver_login");
        // A blank code or password stops here before any dialog or request is created, though the
        // analytics event above has already been recorded.
        if (StringUtils.isBlank(loginCode) || StringUtils.isBlank(pwd)) {
            ToastUtils.showToast("用户名和密码不能空");
            return;
        }
        LoginReq req = new LoginReq();
        req.setDriverCode(loginCode);
        req.setPassword(pwd);
        // The device id sent here is the same value the IMEI button shows in its dialog.
        req.setImei(DeviceUtil.getDeviceId(this));
        req.setAppVersion(DeviceUtil.getVersionName(this));
        req.setDeviceType(DeviceUtil.getPhoneBrand() + " " + DeviceUtil.getPhoneModel());
        req.setDeviceVersion(DeviceUtil.getBuildVersion());
        LogUtils.E("login", "login_params: driverCode=" + loginCode);
        progressDialog = DialogUtils.showProgressDialog(this, "正在登录...");
        MyRequest<LoginResp> request = new MyRequest<LoginResp>(Request.Method.POST,
                LoginResp.class, ConstantUrl.login, new Response.Listener<LoginResp>() {
            @Override
            public void onResponse(LoginResp loginResp) {
                LogUtils.E("login", "login_response:" + loginResp.toJson());
                // Dismissed before any branch, so the dialog closes for every response code, not
                // just on success.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                int code = loginResp.getResCode();
                // Only codes 0 and 1 are handled; any other code just closes the dialog.
                if (code == 0) {//login success
                    SpUtils.saveBoolean("isActive", true);
                    String driverName = loginResp.getDriverName();
                    String possword = etPwd.getText().toString().trim();
                    String workMobile = loginResp.getWorkMobile();
                    //保存头像url
                    String headUrl = loginResp.getHeaderImgUrl();
                    String role = loginResp.getRole();
                    // Role is matched by substring, so "1,2" sets both flags and "2" sets only the
                    // business flag, while a blank role falls back to the life-driver flag;
                    // nothing here resets either flag to false.
                    if (!StringUtils.isBlank(role)) {
                        LogUtils.E("司机身份类型：", role);
                        if (role.contains("1")) {
                            App.isLifeDriver = true;
                        }
                        if (role.contains("2")) {
                            App.isBusiDriver = true;
                        }
                    }else{
                    	App.isLifeDriver=true;
                    }
                    // Zero keeps the location service's current timing. A non-zero value is
                    // multiplied by 1000, so 30 becomes 30000 before being passed on.
                    if(loginResp.getLocationValueCol()!=0){
                    	ServiceMagr.getInstance().getLocationService().setBizColTime(loginResp.getLocationValueCol()*1000);
                    }
                    if(loginResp.getLocationValueSumbit()!=0){
                    	ServiceMagr.getInstance().getLocationService().setBizSubmitTime(loginResp.getLocationValueSumbit()*1000);
                    }
                    // The saved password is the trimmed field text read now, not the pwd argument
                    // that was sent. The code is uppercased, so "ab12" is stored as "AB12" and
                    // prefills that way next time.
                    SpUtils.saveString("key_driver_pwd", possword);
                    SpUtils.saveString("key_driver_code", loginCode.toUpperCase());
                    SpUtils.saveString("key_driver_name", driverName);
                    SpUtils.saveString("key_work_mobile", workMobile);
                    SpUtils.saveString("key_head_url", headUrl);
                    SpUtils.saveInt("priceVersion", loginResp.getPriceVersion());

                    // The city name is a fixed literal, while the city code comes from the
                    // response.
                    SpUtils.saveString("priceListCity", "北京市");
                    SpUtils.saveString("priceCityCode", loginResp.getLiveCity());
                    int shieldCode = loginResp.getShieldCode();
                    // Codes 2000 and 2001 both continue into the app; 2001 only adds a long toast
                    // quoting the shield time.
                    if (shieldCode == 2000 || shieldCode == 2001) {
                        if (shieldCode == 2001) {
                            String msg = "您的账号已被屏蔽，请您在" + loginResp.getShieldTime() + "之后才能开始工作";
                            ToastUtils.showLongToast(msg);
                        }
                        String bindBankState = loginResp.getBindBankState();
                        if (!StringUtils.isBlank(bindBankState)) {
                            // State 6001 opens the main screen and caches the first entry of the
                            // response's card list. The preference writes still complete in this
                            // callback before finish is called.
                            if ("6001".equals(bindBankState)) {
                                //已绑定银行卡
                                mContext.startActivity(new Intent(mContext, MainActivity.class));
                                //将银行卡的信息存储到sp中
                                SpUtils.saveString("cardNumber",loginResp.getBankCardInfo().get(0).getCardNumber());
                                SpUtils.saveString("accountName",loginResp.getBankCardInfo().get(0).getAccountName());
                                SpUtils.saveString("bankOfDeposit",loginResp.getBankCardInfo().get(0).getBankOfDeposit());
                                SpUtils.saveString("card_type",loginResp.getBankCardInfo().get(0).getAccountType());

                                finish();
                            } else if ("6002".equals(bindBankState)) {
                                //未绑定银行卡
                                	App.isBundleBankCar=false;
                                	// Clears the static bank-card flag, sends the driver to add a
                                	// card and closes the login screen.
                                	Intent intent=new Intent(mContext, AddCardActivity.class);
                                	startActivity(intent);
                                    ToastUtils.showToast("还未绑定银行卡，先添加银行卡");
                                    finish();
                            } else {
                                // Any other non-blank state leaves the driver on this screen, yet
                                // the login flags below are still set.
                                ToastUtils.showToast("登录异常");
                            }
                        }
                        // Set for every 2000 or 2001 response, including a blank or unknown bank
                        // state.
                        SpUtils.saveBoolean("isLogin", true);
                        Constant.IS_LOGIN = true;
                    } else if (shieldCode == 2002) { //已解约，退出应用
                        // Code 2002 clears the saved login flag, and the dialog's button ends the
                        // whole process with System.exit.
                        SpUtils.saveBoolean("isLogin", false);
                        DialogUtils.ShowWarningDialog(LoginActivity.this, "通知", "您已和平安代驾解约，不能用代驾软件！", "知道了", null, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                System.exit(0);
                            }
                        });
                    } else {
                        // Any other shield code shows the server message and neither navigates nor
                        // marks the driver as logged in.
                        ToastUtils.showToast(loginResp.getShieldMsg());
                    }

                } else if (code == 1) {//login error
                    // Code 1 only shows the server message and leaves the saved login flag as it
                    // was.
                    ToastUtils.showToast(loginResp.getResMsg());
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError arg0) {
                // Any Volley error also clears the saved login flag, unlike a code 1 response.
                ToastUtils.showToast("网络异常");
                SpUtils.saveBoolean("isLogin", false);
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        },req.toJson());

                // Queued on the shared application queue; the callbacks above run later, after
                // login has already returned.
                App.sQueue.add(request);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        isOnDriving = false;
        // Dismisses a dialog that is still showing when the screen is destroyed mid-request, so it
        // is not left attached to a window that no longer exists.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }
}
