/*
 * Runs the driver's work bench screen: it shows online time, balance, today's income and order
 * count, plus location and push status, and switches the driver between working and not working
 * through the server. In onCreateView it looks up the LocationService, registers for location
 * updates, and restores the working state from the start time saved under key_online_time_start.
 * onStart fetches fees and reverse-geocodes the current location; each new fix goes through
 * GeoCoder to onGetReverseGeoCodeResult and then updateLocation. The start/stop button calls
 * requestMotifyWorkStatus, and only a successful reply reaches changeBtnStyle, which saves the
 * start time, runs or stops MyTimer and tells the service. Each timer tick adds to the local
 * online seconds and shows them together with the server's total.
 */
package com.pingan.daijia4driver.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.igexin.sdk.PushManager;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.activties.workbench.AppointOrderActivity;
import com.pingan.daijia4driver.activties.workbench.BuDanActivity;
import com.pingan.daijia4driver.activties.workbench.CreateOrderActivity;
import com.pingan.daijia4driver.activties.workbench.OrderCenterActivity;
import com.pingan.daijia4driver.bean.WorkBenchFeeBean;
import com.pingan.daijia4driver.bean.req.BaseReq;
import com.pingan.daijia4driver.bean.req.DriverStatusReq;
import com.pingan.daijia4driver.bean.resp.ChangeWorkStatusResp;
import com.pingan.daijia4driver.bean.resp.WorkBenchFeeResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.NetWorkUtils;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.util.Date;

/**
 * Acts as its own click handler, reverse-geocode listener, location listener and timer listener,
 * so every callback below writes straight into this fragment's fields and views.
 */
@SuppressLint("NewApi")
public class WorkBenchFragment extends Fragment implements View.OnClickListener, OnGetGeoCoderResultListener, LocationService.OnReceiveLocationListener, MyTimer.Listener {

    private static final String TAG = WorkBenchFragment.class.getSimpleName();
    /**
     * Page name passed to MobclickAgent in onResume and onPause.
     */
    private final String mPageName = "工作台";
    /**
     * The two values are also sent to the server as the workStatus string, so they must stay as
     * the numbers the server expects.
     */
    public static final int STATUS_START = 2;
    public static final int STATUS_STOP = 3;
    private NetWorkChangeBroadcastReceiver receiver;
    private TextView tvNavTitle;
    private TextView tvAddress;
    private TextView tvNavRight;
    private ImageView ivNavRight = null;
    private TextView tvOnlineTime;
    private TextView tvTodayIncome;
    private TextView tvTodayOrderCount;
    private TextView tvInfofee;
    private TextView tvChongzhi;
    private TextView tvPushState;
    private TextView tvLocateState;
    private Button btnStartOrStopWork;
    private ImageView ivReLocation;

    private ImageView ivPushState;
    private ImageView ivLocateState;

    private ImageView ivAddress;
    private ImageView ivLocation;
    private View panel;
    private MyTimer myTimer;

    /**
     * Holds the last successful fee result from requestFee; updateFee works on the value passed to
     * it rather than this field.
     */
    private WorkBenchFeeBean mFee = null;
    private ProgressDialog progressDialog = null;
    private GeoCoder geoCoder = null;
    /**
     * Balance floor for drivers who are not business drivers; limitMoneySw replaces it when
     * App.isBusiDriver is true. For example, a business driver with balance 150 is under 200 and
     * is shown the recharge link.
     */
    private int limitMoneySh = 100;
    private int limitMoneySw = 200;
    /**
     * Online seconds the server reported in the fee or start reply; onTimer adds it to
     * nowOnlineTime for display and stop requests.
     */
    private long lastOnlineTime = 0;
    /**
     * Seconds counted locally, one per timer tick, saved under now_online_time and reset to 0
     * after a successful stop.
     */
    private long nowOnlineTime = 0;
    /**
     * Gates reverse geocoding in onReceiveLocation. It is set true in onCreateView, onStart,
     * onResume and when the page becomes visible, and false in onStop and when it is hidden.
     */
    private boolean inThisPage;
    LocationService service;


