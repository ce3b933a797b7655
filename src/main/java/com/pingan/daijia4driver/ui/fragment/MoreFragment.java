/*
 * Builds the driver app's "more" tab: a balance label, a version label, a history-message badge
 * and a list of rows that open recharge, balance detail, withdrawal history, password reset,
 * offline map, web pages, system app settings, an update check and logout. The balance comes from
 * a Volley POST sent each time the fragment is marked visible. fastjson parses the response into a
 * DriverInfo, and its balance is kept in a field and shown in the label. The badge state lives in
 * the shared-preferences boolean "history": a broadcast receiver writes it through a main-thread
 * Handler, and onResume reads it back. init must run in onCreateView before onResume, because
 * onResume uses the badge view that init looks up.
 */
package com.pingan.daijia4driver.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.WebViewActivity;
import com.pingan.daijia4driver.activties.more.MoreDetailsActivity;
import com.pingan.daijia4driver.activties.more.OffmapsActivity;
import com.pingan.daijia4driver.activties.more.ResetPasswordActivity;
import com.pingan.daijia4driver.activties.more.WithdrawHistoryActivity;
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.bean.DriverInfo;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;
import com.umeng.update.UpdateStatus;

import io.rong.imkit.RongIM;

/**
 * Silences lint's newer-API warnings for the whole class.
 */
@SuppressLint("NewApi")
public class MoreFragment extends Fragment implements View.OnClickListener {
    private TextView tvNavTitle = null;
    /**
     * Passed to both MobclickAgent.onPageStart and onPageEnd, so the two analytics calls pair up
     * under the same page name.
     */
    private final String MPAGENAME = "更多";
    /**
     * Holds the last successfully parsed workbench response; it is null until the first request
     * succeeds.
     */
    DriverInfo driverInfo;
    /**
     * Starts at 0.0, so a fresh view shows "0.0" until a request succeeds. It outlives the view,
     * so a recreated view shows the last fetched value.
     */
    double balance;
    // UI 组件声明
    private TextView tvInfoBalance;
    /**
     * Badge marking unread history messages; it is shown or hidden from the "history" preference
     * and from handler messages.
     */
    private ImageView mHistoryCircleRead;

    private TextView tvVersion;

    /**
     * The insurance-info row and its divider are always shown or hidden together.
     */
    private RelativeLayout mItemSafeInfo;
    private View viewSafeInfo;

    // 加载对话框
    private ProgressDialog dialog;
    /**
     * Used only by the update check, separate from the balance-request dialog; onDestroy dismisses
     * both.
     */
    private ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        View view = inflater.inflate(R.layout.fragment_more, container, false);

        // init assigns tvInfoBalance, so the setText below must come after this call.
        init(view);

