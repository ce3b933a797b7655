package com.pingan.daijia4driver.bese;

import android.util.Log;

public class ExceptionHanlder implements Thread.UncaughtExceptionHandler{
	private final Thread.UncaughtExceptionHandler defaultHandler = Thread.getDefaultUncaughtExceptionHandler();

	public void uncaughtException(Thread thread, Throwable ex) {
		Log.e("ExceptionHanlder", "发生了异常在线程：" + thread.toString() + " 详细信息: "
				+ ex.toString());
		// the system's handler then reports the crash and ends the process
		if (defaultHandler != null) {
			defaultHandler.uncaughtException(thread, ex);
		}
	}
}
