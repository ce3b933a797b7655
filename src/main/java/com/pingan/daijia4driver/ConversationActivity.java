/*
 * Private chat screen that reuses the list screen's layout and back button, taking its title from
 * the intent URI.
 */
package com.pingan.daijia4driver;

import android.net.Uri;

/**
 * 与用户的单聊：IM 会话页（RongIM.startPrivateChat 打开的页面），标题为对方账号
 */
public class ConversationActivity extends ConversationListActivity {

	@Override
	protected String title() {
		Uri uri = getIntent().getData();
		String title = uri.getQueryParameter("title");
		// Falls back to the targetId parameter when the URI has no title.
		return title != null ? title : uri.getQueryParameter("targetId");
	}
}