    private Context context;
    private BDLocation bdLocation;
    /**
     * Starts at 0, which is neither STATUS_START nor STATUS_STOP. After that it is changed only by
     * the restore in onCreateView, by changeBtnStyle and by the forced stop in updateFee.
     */
    private int status;

    @SuppressLint("NewApi")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        inThisPage = true;
        View view = inflater.inflate(R.layout.fragment_workbench, container, false);
        // The GeoCoder is created before anything can call getAddress, and its results come back
        // to onGetReverseGeoCodeResult.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        context = getActivity();

        service = ServiceMagr.getInstance().getLocationService();
        // startService does not finish at once, so the second lookup can still return null. Later
        // uses therefore check service or run inside a try block.
        if (null == service) {
            Intent intent = new Intent(context, LocationService.class);
            context.startService(intent);
            service = ServiceMagr.getInstance().getLocationService();
        }
        try {
            // The try block also catches the NullPointerException when service is still null.
            bdLocation = service.getCurrentLocation();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Views must be bound before the restore below, because startTimer writes tvOnlineTime and
        // the button text is set.
        init(view);
        long starttime = SpUtils.loadLong("key_online_time_start", 0);
        // A non-zero saved start time means the driver was working. The page returns to the
        // working state without asking the server, and the service is told to start work again.
        if(0 != starttime){
            btnStartOrStopWork.setText("结束工作");
            status = STATUS_START;
            startTimer();
        }
        if (null != service) {
            service.addListener(this);
            long starttime1 = SpUtils.loadLong("key_online_time_start", 0);
            if (0 != starttime1) {
                service.startWork();
            }
        }
        receiver = new NetWorkChangeBroadcastReceiver();
        // Registered on the activity context; onDestroy unregisters it with the same context.
        registerNetworkBroadcasr(receiver);
        return view;
    }

    private void init(View v) {
        // Binds every view the other methods update. All three header views (ll_right_panel,
        // tv_nav_right, iv_nav_right) lead to the same popup case in onClick.
        v.findViewById(R.id.work_main).setOnClickListener(this);
        panel = v.findViewById(R.id.rl_title_bar_panel);
        tvNavTitle = (TextView) v.findViewById(R.id.tv_nav_title);
        tvNavTitle.setVisibility(View.VISIBLE);
        tvNavTitle.setText("平安代驾");
        tvNavTitle.setTextColor(0xff3E3A39);
        tvNavTitle.setTextSize(20);

        tvAddress = (TextView) v.findViewById(R.id.tv_address);
        tvNavRight = (TextView) v.findViewById(R.id.tv_nav_right);
        tvNavRight.setVisibility(View.VISIBLE);
        tvNavRight.setText("订单");
        tvNavRight.setTextColor(0xff595757);
        tvNavRight.setOnClickListener(this);
        ivNavRight = (ImageView) v.findViewById(R.id.iv_nav_right);
        ivNavRight.setVisibility(View.VISIBLE);
        ivNavRight.setImageDrawable(getResources().getDrawable(R.drawable.ic_more_detailes_down));
        ivNavRight.setOnClickListener(this);
        v.findViewById(R.id.ll_right_panel).setOnClickListener(this);
        v.findViewById(R.id.tv_nav_right).setOnClickListener(this);
        v.findViewById(R.id.iv_nav_right).setOnClickListener(this);

        tvOnlineTime = (TextView) v.findViewById(R.id.tv_online_time);
        tvTodayIncome = (TextView) v.findViewById(R.id.tv_today_income);
        tvTodayOrderCount = (TextView) v
                .findViewById(R.id.tv_today_order_count);
        tvInfofee = (TextView) v.findViewById(R.id.tv_infofee);
        tvChongzhi = (TextView) v.findViewById(R.id.tv_chongzhi);
        tvChongzhi.setOnClickListener(this);
        btnStartOrStopWork = (Button) v.findViewById(R.id.btn_start);
        btnStartOrStopWork.setOnClickListener(this);
        ivReLocation = (ImageView) v.findViewById(R.id.iv_relocation);
        ivReLocation.setOnClickListener(this);

        ivPushState = (ImageView) v.findViewById(R.id.iv_push_state);
        ivLocateState = (ImageView) v.findViewById(R.id.iv_locate_state);

        ivAddress = (ImageView) v.findViewById(R.id.iv_geting_location);
        ivLocation = (ImageView) v.findViewById(R.id.iv_location_icon);

        tvPushState = (TextView) v.findViewById(R.id.tv_push_state);
        tvLocateState = (TextView) v.findViewById(R.id.tv_locate_state);

    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restores the locally counted seconds so a recreated fragment keeps counting from the
        // last saved value. The timer is created here, before onCreateView's startTimer needs it.
        nowOnlineTime = SpUtils.loadLong("now_online_time", 0);
        myTimer = new MyTimer(this);
    }

