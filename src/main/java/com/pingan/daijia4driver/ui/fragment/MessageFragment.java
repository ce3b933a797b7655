/*
 * Message centre tab with three lists (messages, announcements and feedback threads) that share
 * one ListView and one adapter. setType chooses the list and loads from offset 0; scrolling to the
 * bottom calls request with the adapter's row count as the next offset, and showList drops replies
 * for a list that is no longer selected. Tapping a message or announcement first fetches its
 * detail and then opens AnnouncementActivity, while tapping a feedback thread opens
 * NewsDetailsActivity at once. The public static fields are written from outside this class and
 * read once in onResume, which applies them to the tapped row and then resets them.
 */
package com.pingan.daijia4driver.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.message.AnnouncementActivity;
import com.pingan.daijia4driver.activties.message.FeedbackActivity;
import com.pingan.daijia4driver.activties.message.NewsDetailsActivity;
import com.pingan.daijia4driver.bean.CheckMessageBean;
import com.pingan.daijia4driver.bean.FeedBackBean;
import com.pingan.daijia4driver.bean.Messagable;
import com.pingan.daijia4driver.bean.MessageListBean;
import com.pingan.daijia4driver.bean.resp.CheckMessageResp;
import com.pingan.daijia4driver.bean.resp.FeedBackResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.MessageAdapter;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心：消息、公告、反馈三个列表
 */
public class MessageFragment extends Fragment implements View.OnClickListener {
	/** 1: 刚提交了新反馈；2: 从反馈详情回来 **/
	public static int count;
	/** 反馈详情里发出的回复数 **/
	public static int msgCount;
	/** 反馈详情里改过的解决状态 **/
	public static String isSolve;
	/** 公告详情里标记已读后为 "0" **/
	public static String readed;

	/**
	 * Used both as the title bar text and as the analytics page name.
	 */
	private final String MPAGENAME = "消息";
	/** 每页条数，currentPage 是行偏移 **/
	private static final int PAGE_SIZE = 10;

