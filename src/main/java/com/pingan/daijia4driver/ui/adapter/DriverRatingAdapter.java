/*
 * Lists driver evaluations. Each EvaluateBean's comma-separated option codes are mapped through a
 * fixed table to phrases and joined with its free text. The row also shows a star rating and an
 * evaluation time. loading appends and refresh replaces items in the list passed to the
 * constructor, so that list must be non-null and mutable. Text wider than the screen less two 20dp
 * margins starts collapsed to one ellipsized line with an arrow, and tapping the arrow or the text
 * toggles between one line and the full text.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.text.TextPaint;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.EvaluateBean;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("deprecation")
public class DriverRatingAdapter extends BaseAdapter {

	private Context context;
	public List<EvaluateBean> mList;
	private Map<String, String> options;
	private TextPaint textPaint;

	/**
	 * Keys are the option codes split from EvalOption; getView skips code "6" and adds no phrase
	 * for it.
	 */
	private void initOptioons() {
		options = new HashMap<String, String>();
		options.put("0", "开车平稳安全");
		options.put("1", "路线熟悉");
		options.put("2", "态度亲切友好");
		options.put("3", "服务专业");
		options.put("4", "就位迅速及时");
		options.put("5", "着装整洁得体");
	}

	public DriverRatingAdapter(Context context, List<EvaluateBean> mList) {
		super();
		this.context = context;
		this.mList = mList;
		initOptioons();
	}

	public void loading(List<EvaluateBean> mList) {
		// Adds in place to the list the adapter already holds, so the caller's list given to the
		// constructor grows too.
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	public void refresh(List<EvaluateBean> mList) {
		this.mList.clear();
		this.mList.addAll(mList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int index) {
		return mList.get(index);
	}

	@Override
	public long getItemId(int index) {
		return index;
	}

	@Override
	public View getView(final int position, View view, ViewGroup parent) {
		final ViewHolder holder;
		final EvaluateBean eb = mList.get(position);
		// Any exception while binding is printed, and the view is returned as far as it was bound.
		try {
			if (view == null) {
				holder = new ViewHolder();
				view = LayoutInflater.from(context).inflate(R.layout.item_rating, null);
				holder.ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
				holder.tv_rating_content = (TextView) view.findViewById(R.id.tv_rating_content);
				holder.tv_rating_time = (TextView) view.findViewById(R.id.tv_rating_time);
				holder.mIvUp = (ImageView) view.findViewById(R.id.iv_up);
				view.setTag(holder);
			} else {
				holder = (ViewHolder) view.getTag();
			}

			String optionStr = "";
			if (!StringUtils.isBlank(eb.getEvalOption())) {
				String[] ops = eb.getEvalOption().split(",");
				for (String op : ops) {
					// Each kept code adds its phrase and a full-width comma. With "0,2" and no
					// free text the result is "开车平稳安全，态度亲切友好", and "6" alone leaves it empty.
					if (!op.equals("6")) {
						optionStr = optionStr + options.get(op) + "，";
					}
				}
			}
			// The trailing "，" is dropped only when there is no free text, so with text "好" the
			// result is "开车平稳安全，态度亲切友好，好". A null text adds nothing.
			String content = eb.getEvalContent() == null ? "" : eb.getEvalContent();
			if (StringUtils.isBlank(eb.getEvalContent())) {
				if (optionStr.length() > 0)
					optionStr = optionStr.substring(0, optionStr.length() - 1);
			}
			// Writes the built phrase string back onto the bean on every bind.
			eb.setOptionStr(optionStr);
			// The content view is hidden only when phrases and free text together are blank.
			if (StringUtils.isBlank(optionStr + content)) {
				holder.tv_rating_content.setVisibility(View.GONE);
			} else {
				holder.tv_rating_content.setVisibility(View.VISIBLE);
			}
			holder.tv_rating_content.setText(optionStr + content);
			if (StringUtils.isBlank(eb.getEvalTime())) {
				holder.tv_rating_time.setVisibility(View.GONE);
			} else {
				holder.tv_rating_time.setVisibility(View.VISIBLE);
				holder.tv_rating_time.setText(eb.getEvalTime());
			}

			// A null star count shows as zero stars.
			if (eb.getEvalStar() == null) {
				holder.ratingbar.setRating(0);
			} else {
				holder.ratingbar.setRating(eb.getEvalStar());
			}

			// Long text starts collapsed, with the down arrow set just below. Short text only
			// hides the arrow and leaves the line mode as it was.
			boolean isShow = compareWidth(holder.tv_rating_content, (optionStr + content));
			if (isShow) {
				holder.tv_rating_content.setSingleLine(true);
				holder.tv_rating_content.setEllipsize(TextUtils.TruncateAt.END);
				holder.mIvUp.setVisibility(View.VISIBLE);
			} else {
				holder.mIvUp.setVisibility(View.GONE);
			}

			if (holder.mIvUp.getVisibility() == View.VISIBLE) {
				holder.mIvUp.setImageResource(R.drawable.ic_more_detailes_down);
			}
			// Listeners are set again on each bind so they act on this row's holder. A line count
			// of 1 is taken as collapsed, so a tap expands the text; any other count collapses it.
			holder.mIvUp.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int line = holder.tv_rating_content.getLineCount();
					if (line == 1) {
						holder.mIvUp.setImageResource(R.drawable.ic_more_detailes_up);
						holder.tv_rating_content.setSingleLine(false);
						holder.tv_rating_content.setEllipsize(null);
					} else {
						holder.mIvUp.setImageResource(R.drawable.ic_more_detailes_down);
						holder.tv_rating_content.setSingleLine(true);
						holder.tv_rating_content.setEllipsize(TextUtils.TruncateAt.END);
					}
				}
			});
			// Same toggle as the arrow, but only while the arrow is visible, so taps on short text
			// do nothing.
			holder.tv_rating_content.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					int line = holder.tv_rating_content.getLineCount();
					if (holder.mIvUp.getVisibility() != View.GONE) {
						if (line == 1) {
							holder.mIvUp.setImageResource(R.drawable.ic_more_detailes_up);
							holder.tv_rating_content.setSingleLine(false);
							holder.tv_rating_content.setEllipsize(null);
						} else {
							holder.mIvUp.setImageResource(R.drawable.ic_more_detailes_down);
							holder.tv_rating_content.setSingleLine(true);
							holder.tv_rating_content.setEllipsize(TextUtils.TruncateAt.END);
						}
					}
				}
			});

		} catch (Exception e) {
			e.printStackTrace();
		}
		return view;
	}

	/** 判断文本宽度是否超过一行可用宽度 */
	boolean compareWidth(TextView textView, String body) {
		boolean isShow = false;
		// Measures with the TextView's own paint so the width follows its font and size.
		textPaint = textView.getPaint();

		float textWidth = textPaint.measureText(body);// 计算文本占宽

		float denWidth = DeviceUtil.deviceWidth(context);// 设备宽度

		float spacing = DeviceUtil.dp2px(context, 20);// 边距

		// The usable width is the device width less twice the spacing. With a width of 1080 and a
		// spacing of 60 it is 960, so a body measuring 1000 returns true.
		float per = denWidth - 2 * spacing;

		if (textWidth > per) {
			isShow = true;
		}
		return isShow;
	}

	class ViewHolder {
		RatingBar ratingbar;
		TextView tv_rating_content, tv_rating_time;
		ImageView mIvUp;
	}
}
