/*
 * Collects the bank, card type and phone number for a card number passed in from AddCardActivity,
 * then sends them to the server. Bank and card type arrive as extras when the previous screen
 * recognised the card, and can be picked or changed through CardListActivity and
 * CardTypeListActivity, whose results return via onActivityResult. On submit the fields are
 * validated, and the stored iswithdraw flag chooses between the modify-card and add-card requests.
 * Both post JSON through the shared Volley queue behind a progress dialog that their callbacks and
 * onDestroy dismiss. Back navigation always returns to AddCardActivity.
 */
package com.pingan.daijia4driver.activties.more;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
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
import com.pingan.daijia4driver.activties.personal.RechargeActivity;
import com.pingan.daijia4driver.bean.req.AddCardReq;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.CheckUtil;
import com.pingan.daijia4driver.utils.ConfDef;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 录入卡信息界面
 */
public class AddCardMessageActivity extends BaseActivity implements View.OnClickListener {
    private ImageView mIvBack;
    private TextView mTitle;
    private TextView et_bank, et_cardtype;
    private EditText phone;
    private Button submit;
    private String accountName;
    private String cardNumber;
    private String driverCode;
    private String bankOfDeposit;
    private String accountType;
    /**
     * Request codes for the two pickers; onActivityResult uses them to decide which field to fill.
     */
    private static final int CARD_LIST = 0;
    private static final int CARD_TYPE = 1;
    private String bankName;
    private String cardType;
    /**
     * Set by the submit handler before either request runs; both requests read it from this field
     * rather than from a parameter.
     */
    private String cardPhone;
    /**
     * The single progress dialog of the current submission, shared by both request methods, their
     * callbacks and onDestroy.
     */
    private ProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addbankcard);
        initView();

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result delivers null data, leaving the field unchanged.
        if (requestCode == CARD_LIST && data != null) {
            et_bank.setText(data.getStringExtra("cardName"));
        }
        if (requestCode == CARD_TYPE && data != null) {
            et_cardtype.setText(data.getStringExtra("cardTypeName"));
        }
    }


    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }


    private void initView() {
        mContextB = this;
        mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
        mIvBack.setVisibility(View.VISIBLE);
        mTitle = (TextView) findViewById(R.id.tv_nav_title);
        mTitle.setVisibility(View.VISIBLE);
        mIvBack.setOnClickListener(this);
        mTitle.setText("添加银行卡信息");
        mPageName = mTitle.getText().toString();

        et_bank = (TextView) findViewById(R.id.bank);
        et_bank.setOnClickListener(this);
        et_cardtype = (TextView) findViewById(R.id.card_type);
        et_cardtype.setOnClickListener(this);
        Intent intent = getIntent();
        accountName = intent.getStringExtra("accountName");
        cardNumber = intent.getStringExtra("cardNumber");
        // bankName and cardType are null when AddCardActivity could not identify the bank.
        bankName = intent.getStringExtra("bankName");
        cardType = intent.getStringExtra("cardType");

        et_bank.setText(bankName);
        // The card type view is made visible only when a type came in; otherwise it keeps the
        // layout's visibility.
        if (cardType != null) {
            et_cardtype.setVisibility(View.VISIBLE);
            et_cardtype.setText(cardType);
        }
        phone = (EditText) findViewById(R.id.phone);
        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // All three fields must be non-blank after trimming before the phone format is
                // checked.
                if (StringUtils.isBlank(et_bank.getText().toString().trim())
                        || StringUtils.isBlank(et_cardtype.getText().toString().trim()) ||
                        StringUtils.isBlank(phone.getText().toString().trim())) {
                    ToastUtils.showToast("信息不完整");

                } else if (!CheckUtil.checkPhone(phone.getText().toString().trim())) {
                    ToastUtils.showToast("请输入正确的手机号码！");
                    // An invalid phone number is cleared so the user types it again.
                    phone.setText("");
                } else {
                    // When no code is stored, the value of ConfDef.VAL_DRIVER_CODE is sent as the
                    // driver code.
                    driverCode = SpUtils.loadString("key_driver_code", ConfDef.VAL_DRIVER_CODE);
                    bankOfDeposit = et_bank.getText().toString().trim();
                    cardPhone = phone.getText().toString().trim();
                    accountType = et_cardtype.getText().toString().trim();
                    // With iswithdraw true an existing card is replaced through the modify
                    // endpoint; otherwise a new card is bound.
                    if (SpUtils.loadBoolean("iswithdraw", false)) {
                        requestmodfiyBankCard(driverCode, accountName, cardNumber, bankOfDeposit, accountType);
                    } else {
                        request(driverCode, accountName, cardNumber, bankOfDeposit, accountType);
                    }
                }
            }
        });
    }

    /**
     * 修改银行卡
     */
    private void requestmodfiyBankCard(String driverCode, String accountName, String cardNumber, String
            bankOfDeposit, String accountType) {
        dialog = DialogUtils.showProgressDialog(this, "正在提交");

        JSONObject params = new JSONObject();
        params.put("driverCode", driverCode);
        params.put("accountName", accountName);
        params.put("cardNumber", cardNumber);
        params.put("bankOfDeposit", bankOfDeposit);
        // Keys in this body are sent exactly as written here, including accoutType.
        params.put("accoutType", accountType);
        params.put("cardPhone", cardPhone);

        // The body is the JSON text built above.
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.modfiyBankCard, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        // The dialog is dismissed before the result is parsed, so every response
                        // ends the wait, including one with an unrecognised code.
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        JSONObject object = JSONObject.parseObject(result);
                        // resCode 0 means success and 1 means failure; any other code only closes
                        // the dialog, with no message.
                        if (object.getInteger("resCode").intValue() == 0) {
                            ToastUtils.showToast("银行卡修改成功");
                            start();
                        } else if (object.getInteger("resCode").intValue() == 1) {
                            ToastUtils.showToast("银行卡修改失败");
                        }
                    }

                    private void start() {
                        Intent intent = new Intent(AddCardMessageActivity.this, WithdrawHistoryActivity.class);
                        startActivity(intent);
                        // After a successful change, the new card details are stored locally and
                        // iswithdraw is cleared. Later submits then take the add-card path, and
                        // AddCardActivity's back leads to login.
                        SpUtils.saveString("cardNumber", cardNumber);
                        SpUtils.saveString("bankOfDeposit", bankOfDeposit);
                        SpUtils.saveString("card_type", accountType);
                        SpUtils.saveBoolean("iswithdraw", false);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                // A network error leaves this screen open so the user can submit again.
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        // Volley delivers both callbacks on the main thread, so they can touch views and start
        // activities directly.
        App.sQueue.add(request);

    }

    /**
     * 添加银行卡
     */
    private void request(String driverCode, String accountName, String cardNumber, String bankOfDeposit, String
            accountType) {
        dialog = DialogUtils.showProgressDialog(this, "正在提交");
        // Carries the same fields as the modify request, serialised by AddCardReq.toJson().
        AddCardReq req = new AddCardReq();
        req.setDriverCode(driverCode);
        req.setAccountName(accountName);
        req.setCardNumber(cardNumber);
        req.setBankOfDeposit(bankOfDeposit);
        req.setAccountType(accountType);
        req.setCardPhone(cardPhone);

        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.addCard, new
                Response.Listener<String>() {
                    @Override
                    public void onResponse(String result) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        JSONObject object = JSONObject.parseObject(result);
                        if (object.getInteger("resCode").intValue() == 0) {
                            ToastUtils.showToast("绑定成功");
                            start();
                        } else if (object.getInteger("resCode").intValue() == 1) {
                            ToastUtils.showToast("绑定失败");
                        } else if (object.getInteger("resCode").intValue() == 6001) {
                            ToastUtils.showToast("已绑定银行卡");
                            start();
                        }
                    }

                    private void start() {
                        Intent intent = new Intent(AddCardMessageActivity.this, RechargeActivity.class);
                        // The recharge screen gets the stored driver code, or an empty string if
                        // none is stored, not the ConfDef fallback used for the request.
                        intent.putExtra("driverCode", SpUtils.loadString("key_driver_code", ""));
                        startActivity(intent);
                        finish();
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToast("网络异常");
            }
        }, req.toJson());
        App.sQueue.add(request);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bank:
                // Picks a bank; the chosen name comes back as the cardName extra.
                Intent intent = new Intent(this, CardListActivity.class);
                startActivityForResult(intent, CARD_LIST);
                break;

            case R.id.card_type:
                // Picks a card type; the choice comes back as the cardTypeName extra.
                Intent intentType = new Intent(this, CardTypeListActivity.class);
                startActivityForResult(intentType, CARD_TYPE);
                break;
            case R.id.ll_left_panel:
                back();
                break;
            case R.id.iv_nav_left:
                back();
                break;
            case R.id.phone:
                if (StringUtils.isBlank(phone.getText().toString())) {
                    phone.setText("");
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press acts; back() finishes this screen before the default handling runs.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            back();
        }

        return super.onKeyDown(keyCode, event);
    }

    private void back() {
        // Reopens AddCardActivity with a slide animation so the number can be entered again, then
        // finishes this screen.
        startActivity(new Intent(this, AddCardActivity.class));
        if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 5) {
            overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // If a submission is still in flight, its dialog is still showing; it is dismissed here as
        // the activity is destroyed.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }
}