    @Override
    public void onResume() {
        inThisPage = true;
        MobclickAgent.onPageStart(mPageName);
        super.onResume();

    }

    /**
     * Starts the one-second timer only if it is not running and the driver is working. Otherwise
     * it just shows the cached onlineTime, which is "00:00:00" until the first tick and the last
     * shown value after that. onStart calls this every time, so a running timer is never restarted
     * from here.
     */
    private void startTimer() {
        if (myTimer == null) {
            myTimer = new MyTimer(this);
        }
        if (!myTimer.isRunnig() && status == STATUS_START) {
            myTimer.start(1 * 1000);
        }else{
            tvOnlineTime.setText(onlineTime);
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
    }

    @Override
    public void onStop() {
        super.onStop();

        inThisPage = false;
        // The dialog is set to null so the next requestFee makes a new one, and any reply that
        // arrives after this finds nothing to dismiss.
        if (null != progressDialog && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        inThisPage = true;
        if (context == null) {
            context = getActivity();
        }
        // Each start refreshes the timer display, fetches fees again and reverse-geocodes the last
        // known fix.
        startTimer();
        requestFee();
        try {
            bdLocation = service.getCurrentLocation();
            if (null != bdLocation) {
                getAddress(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Looks the service up again into a local variable, removes this listener from it, then
        // unregisters the network receiver and stops the timer.
        LocationService service = ServiceMagr.getInstance().getLocationService();
        if (service != null) {
            service.removeLisener(this);
        }
        if (null != receiver) {
            context.unregisterReceiver(receiver);
        }
        myTimer.stop();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_start:
                // A showing progress dialog means a request is already in flight, so repeated taps
                // send no second request.
                if (null != progressDialog && progressDialog.isShowing()) {
                    return;
                }
                SpUtils.saveSet("msg_map", null);
                long starttime = SpUtils.loadLong("key_online_time_start", 0);
                // A start or stop request needs a location, so the service's current fix is tried
                // before the toast and return.
                if (bdLocation == null) {
                    if (service != null && service.getCurrentLocation() != null) {
                        bdLocation = service.getCurrentLocation();
                    }
                    if (bdLocation == null) {
                        ToastUtils.showToast("获取了定位才能开始或结束工作");
                        return;
                    }

                }

                // The direction is chosen from the saved start time, not from the button text. If
                // the start time is 0 the request is a start, otherwise a stop. The page's status
                // changes only when the server accepts it, in changeBtnStyle.
                int status;
                if (0 == starttime) {
                    status = STATUS_START;
                } else {
                    status = STATUS_STOP;
                }
                requestMotifyWorkStatus(status);
                break;

            case R.id.iv_relocation:
                ToastUtils.showToast("刷新定位");
                try {
                    // Shows the address of the cached fix right away and asks the service for a
                    // new one, which arrives through onReceiveLocation. With a null service this
                    // tap only looks the service up again, so a later tap does the work.
                    if (null != service) {
                        bdLocation = service.getCurrentLocation();
                        if (null != bdLocation) {
                            getAddress(new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude()));
                        }
                        service.reLocation();
                    } else {
                        service = ServiceMagr.getInstance().getLocationService();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.tv_chongzhi:
                Intent chongzhiIntent = new Intent(context, RechargeActivity.class);
                startActivity(chongzhiIntent);
                break;

            // Tapping the popup's background dismisses it, and the dismiss listener turns the
            // arrow back down.
            case R.id.rl_pop_panel:
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;
            case R.id.tv_ordercenter:
                Intent intent = new Intent(context, OrderCenterActivity.class);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.tv_budan:
                intent = new Intent(context, BuDanActivity.class);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.tv_create_order:
                intent = new Intent(context, CreateOrderActivity.class);
                startActivity(intent);
                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.tv_in_appointment:
                Intent intentToAppointOrd = new Intent(context, AppointOrderActivity.class);
                startActivity(intentToAppointOrd);

                // Called right after the appointment list is opened; it is given the application
                // context, not the activity.
                SaveAppointTimeUtils.saveServerTime(getActivity().getApplicationContext());

                if (popupWindow != null) {
                    popupWindow.dismiss();
                }
                break;

            case R.id.ll_right_panel:
            case R.id.tv_nav_right:
            case R.id.iv_nav_right:
                System.out.println("#ll_right_panel");
                showPopWindow(panel, context);
                break;
            default:
                break;
        }
    }

    /**
     * Built once on first use and reused; a non-null value is what lets the click cases dismiss
     * it.
     */
    PopupWindow popupWindow = null;

    private TextView tvAppoint;

    /**
     * The arrow points up while the popup shows and is reset by the dismiss listener. The popup
     * fills the screen and is focusable, and it is anchored at 0,0 of the title panel's window.
     * The appointment entry is hidden or kept only when the popup is first built, so a later
     * change to App.isBusiDriver does not change it.
     */
    private void showPopWindow(View anchor, Context context) {
        ivNavRight.setImageResource(R.drawable.ic_more_detailes_up);
        if (popupWindow == null) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.popup_order, null);
            contentView.findViewById(R.id.tv_ordercenter).setOnClickListener(this);
            contentView.findViewById(R.id.tv_budan).setOnClickListener(this);
            tvAppoint = (TextView) contentView.findViewById(R.id.tv_in_appointment);
            Log.e("工作台商务身份：", App.isBusiDriver + "");
            if (!App.isBusiDriver) {
                tvAppoint.setVisibility(View.GONE);//非商务司机隐藏预约单入口
            }
            tvAppoint.setOnClickListener(this);
            contentView.findViewById(R.id.tv_create_order).setOnClickListener(this);
            contentView.findViewById(R.id.rl_pop_panel).setOnClickListener(this);
            popupWindow = new PopupWindow(contentView, WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.MATCH_PARENT, true);
            popupWindow.setOutsideTouchable(true);

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    ivNavRight.setImageResource(R.drawable.ic_more_detailes_down);
                }
            });
        }
        popupWindow.showAtLocation(anchor, Gravity.NO_GRAVITY, 0, 0);
    }

