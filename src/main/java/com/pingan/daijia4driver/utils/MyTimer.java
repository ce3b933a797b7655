package com.pingan.daijia4driver.utils;

import android.os.Handler;
import android.os.Looper;

/**
 * A repeating timer whose ticks run on the main thread. The first tick comes one period after
 * start; start on a running timer starts it over with the new period.
 */
public class MyTimer {

	public interface Listener {
		void onTimer(MyTimer timer);
	}

	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final Listener mListener;
	private int mPeriod;
	private boolean mRunning;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			// the next tick is booked first, so the listener may stop or restart the timer
			mHandler.postDelayed(this, mPeriod);
			mListener.onTimer(MyTimer.this);
		}
	};

	public MyTimer(Listener listener) {
		mListener = listener;
	}

	public void start(int period) {
		mHandler.removeCallbacks(mTick);
		mPeriod = period;
		mRunning = true;
		mHandler.postDelayed(mTick, period);
	}

	public void stop() {
		mHandler.removeCallbacks(mTick);
		mRunning = false;
	}

	public boolean isRunnig() {
		return mRunning;
	}
}
