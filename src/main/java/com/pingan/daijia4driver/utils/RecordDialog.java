/*
 * Dialog shown during voice recording whose three views switch between recording, cancel and
 * too-short states. The state methods other than recording change the views only while the dialog
 * is showing.
 */
package com.pingan.daijia4driver.utils;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pingan.daijia4driver.R;

public class RecordDialog extends CommonDialog {

	private Context mContext;

	/**
	 * 麦克风麦克风动画,时长动画被隐藏
	 */
	private ImageView mIcon;
	/**
	 * 音量大小
	 */
	private ImageView mVoice;
	/**
	 * 录音提示文字
	 */
	private TextView mLable;

	/**
	 * 录音动画提示dialog
	 */
	public RecordDialog(Context context) {

		super(context, R.style.Theme_AudioDialog);
		mContext = context;

		setContentView(R.layout.dialog_recorder);

		// These views are looked up once here and reused by every state method.
		mIcon = (ImageView) getInflateView(R.id.id_recorder_dialog_icon);
		mVoice = (ImageView) getInflateView(R.id.id_recorder_dialog_voice);
		mLable = (TextView) getInflateView(R.id.id_recorder_dialog_label);
	}

	/**
	 * 正在录音时所显示的内容
	 */
	public void recording() {
		// Unlike the other states, this does not check isShowing before changing the views.
		mIcon.setVisibility(View.VISIBLE);
		mVoice.setVisibility(View.VISIBLE);
		mLable.setVisibility(View.VISIBLE);

		mIcon.setImageResource(R.drawable.recorder);
		mLable.setText("手指上滑，取消发送");
	}

	/**
	 * 想要取消时所显示的内容
	 */
	public void wantToCancel() {
		if (isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);

			mIcon.setImageResource(R.drawable.cancel);
			mLable.setText("松开手指，取消发送");
		}
	}

	/**
	 * 录音时间过小时所显示的内容
	 */
	public void tooShort() {
		if (isShowing()) {
			mIcon.setVisibility(View.VISIBLE);
			mVoice.setVisibility(View.GONE);
			mLable.setVisibility(View.VISIBLE);

			mIcon.setImageResource(R.drawable.voice_to_short);
			mLable.setText("录音时间过短");
		}
	}

	/**
	 * 取消dialog显示
	 */
	public void dimissDialog() {
		if (isShowing()) {
			dismiss();
		}
	}

	/**
	 * 更新音量大小
	 */
	public void updateVoiceLevel(int level) {
		if (isShowing()) {

			// The drawable is looked up by name, so level 3 needs a drawable named v3;
			// getIdentifier returns 0 when no such drawable exists.
			int resId = mContext.getResources().getIdentifier("v" + level,
					"drawable", mContext.getPackageName());
			mVoice.setImageResource(resId);
		}
	}
}
