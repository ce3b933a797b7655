/*
 * Runs the driver's "arrived" screen for an order: it binds the layout, offers chat, phone and
 * camera actions, and lets the driver cancel the order. The title text doubles as the Umeng page
 * name, and onResume and onPause bracket page tracking with it while toggling the inherited
 * isOnDriving flag. Taps on the user icon or phone icon open a yes/no warning dialog whose
 * positive button starts a RongIM private chat or dials through SysUtils. The cancel panel starts
 * CancelOrderActivity with the stored customer info and order code, and a successful cancellation
 * result ends this screen.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.SysUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

public class ExpressDriverArrivedActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout ll_right_panel;
    private TextView tvCumsName;
    private TextView tvCumsPhone;
    private TextView tvCoupons;
    private TextView tvArriveUseTime;
    private TextView tvWaitUseTime;
    private TextView tvWaitFee;
    private TextView tvTakePhoto;
    private TextView tvMessageTip;
    private TextView tvRight;
    private TextView tvTitle;
    private ImageView ivUserIcon;
    private ImageView ivCall;
    private ImageView ivTakePhoto;
    private ImageView ivToChat;
    private Button btnStartDrive;
    /**
     * Holds the last warning dialog returned by DialogUtils; each tap on the user icon or phone
     * icon replaces it with a new one.
     */
    private Dialog dialog=null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_express_arrived);
        // Stores this activity in the inherited context field before any view work runs.
        mContextB = this;
        // Set here as well as in onResume, so the flag is already true during initView.
        isOnDriving = true;
        initView();

    }
    @Override
    protected void onPause() {
        // Ends the page started in onResume under the same mPageName, before the activity itself
        // pauses.
        MobclickAgent.onPageEnd(mPageName);
        isOnDriving = false;

        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnDriving = true;
        MobclickAgent.onPageStart(mPageName);
    }

    private void initView() {
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("我已就位");
        // The analytics page name is read back from the title, so both always show the same text.
        mPageName = tvTitle.getText().toString();
        tvRight = (TextView) findViewById(R.id.tv_nav_right);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("取消订单");
        ll_right_panel = (LinearLayout) findViewById(R.id.ll_right_panel);
        // The listener sits on the whole right panel, not on tvRight, so onClick matches
        // R.id.ll_right_panel for the cancel action.
        ll_right_panel.setOnClickListener(this);
        tvCumsName= (TextView) findViewById(R.id.tv_user_name);
        tvCumsPhone= (TextView) findViewById(R.id.tv_user_phone);
        tvCoupons= (TextView) findViewById(R.id.tv_daijiaquan_c);
        tvArriveUseTime= (TextView) findViewById(R.id.tv_arrival_time);
        tvWaitUseTime= (TextView) findViewById(R.id.tv_waiting_time);
        tvWaitFee= (TextView) findViewById(R.id.tv_waiting_fee);
        tvTakePhoto= (TextView) findViewById(R.id.tv_take_photo);
        tvTakePhoto.setOnClickListener(this);
        tvMessageTip= (TextView) findViewById(R.id.tv_message_tip);
        ivUserIcon= (ImageView) findViewById(R.id.iv_user_icon);
        ivCall= (ImageView) findViewById(R.id.iv_userphone);
        ivCall.setOnClickListener(this);
        // This field and ivToChat are bound to the same R.id.iv_user_icon view as ivUserIcon, so
        // the listener set two lines below fires through the iv_user_icon case in onClick.
        ivTakePhoto= (ImageView) findViewById(R.id.iv_user_icon);
        ivToChat=(ImageView) findViewById(R.id.iv_user_icon);
        ivToChat.setOnClickListener(this);
        btnStartDrive=(Button)findViewById(R.id.btn_start);
        btnStartDrive.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Dispatches on the id of the tapped view; ids with no case fall through to default and do
        // nothing.
        switch (view.getId()) {
            case R.id.iv_user_icon:
              dialog= DialogUtils. ShowWarningDialog(this, "温馨提示", "是否进入聊天", "是", "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // Only the positive button acts; any other button just closes the dialog.
                        if(which == AlertDialog.BUTTON_POSITIVE){
                            // The application context is passed, so the chat screen is not tied to
                            // this activity instance.
                            RongIM.getInstance().startPrivateChat(getApplicationContext(), "用户账号", null);
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.iv_userphone:
                dialog= DialogUtils. ShowWarningDialog(this, "温馨提示", "是否拨打用户电话", "是", "否", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        if(which == AlertDialog.BUTTON_POSITIVE){
                            // The activity itself is passed as the context for the dial action.
                            SysUtils.dialPhoneNumber(ExpressDriverArrivedActivity.this,"用户电话");
                        }
                        dialog.dismiss();
                    }
                });
                break;
            case R.id.tv_take_photo:

                Intent intent=new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Request code 1 is used here. onActivityResult does not read it, so the captured
                // photo is not read in this class.
                startActivityForResult(intent,1);
                break;
            case R.id.ll_right_panel:
                Intent cancel = new Intent(ExpressDriverArrivedActivity.this, CancelOrderActivity.class);
                // Both extras fall back to an empty string when nothing is stored under the key.
                cancel.putExtra("customerInfo", SpUtils.loadString("customerInfo", ""));
                cancel.putExtra("orderCode", SpUtils.loadString("curOrdCode", ""));
                // Reuses DriverDaoweiActivity's request code, so onActivityResult can recognise
                // the cancel result by that same constant.
                startActivityForResult(cancel, DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled order closes this screen.
        if (requestCode == DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
            finish();
        }
    }
}
