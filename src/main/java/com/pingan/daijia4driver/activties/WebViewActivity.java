/*
 * Opens a web address passed in Intent extras in a WebView with a progress bar and back controls.
 * The static loadUrl helper builds that Intent with the same keys onCreate reads, and a blank
 * title falls back to a default that also becomes the analytics page name. Only valid http or
 * https addresses are loaded; anything else shows a toast and leaves the view empty. The back key
 * and every back control step through the WebView history first and close the screen only when
 * there is nothing left to go back to.
 */
package com.pingan.daijia4driver.activties;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class WebViewActivity extends BaseActivity implements View.OnClickListener {
	private ProgressBar progressBar;
	private LinearLayout back,mErrorLayoutBack;
	/**
	 * Extra keys shared by loadUrl, which writes them, and onCreate, which reads them, so both
	 * sides always agree.
	 */
	private static String URL = "url";
	private static String TITLE = "title";
	private WebView webview;
	private String title;
	private ImageView ivNavLeft,mErrorIvBack;
	private RelativeLayout mRlTitle;
	private TextView mErrorTvTitle;

	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_webview);
		mContextB = this;
		initView();
		// Views are looked up before the extras are read, so mPageName gets its final value below
		// once title is known.
		Intent intent = getIntent();
		final String url = intent.getStringExtra(URL);
		title = intent.getStringExtra(TITLE);
		// A missing or blank title, e.g. loadUrl(context, url, null), falls back to the default,
		// which is then used for the page name.
		if (StringUtils.isBlank(title)) {
			title = "司机学习";
		}
		mPageName = title;

		WebSettings webSettings = webview.getSettings();
	    webSettings.setJavaScriptEnabled(true);
	    webSettings.setLoadWithOverviewMode(true);
	    webSettings.setTextSize(WebSettings.TextSize.NORMAL);
		webview.setWebChromeClient(new WebChromeClient(){
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// The bar hides at 100 and shows again for any later load that reports less.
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
		webview.setWebViewClient(new WebViewClient() {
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
				// The url added below is the final local from onCreate captured by this anonymous
				// class, not failingUrl, so a followed link that fails still points back to the
				// first address.
				super.onReceivedError(view, errorCode, description, failingUrl);
				// offline page, the originally requested url is passed after "??"
				view.loadUrl("file:///android_asset/noNet.html"+ "??"+ url);
			}
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		// isNetworkUrl passes only http and https, so null, malformed or file addresses end at the
		// toast and nothing is loaded.
		if (URLUtil.isValidUrl(url) && URLUtil.isNetworkUrl(url)) {
			webview.loadUrl(url);
		} else {
			ToastUtils.showLongToast("url格式不正确");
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
		mPageName = title;
		webview = (WebView) findViewById(R.id.webview);
		ivNavLeft = (ImageView) findViewById(R.id.iv_back);
		ivNavLeft.setVisibility(View.VISIBLE);
		ivNavLeft.setOnClickListener(this);
		progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
		back = (LinearLayout) findViewById(R.id.ll_back);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		// mRlTitle is assigned only in initErrorView, so the error title bar is hidden here only
		// after that method has run.
		if (mRlTitle != null) {
			mRlTitle.setVisibility(View.GONE);
		}
	}

	/**
	 * Replaces the plain back row with the title bar and its own back controls, both routed
	 * through onClick to backPage.
	 */
	private void initErrorView() {
		if (back != null) {
			back.setVisibility(View.GONE);
		}
		mRlTitle = (RelativeLayout) findViewById(R.id.rl_title);
		mRlTitle.setVisibility(View.VISIBLE);
		mErrorIvBack = (ImageView) findViewById(R.id.iv_nav_left);
		mErrorTvTitle = (TextView) findViewById(R.id.tv_nav_title);
		mErrorLayoutBack = (LinearLayout) findViewById(R.id.ll_left_panel);
		mErrorIvBack.setVisibility(View.VISIBLE);
		mErrorTvTitle.setVisibility(View.VISIBLE);
		mErrorTvTitle.setText("司机学习");
		mErrorTvTitle.setTextSize(20);
		mErrorIvBack.setOnClickListener(this);
		mErrorLayoutBack.setOnClickListener(this);

	}



	/**
	 * Callers open pages through this helper so the extra keys always match what onCreate reads.
	 */
	public static void loadUrl(Context context, String url, String title) {
		Intent intent = new Intent(context, WebViewActivity.class);
		intent.putExtra(WebViewActivity.URL, url);
		intent.putExtra(WebViewActivity.TITLE, title);
		context.startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// A back key press is used up by a history step when one exists; otherwise the default
		// handling runs, which closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webview.canGoBack()) {
			webview.goBack();
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Two pages deep, a back tap returns to the first page and initView shows the plain back row
	 * again; on the first page it finishes the activity.
	 */
	private void backPage() {
		if (webview.canGoBack()) {
			webview.goBack();
			initView();
		} else {
			finish();
		}
	}

	@Override
	public void onClick(View v) {
		// All four back controls, from the normal and the error layouts, share the same
		// history-first behaviour.
		switch (v.getId()) {
		case R.id.ll_back:
			backPage();
			break;
			case R.id.iv_back:
			backPage();
			break;
			case  R.id.ll_left_panel:
				backPage();
				break;
			case R.id.iv_nav_left:
				backPage();
				break;
		}
	}
}
