/*
 * Shows the driver the fee breakdown of the current order and submits the order declaration.
 * onCreate binds the views, loads the saved fee JSON into the static details (or asks the server
 * when none is saved), and fills the views. A broadcast receiver updates the amount due when the
 * customer pays. The refresh icon re-queries the order and rewrites details, and the finish button
 * sends details to the declare endpoint, opening ExtraFeeInfoActivity on success. The static
 * orderCode and details are shared by every callback, so whichever wrote last decides what gets
 * declared.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.FeeDetails;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 费用详情
 */
public class FeeDetailActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Static, so the value outlives this instance and is read by the receiver and both request
     * callbacks; getIntentData sets it from the saved curOrdCode.
     */
    public static String orderCode;
    /**
     * Source of every field sent on declaration; loaded from saved JSON, or created and filled by
     * queryOrderInfo, and it stays null if neither succeeds, in which case baodan refuses to send.
     */
    public static FeeDetails details;
    /**
     * Raw saved fee JSON; baodan parses it again to read orderSource and clientId.
     */
    String params = null;
    private Button btn_finish;//报单
    private TextView tv_nav_title;
    private ImageView iv_nav_right;//刷新
    private TextView tv_total_pay;//需要付款
    private TextView tv_total_fee;//订单总额
    private TextView tv_driving_fee;//行驶费
    private TextView tv_waiting_fee;//等待费
    private TextView tv_slow_fee;//慢行费
    private TextView tv_discount;//折扣
    private TextView tv_copoun;//优惠券
    private TextView tv_account_pay_fee;//账户支付金额
    private TextView tv_message_tip;//支付消息
    /**
     * Cash-collection row; its visibility records whether anything is still owed and decides
     * payForCash in onClick.
     */
    private RelativeLayout rl_pay_cash;
    private CheckBox cbPayCash;
    private TextView tvSafeFee;
    private RelativeLayout rlSafe;

    /**
     * Dialog of the refresh request only; baodan uses a local one.
     */
    private ProgressDialog progressDialog;//显示进度对话框

    /**
     * Set when a matching payment broadcast arrives, and saved as orderIsPay after a successful
     * declaration.
     */
    private boolean isPay = false;//客户是否已付款

    private final String MPAGENAME = "费用详情";

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(MPAGENAME);
        // Lowered here and raised again in onResume, so the inherited flag follows whether this
        // screen is in the foreground.
        isOnDriving = false;
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnDriving = true;
        MobclickAgent.onPageStart(MPAGENAME);
        // 清除行车数据sp
        SpUtils.saveLong("drivingJamTime",0);
        SpUtils.saveLong("drivingStartTime",0);
        SpUtils.saveFloat("drivingDistance",0.0f);
        SpUtils.saveInt("drivingWaitTime",0);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fee_detail);
        mContextB = this;
        isOnDriving = true;
        // Views must be bound before setViewData writes to them; any exception here is only
        // printed, which leaves the screen partly filled.
        try {
            initView();
            getIntentData();
            setViewData();
        }catch (Exception e) {
            e.printStackTrace();
        }
        // Registered outside the try so it happens even if loading the fees failed; onDestroy
        // unregisters it.
        registerReceiverUserPay();
    }
    /**
     *监听支付广播
     */
    private void registerReceiverUserPay(){
        IntentFilter homeFilter = new IntentFilter();
        homeFilter.addAction("userPay");
        // Only senders holding ConstantParam.BROADCAST_PERMISSION can deliver to this receiver.
        registerReceiver(mBroadcastReceiver, homeFilter, ConstantParam.BROADCAST_PERMISSION, null);
    }

    BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                // content is a JSON string; any failure inside, such as a missing field or an
                // unparsable amount, is caught and printed.
                if ("userPay".equals(action)) {
                    String content = intent.getStringExtra("content");
                    JSONObject obj = JSONObject.parseObject(content);
                    String status = obj.getString("status");
                    if ("5".equals(status)) {//客户已付款
                        double payMoney = Double.parseDouble(obj.getString("payMoney"));
                        String oCode = obj.getString("ordCode");
                        // Payments that carry any other order code are ignored.
                        if (orderCode.equals(oCode)) {
                            double actualAmount = 0.0;
                            try {
                                // Falls back to 0.0 when details is null.
                                actualAmount = details.getActualAmount();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            String payType = obj.getString("payType");
                            // Codes 4 and 5 show the same name, and an unknown code leaves the
                            // name empty in the spoken message.
                            String payName = "";
                            if ("0".equals(payType)) {
                                payName = "支付宝";
                            } else if ("1".equals(payType)) {
                                payName = "微信";
                            } else if ("2".equals(payType)) {
                                payName = "京东";
                            } else if ("3".equals(payType)) {
                                payName = "余额";
                            } else if ("4".equals(payType)) {
                                payName = "现金";
                            } else if ("5".equals(payType)) {
                                payName = "现金";
                            } else if ("6".equals(payType)) {
                                payName = "余额加支付宝";
                            } else if ("7".equals(payType)) {
                                payName = "余额加微信";
                            } else if ("8".equals(payType)) {
                                payName = "余额加京东";
                            }
                            String message = "客户已使用" + payName + "支付" + payMoney + "元，请注意查收。";
                            tv_total_pay.setText(actualAmount+"");
                            // The cash row stays visible only if the payment left something owed.
                            // For example, actualAmount 100 and payMoney 80 leave 20, so it shows;
                            // a payMoney of 100 hides it.
                            showPayCash((actualAmount - payMoney) > 0);
                            tv_message_tip.setText(message);
                            tv_message_tip.setVisibility(View.VISIBLE);
                            TTSUtils.getInstance().speak(message);
                            isPay = true;
                        }
                    }else if("2".equals(status)){//客户通过余额支付了
                        JSONObject yueObj = JSONObject.parseObject(content);
                        Double totalPayNum = yueObj.getDouble("actualAmount");
                        Double acccountPayFee = yueObj.getDouble("payUserAccountMoney");
                        tv_total_pay.setText(totalPayNum.intValue() + "");//需要付款
                        showPayCash(totalPayNum.intValue() > 0);
                        tv_account_pay_fee.setText(acccountPayFee.intValue() + "元");
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    //读取保存的费用详情
    private void getIntentData() {
        // The empty default sends a missing entry into the server query branch.
        params = SpUtils.loadString("feeDetail", "");
        orderCode = SpUtils.loadString("curOrdCode", "");
        if (StringUtils.isBlank(params)){//重新查询
            // Asynchronous: details is still null when setViewData runs right after, so the
            // response fills the views later.
            queryOrderInfo();
        }else {
            details = JSONObject.parseObject(params, FeeDetails.class);
        }
    }

    /**
     * Uses GONE rather than INVISIBLE, and onClick reads this visibility back when choosing
     * payForCash.
     */
    private void showPayCash(boolean show) {
        if (show) {
            rl_pay_cash.setVisibility(View.VISIBLE);
        } else {
            rl_pay_cash.setVisibility(View.GONE);
        }
    }

    private void initView() {
        btn_finish = (Button)findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);
        iv_nav_right = (ImageView)findViewById(R.id.iv_nav_right);
        iv_nav_right.setImageDrawable(getResources().getDrawable(R.drawable.iv_fee_details_blue_refresh));
        iv_nav_right.setVisibility(View.VISIBLE);
        iv_nav_right.setOnClickListener(this);

        tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
        tv_nav_title.setVisibility(View.VISIBLE);
        tv_nav_title.setText("费用详情");

        tv_total_pay = (TextView)findViewById(R.id.tv_total_pay);
        tv_total_fee = (TextView)findViewById(R.id.tv_total_fee);
        tv_driving_fee = (TextView)findViewById(R.id.tv_driving_fee);
        tv_waiting_fee = (TextView)findViewById(R.id.tv_waiting_fee);
        tv_slow_fee = (TextView)findViewById(R.id.tv_slow_fee);
        tv_discount = (TextView)findViewById(R.id.tv_discount);
        tv_copoun = (TextView)findViewById(R.id.tv_copoun);
        tv_account_pay_fee = (TextView) findViewById(R.id.tv_account_pay_fee);
        tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
        rl_pay_cash = (RelativeLayout) findViewById(R.id.rl_pay_cash);
        cbPayCash = (CheckBox) findViewById(R.id.cb_pay_cush);
        tvSafeFee = (TextView) findViewById(R.id.tv_safe_fee);
        rlSafe = (RelativeLayout) findViewById(R.id.rl_safe);
    }

    /**
     * Amounts are truncated to whole units by int casts before display; nothing happens while
     * details is null.
     */
    private void setViewData() {
        if (details != null){
            int totalPay = 0;
            int payUserAccountMoney = 0;//客户账户金额
            if (null != details.getPayUserAccountMoney()){
                payUserAccountMoney = details.getPayUserAccountMoney().intValue();
            }
            // When the discount covers the order, totalPay is 0 and the row is hidden. Otherwise
            // it shows if the remainder after the account deduction is positive: 120 - 20 - 50 =
            // 50 shows it, 120 - 20 - 100 = 0 hides it.
            if ((details.getOrdAmount() - details.getFavourFee()) <= 0) {
                showPayCash((totalPay > 0));
            } else {
                showPayCash(((details.getOrdAmount() - details.getFavourFee() - payUserAccountMoney) > 0));
            }
            tv_total_pay.setText((int)details.getActualAmount()+"");

            tv_total_fee.setText((int)details.getOrdAmount()+"元");
            tv_account_pay_fee.setText(payUserAccountMoney+"元");

            System.out.println("#insuranceAmount="+details.getInsuranceAmount());

            // The insurance row is hidden only for an exact zero.
            if(details.getInsuranceAmount()==0){
                rlSafe.setVisibility(View.GONE);
            }else{
                rlSafe.setVisibility(View.VISIBLE);
                tvSafeFee.setText((int)details.getInsuranceAmount()+"元");
            }
            System.out.println("#OrdAmount"+(details.getOrdAmount()+details.getInsuranceAmount()));
            tv_driving_fee.setText(Double.valueOf(details.getMileageFee()).intValue()+"元");
            tv_waiting_fee.setText(Double.valueOf(details.getWaitFee()).intValue()+"元");
            tv_slow_fee.setText((int)details.getSlowFee()+"元");
            // The discount is always shown as zero; the coupon line takes favourFee.
            tv_discount.setText("0元");
            tv_copoun.setText((int)details.getFavourFee()+"元");
        }
    }

    /**
     * Set on every finish click and read again when the confirmation dialog is accepted.
     */
    int payForCash;//0：客户使用现金支付，1：否
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.btn_finish:
                //清空重要消息
                SpUtils.saveSet("msg_map", null);
                // A hidden row gives 0; a visible row gives 0 if the checkbox is checked and 1 if
                // not.
                if(rl_pay_cash.getVisibility() == View.GONE){
                    payForCash = 0;
                }else{
                    payForCash = cbPayCash.isChecked()?0:1;
                }
                // Branches on the checkbox alone, whatever the row's visibility. A checked box
                // goes through the spoken and written confirmation; an unchecked one sends at
                // once.
                if (!cbPayCash.isChecked()) {
                    baodan(payForCash);
                } else {
                    TTSUtils.getInstance().speak("温馨提示：用户使用现金支付，请当面点清后确认报单！");
                    DialogUtils.ShowDialog(this, "报单确认", "温馨提示：用户使用现金支付，请当面点清后确认报单！", "确定", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the positive button sends; both buttons dismiss.
                            if (DialogInterface.BUTTON_POSITIVE == which) {
                                try {
                                    TTSUtils.getInstance().stop();
                                    baodan(payForCash);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                }
                // 清除行车数据sp
                SpUtils.saveLong("drivingJamTime",0);
                SpUtils.saveLong("drivingStartTime",0);
                SpUtils.saveFloat("drivingDistance",0.0f);
                SpUtils.saveInt("drivingWaitTime",0);
                SpUtils.saveInt("isMainOrder",0);
                break;
            //刷新
            case R.id.iv_nav_right:
                queryOrderInfo();
                break;
        }
    }


    /**
     * 报单
     * @param payForCash
     */
    private void baodan(int payForCash){
        // Reached when both the saved load and the refresh left details empty.
        if(details == null){
            ToastUtils.showToast("订单丢失，无法报单");
            return;
        }
        // Local dialog, captured by both callbacks and closed by whichever one runs.
        final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "报单中，请稍后...");
        JSONObject obj = new JSONObject();
        obj.put("ordCode", details.getOrdCode());

        obj.put("ordWaitMinutes", details.getOrdWaitMinutes());
        obj.put("waitTimeSum", details.getWaitSumTime());
        obj.put("waitFee", details.getWaitFee());//等待费
        obj.put("ordAmount", details.getOrdAmount());//订单总额
        obj.put("actualAmount", details.getActualAmount());//实际支付金额
        obj.put("favourFee", details.getFavourFee());//优惠金额
        // driverCode comes from saved preferences and is null if it was never stored.
        obj.put("driverCode", SpUtils.loadString("key_driver_code", null));
        obj.put("isPayCash", payForCash);//0：客户使用现金支付，1：否

        // The two extra fields are added only when params parses to an object.
        if(JSONObject.parseObject(params) != null){
            obj.put("orderSource", JSONObject.parseObject(params).getString("orderSource"));
            obj.put("clientId", JSONObject.parseObject(params).getString("clientId"));
        }
        MyRequest<String> request = new MyRequest<>(Request.Method.POST, String.class, ConstantUrl.declareOrder, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                LogUtils.E("ready", "ready_response:" + result);
                JSONObject json = JSONObject.parseObject(result);
                try {
                    int code = json.getInteger("resCode");
                    String msg = json.getString("resMsg");
                    // Success marks the declaration in preferences, stores whether payment was
                    // seen, and replaces this screen with ExtraFeeInfoActivity.
                    if(code == 0){
                        SpUtils.saveInt("drivingWaitTime",0);

                        SpUtils.saveBoolean("noFinishBaodan", true);

                        SpUtils.saveBoolean("orderIsPay", isPay);

                        Intent intent = new Intent(FeeDetailActivity.this,ExtraFeeInfoActivity.class);
                        startActivity(intent);
                        finish();
                    }else if(code == 6001){//客户账户余额不足，重新计算应收金额
                        TTSUtils.getInstance().speak("客户账户余额不足，应收金额从新计算，请与客户核对。");
                        JSONObject orderInfo = json.getJSONObject("orderInfo");
                        String actualAmount = orderInfo.getString("actualAmount");
                        String payUserAccountMoney = orderInfo.getString("payUserAccountMoney");
                        tv_account_pay_fee.setText(payUserAccountMoney + "元");
                        tv_total_pay.setText(actualAmount);
                        showPayCash(Float.valueOf(actualAmount) > 0 ? true : false);
                        ToastUtils.showToast(msg);
                    }else if(code == 1008){
                        TTSUtils.getInstance().speak(msg);
                        ToastUtils.showToast(msg);
                    }else{//其他错误
                        ToastUtils.showToast(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                }
                // Any network or server error only closes the dialog and shows a toast; nothing is
                // retried.
                ToastUtils.showToast("网络异常");
            }
        },obj.toJSONString());
        // Queued on the shared Volley queue; Volley delivers responses on the main thread, so the
        // callbacks touch views directly.
        App.sQueue.add(request);
    }

    /**刷新这个订单详情
     * 再次查询订单详情
     */
    private void queryOrderInfo() {
        // Captured so the response writes under the order code that was asked for, even if
        // orderCode changes meanwhile.
        final String orderId = orderCode;
        if (StringUtils.isBlank(orderCode)){
            ToastUtils.showToast("订单丢失，无法刷新");
            return;
        }
        // Kept in the field so onDestroy can close it if the screen goes first; a second refresh
        // before the first returns replaces the reference.
        progressDialog = DialogUtils.showProgressDialog(this, "刷新中...");
        JSONObject obj = new JSONObject();
        obj.put("ordCode", orderId);
        MyRequest<String> request = new MyRequest<>(Request.Method.POST, String.class, ConstantUrl.orderDetail, new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                LogUtils.E("ready", "ready_response:" + result);
                JSONObject json = JSONObject.parseObject(result);
                try {
                    int code = json.getInteger("resCode");
                    if (code == 0) {
                        // Only the first entry of resultList is used; an empty or missing list
                        // throws and is caught, leaving the views unchanged.
                        JSONObject obj = json.getJSONArray("resultList").getJSONObject(0);
                        // Display values are truncated by int casts, while details below receives
                        // the full doubles.
                        int ordAmount = (int) obj.getDoubleValue("ordAmount");//订单总额
                        int waitFee = (int) obj.getDoubleValue("waitFee");//等待费
                        int xingshiAmount = (int) obj.getDoubleValue("mileageFee");//行驶费
                        int favourFee = (int) obj.getDoubleValue("favourFee");//优惠金额
                        int payUserAccountMoney = (int) obj.getDoubleValue("payUserAccountMoney");//客户账户抵扣费用
                        int actualAmount = (int) obj.getDoubleValue("actualAmount");//实际支付金额
                        double insuranceAmount = obj.getDoubleValue("insuranceAmount");//安全金

                        tv_account_pay_fee.setText(payUserAccountMoney + "元");

                        tv_total_fee.setText(ordAmount+"元");
                        tv_driving_fee.setText(xingshiAmount+"元");
                        tv_waiting_fee.setText(waitFee+"元");
                        tv_discount.setText("0元");
                        tv_copoun.setText(favourFee + "元");
                        tv_slow_fee.setText((int) obj.getDoubleValue("slowFee") + "元");
                        tv_total_pay.setText(actualAmount+"");
                        if(insuranceAmount==0){
                            rlSafe.setVisibility(View.GONE);
                        }else{
                            rlSafe.setVisibility(View.VISIBLE);
                            tvSafeFee.setText((int)insuranceAmount+"元");
                        }
                        //报单时需要订单数据，按刷新所得的本订单数据报单
                        if (details == null || !orderId.equals(details.getOrdCode())){
                            details = new FeeDetails();
                        }
                        details.setOrdCode(orderId);
                        // getDouble returns a boxed value, unlike the getDoubleValue calls around
                        // it.
                        details.setWaitFee(obj.getDouble("waitFee"));
                        details.setOrdAmount(obj.getDoubleValue("ordAmount"));
                        details.setActualAmount(obj.getDoubleValue("actualAmount"));
                        details.setFavourFee(obj.getDoubleValue("favourFee"));
                        details.setWaitSumTime(obj.getIntValue("waitTimeSum")+"");
                        details.setSlowFee(obj.getDoubleValue("slowFee"));
                        details.setSlowTimeSum(obj.getIntValue("slowTimeSum"));
                        details.setMileageFee(obj.getDouble("mileageFee"));
                        details.setInsuranceAmount(obj.getDoubleValue("insuranceAmount"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                }
                ToastUtils.showToast("网络异常");
            }
        },obj.toJSONString());
        App.sQueue.add(request);
    }

    /**
     * 接收支付界面的返回信息
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Finishes only for request code 40 with result code 50; anything else is ignored, and
        // super is not called.
        if (40 == requestCode) {
            if (50 == resultCode) {
                finish();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so this screen closes only through finish calls. Other keys return
        // false without the superclass handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    protected void onDestroy() {
        // Unregisters the receiver registered in onCreate and closes any pending refresh dialog;
        // baodan's local dialog is not reached here.
        if(mBroadcastReceiver != null){
            unregisterReceiver(mBroadcastReceiver);
        }
        if(progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
            progressDialog = null;
        }
        super.onDestroy();
    }


}
