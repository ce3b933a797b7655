/*
 * Records a voice clip while the button is held down. ACTION_DOWN starts a MediaRecorder writing a
 * new AMR file and shows the RecordDialog. Moves switch between the recording and cancel states,
 * and ACTION_UP or ACTION_CANCEL stops the recording. A non-null mRecorder marks a recording in
 * progress, and the move handler, stopRecord and the volume poller all check it. A kept clip goes
 * to the listener with its length in seconds; a cancelled or too-short clip has its file deleted.
 */
package com.pingan.daijia4driver.ui.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.pingan.daijia4driver.utils.RecordDialog;

import java.io.File;
import java.util.UUID;

/**
 * 按住说话：按下录音，上滑取消，松开发送（amr 文件存到 my_weixin 目录）
 */
public class AudioRecorderButton extends Button {

	public interface AudioFinishRecorderListener {
		void onFinish(float seconds, String filePath);
	}

	/** 手指上移超过这个距离（dp）算取消 **/
	private static final int DISTANCE_Y_CANCEL = 50;
	/** 录音短于这个时长（秒）不发送 **/
	private static final float MIN_SECONDS = 0.6f;

	private AudioFinishRecorderListener mListener;
	private RecordDialog mDialog;
	private MediaRecorder mRecorder;
	private String mFilePath;
	private long mStartTime;
	private boolean isWantToCancel;
	private Handler mHandler = new Handler();

	/** 每 100 ms 刷新一次音量 **/
	private Runnable mUpdateVoiceLevel = new Runnable() {
		@Override
		public void run() {
			if (mRecorder != null) {
				// getMaxAmplitude gives the peak since the last call. Integer division maps it to
				// a level from 1 to 7: 0 gives 1, 16384 gives 7*16384/32768+1 = 4, and 32767 gives
				// 7.
				mDialog.updateVoiceLevel(Math.min(7, 7 * mRecorder.getMaxAmplitude() / 32768 + 1));
				// Reposts itself every 100 ms until mRecorder is null; stopRecord also removes any
				// pending post.
				mHandler.postDelayed(this, 100);
			}
		}
	};

	public AudioRecorderButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 说话");
	}

	public void setAudioFinishRecorderListener(AudioFinishRecorderListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_MOVE:
			if (mRecorder != null) {
				// getY is relative to the button, so values above its top are negative. At density
				// 2 the finger must be more than 100 px above the top to count as cancel.
				boolean cancel = event.getY() < -DISTANCE_Y_CANCEL * getResources().getDisplayMetrics().density;
				// Text and dialog change only when the state flips, not on every move.
				if (cancel != isWantToCancel) {
					isWantToCancel = cancel;
					if (cancel) {
						setText("松开手指，取消发送");
						mDialog.wantToCancel();
					} else {
						setText("松开 结束");
						mDialog.recording();
					}
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			stopRecord(isWantToCancel);
			break;
		case MotionEvent.ACTION_CANCEL:
			// A gesture taken away by the system always discards the clip.
			stopRecord(true);
			break;
		}
		// Consuming every event, DOWN included, keeps the rest of the gesture coming to this view.
		return true;
	}

	private void startRecord() {
		File dir = new File(Environment.getExternalStorageDirectory() + "/my_weixin");
		dir.mkdirs();
		// A random UUID name per recording, so clips never overwrite each other.
		mFilePath = new File(dir, UUID.randomUUID().toString() + ".amr").getAbsolutePath();
		mRecorder = new MediaRecorder();
		try {
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mFilePath);
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the recorder is dropped before the dialog is shown, so later MOVE and UP
			// events see no recording and stopRecord returns at once.
			mRecorder.release();
			mRecorder = null;
			return;
		}
		mStartTime = SystemClock.uptimeMillis();
		isWantToCancel = false;
		if (mDialog == null) {
			mDialog = new RecordDialog(getContext());
		}
		mDialog.show();
		mDialog.recording();
		setText("松开 结束");
		mHandler.post(mUpdateVoiceLevel);
	}

	private void stopRecord(boolean cancel) {
		if (mRecorder == null) {
			return;
		}
		// The length is taken before stop and release, from the time recorded right after start().
		float seconds = (SystemClock.uptimeMillis() - mStartTime) / 1000f;
		try {
			// MediaRecorder.stop throws when no audio was captured, as after a very quick tap. It
			// is caught so release still runs.
			mRecorder.stop();
		} catch (Exception e) {
			e.printStackTrace();
		}
		mRecorder.release();
		mRecorder = null;
		mHandler.removeCallbacks(mUpdateVoiceLevel);
		setText("按住 说话");
		// Cancel wins over the length check. A clip released after 0.4 s without cancel is
		// deleted, and "too short" shows for 1 s before the dialog closes.
		if (!cancel && seconds < MIN_SECONDS) {
			new File(mFilePath).delete();
			mDialog.tooShort();
			mHandler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDialog.dimissDialog();
				}
			}, 1000);
			return;
		}
		mDialog.dimissDialog();
		if (cancel) {
			new File(mFilePath).delete();
		} else if (mListener != null) {
			mListener.onFinish(seconds, mFilePath);
		}
	}
}