    /**
     * Shows balance, income and order count. When the balance is under the limit, it shows the
     * recharge link. If the driver is working, it also sends a stop request once a location is
     * known. status is switched to STOP first so a repeated update does not send a second stop.
     */
    private void updateFee(WorkBenchFeeBean mFee) {
        if (mFee != null) {
            try {
                tvInfofee.setText(String.valueOf(mFee.getBalance()));
                tvTodayIncome.setText(String.valueOf(mFee.getIncome()));
                tvTodayOrderCount.setText(String.valueOf(mFee.getBehalfNumber()));
                // Example: an ordinary driver with balance 80 is under 100, so the recharge link
                // shows and, if working with a known location, a stop is sent.
                int limit = limitMoneySh;
                if (App.isBusiDriver) {
                    limit = limitMoneySw;
                }
                if (mFee.getBalance() < limit) {
                    tvChongzhi.setVisibility(View.VISIBLE);
                    tvInfofee.setTextColor(context.getResources().getColor(R.color.textview_gray));
                    ToastUtils.showToast("您的余额不足，无法正常工作，请尽快充值");
                    // The bdLocation check matters because requestMotifyWorkStatus reads
                    // bdLocation fields without checking them.
                    if (status == STATUS_START && bdLocation != null) {
                        status = STATUS_STOP;
                        requestMotifyWorkStatus(status);
                    }
                } else {
                    tvChongzhi.setVisibility(View.GONE);
                    tvInfofee.setTextColor(context.getResources().getColor(R.color.text_orange));
                }
            } catch (Resources.NotFoundException e) {
                e.printStackTrace();
            }
        }
    }

