/*
 * Feeds a ListView with message-center rows in one of three layouts, chosen for the whole list by
 * the type field rather than per item. Callers pick the layout with setType, which also empties
 * the list, and add rows through updateMsgs. getView inflates the layout for the current type,
 * keeps its child views in a ViewHolder stored as the row's tag, and fills them from the bean at
 * that position.
 */
package com.pingan.daijia4driver.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.MessageListBean;
import com.pingan.daijia4driver.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 消息中心多布局适配器
 */
public class MessageAdapter extends BaseAdapter {
	private Context context;
	/** 消息数据集合 **/
	private List<MessageListBean> list = new ArrayList<MessageListBean>();
	/** 当前类型 **/
	private int type;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	/** 刷新界面 **/
	public void updateMsgs(List<MessageListBean> Msgs, boolean isRefresh) {
		// With isRefresh false the new messages go after the current ones; true replaces the whole
		// list.
		if (isRefresh) {
			list.clear();
		}
		list.addAll(Msgs);
		// The list view is told of the change at once, as it must be before its next layout; so
		// this is called on the UI thread. The no-argument Handler binds to that thread's Looper
		// for the refresh that follows 200 ms later.
		notifyDataSetChanged();
		new Handler().postDelayed(new Runnable() {

			public void run() {
				notifyDataSetChanged();
			}
		}, 200);
	}

	/** 去除集合中重复的元素 **/
	private List<MessageListBean> getNewList(List<MessageListBean> msg) {

		// Keeps the first copy of each bean in its original order, testing with List.contains and
		// so with equals; for example [a, b, a] gives [a, b].
		List<MessageListBean> list = new ArrayList<MessageListBean>();

		for (int i = 0; i < msg.size(); i++) {

			MessageListBean bean = msg.get(i);

			if (!list.contains(bean)) {

				list.add(bean);
			}

		}
		return list;

	}

	/** 设置当前是哪个类型 **/
	public void setType(int type) {
		this.type = type;
		// Clearing keeps rows loaded under the old type from being bound with the new layout,
		// which reads different fields of the bean.
		list.clear();// 清除集合
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public int getViewTypeCount() {
		return 3;
	}

	@Override
	public int getItemViewType(int position) {

		// Every row reports the current type, which must stay within 0 to 2 since Android expects
		// view types below getViewTypeCount; recycled views then come from the pool for that type.
		return type;
	}

	/** 获取item view **/
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		MessageListBean messageListBean = list.get(position);
		
		if (convertView == null) {
			holder = new ViewHolder();

			switch (type) {
			case 0:

				// With a null parent the root's XML layout params are not applied, and the
				// ListView gives the row default ones.
				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_message, null);

				holder.mTvTitle = (TextView) convertView
						.findViewById(R.id.tv_message_title);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_message_time);

				holder.mLlMessage = (LinearLayout) convertView
						.findViewById(R.id.ll_message);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_message_content);

				break;

