/*
 * Shows one notice or message whose title, body and time come from the launching Intent. An unread
 * notice (type "2", isRead "1", readed blank) gets a read button that stays locked for a
 * ten-second countdown. A background thread drives the countdown through the main-thread handler.
 * Tapping the button posts the sid and driver code to the read endpoint. The isClick flag blocks
 * the Back key and the back panel until leaving is allowed, and back() hands the sid to the caller
 * once a notice has been marked read.
 */
package com.pingan.daijia4driver.activties.message;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.fragment.MessageFragment;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

/**
 * 公告和消息
 */
public class AnnouncementActivity extends BaseActivity implements View.OnClickListener {

    private TextView mTvTime;
    private TextView mTvTitle;
    private ImageView mIvBack;
    private LinearLayout mLlBack;
    private TextView mTvAnnouncementContent;
    private Button mBtnIsRead;
    /**
     * Seconds left on the countdown. The worker thread decrements it and the handler reads it for
     * the label. It is never reset, so a second countdown would start from 0.
     */
    private int count = 10;
    private String sid = "";
    /**
     * This handler is created with the activity, so handleMessage runs on the UI thread and may
     * touch views. arg1 carries the remaining seconds, and when it reaches 0 the button turns blue
     * and clickable.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            mBtnIsRead.setText("我已阅读 " + count);
            if(msg.arg1 == 0){
                mBtnIsRead.setText("我已阅读");
                mBtnIsRead.setBackgroundResource(R.drawable.btn_blue_seletor);
                mBtnIsRead.setClickable(true);
            }
        }
    };
    /**
     * Set only after a notice (any type other than "1") is marked read successfully, and it tells
     * back() to return the sid.
     */
    private boolean isNeedSid;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);
        initView();
    }

    /**
     * Whether the screen may be left. It stays false for unread notices until the read request
     * succeeds, and it also stays false when neither set of extras is present.
     */
    private boolean isClick;
    private String type;
    private boolean isPush;
    private void initView() {
        mContextB = this;
        // mPageName is the page name reported to MobclickAgent in onResume and onPause.
        mPageName = "公告";
        mTvTitle = (TextView) findViewById(R.id.tv_nav_title);
        mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
        mLlBack = (LinearLayout) findViewById(R.id.ll_left_panel);
        mBtnIsRead = (Button) findViewById(R.id.btn_isRead);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mBtnIsRead.setOnClickListener(this);
        mTvAnnouncementContent = (TextView) findViewById(R.id.tv_announcement_content);
        mTvTitle.setVisibility(View.VISIBLE);
        mIvBack.setVisibility(View.VISIBLE);
        mLlBack.setOnClickListener(this);
        // The button is hidden by default, and only the unread-notice branches show it again.
        mBtnIsRead.setVisibility(View.GONE);
        Intent intent = getIntent();
        String title = "";
        String content = "";
        String time = "";

       isPush = intent.getBooleanExtra("isPush", false);
        type = intent.getStringExtra("type");
         sid = intent.getStringExtra("sid");
        String readed = intent.getStringExtra("readed");
        String isRead = intent.getStringExtra("isRead");
        // Two extra layouts are accepted: msgTitle, msgContent and msgTime when msgContent is
        // non-blank, otherwise title, content and pushTime when title is non-blank. If both are
        // blank, the text views get empty strings.
        if (!StringUtils.isBlank(intent.getStringExtra("msgContent"))) {
            title = intent.getStringExtra("msgTitle");
            content = intent.getStringExtra("msgContent");
            time = intent.getStringExtra("msgTime");

            if (type.equals("2")) {//是公告
                mBtnIsRead.setVisibility(View.VISIBLE);
                // "Unread" needs both conditions. For example, isRead "1" with readed "0" is
                // treated as already read.
                if (isRead.equals("1") && StringUtils.isBlank(readed)) {//未读
                    mBtnIsRead.setVisibility(View.VISIBLE);
                    isClick = false;
                    setIsRead();
                } else {//已读
                    isClick = true;
                    mBtnIsRead.setVisibility(View.GONE);
                }
            } else {//消息
                mBtnIsRead.setVisibility(View.GONE);
                mBtnIsRead.setVisibility(View.GONE);
                isClick = true;
                mBtnIsRead.setVisibility(View.GONE);
            }
        } else if (!StringUtils.isBlank(intent.getStringExtra("title"))){
            title = intent.getStringExtra("title");
            content = intent.getStringExtra("content");
            time = intent.getStringExtra("pushTime");
            // Unlike the msg* branch, the unread path here never assigns isClick, so it keeps its
            // false value.
            if (type.equals("2")) {//是公告
                if (isRead.equals("1") && StringUtils.isBlank(readed)) {
                    mBtnIsRead.setVisibility(View.VISIBLE);
                    setIsRead();
                } else {
                    mBtnIsRead.setVisibility(View.GONE);
                    isClick = true;
                }
            } else {//消息
                mBtnIsRead.setVisibility(View.GONE);
                isClick = true;
            }
        }
        mTvTime.setText(time);
        mTvTitle.setText(title);
        mTvAnnouncementContent.setText(content);
    }

    /**
     * Grays and disables the button, then starts a thread that sleeps one second, decrements count
     * and posts a message, once per loop. Starting from 10, this sends arg1 values 9 down to 0,
     * and the last message re-enables the button.
     */
    private void setIsRead() {
        mBtnIsRead.setText("我已阅读 " + "10");
        mBtnIsRead.setClickable(false);
        mBtnIsRead.setBackgroundColor(getResources().getColor(R.color.gray));
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (count > 0) {
                    try {
                        Thread.sleep(1000);
                        count--;
                        Message msg = handler.obtainMessage();
                        msg.arg1 = count;
                        handler.sendMessage(msg);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // While isClick is false, every key is consumed, so Back cannot leave an unread
        // announcement. Once it is true, Back runs back(), which finishes the screen before the
        // default handling runs; other keys get only the default handling.
        boolean consume = true;
        // super.onKeyDown runs after back() has already called finish().
        if (isClick == true) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                back();
            }
            consume = super.onKeyDown(keyCode, event);
        }
        return consume;
    }

    /**
     * When isNeedSid is set, the sid is attached as a RESULT_OK result before finishing, so the
     * caller can read it in its activity-result callback.
     */
    private void back(){
        if(isNeedSid){
            Log.e("Announcement  sid===",sid.toString());
            Intent intent = new Intent(this,MainActivity.class);
            intent.putExtra("sid",sid);
            setResult(RESULT_OK,intent);
        }
        finish();
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_isRead:
                requestRead(sid);
                break;
            case R.id.ll_left_panel:
                // Taps on the back panel are ignored while leaving is blocked.
                if(isClick){
                    back();
                }
                break;
        }
    }

    private ProgressDialog dialogRead = null;
    /**
     * Builds a JSON body with the sid and the driver code stored under key_driver_code (empty if
     * it is absent), then queues a POST on App.sQueue. Both listeners dismiss the progress dialog
     * before doing anything else.
     */
    private void requestRead(String sid) {
        dialogRead = DialogUtils.showProgressDialog(this, "正在请求...");
        JSONObject params = new JSONObject();
        params.put("sid", sid);
        params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.readPushLog, new Responselistener<BaseResp>(BaseResp.class) {
            @Override
            public void onResponse(BaseResp baseResp) {
                if(dialogRead != null && dialogRead.isShowing()){
                    dialogRead.dismiss();
                    dialogRead = null;
                }
                if (baseResp != null && baseResp.isRespOk()) {
                    // Type "1" is treated as a message. Every other type, including "2", is
                    // treated as a notice and enables returning the sid.
                    if(type.equals("1")) {
                        ToastUtils.showToast("消息标记为已读！");
                        SpUtils.saveBoolean("messageIsRead", false);
                    }else{
                        isNeedSid = true;
                        ToastUtils.showToast("公告标记为已读！");
                        SpUtils.saveBoolean("announcementIsRead", false);

                    }
                    isClick = true;
                    // Publishes the read state through a static field: null when opened from a
                    // push, and "0" otherwise.
                    if(isPush){
                        MessageFragment.readed = null;
                    }else{
                        MessageFragment.readed = "0";
                    }
                    // Hiding the button together with setting isClick leaves the back panel and
                    // the Back key as the ways out.
                    mBtnIsRead.setVisibility(View.GONE);

                } else {
                    // On failure the button stays visible and isClick is unchanged, so the driver
                    // can tap again to retry.
                    if(type.equals("1")) {
                        ToastUtils.showToast("消息标记为已读失败！");
                    }else{
                        ToastUtils.showToast("公告标记为已读失败！");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if(dialogRead != null && dialogRead.isShowing()){
                    dialogRead.dismiss();
                    dialogRead = null;
                }
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    @Override
    protected void onPause() {
        // The page timing started in onResume is closed here under the same mPageName.
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }
}
