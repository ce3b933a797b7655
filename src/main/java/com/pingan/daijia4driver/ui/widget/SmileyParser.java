/*
 * Faces are plain emoji strings addressed by their index in FACES. getImageSpan gives that text,
 * replace returns message text unchanged, and getLastLength tells how many chars a backspace
 * removes.
 */
package com.pingan.daijia4driver.ui.widget;

import android.content.Context;

/**
 * 表情解析：表情就是 emoji 文字，序号对应 FACES 里的一项
 */
public class SmileyParser {

	/** 表情面板里的表情，按序号排列 **/
	public static final String[] FACES = {"😀", "😁", "😂", "😃", "😄", "😊", "😍", "😘", "😜", "😎",
			"😏", "😔", "😭", "😡", "😱", "😴", "👍", "👏", "🙏", "🌹"};

	public SmileyParser(Context context) {
	}

	/** 序号为 face 的表情文字 **/
	public CharSequence getImageSpan(int face) {
		// An index outside 0 to 19 throws ArrayIndexOutOfBoundsException.
		return FACES[face];
	}

	/** 光标前最后一个字（表情算一个）占的字符数 **/
	public int getLastLength(CharSequence text) {
		// Empty text reports 1, not 0.
		if (text.length() == 0) {
			return 1;
		}
		// Reads the code point that ends the text: an emoji stored as a surrogate pair gives 2, a
		// plain character gives 1.
		return Character.charCount(Character.codePointBefore(text, text.length()));
	}

	/** 消息里的表情本身就是文字，原样显示 **/
	public CharSequence replace(CharSequence text) {
		return text;
	}
}
