/*
 * Shows the driver agreement web page in a WebView and lets the driver continue to LoginActivity
 * only after the page has finished loading without error and the agree box is ticked. Two flags
 * carry state between the WebView callbacks and the click handler: isError, set by load errors or
 * by a page finishing on another address, and isSelected, which mirrors the checkbox. Agreeing
 * stores isAgree as true and opens the login screen, while either back control stores false and
 * closes.
 */
package com.pingan.daijia4driver.activties;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.user.LoginActivity;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class DriverAgreementActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    private TextView mTitle;
    private WebView mWvAgreement;
    private ProgressBar mPbAgreement;
    private Button mBtnAgree;
    private ImageView mIvBack;
    private LinearLayout mLlBack;
    private CheckBox mCbAgree;
    /**
     * Mirrors the checkbox; onCheckedChanged writes it whether the box itself or the surrounding
     * row was tapped.
     */
    private boolean isSelected=false;
    /**
     * True once a load failed or finished on an address other than the agreement page; it is
     * cleared when the progress bar reappears for a new load, and while true the agree button is
     * refused.
     */
    private boolean isError=false;
    private LinearLayout ll_agree;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_agreement);
        init();
    }

    /**
     * initData sets up the views and both WebView clients before any load, so the progress and
     * error callbacks are already attached when the page starts loading.
     */
    protected void init() {
        initData();
        mWvAgreement.loadUrl("http://h5.agreement.example/c/driverAgreement.html");
    }

    private void initData() {
        mContextB = this;
        // Set true while this screen is in front; onResume sets it again and onPause clears it.
        DriverAgreementActivity.isOnDriving = true;
        mWvAgreement = (WebView) findViewById(R.id.wv_agreement);
        mPbAgreement = (ProgressBar) findViewById(R.id.pb_agreement);
        // Used as the page name for the MobclickAgent page start and end calls in onResume and
        // onPause.
        mPageName = "司机电子协议";
        mBtnAgree = (Button) findViewById(R.id.btn_agree);
        mLlBack = (LinearLayout) findViewById(R.id.ll_left_panel);
        mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
        mTitle = (TextView) findViewById(R.id.tv_nav_title);
        mCbAgree = (CheckBox) findViewById(R.id.cb_agree);
        ll_agree = (LinearLayout) findViewById(R.id.ll_agree);
        ll_agree.setOnClickListener(this);
        mCbAgree.setOnCheckedChangeListener(this);
        mIvBack.setVisibility(View.VISIBLE);
        mTitle.setVisibility(View.VISIBLE);
        mTitle.setText("司机电子协议");
        mLlBack.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
        mBtnAgree.setOnClickListener(this);
        WebSettings webSettings = mWvAgreement.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setTextSize(WebSettings.TextSize.NORMAL);
        mWvAgreement.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // A hidden bar is what lets the agree button pass its first check, so it is hidden
                // only at 100; a drop below 100 while hidden marks a fresh load, e.g. a retry
                // reporting 10 shows the bar and resets isError.
                if (newProgress == 100) {
                    mPbAgreement.setVisibility(View.GONE);
                } else {
                    if (View.GONE == mPbAgreement.getVisibility()) {
                        mPbAgreement.setVisibility(View.VISIBLE);
                        isError=false;
                    }
                    mPbAgreement.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWvAgreement.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Any finished page whose address does not start with the agreement address counts
                // as an error, including the offline page or a followed link, so agreeing stays
                // blocked until the agreement page itself loads again.
                if (!url.startsWith("http://h5.agreement.example/c/driverAgreement.html")){
                    isError=true;
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The flag is set before the offline page is loaded so the agree button keeps
                // refusing while that page is shown.
                isError=true;
                super.onReceivedError(view, errorCode, description, failingUrl);
                // offline page, the page to retry is passed after "??"
                view.loadUrl("file:///android_asset/noNet.html" + "??"+"http://h5.agreement.example/c/driverAgreement.html");
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Every link is loaded in this same WebView instead of another app; returning true
                // tells WebView the load is already handled here.
                view.loadUrl(url);
                return true;
            }
        });
        loadAgreement();
    }

    private void loadAgreement() {
        mWvAgreement.loadUrl("http://h5.agreement.example/c/driverAgreement.html");
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Also fires when onClick calls setChecked, so the flag stays equal to the box however it
        // was changed.
        if(isChecked){
            isSelected=true;
        }else{
            isSelected=false;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.ll_agree:

                // Tapping the row flips the box; the setChecked call then triggers
                // onCheckedChanged, which writes the same value again.
                if(isSelected){
                    isSelected=false;
                    mCbAgree.setChecked(false);
                }else if(!isSelected){
                    isSelected=true;
                    mCbAgree.setChecked(true);
                }
                break;
            case R.id.btn_agree:
                // Checks run in order: still loading gives a wait toast, a failed load gives a
                // retry toast, an unticked box gives a tick toast, and only then is consent saved
                // and this screen replaced by login.
                if(mPbAgreement.getVisibility()==View.VISIBLE){
                    ToastUtils.showToast("请等待协议加载完成！");
                    return;
                }
                if(!isError){
                    if(isSelected){
                        SpUtils.saveBoolean("isAgree",true);
                        Intent intent=new Intent(this,LoginActivity.class);

                        startActivity(intent);
                        // Finishing here keeps the back key from returning to the agreement after
                        // login opens.
                        finish();
                    }else if(!isSelected){
                        ToastUtils.showToast("请选择我已阅读并同意以上条款！");
                    }
                }else {
                    ToastUtils.showToast("协议加载失败，请检查网络并点击上方链接重新加载！");
                    return;
                }
                break;
            case R.id.ll_left_panel:
                // Both back controls record that the agreement was not accepted before closing.
                SpUtils.saveBoolean("isAgree",false);
                finish();
                break;
            case R.id.iv_nav_left:
                SpUtils.saveBoolean("isAgree",false);
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Page start here pairs with page end in onPause, both using mPageName set in initData.
        MobclickAgent.onPageStart(mPageName);
        DriverAgreementActivity.isOnDriving = true;
    }

    @Override
    protected void onPause() {
        MobclickAgent.onPageEnd(mPageName);
        DriverAgreementActivity.isOnDriving = false;
        super.onPause();
    }
}