        // Uses Java's double-to-string conversion, so 12.5 shows as "12.5" and the default 0 shows
        // as "0.0".
        tvInfoBalance.setText(balance + "");
        return view;
    }

    /**
     * Posts the driver code saved in preferences (an empty string if none was saved) to the
     * workbench fee endpoint. Both the success and error listeners dismiss the loading dialog
     * first.
     */
    private void request() {
        dialog = DialogUtils.showProgressDialog(getActivity(), "正在加载...");
        JSONObject params = new JSONObject();
        params.put("driverCode",
                SpUtils.loadString("key_driver_code", ""));
        MyRequest<String> myRequest = new MyRequest<String>(
                Request.Method.POST, String.class, ConstantUrl.workbenchFee,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        try {
                            // A resCode of 0 means "result" holds DriverInfo JSON, and any other
                            // code shows resMsg as a toast. A parse failure or a missing result is
                            // caught and only logged, so the label keeps its previous value.
                            JSONObject object = JSONObject.parseObject(result);
                            if (object.getIntValue("resCode") == 0) {
                                driverInfo = JSONObject
                                        .parseObject(
                                                object.getString("result"),
                                                DriverInfo.class);
                                balance = driverInfo.getBalance();
                                tvInfoBalance.setText(balance + "");
                            } else {
                                ToastUtils.showToast(object
                                        .getString("resMsg"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(myRequest);
    }

    private void init(View view) {
        // 注册广播
        // Registered on the host activity, so onDestroy must unregister it from the same activity.
        // Only the first onCreateView registers it; a recreated view reuses that receiver.
        if (historyBrocast == null) {
            historyBrocast = new MyHistoryBrocast();
            registerReceiverHistory(historyBrocast);
        }

        // 为个控件绑定点击事件
        view.findViewById(R.id.more_main).setOnClickListener(this);

        // Each row listed here routes to onClick, which switches on the view id, so a new row
        // needs both a listener here and a case there.
        view.findViewById(R.id.item_agreements).setOnClickListener(this);
        view.findViewById(R.id.item_check_update).setOnClickListener(this);
        view.findViewById(R.id.item_driver_study).setOnClickListener(this);
        view.findViewById(R.id.item_info_fee_detail).setOnClickListener(this);
        view.findViewById(R.id.item_info_fee_withdraw).setOnClickListener(this);
        view.findViewById(R.id.item_offline_map).setOnClickListener(this);
        view.findViewById(R.id.item_recharge).setOnClickListener(this);
        view.findViewById(R.id.item_reset_psw).setOnClickListener(this);
        view.findViewById(R.id.item_setting).setOnClickListener(this);
        view.findViewById(R.id.item_logout).setOnClickListener(this);
        view.findViewById(R.id.item_im_history).setOnClickListener(this);

        // 保险说明（显示时间-2016-04-18 00:00:00）
        mItemSafeInfo = (RelativeLayout) view.findViewById(R.id.item_safe_info);
        viewSafeInfo = view.findViewById(R.id.view_safe_info);

        mItemSafeInfo.setOnClickListener(this);

        // The insurance row appears only once the current time is past a fixed instant parsed by
        // DateUtils. If parsing throws, the row and its divider stay hidden.
        try {
            if (System.currentTimeMillis() > DateUtils
                    .converToDate("2016-04-18 00:00:00").getTime()) {
                mItemSafeInfo.setVisibility(View.VISIBLE);
                viewSafeInfo.setVisibility(View.VISIBLE);
            } else {
                mItemSafeInfo.setVisibility(View.GONE);
                viewSafeInfo.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
            mItemSafeInfo.setVisibility(View.GONE);
            viewSafeInfo.setVisibility(View.GONE);
        }

        // 其它
        tvInfoBalance = (TextView) view.findViewById(R.id.tv_balance);
        tvVersion = (TextView) view.findViewById(R.id.tv_version);
        tvNavTitle = (TextView) view.findViewById(R.id.tv_nav_title);
        mHistoryCircleRead = (ImageView) view
                .findViewById(R.id.history_circle_read);

        tvNavTitle.setVisibility(View.VISIBLE);
        tvNavTitle.setText("更多");

        // Prefixes the version name with "V", so a versionName of 2.3.1 is shown as "V2.3.1".
        tvVersion.setText("V" + DeviceUtil.getVersionName(getActivity()));

    }

    @Override
    public void onClick(View v) {
        // Each case starts an activity or shows a dialog. Clicks on ids without a case, such as
        // more_main, do nothing.
        switch (v.getId()) {


            // 充值和退款
            case R.id.item_recharge:
                Intent rechargeIntent = new Intent(getActivity(),
                        RechargeActivity.class);
                startActivity(rechargeIntent);
                break;



        // 余额管理
            case R.id.item_info_fee_detail:
                Intent detailIntent = new Intent(getActivity(),
                        MoreDetailsActivity.class);
                startActivity(detailIntent);
                break;

            // 提现记录
            case R.id.item_info_fee_withdraw:
                Intent withdrawIntent = new Intent(getActivity(),
                        WithdrawHistoryActivity.class);
                startActivity(withdrawIntent);
                break;

            // 历史消息
            case R.id.item_im_history:
                // Opens the RongIM conversation list, then clears the "history" flag and
                // broadcasts "nomessage" with isRead "1" for other listeners. The badge is not
                // hidden here; onResume hides it on return because the flag is now false. If
                // RongIM throws, the flag reset and the broadcast are skipped and a retry toast is
                // shown.
                try {
                    RongIM.getInstance().startConversationList(getActivity());
                    SpUtils.saveBoolean("history", false);
                    Intent historyIntent = new Intent("nomessage");
                    Bundle bundle = new Bundle();
                    bundle.putString("isRead", "1");
                    historyIntent.putExtras(bundle);
                    getActivity().sendBroadcast(historyIntent);
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtils.showToast("im连接中，稍后再试");
                }
                break;


            // 重置密码
            case R.id.item_reset_psw:
                Intent resetIntent = new Intent(getActivity(),
                        ResetPasswordActivity.class);
                startActivity(resetIntent);
                break;

            // 离线地图
            case R.id.item_offline_map:
                Intent offMapIntent = new Intent(getActivity(),
                        OffmapsActivity.class);
                startActivity(offMapIntent);
                break;


            // 司机学堂
            case R.id.item_driver_study:
                // 访问司机学堂的链接
                String url = "http://apph5.driverapp.example/driverstudy/driver-study/index.html";
                // Passes only the "url" extra to WebViewActivity, with no "title" extra, unlike
                // the insurance-info case.
                Intent toStudy = new Intent(getActivity(), WebViewActivity.class);
                toStudy.putExtra("url", url);
                startActivity(toStudy);

                break;

            // 司机代驾业务模式约定
            case R.id.item_agreements:
                // Uses WebViewActivity's static helper, which takes the URL and the page title
                // directly.
                WebViewActivity.loadUrl(getActivity(), ConstantUrl.driverAgreement, "司机代驾业务模式约定");

                break;

            // 保险说明
            case R.id.item_safe_info:
                // 访问保险说明的链接
                String safeInfoUrl = "http://apph5.driverapp.example/c/driverProtocolTwo.html";
                String title = "保险说明";
                Intent toSafeInfo = new Intent(getActivity(),
                        WebViewActivity.class);
                toSafeInfo.putExtra("url", safeInfoUrl);
                toSafeInfo.putExtra("title", title);
                startActivity(toSafeInfo);

                break;

            // 系统设置
            case R.id.item_setting:
                // The package URI is built from a literal package name rather than read from the
                // Context. The intent opens the system app-details screen for that package.
                Uri packageURI = Uri.parse("package:"
                        + "com.pingan.daijia4driver");
                Intent settingIntent = new Intent(
                        "android.settings.APPLICATION_DETAILS_SETTINGS",
                        packageURI);
                startActivity(settingIntent);
                break;

            // 检查版本
            case R.id.item_check_update:
                // The check runs on any network and never pops a dialog by itself, so the listener
                // below decides what to show. The listener is set on the static agent and replaced
                // on every tap. It must be set before forceUpdate triggers the check.
                UmengUpdateAgent.setUpdateOnlyWifi(false);
                UmengUpdateAgent.setUpdateAutoPopup(false);
                progressDialog = DialogUtils.showProgressDialog(getActivity(),
                        "正在加载...");
                UmengUpdateAgent
                        .setUpdateListener(new UmengUpdateListener() {

                            @Override
                            public void onUpdateReturned(int updateStatus,
                                                         UpdateResponse updateInfo) {
                                // The dialog is nulled after dismissal so that onDestroy does not
                                // dismiss it again. A status not handled by the switch only closes
                                // the dialog.
                                if (progressDialog != null
                                        && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                    progressDialog = null;
                                }
                                switch (updateStatus) {
                                    case UpdateStatus.Yes: // has update

                                        UmengUpdateAgent.showUpdateDialog(
                                                getActivity(), updateInfo);
                                        break;
                                    case UpdateStatus.No: // has no update
                                        ToastUtils.showToast("已是最新版本");
                                        break;
                                    case UpdateStatus.NoneWifi: // none wifi
                                        ToastUtils.showToast("没有wifi连接， 只在wifi下更新");
                                        break;
                                    case UpdateStatus.Timeout: // time out
                                        ToastUtils.showToast("请求超时，网络异常！");
                                        break;
                                }

                            }

                        });
                UmengUpdateAgent.forceUpdate(getActivity());
                break;

            // 注销
            case R.id.item_logout:

                // 工作中不允许退出
                if (App.getInstance().getLocationService().isStartWork()) {
                    ToastUtils.showToast("请先结束工作...");
                    break;
                }

                // 确认退出登录
                DialogUtils.ShowDialog(getActivity(), null, "您确定需要退出登录？",
                        "确定", "取消", new DialogInterface.OnClickListener() {

                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {

                                // Only the positive button logs out. It opens LoginActivity,
                                // blanks the saved password (the saved driver code stays), and
                                // finishes the host activity. The negative button only dismisses
                                // the dialog.
                                if (DialogInterface.BUTTON_POSITIVE == which) {

                                    try {
                                        // 直接前往登录页面
                                        Intent logoutIntent = new Intent(
                                                getActivity(),
                                                LoginActivity.class);
                                        startActivity(logoutIntent);

                                        // 清除密码
                                        SpUtils.saveString(
                                                "key_driver_pwd", "");

                                        getActivity().finish();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                                // This is the DialogInterface parameter, which shadows the
                                // fragment's dialog field.
                                dialog.dismiss();
                            }
                        });
                break;

        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // 历史消息角标
        boolean historyIsRead = SpUtils.loadBoolean("history", false);
        System.out.println("#historyIsRead=" + historyIsRead);
        if (historyIsRead) {
            mHistoryCircleRead.setVisibility(View.VISIBLE);
        } else {
            mHistoryCircleRead.setVisibility(View.GONE);
        }
        // Pairs with onPageEnd in onPause; both use MPAGENAME.
        MobclickAgent.onPageStart(MPAGENAME); // 统计页面
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The balance refreshes every time the host marks this fragment visible, not only on
        // creation. Each refresh shows a new loading dialog.
        if (isVisibleToUser) {
            /* 请求工作台 */
            request();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MPAGENAME); // 统计页面
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Checks for null because the receiver is created only in init.
        if (historyBrocast != null) {
            getActivity().unregisterReceiver(historyBrocast);
        }

        // Dismisses any open loading dialog so it does not outlive the fragment.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }

    // 更新历史消息角标
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // what 1 shows the badge and saves true, and what 2 hides it and saves false. The
            // saved flag lets onResume restore the same state later. Other codes are ignored.
            switch (msg.what) {
                case 1:
                    mHistoryCircleRead.setVisibility(View.VISIBLE);
                    SpUtils.saveBoolean("history", true);
                    break;
                case 2:
                    mHistoryCircleRead.setVisibility(View.GONE);
                    SpUtils.saveBoolean("history", false);
                    break;

            }
        }
    };

    private MyHistoryBrocast historyBrocast;

    /**
     * Only senders holding ConstantParam.BROADCAST_PERMISSION can reach this receiver. The null
     * scheduler means onReceive runs on the main thread.
     */
    private void registerReceiverHistory(MyHistoryBrocast myHistoryBrocast) {
        IntentFilter intentFilter = new IntentFilter("history");
        getActivity().registerReceiver(myHistoryBrocast, intentFilter, ConstantParam.BROADCAST_PERMISSION, null);
    }

    /**
     * Turns "history" broadcasts into handler messages instead of touching views directly.
     */
    class MyHistoryBrocast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // The intent carries the string extra "type". A value of "1" marks unread history,
            // any other non-blank value clears it, and a blank or missing type is ignored.
            String isRead = intent.getStringExtra("type");

            // For example, type "1" sends what 1 and shows the badge, while type "0" sends what 2
            // and hides it. Broadcasts with another action are ignored.
            if (action.equals("history") && !StringUtils.isBlank(isRead)) {
                if (isRead.equals("1")) {
                    Message historyMessage = handler.obtainMessage();
                    historyMessage.what = 1;
                    handler.sendMessage(historyMessage);
                } else {
                    Message noHistorymessage = handler.obtainMessage();
                    noHistorymessage.what = 2;
                    handler.sendMessage(noHistorymessage);
                }
            }
        }
    }

}
