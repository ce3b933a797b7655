/*
 * Shows the route start point passed in by DriveringActivity as plain text, in a TextView built in
 * code instead of a layout file.
 */
package com.pingan.daijia4driver.activties.order;

import android.os.Bundle;
import android.widget.TextView;

import com.pingan.daijia4driver.activties.BaseActivity;

/**
 * 导航页：显示 DriveringActivity 传来的路线起点，返回键关闭
 */
public class NavActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContextB = this;
		TextView tvNode = new TextView(this);
		// The extra is joined to the label by string concatenation, so a missing extra shows as
		// "null".
		tvNode.setText("导航起点：" + getIntent().getSerializableExtra(DriveringActivity.ROUTE_PLAN_NODE));
		setContentView(tvNode);
	}
}
