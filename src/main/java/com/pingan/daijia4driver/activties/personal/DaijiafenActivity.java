/*
 * Shows the driving score passed in the "drivingFraction" extra on a titled screen, with a back
 * panel and a back icon that both close it. onCreate removes the window title, inflates the layout
 * and calls initView, which wires the views and fills the total-score view. The title text doubles
 * as the Umeng page name, reported when the screen resumes and pauses.
 */
package com.pingan.daijia4driver.activties.personal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.utils.StringUtils;
import com.umeng.analytics.MobclickAgent;

public class DaijiafenActivity extends BaseActivity implements View.OnClickListener {

	// 返回键
	private LinearLayout mBackLayout;

	private ImageView iv_nav_left;
	private TextView tv_nav_title;

	/**
	 * 代驾分-总分
	 */
	private TextView tv_daijiafen_over_score;
	/**
	 * 代驾分-时间
	 */
	private TextView tv_daijiafen_time;
	/**
	 * 代驾分-剩余分
	 */
	private TextView tv_daijiafen_restore_score;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, so this order is required.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_daijiafen);
		mContextB = this;
		initView();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_panel:
			finish();
			break;
		case R.id.iv_nav_left:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	protected void onPause() {
		// Ends the page before super.onPause(), pairing with onPageStart in onResume under the
		// same name.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private void initView() {
		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
		mBackLayout.setOnClickListener(this);
		iv_nav_left = (ImageView) findViewById(R.id.iv_nav_left);
		iv_nav_left.setVisibility(View.VISIBLE);

		tv_nav_title = (TextView) findViewById(R.id.tv_nav_title);
		tv_nav_title.setVisibility(View.VISIBLE);
		tv_nav_title.setText("代驾分");
		// Set during onCreate, so onResume always finds the name ready for analytics.
		mPageName = tv_nav_title.getText().toString();
		tv_daijiafen_over_score = (TextView) findViewById(R.id.tv_daijiafen_over_score);
		tv_daijiafen_time = (TextView) findViewById(R.id.tv_daijiafen_time);
		tv_daijiafen_restore_score = (TextView) findViewById(R.id.tv_daijiafen_restore_score);

		iv_nav_left.setOnClickListener(this);

		// 从intent中获取传过来的代驾分
		Intent intent = getIntent();
		String drivingFraction = intent.getStringExtra("drivingFraction");

		// A missing or empty extra leaves the layout's default score text.
		if (!StringUtils.isEmpty(drivingFraction)) {
			tv_daijiafen_over_score.setText(drivingFraction);
		}

	}
}
