/*
 * Shows one driver's profile and a paged list of ratings, and lets the user call that driver.
 * onCreate fills the header from Intent extras, uses the role string to pick which service tab is
 * active and visible, then requests the first page. Pull-to-refresh, load-more and tab taps all go
 * through request(), which posts the driver code and a row offset to one of two endpoints chosen
 * by driverType. The response callbacks update the shared list, the adapter, the pull layout's
 * finish state and the empty-state view. currentPage, count, isDialog and driverType are shared
 * between the gestures and the callbacks.
 */
package com.pingan.daijia4driver.activties.map;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.EvaluateBean;
import com.pingan.daijia4driver.bean.resp.EvaluateResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.DriverRatingAdapter;
import com.pingan.daijia4driver.ui.widget.CircleImageView;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**司机历史评价
 */
@SuppressLint("ResourceAsColor") public class DriverDetailActivity extends BaseActivity implements PullToRefreshLayout.OnRefreshListener, View.OnClickListener {

	/**
	 * Starts with its own empty list; it is handed `list` on each refresh and only the new rows on
	 * each load-more.
	 */
	private DriverRatingAdapter adapter;
	private PullToRefreshLayout pullToRefreshLayout;
	/**
	 * Rows currently shown; when a request fails, its size decides whether the empty-state text
	 * replaces the list.
	 */
	private List<EvaluateBean> list;
	private TextView tv_brith_address, tv_driving_time, tv_driving_count, tv_car_num, tv_distance, tv_name, tvShenghuo, tvShangwu;
	private Button btncall;// 打电话
	private String tvWorkMobile, tvName, tvDirverCode, tvHeaderImgUrl, tvDrivingAge, tvBirthAddress, tvDrivingCount;
	private Integer tvDistance;
	/**
	 * SUCCEED and FAIL are passed to refreshFinish and loadmoreFinish, while LOADING and REFRESH
	 * tag a request; REFRESH and FAIL share the value 1 but are never compared with each other.
	 */
	private static final int SUCCEED = 0;
	private static final int FAIL = 1;
	private static final int LOADING = 2;
	private static final int REFRESH = 1;
	private ImageView ivNavLeft, ivShengIcon, ivShangIcon;
	private TextView tvNavTitle, mTvNoEvaluate;
	private RelativeLayout mLoadmoreView, rlSheng, rlShang;
	/**
	 * Number of load-mores that returned rows since the last tab switch; while it is 0, an empty
	 * load-more shows the "no more data" toast.
	 */
	private int count;
	private LinearLayout llRadioGroup, llShenghuo, llShangwu;// 服务类型
	private CircleImageView civAvatar;
	private float shengRate, shangRate;
	private RatingBar rbSheng, rbShang;
	private String role, tvWorkStatus;
	private ListView lv_ratings;
	private int currentPage;
	private ProgressDialog dialog;
	/**
	 * When true, the next request() shows a blocking progress dialog and clears the flag, so
	 * gestures show only the pull layout's own indicator.
	 */
	private boolean isDialog = true;
	private View viewSheng, viewShang;// 整个背景颜色
	private String requestUrl;
	/**
	 * Chosen in onCreate from the role and flipped by the tab taps; request() uses it to pick the
	 * endpoint.
	 */
	private int driverType = 0;// 0表示生活订单 1表示商务订单

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_driver_detail);
		mContextB = this;
		driverType = 0;
		ivNavLeft = (ImageView) findViewById(R.id.iv_left);
		ivNavLeft.setOnClickListener(this);
		civAvatar = (CircleImageView) findViewById(R.id.civ_avatar);
		ivShengIcon = (ImageView) findViewById(R.id.iv_shenghuo_icon);
		ivShangIcon = (ImageView) findViewById(R.id.iv_shangwu_icon);
		mTvNoEvaluate = (TextView) findViewById(R.id.tv_no_evaluate);
		lv_ratings = (ListView) findViewById(R.id.lv_ratings);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		mLoadmoreView = (RelativeLayout) findViewById(R.id.loadmore_view);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_distance = (TextView) findViewById(R.id.tv_distance);
		tv_car_num = (TextView) findViewById(R.id.tv_car_num);
		tv_driving_count = (TextView) findViewById(R.id.tv_driving_count);
		tv_driving_time = (TextView) findViewById(R.id.tv_driving_time);
		tv_brith_address = (TextView) findViewById(R.id.tv_brith_address);
		llShenghuo = (LinearLayout) findViewById(R.id.ll_driving_order);
		llShangwu = (LinearLayout) findViewById(R.id.rg_shangwu);
		llShenghuo.setOnClickListener(this);
		llShangwu.setOnClickListener(this);
		llRadioGroup = (LinearLayout) findViewById(R.id.rg_order_type);
		tvShenghuo = (TextView) findViewById(R.id.rg_shenghuo);
		tvShangwu = (TextView) findViewById(R.id.tv_express_order);
		viewSheng = (View) findViewById(R.id.view_shenghuo);
		viewShang = (View) findViewById(R.id.view_shangwu);
		rlSheng = (RelativeLayout) findViewById(R.id.rl_sheng);
		rlShang = (RelativeLayout) findViewById(R.id.rl_shang);
		rbSheng = (RatingBar) findViewById(R.id.ratingbar_total_sheng);
		rbShang = (RatingBar) findViewById(R.id.ratingbar_total_shang);
		list = new ArrayList<>();
		btncall = (Button) findViewById(R.id.btn_call);
		btncall.setOnClickListener(this);
		// The adapter gets a fresh list here, not `list`, so the two are kept in step only through
		// refresh and loading.
		adapter = new DriverRatingAdapter(this, new ArrayList<EvaluateBean>());
		lv_ratings.setAdapter(adapter);

		
		Intent intent = getIntent();
		tvHeaderImgUrl = intent.getStringExtra("tvHeaderImgUrl");
		tvName = intent.getStringExtra("tvName");
		// An absent distance extra reads as 0 and is shown as 0 followed by the metre unit.
		tvDistance = intent.getIntExtra("tvDistance", 0);
		tvDrivingAge = intent.getStringExtra("tvDrivingAge");
		tvBirthAddress = intent.getStringExtra("tvBirthAddress");
		tvDrivingCount = intent.getStringExtra("tvDrivingCount");
		tvDirverCode = intent.getStringExtra("tvDirverCode");
		tvWorkMobile = intent.getStringExtra("tvWorkMobile");
		tvWorkStatus = intent.getStringExtra("tvWorkStatus");
		shengRate = intent.getFloatExtra("shengRate", 0);
		shangRate = intent.getFloatExtra("shangRate", 0);
		role = intent.getStringExtra("role");
		Log.e("详情角色：", role + "");
		// Role is matched by substring: "1" alone shows life-service only, "2" alone shows
		// business only, and a role containing both enables the tab row only if it contains "12".
		if (role.contains("1") && !role.contains("2")) {
			driverType = 0;
			ivShangIcon.setVisibility(View.GONE);
			rlShang.setVisibility(View.GONE);
			llRadioGroup.setVisibility(View.GONE);
		} else if (role.contains("2") && !role.contains("1")) {
			driverType = 1;
			llRadioGroup.setVisibility(View.GONE);
			ivShengIcon.setVisibility(View.GONE);
			ivShangIcon.setVisibility(View.VISIBLE);
			rlSheng.setVisibility(View.GONE);
			viewSheng.setBackgroundResource(R.color.white);
			viewShang.setBackgroundResource(R.color.blue_checked);
			tvShenghuo.setTextColor(getResources().getColor(R.color.textview_gray_thin_thin));
			tvShangwu.setTextColor(getResources().getColor(R.color.blue_checked));
			mTvNoEvaluate.setVisibility(View.GONE);
			pullToRefreshLayout.setVisibility(View.VISIBLE);
		} else if (role.contains("12")) {
			llRadioGroup.setVisibility(View.VISIBLE);
			ivShangIcon.setVisibility(View.VISIBLE);
			rlShang.setVisibility(View.VISIBLE);
			ivShengIcon.setVisibility(View.VISIBLE);
			rlSheng.setVisibility(View.VISIBLE);
		}else {
			llRadioGroup.setVisibility(View.GONE);
			ivShangIcon.setVisibility(View.GONE);
			rlShang.setVisibility(View.GONE);
		}
		// 工作状态为1时禁止拨打
		if (!StringUtils.isBlank(tvWorkStatus) && tvWorkStatus.equals("1")) {
			btncall.setClickable(false);
			btncall.setEnabled(false);
		}
		// 头像
		if (!StringUtils.isBlank(tvHeaderImgUrl)) {
			ImageLoader.getInstance().displayImage(tvHeaderImgUrl, civAvatar);
		}
		rbSheng.setRating(shengRate);
		rbShang.setRating(shangRate);
		tv_name.setText(tvName);
		tv_distance.setText(tvDistance + "米");
		tv_car_num.setText(tvDirverCode);
		tv_driving_count.setText((tvDrivingCount == null ? "0" : tvDrivingCount + "次"));
		tv_driving_time.setText(tvDrivingAge + "年");
		if (StringUtils.isBlank(tvBirthAddress)) {
			tv_brith_address.setText("无");
		} else if (tvBirthAddress.matches("[0-9]+")) {
			tv_brith_address.setText("北京");
		} else {
			tv_brith_address.setText(tvBirthAddress);
		}

		// isDialog is still true here, so the first load shows the progress dialog.
		request(0, REFRESH);
	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A pull gesture has its own indicator, so no progress dialog is shown for it.
		isDialog = false;
		currentPage = 0;
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		// Keeps the layout that fired the gesture so the callbacks finish the right one.
		this.pullToRefreshLayout = pullToRefreshLayout;
		request(currentPage, REFRESH);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isDialog = false;
		// currentPage is an offset that grows in steps of 10 per load-more, so pages go 0, 10, 20;
		// a load-more that fails or finds nothing takes its step back. Only a pull-to-refresh or a
		// tab switch sets it back to 0.
		currentPage += 10;
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		this.pullToRefreshLayout = pullToRefreshLayout;
		request(currentPage, LOADING);
	}

	/**
	 * 网络请求
	 * 
	 * @param currentPage
	 * 
	 * @param type
	 */
	private void request(int currentPage, final int type) {
		if (isDialog) {
			dialog = DialogUtils.showProgressDialog(this, "数据正在加载中");
			isDialog = false;
		}
		// The body carries the driver code and currentPage, which is a row offset (0, 10, 20…),
		// not a page index.
		JSONObject object = new JSONObject();
		object.put("driverCode", tvDirverCode);
		object.put("currentPage", currentPage);

		// driverType 0 and any other value use the life-service endpoint; only 1 switches to the
		// business one.
		requestUrl = ConstantUrl.getDriverEval;
		if (driverType == 0) {
			requestUrl = ConstantUrl.getDriverEval;
		} else if (driverType == 1) {
			requestUrl = ConstantUrl.businessGetDriverEval;
		}

		// The parsed EvaluateResp goes to the first listener, and a network or parse failure goes
		// to the second; the JSON text is the POST body.
		MyRequest<EvaluateResp> request = new MyRequest<>(Request.Method.POST, EvaluateResp.class, requestUrl, new Response.Listener<EvaluateResp>() {

			@Override
			public void onResponse(EvaluateResp response) {
				// Set to null after dismissing so a later call cannot dismiss it twice.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// A result code of 0 means success; any other code, or a null response, goes to
				// the failure branch below.
				if (response != null && response.getResCode() == 0) {
					if (response.getResultList() != null && response.getResultList().size() > 0) {
						// Load-more appends to `list` and hands the adapter only the new page;
						// refresh replaces `list` and passes the whole list.
						if (type == LOADING) {
							count++;
							list.addAll(response.getResultList());
							adapter.loading(response.getResultList());
							pullToRefreshLayout.loadmoreFinish(SUCCEED);
						} else {
							list.clear();
							list.addAll(response.getResultList());
							setViewVisibility();
							mLoadmoreView.setVisibility(View.VISIBLE);
							pullToRefreshLayout.refreshFinish(SUCCEED);
							adapter.refresh(list);
						}
					} else {
						if (type == LOADING) {
							// The page was not shown, so the next load-more asks for it again.
							DriverDetailActivity.this.currentPage -= 10;
							pullToRefreshLayout.loadmoreFinish(FAIL);
							// The toast shows only if no earlier load-more on this tab returned
							// rows.
							if (count == 0) {
								ToastUtils.showToast("没有数据了！");
							}
							// Hides the footer so the user sees the end of the list.
							mLoadmoreView.setVisibility(View.GONE);
						} else {
							list.clear();
							if (list.size() == 0) {
								setViewGone();
							}
							pullToRefreshLayout.refreshFinish(FAIL);
						}

					}

				} else {
					// With nothing shown, the empty-state text replaces the list; otherwise the
					// rows stay and only the gesture is ended as failed.
					if (list.size() == 0) {
						setViewGone();
					} else {
						if (type == LOADING) {
							DriverDetailActivity.this.currentPage -= 10;
							pullToRefreshLayout.loadmoreFinish(FAIL);
						} else {
							pullToRefreshLayout.refreshFinish(FAIL);
						}

					}
				}

			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Same recovery as a failed result code, plus a network-error toast in every case.
				if (list.size() == 0) {
					setViewGone();
				} else {
					if (type == LOADING) {
						DriverDetailActivity.this.currentPage -= 10;
						pullToRefreshLayout.loadmoreFinish(FAIL);
					} else {
						pullToRefreshLayout.refreshFinish(FAIL);
					}
				}
				ToastUtils.showToast("网络异常");
			}
		}, object.toJSONString());
		// Adding the request to the shared queue sends it asynchronously; request() returns before
		// either callback runs.
		App.sQueue.add(request);

	}

	// 隐藏下拉刷新控件
	private void setViewGone() {
		// Swaps the list area for the "no ratings" text; setViewVisibility below does the reverse.
		mTvNoEvaluate.setVisibility(View.VISIBLE);
		pullToRefreshLayout.setVisibility(View.GONE);
	}

	// 显示下拉刷新控件
	private void setViewVisibility() {
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		mTvNoEvaluate.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_call:
			// ACTION_CALL places the call directly instead of opening the dialer, so the app needs
			// the call-phone permission; the button is disabled in onCreate when work status is
			// "1".
			Intent phoneIntent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + tvWorkMobile));
			startActivity(phoneIntent);
			break;
		case R.id.iv_left:
			finish();
			break;
		case R.id.ll_driving_order:// 生活订单列表
			// Tapping the tab that is already active does nothing; only a real switch resets state
			// and reloads.
			if (driverType == 1) {// 当前是商务订单
				// The switch resets the offset, the load-more counter and the dialog flag, so the
				// new tab starts from offset 0 with a progress dialog.
				isDialog = true;
				driverType = 0;
				count = 0;
				viewSheng.setBackgroundResource(R.color.blue_checked);
				viewShang.setBackgroundResource(R.color.white);
				tvShenghuo.setTextColor(getResources().getColor(R.color.blue_checked));
				tvShangwu.setTextColor(getResources().getColor(R.color.textview_gray_thin_thin));
				mTvNoEvaluate.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				currentPage = 0;
				// The other tab's rows go at once, so a failed load shows none of them.
				list.clear();
				adapter.refresh(list);
				request(currentPage, REFRESH);
			}
			break;
		case R.id.rg_shangwu:// 商务订单列表
			// Mirror of the branch above for switching from life service to business.
			if (driverType == 0) {// 当前是生活订单
				isDialog = true;
				driverType = 1;
				count = 0;
				viewSheng.setBackgroundResource(R.color.white);
				viewShang.setBackgroundResource(R.color.blue_checked);
				tvShenghuo.setTextColor(getResources().getColor(R.color.textview_gray_thin_thin));
				tvShangwu.setTextColor(getResources().getColor(R.color.blue_checked));
				mTvNoEvaluate.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				currentPage = 0;
				// The other tab's rows go at once, so a failed load shows none of them.
				list.clear();
				adapter.refresh(list);
				request(currentPage, REFRESH);
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		// Ends the analytics page session that onResume started, keeping each start paired with an
		// end.
		MobclickAgent.onPageEnd(this.mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	    MobclickAgent.onPageStart(this.mPageName);
	}
}
