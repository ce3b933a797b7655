/*
 * Runs a recharge in two steps. pay4ZFB posts the parameters to the server, and when the reply has
 * resCode 0 it passes ordPayInfo to alipay, which runs the Alipay SDK's PayTask on a new thread.
 * The payment result string travels back to mHandler, which shows a toast chosen by status. The
 * optional PayAction hooks run before the payment and after a status of "9000". The progress
 * dialog is a field shared by the two request callbacks.
 */
package com.pingan.daijia4driver.utils;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;

/**
 * Description :  充值
 */
public class PayUtil {

    /**
     * Non-static, so an instance needs an enclosing PayUtil; callers override the empty hooks.
     */
    public class PayAction {

        public void beforePay() {
        }

        public void afterPay() {
        }
    }

    private Context context;
    private ProgressDialog progressDialog;

    public PayUtil(Context context) {
        this.context = context;
    }

    /**
     * The no-argument Handler binds to the looper of the thread that constructs PayUtil, so
     * construction must happen on a thread with a looper, normally the main one, where the toasts
     * then show.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            PayResult payResult = new PayResult((String) msg.obj);
            // 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
            payResult.getResult();
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
                ToastUtils.showToast("支付成功");
            } else if (TextUtils.equals(resultStatus, "8000")) {
                // "8000" counts as neither success nor failure here, only a pending state.
                ToastUtils.showToast("支付结果确认中");
            } else {
                // 该笔订单真实的支付结果，需要依赖服务端的异步通知。
                ToastUtils.showToast("支付失败");
            }
        }

    };

    public void alipay(final String orderInfo, final PayAction payAction) {
        Runnable payRunnable = new Runnable() {
            @Override
            public void run() {
                // context must be an Activity for this cast to succeed.
                PayTask alipay = new PayTask((Activity) context);
                // pay is called on payThread, and its result reaches the toasts only through
                // mHandler.
                String result = alipay.pay(orderInfo);
                LogUtils.E("apply_response", result);
                Message msg = new Message();
                msg.obj = result;
                mHandler.sendMessage(msg);
                if (payAction != null
                        && TextUtils.equals(new PayResult(result).getResultStatus(), "9000")) {
                    // afterPay runs on payThread, not on the handler's thread, and only when the
                    // status parsed from result is "9000".
                    payAction.afterPay();
                }
            }
        };
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }

    /**
     * RMB充值
     */
    public void pay4ZFB(String params, String url, final PayAction payAction) {
        LogUtils.E("recharge_params", params);
        progressDialog = DialogUtils.showProgressDialog(context, "正在充值...");
        MyRequest<String> request = new MyRequest<String>(
                Request.Method.POST, String.class, url,
                new Response.Listener<String>() {

                    @Override
                    public void onResponse(String response) {
                        LogUtils.E("recharge_response", response);
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            // Nulling the field lets the other callback skip the dismiss.
                            progressDialog = null;
                        }
                        JSONObject object = JSONObject.parseObject(response);
                        // getIntValue returns 0 when resCode is missing, which also takes the
                        // success branch.
                        int code = object.getIntValue("resCode");
                        object.getString("resMsg");
                        if (code == 0) {
                            if (payAction != null) {
                                payAction.beforePay();
                            }
                            // beforePay runs first, on the callback thread, before the payment
                            // thread starts.
                            alipay(object.getString("ordPayInfo"), payAction);

                        } else {
                            ToastUtils.showToast("获取数据失败");
                        }
                    }

                }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        ToastUtils.showToast("网络异常");
                    }
                }, params);
        App.sQueue.add(request);
    }
}
