// Stand-in for the iFlytek speech SDK: the SDK set-up; Android's TextToSpeech needs no app id.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {

	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
