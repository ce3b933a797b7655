package com.pingan.daijia4driver;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.daijia4driver.activties.BaseActivity;

/**
 * 与用户的单聊：IM 会话页（RongIM.startPrivateChat 打开的页面），标题为对方账号
 */
public class ConversationActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_list);
		mContextB = this;
		Uri uri = getIntent().getData();
		String title = uri.getQueryParameter("title");
		TextView tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(title != null ? title : uri.getQueryParameter("targetId"));
		findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
		findViewById(R.id.ll_left_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
