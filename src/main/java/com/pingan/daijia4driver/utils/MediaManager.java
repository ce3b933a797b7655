package com.pingan.daijia4driver.utils;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice file at a time through a single shared MediaPlayer; a new sound stops the one
 * playing.
 */
public class MediaManager {

	private static MediaPlayer mMediaPlayer;

	public static synchronized void playSound(String filePath, MediaPlayer.OnCompletionListener onCompletionListener) {
		if (mMediaPlayer == null) {
			mMediaPlayer = new MediaPlayer();
		} else {
			mMediaPlayer.reset();
		}
		try {
			mMediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mMediaPlayer.setOnCompletionListener(onCompletionListener);
			mMediaPlayer.setDataSource(filePath);
			mMediaPlayer.prepare();
			mMediaPlayer.start();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static synchronized void release() {
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