    private void requestFee() {
        // A dialog that is already showing is reused, so overlapping calls from onStart and
        // setUserVisibleHint do not stack dialogs.
        if (null == progressDialog || !progressDialog.isShowing()) {
            progressDialog = DialogUtils.showProgressDialog(context, "正在加载...");
        }
        BaseReq req = new BaseReq();
        // The driver code is read from SpUtils; the request is a POST whose body is this object's
        // JSON.
        req.setDriverCode(SpUtils.loadString("key_driver_code", ""));

        LogUtils.D(TAG, "req:  " + req.toJson() + " url: " + ConstantUrl.workbenchFee);

        MyRequest<String> request = new MyRequest<String>(Method.POST,
                String.class, ConstantUrl.workbenchFee, new Responselistener<WorkBenchFeeResp>(WorkBenchFeeResp.class) {
            @Override
            public void onResponse(WorkBenchFeeResp baseResp) {
                LogUtils.D(TAG, "onResponse: " + baseResp.toJson());
                if(null != progressDialog && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (null != baseResp && baseResp.isRespOk()) {
                    mFee = baseResp.getResult();
                    // lastOnlineTime is taken from every successful fee reply, so the next onTimer
                    // tick shows the server total plus the local seconds.
                    lastOnlineTime = baseResp.getWorkOnline();
                    updateFee(baseResp.getResult());
                } else {
                    ToastUtils.showToast(baseResp.getResMsg());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                LogUtils.D(TAG, "onErrorResponse: " + error.getLocalizedMessage());
                ToastUtils.showToast("网络异常！");

                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
            }
        }, req.toJson());

        // Added to the app-wide Volley queue; Volley delivers both callbacks on the main thread,
        // so they may touch views directly.
        App.sQueue.add(request);

    }

    void getAddress(LatLng latlng) {
        // The reverse geocode runs asynchronously and its result comes back in
        // onGetReverseGeoCodeResult. When offline, the failure state is shown at once. Push state
        // is refreshed in both cases.
        if (NetWorkUtils.isNetworkConnected(context)) {
            ReverseGeoCodeOption gcOption = new ReverseGeoCodeOption();
            geoCoder.reverseGeoCode((gcOption).location(latlng));
        } else {
            ToastUtils.showToast("网络异常");
            updateLocation("");
        }
        updatePushState();
    }

    private void updateLocation(String address) {
        // An empty address hides the address line, shows the locating icon and marks location as
        // abnormal. A non-empty address shows the text and the relocation button.
        if (TextUtils.isEmpty(address)) {
            tvAddress.setVisibility(View.GONE);
            tvAddress.setText("定位失败");
            ivLocateState.setImageResource(R.drawable.gzt_dwbzh_body_icon_dwyc);
            ivLocation.setVisibility(View.GONE);
            ivReLocation.setVisibility(View.GONE);
            ivAddress.setVisibility(View.VISIBLE);
            tvLocateState.setTextColor(context.getResources().getColor(R.color.textview_gray));
            tvLocateState.setText("定位异常");
        } else {
            tvAddress.setVisibility(View.VISIBLE);
            tvAddress.setText(address);
            ivLocateState.setImageResource(R.drawable.gzt_cztx_body_icon_dwzh);
            ivLocation.setVisibility(View.VISIBLE);
            ivReLocation.setVisibility(View.VISIBLE);
            ivAddress.setVisibility(View.GONE);
            tvLocateState.setTextColor(context.getResources().getColor(R.color.textview_selected));
            tvLocateState.setText("定位正常");
        }
    }

    private void updatePushState() {
        boolean isNetworkConnected = false;
        boolean isPushOn = false;
        String Clientid = "";
        if (context != null) {
            isNetworkConnected = NetWorkUtils.isNetworkConnected(context);
            isPushOn = PushManager.getInstance().isPushTurnedOn(context);
            Clientid = PushManager.getInstance().getClientid(context);
        }
        // Push counts as normal only with a network, push turned on and a non-null client id.
        // Otherwise turnOnPush is called; since onTimer calls this method every tick, the retry
        // repeats once per second while push stays abnormal.
        if (isNetworkConnected && isPushOn
                && Clientid != null) {
            tvPushState.setTextColor(context.getResources().getColor(R.color.textview_selected));
            ivPushState.setImageResource(R.drawable.gzt_cztx_body_icon_tszh);
            tvPushState.setText("推送正常");
        } else {
            ivPushState.setImageResource(R.drawable.gzt_dwbzh_body_icon_tsyc);
            tvPushState.setTextColor(context.getResources().getColor(R.color.textview_gray));
            tvPushState.setText("推送异常");
            PushManager.getInstance().turnOnPush(context); //重新打开推送
        }
    }


    @Override
    public void onReceiveLocation(BDLocation location, float distance) {
        LogUtils.E("wms", "工作台定位====" + " + " + location.getLatitude() + "  " + location.getLongitude());
        // The fix is stored even while the page is hidden, so a start or stop always uses the
        // newest location. Geocoding happens only when the page is shown and online.
        bdLocation = location;
        if (inThisPage) {
            LatLng nowLatLng = new LatLng(bdLocation.getLatitude(), bdLocation.getLongitude());
            if (NetWorkUtils.isNetworkConnected(context)) {
                getAddress(nowLatLng);
            }
        }
    }

    @Override
    public void onTimer(MyTimer timer) {
        // Saves the counter on every tenth value, before the increment. At nowOnlineTime 10 it
        // saves 10 and then becomes 11, so the saved value can trail by up to 9 seconds.
        if (nowOnlineTime % 10 == 0) {
            SpUtils.saveLong("now_online_time", nowOnlineTime);
        }
        nowOnlineTime++;
        // Example: lastOnlineTime 3600 and nowOnlineTime 59 become 3600 + 60 = 3660 passed to
        // timeToString.
        onlineTime = StringUtils.timeToString((int) (nowOnlineTime + lastOnlineTime));
        tvOnlineTime.setText(onlineTime);
        updatePushState();
    }

    /**
     * Last formatted online time; startTimer shows it when it does not start the timer.
     */
    String onlineTime = "00:00:00";

    public void requestMotifyWorkStatus(final int status) {
        // Only a start checks GPS. With GPS off it offers the location settings screen and sends
        // nothing, so the state stays the same; a stop is sent even with GPS off.
        if (STATUS_START == status && !DeviceUtil.gpsIsOPen(context)) {
            DialogUtils.ShowDialog(getActivity(), "定位提示", "您还没有打开GPS定位，不打开GPS定位无法开始工作", "开启", "稍后", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (DialogInterface.BUTTON_POSITIVE == which) {
                        Intent gpsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        startActivityForResult(gpsIntent, 0);
                    }
                    dialog.dismiss();
                }
            });
            return;
        }
        // Both callers in this class reach this point only with a non-null bdLocation; every
        // location field of the request is read from it.
        DriverStatusReq req = new DriverStatusReq();
        req.setCity(bdLocation.getCity());
        req.setCounty(bdLocation.getDistrict());
        req.setDriverCode(SpUtils.loadString("key_driver_code", ""));
        req.setLat(bdLocation.getLatitude() + "");
        req.setLon(bdLocation.getLongitude() + "");
        req.setProvice(bdLocation.getProvince());
        req.setProvice(bdLocation.getProvince());
        req.setWorkStatus(status + "");
        // Captured once so the start request's begin time and the start time that changeBtnStyle
        // saves are the same value.
        final long currentTime = System.currentTimeMillis();
        String url;
        if (STATUS_START == status) {
            req.setBeginWorkTime(DateUtils.toString(new Date(currentTime)));
            url = ConstantUrl.startWork;
        } else {
            // A stop reports the begin time from the saved start and online seconds equal to
            // lastOnlineTime plus nowOnlineTime, for example 3600 + 120 = 3720.
            long startTime = SpUtils.loadLong("key_online_time_start", 0);
            req.setBeginWorkTime(DateUtils.toString(new Date(startTime)));
            req.setEndWorkTime(DateUtils.toString(new Date(currentTime)));
            req.setWorkOnline((lastOnlineTime + nowOnlineTime) + "");
            url = ConstantUrl.stopWork;
        }
        // Showing this dialog makes onClick ignore taps until a reply or error dismisses it.
        progressDialog = DialogUtils.showProgressDialog(context, "正在加载...");
        MyRequest<String> myRequest = new MyRequest<String>(Method.POST,
                String.class, url, new Responselistener<ChangeWorkStatusResp>(ChangeWorkStatusResp.class) {

            @Override
            public void onResponse(ChangeWorkStatusResp baseResp) {
                LogUtils.D(TAG, baseResp.toJson());
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                if (baseResp.isRespOk()) {
                    // The local counter is reset on any successful stop reply, before the isAdded
                    // check, so the seconds are not counted twice on the next start.
                    if (STATUS_STOP == status) {
                        SpUtils.saveLong("now_online_time", 0);
                        nowOnlineTime = 0;
                    } else {
                        lastOnlineTime = baseResp.getWorkOnline();
                    }
                    // Button, timer and saved start time change only through changeBtnStyle. That
                    // happens while the fragment is attached, also when another tab or screen is
                    // shown, and for a start only when shieldCode is 2000.
                    if (isAdded()) {
                        if (status == STATUS_START) {
                            // The spoken cue plays for every successful start reply, before
                            // shieldCode is checked.
                            TTSUtils.getInstance().speak("开始工作");
                            if (baseResp.getShieldCode() == 2000) {
                                changeBtnStyle(status, currentTime);
                            } else if (baseResp.getShieldCode() == 2001) {
                                String msg = "您的账号已被屏蔽，请您在" + baseResp.getShieldTime() + "之后才能开始工作";
                                ToastUtils.showLongToast(msg);
                            } else if (baseResp.getShieldCode() == 2002) {
                                DialogUtils.ShowWarningDialog(getActivity(), "通知", "您已和平安代驾解约，不能用代驾软件！",
                                        "知道了", null, new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // Confirming this dialog ends the whole process.
                                                System.exit(0);
                                            }
                                        });
                            } else if (baseResp.getResCode() == 1000) {
                                ToastUtils.showToast(baseResp.getResMsg());
                            } else {
                                ToastUtils.showToast(baseResp.getShieldMsg());
                            }
                        } else {
                            TTSUtils.getInstance().speak("结束工作");
                            changeBtnStyle(status,currentTime);
                        }
                    } else {
                        String errormsg = TextUtils.isEmpty(baseResp.getErrorMsg()) ? baseResp.getResMsg() : baseResp.getErrorMsg();
                        ToastUtils.showToast(errormsg);
                    }
                } else {
                    ToastUtils.showToast(
                            TextUtils.isEmpty(baseResp.getErrorMsg()) ? baseResp.getResMsg() : baseResp.getErrorMsg());
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                // On a network error no state changes: the saved start time, button and timer stay
                // as they were, so the driver can tap again.
                if (null != progressDialog && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ToastUtils.showToast("网络异常");
            }
        }, req.toJson());
        App.sQueue.add(myRequest);
    }

