/*
 * Splash screen that decides where a driver goes on launch. When the activity is the task root,
 * onCreate clears notifications, sets up analytics and push, records server time, and after a 2
 * second delay triggers mHandler. The handler checks the stored agreement flag and saved
 * credentials, then opens the agreement screen or the login screen, or logs in automatically.
 * login builds a LoginReq from the saved code, password and device details and posts it through
 * the shared Volley queue. Its response callback saves the returned profile and settings with
 * SpUtils, then picks the next screen from the result, shield and bank-card codes.
 */
package com.pingan.daijia4driver.activties;

import android.app.NotificationManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.igexin.sdk.PushManager;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.more.AddCardActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.activties.workbench.CreateOrderActivity;
import com.pingan.daijia4driver.bean.req.LoginReq;
import com.pingan.daijia4driver.bean.resp.LoginResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.Constant;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

/**
 * app欢迎界面
 */
public class WelcomeActivity extends BaseActivity {

    /**
     * Passed to both onPageStart and onPageEnd so the start and end of this page are reported
     * under the same name.
     */
    private final String MPAGENAME = "欢迎界面";

    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);
        // Set before the task-root check, so these values hold even when the activity finishes at
        // once.
        mContextB = this;
        isOnDriving = true;

        // 减少app启动的数量
        if (!isTaskRoot()) {
            // A non-root instance was started on top of an existing task, for example by a
            // launcher tap while the app is already running, so it closes and leaves that task's
            // screens in place; none of the start-up work below runs in that case.
            finish();
        } else {
            setUmengParams();
            NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            mNM.cancelAll();

            // The 2000 ms delay keeps the splash visible; the runnable only sends message 0, and
            // the handler ignores the message's what value, so any message runs the routing.
            mHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            }, 2000);

            // 增加个推
           PushManager.getInstance().initialize(this.getApplicationContext());

            SaveAppointTimeUtils.saveServerTime(getApplicationContext());
        }

    }

    /**
     * Turns off automatic activity duration tracking, because onResume and onPause report this
     * page by name, and stops the analytics agent from capturing uncaught exceptions.
     */
    private void setUmengParams() {
        // 友盟统计参数设置
        MobclickAgent.openActivityDurationTrack(false);
        MobclickAgent.setCatchUncaughtExceptions(false);
        MobclickAgent.updateOnlineConfig(this);
        MobclickAgent.setCatchUncaughtExceptions(false);
    }

    /**
     * Returns a JSON string with the keys mac and device_id. device_id falls back from the
     * telephony device id to the Wi-Fi MAC, then to Settings.Secure.ANDROID_ID, each time the
     * earlier value is empty; a device with no telephony id gets its MAC. Any exception, such as a
     * missing permission, is printed and null is returned.
     */
    public static String getDeviceInfo(Context context) {
        try {
            org.json.JSONObject json = new org.json.JSONObject();
            android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            String device_id = tm.getDeviceId();
            android.net.wifi.WifiManager wifi = (android.net.wifi.WifiManager) context
                    .getSystemService(Context.WIFI_SERVICE);
            String mac = wifi.getConnectionInfo().getMacAddress();
            json.put("mac", mac);
            if (TextUtils.isEmpty(device_id)) {
                device_id = mac;
            }
            if (TextUtils.isEmpty(device_id)) {
                device_id = android.provider.Settings.Secure.getString(
                        context.getContentResolver(),
                        android.provider.Settings.Secure.ANDROID_ID);
            }
            json.put("device_id", device_id);
            return json.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Created during field initialization, so it handles messages on the thread that builds the
     * activity. Saved credentials are used only once the isAgree flag is true; otherwise the
     * driver goes to the agreement screen first.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            boolean isAgree = SpUtils.loadBoolean("isAgree", false);
            if (isAgree) {
                String loginName = SpUtils.loadString("key_driver_code", "");
                String loginPwd = SpUtils.loadString("key_driver_pwd", "");

                // An automatic login needs both the saved code and the saved password to be
                // non-empty; otherwise the driver signs in by hand.
                if (StringUtils.isEmpty(loginName) || StringUtils.isEmpty(loginPwd))
                    enterLoginActivity();
                else {
                    login(loginName, loginPwd);
                }
            } else {
                enterDriverAgreementActivity();
            }


        }
    };

    /**
     * Each enter method starts its target and finishes this activity, so pressing back never
     * returns to the splash.
     */
    public void enterMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        startActivity(intent);
        finish();
    }

    public void enterLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }

    public void enterCreateOrderActivity() {
        Intent intent = new Intent(this, CreateOrderActivity.class);
        startActivity(intent);
        finish();
    }

    public void enterDriverAgreementActivity() {
        Intent intent = new Intent(this, DriverAgreementActivity.class);
        startActivity(intent);
        finish();
    }

    private void login(final String loginCode, final String pwd) {
        MobclickAgent.onEvent(this, "driver_login");

        if (StringUtils.isBlank(loginCode) || StringUtils.isBlank(pwd))
            enterLoginActivity();

        LoginReq req = new LoginReq();
        req.setDriverCode(loginCode);
        req.setPassword(pwd);
        req.setImei(DeviceUtil.getDeviceId(this));
        req.setAppVersion(DeviceUtil.getVersionName(this));
        req.setDeviceType(DeviceUtil.getPhoneBrand() + " "
                + DeviceUtil.getPhoneModel());
        req.setDeviceVersion(DeviceUtil.getBuildVersion());
        LogUtils.E("login", "login_driver:" + loginCode);
        // Posts req.toJson() to ConstantUrl.login with the tag "login"; the listener parses the
        // reply into a LoginResp.
        MyRequest<String> request = new MyRequest<String>(
                Request.Method.POST,
                String.class,
                ConstantUrl.login,
                new Responselistener<LoginResp>(LoginResp.class) {

                    @Override
                    public void onResponse(final LoginResp loginResp) {
                        LogUtils.E("login", "login_response:" + loginResp.toJson());

                        // 登录
                        int code = loginResp.getResCode();
                        System.out.println("#code=" + code);
                        // A resCode of 0 means the credentials were accepted; any other value
                        // shows resMsg and returns to login.
                        if (code == 0) {
                            SpUtils.saveBoolean("isActive", true);
                            String driverName = loginResp.getDriverName();
                            String workMobile = loginResp.getWorkMobile();
                            String headUrl = loginResp.getHeaderImgUrl();
                            String role = loginResp.getRole();
                            if (!StringUtils.isBlank(role)) {
                                LogUtils.E("司机身份类型：", role);
                                {
                                    // Role is matched by substring, so a role such as "1,2" sets
                                    // both flags; a blank role counts as a life driver only. These
                                    // flags are only ever set true here, never cleared.
                                    if (role.contains("1")) {
                                        App.isLifeDriver = true;
                                    }
                                    if (role.contains("2")) {
                                        App.isBusiDriver = true;
                                    }
                                }
                            } else {
                                App.isLifeDriver = true;
                            }
                            // 设置定位上报时间间隔
                            if (loginResp.getLocationValueCol() != 0) {
                                // Both intervals are multiplied by 1000 before being set, so 30
                                // becomes 30000; a zero value leaves the location service's
                                // current setting unchanged.
                                ServiceMagr
                                        .getInstance()
                                        .getLocationService()
                                        .setBizColTime(
                                                loginResp.getLocationValueCol() * 1000);
                            }
                            if (loginResp.getLocationValueSumbit() != 0) {
                                ServiceMagr
                                        .getInstance()
                                        .getLocationService()
                                        .setBizSubmitTime(
                                                loginResp.getLocationValueSumbit() * 1000);
                            }

                            SpUtils.saveInt("priceVersion", loginResp.getPriceVersion());
                            // The city name is stored as a fixed string, while the city code comes
                            // from liveCity in the response.
                            SpUtils.saveString("priceListCity", "北京市");
                            SpUtils.saveString("priceCityCode", loginResp.getLiveCity());

                            // The credentials are saved again so the next launch can log in
                            // automatically.
                            SpUtils.saveString("key_driver_pwd", pwd);
                            SpUtils.saveString("key_driver_code", loginCode);
                            SpUtils.saveString("key_driver_name", driverName);
                            SpUtils.saveString("key_work_mobile", workMobile);
                            SpUtils.saveString("key_head_url", headUrl);
                            // Card type is taken from the first bank card, and only when the list
                            // is non-null and non-empty.
                            if (loginResp.getBankCardInfo() != null
                                    && loginResp.getBankCardInfo().size() > 0) {
                                SpUtils.saveString("card_type", loginResp
                                        .getBankCardInfo().get(0).getAccountType());
                            }
                            int shieldCode = loginResp.getShieldCode();
                            // Codes 2000 and 2001 both continue into the app; 2001 also shows a
                            // long toast with getShieldTime before continuing.
                            if (shieldCode == 2000 || shieldCode == 2001) {// 判断账号状态：2001 屏蔽；2002 解约
                                if (shieldCode == 2001) {
                                    String tips = "您的账号已被屏蔽，请您在"
                                            + loginResp.getShieldTime() + "之后才能登录";
                                    ToastUtils.showLongToast(tips);
                                }
                                String bindBankState = loginResp.getBindBankState();
                                if (!StringUtils.isBlank(bindBankState)) {
                                    // 6001 opens the main screen and stores the number, holder and
                                    // bank of the first card. 6002 clears App.isBundleBankCar and
                                    // sends the driver to add a card. Any other non-blank value
                                    // shows an error and returns to login.
                                    if ("6001".equals(bindBankState)) {
                                        startActivity(new Intent(WelcomeActivity.this, MainActivity.class));
                                        SpUtils.saveString("cardNumber", loginResp.getBankCardInfo().get(0).getCardNumber());
                                        SpUtils.saveString("accountName", loginResp.getBankCardInfo().get(0).getAccountName());
                                        SpUtils.saveString("bankOfDeposit", loginResp.getBankCardInfo().get(0).getBankOfDeposit());
                                        finish();
                                    } else if ("6002".equals(bindBankState)) {
                                        App.isBundleBankCar = false;
                                        Intent intent = new Intent(WelcomeActivity.this, AddCardActivity.class);
                                        startActivity(intent);
                                        ToastUtils.showToast("还未绑定银行卡，先添加银行卡");
                                        finish();
                                    } else {
                                        ToastUtils.showToast("登录异常");
                                        enterLoginActivity();
                                    }
                                } else {
                                    enterLoginActivity();
                                }

                                // 记录登录状态
                                SpUtils.saveBoolean("isLogin", true);
                                // This line and the saved isLogin flag above it run after the
                                // navigation choice in every 2000/2001 branch, including the
                                // branches that went back to login.
                                Constant.IS_LOGIN = true;
                            } else if (shieldCode == 2002) {
                                //记录登录状态
                                SpUtils.saveBoolean("isLogin", false);
                                // 2002 stores isLogin as false and shows a warning dialog whose
                                // button ends the process with System.exit(0), so the driver
                                // cannot go on.
                                DialogUtils.ShowWarningDialog(WelcomeActivity.this, "通知", "您已和示例公司解约，不能用代驾软件！", "知道了", null, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialogInterface, int i) {
                                        System.exit(0);
                                    }
                                });
                            } else {
                                // 其他错误：显示错误内容
                                ToastUtils.showToast(loginResp.getShieldMsg());
                                // Any other shield code shows the server's shieldMsg and sends the
                                // driver to sign in by hand.
                                enterLoginActivity();
                            }
                        } else {
                            // 其它错误
                            ToastUtils.showToast(loginResp.getResMsg());
                            enterLoginActivity();
                            finish();
                        }
                    }
                },

                new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // On a network or server failure the saved login state is cleared and the
                        // driver must log in manually.
                        ToastUtils.showToast("网络异常");
                        SpUtils.saveBoolean("isLogin", false);
                        enterLoginActivity();
                    }

                }, req.toJson(), "login");

        // The request is sent only after it is added to the shared queue; its callbacks arrive
        // later, after login has returned.
        App.sQueue.add(request);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // isOnDriving is true while this screen is in the foreground and is set false again in
        // onPause.
        isOnDriving = true;
        MobclickAgent.onPageStart(MPAGENAME);
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        // Notifications are cleared each time the screen returns to the foreground, not only when
        // it is created.
        mNM.cancelAll();
    }

    @Override
    protected void onPause() {
        // Ends the page timing that onResume started under the same name.
        MobclickAgent.onPageEnd(MPAGENAME);
        isOnDriving = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