	/**
	 * Both arrays are indexed by the Messagable type constants, so the types must be 0, 1 and 2 in
	 * tab order.
	 */
	private TextView[] mTabs;
	private View[] mDots;
	private TextView mTvNavRight;
	private ListView mLvMessage;
	private MessageAdapter mAdapter;
	private int mType = Messagable.TYPE_MESSAGE;
	/**
	 * isLoading blocks a second request while one is in flight; hasMore turns false once a batch
	 * returns fewer than PAGE_SIZE rows.
	 */
	private boolean isLoading;
	private boolean hasMore;
	/** 最后点开的那一行，回来时按上面的静态字段更新 **/
	private MessageListBean mClickedBean;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_message, container, false);
		TextView tvNavTitle = (TextView) view.findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(MPAGENAME);
		mTvNavRight = (TextView) view.findViewById(R.id.tv_nav_right);
		mTvNavRight.setText("写反馈");
		mTvNavRight.setOnClickListener(this);
		// The order here must match the type constants, because setType colours tab i when i
		// equals the type.
		mTabs = new TextView[]{(TextView) view.findViewById(R.id.tv_tab_message),
				(TextView) view.findViewById(R.id.tv_tab_announcement), (TextView) view.findViewById(R.id.tv_tab_feedback)};
		mDots = new View[]{view.findViewById(R.id.dot_message), view.findViewById(R.id.dot_announcement),
				view.findViewById(R.id.dot_feedback)};
		for (TextView tab : mTabs) {
			tab.setOnClickListener(this);
		}
		mAdapter = new MessageAdapter(getActivity());
		mLvMessage = (ListView) view.findViewById(R.id.lv_message);
		mLvMessage.setEmptyView(view.findViewById(R.id.tv_message_empty));
		mLvMessage.setAdapter(mAdapter);
		mLvMessage.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
				openDetail((MessageListBean) mAdapter.getItem(position));
			}
		});
		mLvMessage.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView absListView, int scrollState) {
			}

			// totalItemCount > 0 stops an empty list from requesting, and isLoading stops repeated
			// onScroll calls from queuing the same offset twice.
			@Override
			public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				// 滑到底部时加载下一页
				if (hasMore && !isLoading && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
					// With 10 rows, first visible 4 and 6 visible, 4 + 6 >= 10, so this asks for
					// offset 10.
					request(mAdapter.getCount());
				}
			}
		});
		// Loads now only if the tab is already showing; otherwise setUserVisibleHint loads it,
		// since mAdapter is now set.
		if (getUserVisibleHint()) {
			setType(mType);
		}
		return view;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_tab_message:
				setType(Messagable.TYPE_MESSAGE);
				break;
			case R.id.tv_tab_announcement:
				setType(Messagable.TYPE_ANNOUCEMENT);
				break;
			case R.id.tv_tab_feedback:
				setType(Messagable.TYPE_FEEDBACK);
				break;
			case R.id.tv_nav_right:
				startActivity(new Intent(getActivity(), FeedbackActivity.class));
				break;
		}
	}

	/** 切换列表并从第一页加载 **/
	private void setType(int type) {
		mType = type;
		for (int i = 0; i < mTabs.length; i++) {
			// The selected tab is blue and the others are grey.
			mTabs[i].setTextColor(i == type ? 0xff2370c0 : 0xff666666);
		}
		// The write-feedback button shows only on the feedback list.
		mTvNavRight.setVisibility(type == Messagable.TYPE_FEEDBACK ? View.VISIBLE : View.GONE);
		mAdapter.setType(type);
		// Forgets the tapped row so that onResume does not apply detail changes to a row from
		// another list.
		mClickedBean = null;
		request(0);
	}

	/** currentPage 是行偏移：0 刷新，否则接在后面 **/
	private void request(final int currentPage) {
		// Cleared by showList on a reply for the current list, or by the error listener.
		isLoading = true;
		// Captured so the reply can be checked against the list that asked for it, even if the
		// user switches tabs meanwhile.
		final int type = mType;
		JSONObject params = new JSONObject();
		// The stored driver code, or an empty string if none is saved.
		params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		params.put("currentPage", currentPage);
		Response.ErrorListener errorListener = new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				isLoading = false;
				ToastUtils.showToast("网络异常");
			}
		};
		MyRequest<String> request;
		if (type == Messagable.TYPE_FEEDBACK) {
			request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.feedback,
					new Responselistener<FeedBackResp>(FeedBackResp.class) {
						@Override
						public void onResponse(FeedBackResp resp) {
							List<MessageListBean> list = new ArrayList<MessageListBean>();
							// A failed reply shows its message; an ok reply without listMap gives
							// an empty list.
							if (resp.isRespOk() && resp.getListMap() != null) {
								for (FeedBackBean feedBack : resp.getListMap()) {
									MessageListBean bean = new MessageListBean();
									// Feedback fields are copied into MessageListBean so that the
									// adapter handles all three lists with one row type; the reply
									// time takes the push time's place.
									bean.setSid(feedBack.getSid() + "");
									bean.setPushContent(feedBack.getFeedbackContent());
									bean.setPushTime(feedBack.getReplyTime());
									bean.setMesCount(feedBack.getMesCount());
									bean.setIsSolve(feedBack.getIsSolve());
									bean.setFeedbackType(feedBack.getFeedbackType());
									list.add(bean);
								}
							} else if (!resp.isRespOk()) {
								ToastUtils.showToast(resp.getResMsg());
							}
							// Called even on failure, so isLoading is cleared and hasMore turns
							// false because the list is empty.
							showList(type, currentPage, list);
						}
					}, errorListener, params.toJSONString());
		} else {
			// 消息和公告同一个接口，type 与详情页一致：1 消息，2 公告
			params.put("type", type == Messagable.TYPE_MESSAGE ? "1" : "2");
			request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.message,
					new Response.Listener<String>() {
						@Override
						public void onResponse(String result) {
							// Parsed by hand rather than through Responselistener; a resCode other
							// than 0 shows resMsg.
							JSONObject object = JSONObject.parseObject(result);
							List<MessageListBean> list = new ArrayList<MessageListBean>();
							if (object.getIntValue("resCode") == 0) {
								if (object.getString("listMap") != null) {
									// A missing listMap leaves the empty list.
									list = JSONArray.parseArray(object.getString("listMap"), MessageListBean.class);
								}
							} else {
								ToastUtils.showToast(object.getString("resMsg"));
							}
							showList(type, currentPage, list);
						}
					}, errorListener, params.toJSONString());
		}
		// Sent through the app-wide Volley queue created in App.onCreate.
		App.sQueue.add(request);
	}

	private void showList(int type, int currentPage, List<MessageListBean> list) {
		// 回来得晚的旧列表的结果不要
		if (type != mType) {
			return;
		}
		// Cleared only for the current list; after a stale reply the flag stays as the newer
		// request set it.
		isLoading = false;
		// A full batch may mean more rows: 10 returned gives true, 7 returned gives false, and
		// scrolling stops requesting.
		hasMore = list.size() >= PAGE_SIZE;
		mAdapter.updateMsgs(list, currentPage == 0);
	}

	/** 打开详情：消息和公告先查一遍详情，反馈直接进会话 **/
	private void openDetail(MessageListBean bean) {
		// Remembered so that onResume can apply the detail screen's changes to this row.
		mClickedBean = bean;
		if (mType == Messagable.TYPE_FEEDBACK) {
			// A feedback thread opens with the row's own fields, with no network call first.
			Intent intent = new Intent(getActivity(), NewsDetailsActivity.class);
			intent.putExtra("sid", bean.getSid());
			intent.putExtra("feedbackContent", bean.getPushContent());
			intent.putExtra("mesCount", bean.getMesCount());
			intent.putExtra("isSolve", bean.getIsSolve());
			intent.putExtra("feedbackType", bean.getFeedbackType());
			intent.putExtra("replyTime", bean.getPushTime());
			startActivity(intent);
			return;
		}
		// "1" for messages and "2" for announcements, as in the list request.
		final String type = mType == Messagable.TYPE_MESSAGE ? "1" : "2";
		JSONObject params = new JSONObject();
		params.put("sid", bean.getSid());
		params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.checkMessageOfDriver,
				new Responselistener<CheckMessageResp>(CheckMessageResp.class) {
					@Override
					public void onResponse(CheckMessageResp resp) {
						// getActivity() is null if the fragment was detached before the reply
						// arrived; then only the toast shows.
						if (!resp.isRespOk() || resp.getResult() == null || getActivity() == null) {
							ToastUtils.showToast("消息查询失败，请重试！");
							return;
						}
						CheckMessageBean result = resp.getResult();
						// Opening a message clears messageIsRead, which hides the message dot the
						// next time showDots runs.
						if ("1".equals(type)) {
							SpUtils.saveBoolean("messageIsRead", false);
						}
						Intent intent = new Intent(getActivity(), AnnouncementActivity.class);
						intent.putExtra("msgTitle", result.getPushTitle());
						intent.putExtra("msgContent", result.getPushContent());
						intent.putExtra("msgTime", result.getPushTime());
						// Turned into a string by concatenation before it is put in the intent.
						intent.putExtra("isRead", result.getIsRead() + "");
						intent.putExtra("readed", result.getReaded());
						intent.putExtra("sid", result.getSid());
						intent.putExtra("type", type);
						intent.putExtra("isPush", false);
						// 主页收到已读公告的 sid 后从未读列表里去掉
						getActivity().startActivityForResult(intent, 0);
					}
				}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				// On a network error no detail screen opens; only a toast is shown.
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());
		App.sQueue.add(request);
	}

	/** 各列表的未读标记，全部已读时让主页去掉消息角标 **/
	private void showDots() {
		// A flag set to true shows that list's dot; a missing flag defaults to false, so its dot
		// is hidden.
		boolean messageIsRead = SpUtils.loadBoolean("messageIsRead", false);
		boolean announcementIsRead = SpUtils.loadBoolean("announcementIsRead", false);
		boolean feedbackIsRead = SpUtils.loadBoolean("feedbackIsRead", false);
		mDots[Messagable.TYPE_MESSAGE].setVisibility(messageIsRead ? View.VISIBLE : View.GONE);
		mDots[Messagable.TYPE_ANNOUCEMENT].setVisibility(announcementIsRead ? View.VISIBLE : View.GONE);
		mDots[Messagable.TYPE_FEEDBACK].setVisibility(feedbackIsRead ? View.VISIBLE : View.GONE);
		if (!messageIsRead && !announcementIsRead && !feedbackIsRead) {
			// Sends the "nomessage" broadcast when none of the three flags is set.
			getActivity().sendBroadcast(new Intent("nomessage"));
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// count 1 reloads the feedback list so that the new thread appears, and the tapped-row
		// update is skipped.
		if (count == 1) {
			// 新提交了反馈
			setType(Messagable.TYPE_FEEDBACK);
		} else if (mClickedBean != null) {
			// 按详情页里的改动更新点开的那一行
			mClickedBean.setMesCount(mClickedBean.getMesCount() + msgCount);
			// null means the detail screen changed nothing, so the row keeps its value.
			if (isSolve != null) {
				mClickedBean.setIsSolve(isSolve);
			}
			if (readed != null) {
				mClickedBean.setReaded(readed);
			}
			mAdapter.notifyDataSetChanged();
			mClickedBean = null;
		}
		// Reset on every resume so that a later resume does not apply the same changes twice.
		count = 0;
		msgCount = 0;
		isSolve = null;
		readed = null;
		// The dots are rebuilt from preferences on every resume, since a detail screen may have
		// changed the flags.
		showDots();
		MobclickAgent.onPageStart(MPAGENAME); // 统计页面
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		// Can run before onCreateView; mAdapter is still null then, so the load is skipped and
		// onCreateView does it instead.
		super.setUserVisibleHint(isVisibleToUser);
		// 每次切到这一页都刷新当前列表
		if (isVisibleToUser && mAdapter != null) {
			setType(mType);
			showDots();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Ends the page that onResume started.
		MobclickAgent.onPageEnd(MPAGENAME); // 统计页面
	}
}
