/*
 * Conversation list screen with a title bar and a back button; a subclass changes only the title,
 * by overriding title().
 */
package com.pingan.daijia4driver;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pingan.daijia4driver.activties.BaseActivity;

/**
 * 历史消息：IM 会话列表（RongIM.startConversationList 打开的页面）
 */
public class ConversationListActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_conversation_list);
		// Stores this screen in BaseActivity's static context field.
		mContextB = this;
		TextView tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(title());
		findViewById(R.id.iv_nav_left).setVisibility(View.VISIBLE);
		// The whole left panel, not just the arrow icon, closes the screen.
		findViewById(R.id.ll_left_panel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	/**
	 * Default title; ConversationActivity replaces it with a value read from the intent URI.
	 */
	protected String title() {
		return "历史消息";
	}
}
