/*
 * Collects the plate number, car type and remarks after a trip and posts them as an order report,
 * choosing the endpoint and order code from the orderType intent extra. request checks the plate,
 * builds a fastjson body, shows a progress dialog and queues a MyRequest on App.sQueue. The
 * response path shows a result dialog over a dimmed window for two seconds and then posts to the
 * activity's Handler, which finishes on success or shows a toast on failure. On success,
 * initSpData first clears the stored order state in SpUtils and on the SD card. The back key is
 * swallowed, and a TextWatcher caps the remarks at 500 characters.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.resp.ExtraFeeResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

/**
 * 填写信息页面，提交报单
 */
public class ExtraFeeInfoActivity extends BaseActivity implements View.OnClickListener {

    private Button btn_finish;
    private EditText et_car_num;
    private EditText et_car_typ;
    private EditText et_extra;
    private TextView tv_nav_title;
    private ImageView iv_nav_left;
    /**
     * Raw JSON read from the stored "feeDetail" string; used only when orderType is 1.
     */
    private String myParams = null;
    private ProgressDialog progressDialog = null;
    /**
     * 0 posts to feedingOrder with FeeDetailActivity.orderCode; 1 posts to feedingOrderSw with the
     * ordCode parsed from the stored feeDetail; onClick calls request only for these two values.
     */
    private int orderType = 0;
    /**
     * Lets the "too long" toast show once per overflow; it is re-armed only when the text drops
     * below 500 characters.
     */
    private boolean isToast = true;
    /**
     * Snapshot handed to beforeTextChanged and checked in afterTextChanged.
     */
    private CharSequence temp;
    private JSONObject parseObject;
    private String orderCode;
    /**
     * The success or failure dialog; it is cleared after two seconds or in onDestroy.
     */
    Dialog dialog;
    @Override
    protected void onCreate(@Nullable Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_extra_fee_info);
        initView();
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra keeps the default 0, which selects the ordinary order path.
            orderType = intent.getIntExtra("orderType", 0);
        }
    }


    private void request() {

        JSONObject params = new JSONObject();
        String userPlateNum = et_car_num.getText().toString();
        String userCarType = et_car_typ.getText().toString();
        String ordRemarks = et_extra.getText().toString();
        // The invoice flag is always sent as "0".
        String isPtInvoice = "0";

        // The plate must be non-blank and shorter than 20 characters; for example "粤B12345" (7
        // chars) passes, while a 20-character entry gets the toast instead of a request.
        if (!StringUtils.isBlank(userPlateNum) && userPlateNum.length() < 20) {
            // Stored uppercased, so "ab123" is sent as "AB123".
            params.put("userPlateNum", (userPlateNum).toUpperCase());
            if(StringUtils.isEmpty(ordRemarks)){
                // Empty remarks are replaced by a fixed default text.
                params.put("ordRemarks","正常");
            }else{
                params.put("ordRemarks", ordRemarks);
            }
            params.put("userCarType", userCarType);
            // Sends null when no driver code has been saved.
            params.put("driverCode", SpUtils.loadString("key_driver_code", null));
            params.put("isPtInvoice", isPtInvoice);

            String url = "";
            if (orderType == 0) {
                params.put("ordCode", FeeDetailActivity.orderCode);
                url = ConstantUrl.feedingOrder;
            } else if (orderType == 1) {
                url = ConstantUrl.feedingOrderSw;
                myParams = SpUtils.loadString("feeDetail", "");
                Log.e("报单myParams：", myParams);
                parseObject = JSONObject.parseObject(myParams);
                orderCode = parseObject.getString("ordCode");
                params.put("ordCode", orderCode);

            }


            // A new progress dialog is created only when none is showing, so repeated taps do not
            // stack dialogs.
            if (progressDialog == null || !progressDialog.isShowing()) {
                progressDialog = DialogUtils.showProgressDialog(this, "正在报单...");
            }
            System.out.println("%%ExtraFeeInfoActivity" + params.toJSONString());
            MyRequest<ExtraFeeResp> myRequest = new MyRequest<ExtraFeeResp>(Request.Method.POST,
                    ExtraFeeResp.class, url,
                    new Response.Listener<ExtraFeeResp>() {

                        @Override
                        public void onResponse(final ExtraFeeResp result) {
                            // The progress dialog is closed before either outcome is handled.
                            if (progressDialog != null && progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // isRespOk selects between the success flow (what = 1) and the failure
                            // flow (what = 2).
                            if (result.isRespOk()) {
                                MediaPlayer.create(ExtraFeeInfoActivity.this, R.raw.dyds).start();
                                // Variant 1 of the warning dialog is shown for success, with empty
                                // texts.
                                dialog = DialogUtils.ShowWarningDialog(ExtraFeeInfoActivity.this, 1, "","");
                                // The window is dimmed to half opacity while the result dialog
                                // shows and is restored in the delayed runnable.
                                setAlpha(false);
                                // Runs after 2 * 1000 = 2000 ms on the thread that created this
                                // Handler, the main thread where Volley delivers responses.
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                        setAlpha(true);
                                        // Stored order state is cleared before the handler
                                        // finishes the activity.
                                        initSpData();
                                        Message message = handler.obtainMessage();
                                        message.what = 1;
                                        // Passes the isOwn value so the handler can compare it
                                        // with the low-balance text.
                                        message.obj = result.getIsOwn();
                                        handler.sendMessage(message);
                                    }
                                }, 2 * 1000);
                            } else {
                                // Variant 2 shows the failure text; the screen stays open so the
                                // plate can be corrected and sent again.
                                dialog = DialogUtils.ShowWarningDialog(ExtraFeeInfoActivity.this, 2, "车牌号信息","不正确不能报单");
                                setAlpha(false);
                                new Handler().postDelayed(new Runnable() {
                                    public void run() {
                                        if (dialog != null && dialog.isShowing()) {
                                            dialog.dismiss();
                                            dialog = null;
                                        }
                                        setAlpha(true);
                                        Message message = handler.obtainMessage();
                                        message.what = 2;
                                        handler.sendMessage(message);
                                    }
                                }, 2 * 1000);
                            }
                        }
                    }, new Response.ErrorListener() {

                @Override
                public void onErrorResponse(VolleyError error) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    ToastUtils.showToast("网络异常");
                }
            }, params.toJSONString()
            );
            App.sQueue.add(myRequest);

        }else{
            ToastUtils.showToast("请输入正确的车牌号！");
        }

    }
    /**
     * true restores full opacity (1.0f); false dims the window to 0.5f.
     */
    private void setAlpha(boolean isShow){
        WindowManager.LayoutParams lp=getWindow().getAttributes();
        if(isShow) {
            lp.alpha = 1.0f ;
            getWindow().setAttributes(lp);
        }else{
            lp.alpha = 0.5f ;
            getWindow().setAttributes(lp);
        }
    }

    /**
     * what 1 finishes the screen and adds a low-balance toast when obj matches that text; what 2
     * only shows a failure toast.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    finish();
                    // Comparing from the literal side means a null isOwn just skips the toast.
                    if("司机信息费余额不足".equals(msg.obj)){
                        ToastUtils.showToast("您的信息费余额不足，请及时充值！");
                    }
                    break;
                case 2:
                    ToastUtils.showToast("报单失败");
                    break;
            }
        }

    };

    private void initView() {
        mContextB = this;
        isOnDriving = true;
        btn_finish = (Button) findViewById(R.id.btn_finish);
        btn_finish.setOnClickListener(this);

        iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
        // The back arrow is hidden on this screen.
        iv_nav_left.setVisibility(View.GONE);

        tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
        tv_nav_title.setVisibility(View.VISIBLE);
        tv_nav_title.setText("信息补充");
        et_car_num = (EditText) findViewById(R.id.et_car_num);
        et_car_typ = (EditText) findViewById(R.id.et_car_typ);
        et_extra = (EditText) findViewById(R.id.et_extra);
        et_extra.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                temp = s;
            }

            @Override
            public void afterTextChanged(Editable s) {
                int editStart = et_extra.getSelectionStart();
                int editEnd = et_extra.getSelectionEnd();
                // Past 500 characters, the character just before the cursor is removed; for
                // example, typing the 501st character at position 500 deletes the range 500 to 501
                // and puts the cursor back at 500.
                if (temp.length() > 500) {
                    if(isToast){
                        ToastUtils.showToast("您输入的文字过长！");
                        isToast = false;
                    }
                    s.delete(editStart - 1, editEnd);
                    int tempSelection = editStart - 1;
                    et_extra.setText(s);
                    et_extra.setSelection(tempSelection);
                }else if(temp.length()<500){
                    isToast = true;
                }
            }
        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 屏蔽返回键
        // The back key is consumed and does nothing; any other key returns false without calling
        // super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_finish:
                // Both order types go through request, which picks the URL and order code by
                // orderType.
                if (orderType == 0) {
                    request();
                } else if (orderType == 1) {
                    Log.e("走商务代驾完成报单", "走商务代驾完成报单");
                    request();
                }

                break;
            case R.id.iv_nav_left:
                // Result code 60 is returned to the caller before closing.
                ExtraFeeInfoActivity.this.setResult(60);
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        isOnDriving = true;
        super.onResume();
    }

    @Override
    protected void onPause() {
        isOnDriving = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are dismissed here so no dialog window outlives the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    private void initSpData() {
        // Clears the unfinished-report flags for both order types and the paid flag.
        SpUtils.saveBoolean("noFinishBaodan", false);
        SpUtils.saveBoolean("noFinishBaodansw", false);
        SpUtils.saveBoolean("orderIsPay", false);
        // Only the status key for the current order type is reset to 0.
        if (orderType == 0) {
            SpUtils.saveInt("curOrdStatus", 0);
        }
        if (orderType == 1) {
            SpUtils.saveInt("curOrdStatusSw", 0);
        }
        SpUtils.saveString("customerInfo", "");
        SpUtils.saveString("curOrdCode", "");
        SpUtils.saveString("feeDetail", "");
        SpUtils.saveLong("sw_service_start_drive_time", 0);// 服务开始开车时间

        SpUtils.saveString("orderInfo", "");
        SpUtils.saveString("curOrdClientId", "");
        SpUtils.saveString("curOrdSource", "");
        SpUtils.saveLong("sw_service_start_drive_time", 0);// 服务开始开车时间
        SpUtils.saveString("sw_service_appoint_fee", "");
        // The SD-card copy of customerInfo is emptied as well as the SpUtils entry.
        SaveFileUtil.saveFile2Sdcard("customerInfo", "");
    }

}
