/*
 * Base for the app's screens: it reports each resume and pause to the Umeng analytics agent and
 * holds state shared by all screens.
 */
package com.pingan.daijia4driver.activties;

import android.content.Context;
import android.support.v4.app.FragmentActivity;

import com.umeng.analytics.MobclickAgent;

/**
 * 所有页面的基类：当前页面、是否在服务中、统计用的页面名
 */
public class BaseActivity extends FragmentActivity {
	/**
	 * Static, so it holds whichever screen last assigned itself; the subclasses set it in
	 * onCreate.
	 */
	protected static Context mContextB;
	public static boolean isOnDriving;
	/**
	 * The runtime class's simple name, for example "CardListActivity".
	 */
	protected String mPageName = getClass().getSimpleName();

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