    public void changeBtnStyle(int status, Long currentTime) {
        // The only method that writes key_online_time_start. A start saves the time in
        // milliseconds, which onCreateView reads to restore and a stop request reads for its begin
        // time. A stop writes 0, so the next button tap is treated as a start.
        this.status = status;
        if (status == STATUS_START) {
            btnStartOrStopWork.setText("结束工作");
            SpUtils.saveLong("key_online_time_start", currentTime);
            if (service != null) {
                service.startWork();
            }
            // The timer is started (or started over) directly here. startTimer would leave a
            // running one as it is.
            myTimer.start(1 * 1000);
        } else {
            if (service != null) {
                // A stop tells the service to stop work before the button and timer are reset.
                service.stopWork();
            }
            btnStartOrStopWork.setText("开始工作");
            btnStartOrStopWork.setBackgroundResource(R.drawable.btn_blue_seletor);
            btnStartOrStopWork.setBackgroundResource(R.drawable.btn_blue_seletor);
            SpUtils.saveLong("key_online_time_start", 0);
            myTimer.stop();
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult bdAddress) {
        // A null result returns early and leaves the displayed address as it is.
        if (bdAddress == null) {
            return;
        }
        try {
            // Uses the first POI's name as the address. A null or empty POI list throws, and the
            // catch leaves the previous address on screen and App.myAddr unchanged.
            String addr = bdAddress.getPoiList().get(0).name;
            App.myAddr = addr;
            updateLocation(addr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Used when the network drops. Unlike updateLocation with an empty address, it keeps the
     * address line visible with a placeholder and keeps the relocation button shown.
     */
    private void updateLocationException() {
        tvAddress.setVisibility(View.VISIBLE);
        tvAddress.setText("定位中....");
        ivLocateState.setImageResource(R.drawable.gzt_dwbzh_body_icon_dwyc);
        ivLocation.setVisibility(View.VISIBLE);
        ivReLocation.setVisibility(View.VISIBLE);
        ivAddress.setVisibility(View.GONE);
        tvLocateState.setTextColor(context.getResources().getColor(R.color.textview_gray));
        tvLocateState.setText("定位异常");
    }

    private void registerNetworkBroadcasr(NetWorkChangeBroadcastReceiver receiver) {
        // Pairs with the unregisterReceiver call in onDestroy; both use the same context field.
        IntentFilter intentFilterNetwork = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, intentFilterNetwork);
    }


    class NetWorkChangeBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = ConnectivityManager.CONNECTIVITY_ACTION;
            // Turns the connectivity change into message 2 when connected and 1 when not; mHandler
            // does the view updates.
            if (intent.getAction().equals(action)) {
                if (NetWorkUtils.isNetworkConnected(getActivity())) {
                    Message networkNormal = mHandler.obtainMessage();
                    networkNormal.what = 2;
                    mHandler.sendMessage(networkNormal);
                } else {
                    Message networkException = mHandler.obtainMessage();
                    networkException.what = 1;
                    mHandler.sendMessage(networkException);
                }
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A pager can call this before onCreateView, while context is still null, so fees are
        // fetched only once the context is set. Each time the page becomes visible the fees are
        // fetched again.
        if (isVisibleToUser) {
            inThisPage = true;
            if (context != null) {
                requestFee();
            }
        } else {
            inThisPage = false;
        }
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Message 1 marks location as abnormal; message 2 asks the service for a new fix,
            // which arrives through onReceiveLocation. Both refresh push state.
            switch (msg.what) {
                case 1:
                    updateLocationException();
                    updatePushState();
                    break;
                case 2:
                    if (service != null) {
                        service.reLocation();
                    }
                    updatePushState();
                    break;
            }
        }
    };


}
