/*
 * A seven-column grid of the SmileyParser.FACES entries followed by one delete cell.
 * setmSmileyParser fills the grid. A tap on a face reports its index to OnFaceClickListener, and a
 * tap on the last cell calls OnDeleteListener. Either listener may be unset, and the tap is then
 * ignored.
 */
package com.pingan.daijia4driver.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情面板：表情网格，最后一格是删除键
 */
public class FaceLayout extends LinearLayout {

	public interface OnFaceClickListener {
		void onFaceClick(int face);
	}

	public interface OnDeleteListener {
		void onDelete();
	}

	private GridView mGridView;
	private OnFaceClickListener mOnFaceClickListener;
	private OnDeleteListener mDeleteListener;

	public FaceLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		mGridView = new GridView(context);
		mGridView.setNumColumns(7);
		addView(mGridView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// With 20 faces, positions 0 to 19 are faces and position 20 is the delete cell
				// that setmSmileyParser appends.
				if (position == SmileyParser.FACES.length) {
					if (mDeleteListener != null) {
						mDeleteListener.onDelete();
					}
				} else if (mOnFaceClickListener != null) {
					mOnFaceClickListener.onFaceClick(position);
				}
			}
		});
	}

	/** 用解析器的表情填充面板 **/
	public void setmSmileyParser(SmileyParser smileyParser) {
		List<CharSequence> faces = new ArrayList<CharSequence>();
		for (int i = 0; i < SmileyParser.FACES.length; i++) {
			// Faces are added in index order, so a grid position equals the face index passed to
			// onFaceClick.
			faces.add(smileyParser.getImageSpan(i));
		}
		faces.add("⌫");
		mGridView.setAdapter(new ArrayAdapter<CharSequence>(getContext(), android.R.layout.simple_list_item_1, faces) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				// The root of simple_list_item_1 is a TextView, so the cast holds. Centring it and
				// clearing its padding keeps each emoji in the middle of its narrow cell.
				TextView textView = (TextView) super.getView(position, convertView, parent);
				textView.setGravity(Gravity.CENTER);
				textView.setPadding(0, 0, 0, 0);
				return textView;
			}
		});
	}

	public void setOnFaceClickListener(OnFaceClickListener onFaceClickListener) {
		mOnFaceClickListener = onFaceClickListener;
	}

	public void setDeleteListener(OnDeleteListener deleteListener) {
		mDeleteListener = deleteListener;
	}
}
