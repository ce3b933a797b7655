// Stand-in for the jingchen PullToRefreshLayout library: a layout whose children are the header (0), the list (1) and the footer (2); pull down refreshes, pull up loads more.
package com.jingchen.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class PullToRefreshLayout extends RelativeLayout {

	public static final int SUCCEED = 0;
	public static final int FAIL = 1;

	private static final int INIT = 0;
	private static final int PULLING = 1;
	private static final int REFRESHING = 2;
	private static final int LOADING = 3;

	/** Pull distance needed when the header or footer has no height of its own, in dp. */
	private static final int MIN_TRIGGER_DP = 50;

	private OnRefreshListener listener;
	private int state = INIT;
	/** > 0: the content is pulled down by this much; < 0: pulled up. */
	private float offset;
	private float lastY;

	public interface OnRefreshListener {

		void onRefresh(PullToRefreshLayout pullToRefreshLayout);

		void onLoadMore(PullToRefreshLayout pullToRefreshLayout);
	}

	public PullToRefreshLayout(Context context) {
		super(context);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PullToRefreshLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void setOnRefreshListener(OnRefreshListener listener) {
		this.listener = listener;
	}

	/** Ends a refresh (SUCCEED or FAIL; the result is not shown); does nothing when none is running. */
	public void refreshFinish(int refreshResult) {
		finish(REFRESHING);
	}

	/** Ends a load-more (SUCCEED or FAIL; the result is not shown); does nothing when none is running. */
	public void loadmoreFinish(int loadResult) {
		finish(LOADING);
	}

	private void finish(int runningState) {
		if (state != runningState) {
			return;
		}
		state = INIT;
		offset = 0;
		requestLayout();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		View content = getChildCount() == 3 ? getChildAt(1) : null;
		if (content == null || state == REFRESHING || state == LOADING) {
			return super.dispatchTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				lastY = ev.getY();
				offset = 0;
				state = INIT;
				break;
			case MotionEvent.ACTION_MOVE:
				float dy = ev.getY() - lastY;
				lastY = ev.getY();
				if (state == INIT && (dy > 0 && !content.canScrollVertically(-1)
						|| dy < 0 && !content.canScrollVertically(1))) {
					state = PULLING;
					MotionEvent cancel = MotionEvent.obtain(ev);
					cancel.setAction(MotionEvent.ACTION_CANCEL);
					super.dispatchTouchEvent(cancel);
					cancel.recycle();
				}
				if (state == PULLING) {
					float next = offset + dy / 2;
					// A pull never crosses from one direction into the other.
					offset = offset > 0 ? Math.max(0, next) : offset < 0 ? Math.min(0, next) : next;
					requestLayout();
					return true;
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (state == PULLING) {
					release(ev.getActionMasked() == MotionEvent.ACTION_UP);
					return true;
				}
				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	private void release(boolean up) {
		View head = getChildAt(0);
		View foot = getChildAt(2);
		if (up && offset >= trigger(head)) {
			state = REFRESHING;
			offset = shownHeight(head);
		} else if (up && -offset >= trigger(foot)) {
			state = LOADING;
			offset = -shownHeight(foot);
		} else {
			state = INIT;
			offset = 0;
		}
		requestLayout();
		if (listener != null && state == REFRESHING) {
			listener.onRefresh(this);
		} else if (listener != null && state == LOADING) {
			listener.onLoadMore(this);
		}
	}

	private int shownHeight(View view) {
		return view.getVisibility() == View.GONE ? 0 : view.getMeasuredHeight();
	}

	private int trigger(View view) {
		int min = (int) (MIN_TRIGGER_DP * getResources().getDisplayMetrics().density);
		return Math.max(min, shownHeight(view));
	}

	/** The header sits just above the list and the footer just below it, both moved by the pull. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (getChildCount() != 3) {
			return;
		}
		View head = getChildAt(0);
		View content = getChildAt(1);
		View foot = getChildAt(2);
		int top = (int) offset;
		int width = r - l;
		head.layout(0, top - head.getMeasuredHeight(), width, top);
		content.layout(0, top, width, top + content.getMeasuredHeight());
		int bottom = top + content.getMeasuredHeight();
		foot.layout(0, bottom, width, bottom + foot.getMeasuredHeight());
	}
}
