// Stand-in for the iFlytek speech SDK: a synthesizer that speaks through Android's TextToSpeech.
package com.iflytek.cloud;

import android.content.Context;
import android.os.Bundle;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;

public class SpeechSynthesizer {

	private final TextToSpeech tts;
	private final Bundle params = new Bundle();
	private SynthesizerListener listener;

	private SpeechSynthesizer(Context context, final InitListener initListener) {
		tts = new TextToSpeech(context, new TextToSpeech.OnInitListener() {
			@Override
			public void onInit(int status) {
				if (initListener != null) {
					initListener.onInit(status == TextToSpeech.SUCCESS ? 0 : status);
				}
			}
		});
		tts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				complete(0);
			}

			@Override
			public void onError(String utteranceId) {
				complete(TextToSpeech.ERROR);
			}
		});
	}

	public static SpeechSynthesizer createSynthesizer(Context context, InitListener listener) {
		return new SpeechSynthesizer(context, listener);
	}

	/** "speed" (0..100, 50 normal) and "volume" (0..100) reach the engine; other keys are not needed by it. */
	public boolean setParameter(String key, String value) {
		try {
			// Keys other than speed and volume, such as voice_name or pitch, are accepted and
			// dropped in this stub, unlike the iFlytek engine, which applies them to the voice.
			if ("speed".equals(key)) {
				tts.setSpeechRate(Integer.parseInt(value) / 50f);
			} else if ("volume".equals(key)) {
				params.putFloat(TextToSpeech.Engine.KEY_PARAM_VOLUME, Integer.parseInt(value) / 100f);
			}
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/** Replaces what is being spoken; answers 0 when the engine took the text. */
	public int startSpeaking(String text, SynthesizerListener synthesizerListener) {
		listener = synthesizerListener;
		int code = tts.speak(text, TextToSpeech.QUEUE_FLUSH, params, "speech");
		return code == TextToSpeech.SUCCESS ? 0 : code;
	}

	public void stopSpeaking() {
		tts.stop();
	}

	private void complete(int code) {
		SynthesizerListener current = listener;
		if (current != null) {
			current.onCompleted(code);
		}
	}
}