			case 1:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_annuocement, null);
				holder.content = (TextView) convertView
						.findViewById(R.id.tv_annuoce_content);
				holder.time = (TextView) convertView
						.findViewById(R.id.tv_annuoce_time);
				holder.mustRead = (TextView) convertView
						.findViewById(R.id.tv_type_must_read);
				holder.notification = (TextView) convertView
						.findViewById(R.id.tv_type_nofication);
				holder.mRlAnnuocement = (RelativeLayout) convertView
						.findViewById(R.id.rl_annuocement);

				holder.mTvTitle = (TextView) convertView
						.findViewById(R.id.tv_annuoce_title);
				break;

			case 2:

				convertView = LayoutInflater.from(context).inflate(
						R.layout.item_feedback, null);
				holder.mTvContent = (TextView) convertView
						.findViewById(R.id.tv_content);
				holder.mTvCount = (TextView) convertView
						.findViewById(R.id.tv_count);
				holder.mTvTime = (TextView) convertView
						.findViewById(R.id.tv_time);
				holder.mTvState = (TextView) convertView
						.findViewById(R.id.tv_state);

				holder.mIvType = (ImageView) convertView
						.findViewById(R.id.iv_type);
				holder.mIvCount = (ImageView) convertView
						.findViewById(R.id.iv_count);

				holder.mLlFeedback = (LinearLayout) convertView
						.findViewById(R.id.ll_feedback);

				break;

			default:
				break;
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// 设置数据
		if (type == 0) {
			if (!StringUtils.isBlank(messageListBean.getPushContent())) {
				holder.mLlMessage.setBackgroundColor(Color.WHITE);
				holder.content.setText(messageListBean.getPushContent());
				holder.time.setText(messageListBean.getPushTime());
				holder.mTvTitle.setText(messageListBean.getPushTitle());
			}
		}

		else if (type == 1) {
			if (!StringUtils.isBlank(messageListBean.getPushTitle())) {
				holder.mRlAnnuocement.setBackgroundColor(Color.WHITE);
				holder.content.setText(messageListBean.getPushContent());
				holder.time.setText(messageListBean.getPushTime());
				holder.mTvTitle.setText(messageListBean.getPushTitle());

				// isRead 1 shows the badge as 必读, changed to 已读 once getReaded is non-blank; 0
				// hides the badge.
				if (messageListBean.getIsRead() == 1) {

					holder.mustRead.setVisibility(View.VISIBLE);
					holder.mustRead.setText("必读");
					if (!StringUtils.isBlank(messageListBean.getReaded())) {
						holder.mustRead.setText("已读");
					}

				} else if (messageListBean.getIsRead() == 0) {
					holder.mustRead.setVisibility(View.GONE);
				}

			}
		}

		else if (type == 2) {

			if (!StringUtils.isBlank(messageListBean.getIsSolve())) {

				holder.mLlFeedback.setBackgroundColor(Color.WHITE);
				holder.mTvContent.setText(messageListBean.getPushContent());
				// Appending "" turns the count into text; TextView.setText with an int would look
				// up a string resource with that id.
				holder.mTvCount.setText(messageListBean.getMesCount() + "");
				holder.mTvTime.setText(messageListBean.getPushTime());

				String text;
				//0:代驾还没有解决 1：代驾已经解决
				if (messageListBean.getIsSolve().equals("0")) {
					text = "未解决";
					holder.mTvState.setTextColor(Color.rgb(252, 158, 56));
				} else {
					text = "已解决";
					holder.mTvState.setTextColor(Color.rgb(157, 157, 157));
				}

				int type = 0;

				if (!StringUtils.isBlank(messageListBean.getFeedbackType())) {

					// The category must be numeric text, or Integer.parseInt throws
					// NumberFormatException.
					type = Integer.parseInt(messageListBean.getFeedbackType());

				} 
				else {
					holder.mIvType.setImageResource(R.drawable.fankui_body_zixun);
				}

				// Categories 1 to 5 each pick an icon; a blank category stays 0 and keeps the icon
				// set just above, and other numbers leave the image as it was.
				switch (type) {

				case 1: // 建议
					holder.mIvType.setImageResource(R.drawable.fyxq_body_jianyi);
					break;
				case 2:// 咨讯
					holder.mIvType.setImageResource(R.drawable.fankui_body_zixun);
					break;
				case 3:// 投诉
					holder.mIvType.setImageResource(R.drawable.fankui_boyd_tousu);
					break;
				case 4:// 技术问题
					holder.mIvType.setImageResource(R.drawable.fyxq_body_sjwt);
					break;
				case 5:// 问题订单
					holder.mIvType.setImageResource(R.drawable.fyxq_body_wtdd);
					break;

				default:
					break;
				}
				holder.mTvState.setText(text);

			}

		}
		return convertView;
	}

	static class ViewHolder {
		// 消息中心
		LinearLayout mLlMessage;
		TextView mTvTitle;
		TextView time;

		// 已读或者未读
		TextView mustRead;
		TextView notification;

		RelativeLayout mRlAnnuocement;
		TextView content;

		LinearLayout mLlFeedback;
		TextView mTvContent;

		TextView mTvCount;
		TextView mTvTime;

		TextView mTvState;
		ImageView mIvType;
		ImageView mIvCount;
	}

	// 截取时间到天
	private String subTime(String time) {
		
		// Keeps the first ten characters: a 19-character "date time" string keeps its date part,
		// and a string of ten characters or fewer yields "".
		String subTime = "";
		
		if (time.length() > 10) {
			subTime = time.substring(0, 10);
		}
		
		return subTime;
	}

	/** 转换为日期 **/
	private String parseTime(String time) {

		// Reads the time as year-month-day hours:minutes:seconds and rewrites it as month 月 day 日
		// hours:minutes, dropping year and seconds; null or unparseable input gives "".
		String newDate = "";

		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		SimpleDateFormat newFormat = new SimpleDateFormat("MM月dd日 HH:mm");

		Date date;
		if (time != null) { // 如果数据为空，就显示空
			try {
				date = format.parse(time);
				newDate = newFormat.format(date);
			} catch (ParseException e) {
				e.printStackTrace();
				newDate = "";
			}
		}
		return newDate;
	}

}
