/*
 * Singleton wrapper around the iFlytek speech synthesizer. init must run before speak or stop,
 * since both use mTts, which stays null until then. init registers the SDK utility, creates the
 * synthesizer and sets its voice, speed, volume and cloud engine. A nonzero init or speak code is
 * shown to the user through ToastUtils, which needs its own init first.
 */
package com.pingan.daijia4driver.utils;

import android.content.Context;
import android.util.Log;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SpeechUtility;

public class TTSUtils {
	// 语音合成对象
	private SpeechSynthesizer mTts;

	private static TTSUtils instance = new TTSUtils();
	protected static final String TAG = "TTSUtils";

	public static TTSUtils getInstance() {
		return instance;
	}

	private TTSUtils() {

	}

	public void init(Context context) {
		// 初始化语音服务
		SpeechUtility.createUtility(context, "appid=YOUR_APP_ID");
		// 初始化合成对象
		mTts = SpeechSynthesizer.createSynthesizer(context, new InitListener() {
			@Override
			public void onInit(int code) {
				Log.d(TAG, "InitListener init() code = " + code);
				// Code 0 is treated as success; any other code is shown in a toast.
				if (code != 0) {
					ToastUtils.showToast("初始化失败,错误码："+code);
			    }
			}
		});
		
		// 设置参数
		mTts.setParameter("voice_name", "xiaoyan");
		mTts.setParameter("speed", "50");
		mTts.setParameter("volume", "100");
		mTts.setParameter("engine_type", "cloud");
		
	}
	
	public void speak(String content) {
		// Passing null means no synthesizer listener is attached; a nonzero return code is
		// reported in a toast.
		int code = mTts.startSpeaking(content, null);
		
		if (code != 0) {
			ToastUtils.showToast("初始化失败,错误码："+code);
	    }
	}
	
	public void stop() {
		mTts.stopSpeaking();
	}
}
