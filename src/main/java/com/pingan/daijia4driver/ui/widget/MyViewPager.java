/*
 * A ViewPager that ignores touch: both handlers return false, so swipes never change the page and
 * touches reach the page's own views. The page changes only through calls made in code.
 */
package com.pingan.daijia4driver.ui.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 不能滑动翻页的ViewPager：页面只由底部按钮切换，地图页的拖动留给地图
 */
public class MyViewPager extends ViewPager {

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return false;
	}
}
