/*
 * Shows a top-up web page inside the app. onCreate picks the address: the default charge URL when
 * there is no params extra, or else the recharge URL with params added as the message query value.
 * init wires the back panel, and initData sets up the WebView with JavaScript, a progress bar
 * driven by load progress, and a client that keeps links inside the WebView and loads a bundled
 * offline page on errors. Both the hardware back key and the back panel ask for confirmation
 * before finishing.
 */
package com.pingan.daijia4driver.activties.user;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

/**
 *	线上充值Activity
 */
public class H5ChargeActivity extends BaseActivity {

	private WebView wv_content;
	private String url = null;
	/**
	 * Visible while load progress is below 100 and hidden at 100.
	 */
	ProgressBar progressBar;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		// Resize mode keeps page inputs above the keyboard, and the keyboard starts hidden.
		this.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
				| WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		
		setContentView(R.layout.activity_h5_charge);
		
		mContextB=this;
        isOnDriving=true;
        
		String params = getIntent().getStringExtra("params");
		// A blank or missing extra selects the plain charge URL; otherwise params is appended
		// as-is after "?message=".
		if(StringUtils.isBlank(params)){
			url = ConstantUrl.h5Charge;
		}else{
			url = ConstantUrl.h5reCharge4JD+"?message="+params;
		}
		init();
	}
	@Override
	protected void onPause() {

	    MobclickAgent.onPageEnd(mPageName);
	    isOnDriving=false;
	    super.onPause();
	}
	
	@Override
	protected void onResume() {

	    super.onResume();
	    isOnDriving=true;
	    MobclickAgent.onPageStart(mPageName);
	}
	
	//初始化
	protected void init() {
		// Set here, before onResume runs, so the analytics start call uses this name.
		mPageName="充值页面";
		findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_left_panel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				back();
			}
		});
		// initData must run first so wv_content is assigned before the loadUrl below; initData
		// also loads url through loadPage.
		initData();
		wv_content.loadUrl(url);
	}

	private void initData() {
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		wv_content = (WebView) findViewById(R.id.wv_to_charge);
		wv_content.setWebChromeClient(new WebChromeClient() {

			@Override
			public void onProgressChanged(WebView view, int newProgress) {

				// At 100 the bar hides; any lower value shows it again if hidden and sets its
				// level, so each new navigation brings the bar back.
				if (newProgress == 100) {
					progressBar.setVisibility(View.GONE);
				} else {
					if (View.GONE == progressBar.getVisibility()) {
						progressBar.setVisibility(View.VISIBLE);
					}
					progressBar.setProgress(newProgress);
				}
				super.onProgressChanged(view, newProgress);

			}
		});
		WebSettings webSettings = wv_content.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		wv_content.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {

				super.onPageStarted(view, url, favicon);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				Toast.makeText(H5ChargeActivity.this, "加载失败，请检查网络", Toast.LENGTH_SHORT).show();
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Loads the bundled noNet.html asset, with the activity's url field appended after
				// "??".
				view.loadUrl("file:///android_asset/noNet.html??" + url);
			}

			@Override
			public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
				super.onReceivedSslError(view, handler, error);
				// Cancelling the handler stops the page that raised the SSL error from loading.
				handler.cancel();
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView; returning true tells the WebView that the
				// app handled the navigation.
				view.loadUrl(url);
				return true;
			}
		});
		loadPage();
	}

	private void loadPage() {
		wv_content.loadUrl(url);
	}

	//back事件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed by returning true and a confirm dialog is shown; only the positive
		// button finishes the activity, and both buttons dismiss the dialog.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			DialogUtils.ShowDialog(this, null, "是否取消本次充值", "确定", "取消", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					if(DialogInterface.BUTTON_POSITIVE== which){
						finish();
					}
					dialog.dismiss();
				}
			});
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	/*
	 * 退出
	 */
	private void back() {
		// Same confirm pattern for the back panel, with the question as title and exit/continue
		// buttons.
		DialogUtils.ShowDialog(this, "您是否要退出充值？", null, "退出", "继续", new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(DialogInterface.BUTTON_POSITIVE== which){
					finish();
				}
				dialog.dismiss();
			}
		});
	}
}
