/*
 * Shows the driver's user evaluations in a pull-to-refresh list, split into a life-driving tab and
 * a business-driving tab when the driver holds both roles. initView picks the starting tab from
 * the role flags in App and starts the first load. Pull-down and pull-up call loadEvalData with an
 * offset, and its Volley callbacks fill the per-tab list and the shared adapter. Each tab keeps
 * its own list and saved offset, and onClick swaps them into currentPage, queryUrl and the adapter
 * when the selection changes. A request therefore always goes to the URL of the tab selected when
 * it was sent.
 */
package com.pingan.daijia4driver.activties.personal;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.EvaluateBean;
import com.pingan.daijia4driver.bean.resp.EvaluateResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.DriverRatingAdapter;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户评价Activity
 */
public class EvaluateActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener {

	private LinearLayout mBackLayout;	// 返回上一层
	private ImageView iv_nav_left;
	private TextView tv_nav_title;
	private ListView mLvEvaluate;
	private DriverRatingAdapter adapter;
	private static final int SUCCEED = 0;// 成功
	private static final int FAIL = 1;// 失败
	private static final int REFRESH = 1;// 刷新
	private static final int LOADING = 2;// 加载更多
	private RelativeLayout mLoadmoreView; // 加载布局
	private LinearLayout ll_no_evaluate;	// 没有评价提示布局
	private String queryUrl;		// 请求路径
	private ProgressDialog dialog;	// 加载数据dialog
	/**
	 * Counts the "no more data" toasts; nothing resets it, so that toast appears at most once
	 * while this screen lives.
	 */
	private int count;
	/**
	 * The two tabs' loaded evaluations are kept apart, so a tab switch can show them again without
	 * a new request; the adapter shows one tab at a time.
	 */
	private List<EvaluateBean> lifeEvaluateBeans;			// 评价实体集合
	private List<EvaluateBean> businessEvaluateBeans;			// 评价实体集合
	private PullToRefreshLayout pullToRefreshLayout;
	private LinearLayout llRadiogroup;
	private LinearLayout llShenghuo;
	private LinearLayout llShangwu;
	private TextView tvShenghuo;
	private TextView tvShangwu;
	private View viewShenghuo;
	private View viewShangwu;
	/**
	 * Offset sent with the next request for the selected tab; lifePage and businessPage hold the
	 * other tab's offset while that tab is not selected.
	 */
	private int currentPage=0;
	private int lifePage;
	private int businessPage;
	/**
	 * True only until the first loadEvalData call, so the blocking progress dialog appears for the
	 * initial load alone.
	 */
	private boolean isDialog=true;
	/**
	 * Also decides which list a response goes into and whether the adapter may show it.
	 */
	private int daijiaType=1;	// 1：生活代驾，2：商务代驾
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_evaluate);
		mContextB = EvaluateActivity.this;
		initView();
	}
	
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	private void initView(){
		// The life-driving URL is the default; only a business-only driver switches it below.
		queryUrl = ConstantUrl.getDriverEval;
		mBackLayout = (LinearLayout) this.findViewById(R.id.ll_left_panel); // 返回上一层
		mBackLayout.setOnClickListener(this);
		iv_nav_left = (ImageView) this.findViewById(R.id.iv_nav_left);
		iv_nav_left.setVisibility(View.VISIBLE);
		tv_nav_title = (TextView) this.findViewById(R.id.tv_nav_title);
		tv_nav_title.setVisibility(View.VISIBLE);
		tv_nav_title.setText("用户评价");
		mPageName=tv_nav_title.getText().toString();
		mLvEvaluate = (ListView)this.findViewById(R.id.lv_evaluate);
		llRadiogroup = (LinearLayout)this.findViewById(R.id.ll_select_type);
		llShenghuo = (LinearLayout)this.findViewById(R.id.ll_shenghuo);
		llShangwu = (LinearLayout)this.findViewById(R.id.ll_shangwu);
		llShenghuo.setOnClickListener(this);
		llShangwu.setOnClickListener(this);
		tvShenghuo = (TextView)this.findViewById(R.id.tv_shenghuo);
		tvShangwu = (TextView)this.findViewById(R.id.tv_shangwu);
		viewShenghuo = this.findViewById(R.id.view_shenghuo);
		viewShangwu = this.findViewById(R.id.view_shangwu);
		pullToRefreshLayout = (PullToRefreshLayout)findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		mLoadmoreView = (RelativeLayout)this.findViewById(R.id.loadmore_view);
		ll_no_evaluate = (LinearLayout)this.findViewById(R.id.ll_no_evaluate);
		// With a single role the tab selector is hidden and the type is fixed; with both roles the
		// selector is shown and life driving starts selected. With neither flag set, type 1 and
		// the life URL stay.
		if(App.isLifeDriver && !App.isBusiDriver){
			llRadiogroup.setVisibility(View.GONE);
			daijiaType=1;
		}else if(!App.isLifeDriver && App.isBusiDriver){
			llRadiogroup.setVisibility(View.GONE);
			daijiaType=2;
			queryUrl = ConstantUrl.businessGetDriverEval;
		}else if(App.isLifeDriver && App.isBusiDriver){
			llRadiogroup.setVisibility(View.VISIBLE);
		}
		// The adapter starts empty and serves both tabs. The per-tab lists are created before the
		// first request because its callbacks read their sizes.
		adapter = new DriverRatingAdapter(EvaluateActivity.this, new ArrayList<EvaluateBean>());
		mLvEvaluate.setAdapter(adapter);
		lifeEvaluateBeans = new ArrayList<EvaluateBean>();
		businessEvaluateBeans = new ArrayList<EvaluateBean>();
		loadEvalData(REFRESH,currentPage);
	}
	
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh restarts the selected tab from offset 0 without the progress dialog.
		isDialog=false;
		currentPage=0;
		if (this.pullToRefreshLayout !=null){
			this.pullToRefreshLayout=null;
		}
		// The layout passed in is kept so the callbacks can end its refresh or load-more
		// animation.
		this.pullToRefreshLayout=pullToRefreshLayout;
		loadEvalData(REFRESH,0);
	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		isDialog=false;
		// Steps by 10 per load-more, giving 0, 10, 20 and so on as the value sent; a load-more that
		// fails or finds nothing takes its step back.
		currentPage+=10;
		if (this.pullToRefreshLayout !=null){
			this.pullToRefreshLayout=null;
		}
		this.pullToRefreshLayout=pullToRefreshLayout;
		loadEvalData(LOADING,currentPage);
	}
	
	/**
	 * 加载数据
	 * @Title: loadEvalData 
	 * @return void
	 */
	public void loadEvalData(final int type,int currentPage){
		// Only the very first call shows a dialog, because the flag is cleared here and nothing
		// sets it back.
		if(isDialog){
			dialog = DialogUtils.showProgressDialog(EvaluateActivity.this, "数据正在加载中");
			isDialog=false;
		}
		// The tab the request is for: its answer goes to that tab's list, and only shows while
		// that tab is still the selected one.
		final int evalType = daijiaType;
		// The body carries the stored driver code and the offset passed in, which shadows the
		// field; for example, a second load-more on a fresh tab sends currentPage 20.
		JSONObject obj= new JSONObject();
		obj.put("driverCode", SpUtils.loadString("key_driver_code", null));
		obj.put("currentPage", currentPage);
		MyRequest<EvaluateResp> request = new MyRequest<EvaluateResp>(
				Method.POST,
				EvaluateResp.class,
				queryUrl,
				new Response.Listener<EvaluateResp>() {
					@Override
					public void onResponse(EvaluateResp baseResp) {
						// Nulling the dialog after dismissing it lets a later callback skip it.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						// The size is read before this batch is added, so it tells whether the tab
						// already had items; an empty tab plus an empty or failed answer leads to
						// the empty layout.
						int size = evalType==1? lifeEvaluateBeans.size():businessEvaluateBeans.size();
						// resCode 0 means success. The list is made visible again in case an
						// earlier answer had switched to the empty layout.
						if(baseResp!=null&& baseResp.getResCode()==SUCCEED){	// 请求成功
							setViewVisibility();
							mLoadmoreView.setVisibility(View.VISIBLE);
							if(baseResp.getResultList() != null && baseResp.getResultList().size()>0){	// 有数据集合
								if(evalType==1){
									// A load-more appends its batch to the tab's list and the
									// adapter; a refresh replaces the list with the batch.
									if(type == LOADING){	// 上拉加载
										lifeEvaluateBeans.addAll(baseResp.getResultList());
										// The adapter gets only the new batch, and only while this
										// tab is still selected; otherwise the batch waits in the
										// tab's list until the tab is picked again.
										if(evalType==daijiaType) adapter.loading(baseResp.getResultList());
										pullToRefreshLayout.loadmoreFinish(SUCCEED);
									}else{	// 刷新	
										lifeEvaluateBeans.clear();
										lifeEvaluateBeans.addAll(baseResp.getResultList());
										pullToRefreshLayout.refreshFinish(SUCCEED);
										// The adapter gets the whole list, which at this point
										// holds exactly this batch.
										if(evalType==daijiaType) adapter.refresh(lifeEvaluateBeans);
									}
								}else{
									if(type == LOADING){	// 上拉加载
										businessEvaluateBeans.addAll(baseResp.getResultList());
										if(evalType==daijiaType) adapter.loading(baseResp.getResultList());
										pullToRefreshLayout.loadmoreFinish(SUCCEED);
									}else{	// 刷新	
										businessEvaluateBeans.clear();
										businessEvaluateBeans.addAll(baseResp.getResultList());
										pullToRefreshLayout.refreshFinish(SUCCEED);
										if(evalType==daijiaType) adapter.refresh(businessEvaluateBeans);
									}
								}
							}else{	// 无数据集合
								// An empty page on load-more marks the end of the data: the
								// load-more view is hidden and the user is told once.
								if (type == LOADING) {	
									// The page was not shown, so the next load-more asks for it again.
									if(evalType==daijiaType) EvaluateActivity.this.currentPage-=10;
									pullToRefreshLayout.loadmoreFinish(FAIL);
									if(count==0){
										ToastUtils.showToast("没有数据了！");
										count++;
									}
									mLoadmoreView.setVisibility(View.GONE);
								}else{
									// An empty refresh shows the empty layout only if this tab had
									// nothing before and is still selected; otherwise the existing
									// items stay and the refresh ends as failed.
									if(size==0 && evalType==daijiaType){
										setViewGone();
									}else{
										pullToRefreshLayout.refreshFinish(FAIL);
									}
								}
							}

						}else{	// 请求失败
							// 如果集合为空则显示空布局
							if(size==0 && evalType==daijiaType){
								setViewGone();
							}else{
								// With items already held, a failure only ends the pull animation
								// and keeps the list as it was.
								if (type == LOADING) {
									if(evalType==daijiaType) EvaluateActivity.this.currentPage-=10;
									pullToRefreshLayout.loadmoreFinish(FAIL);
								}else{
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
						// A network error follows the same rules as a failed answer, and adds a
						// toast on every error.
						int size = evalType==1? lifeEvaluateBeans.size():businessEvaluateBeans.size();
						// 如果集合为空则显示空布局
						if(size==0 && evalType==daijiaType){
							setViewGone();
						}else{
							if (type == LOADING) {	// 上拉加载
								if(evalType==daijiaType) EvaluateActivity.this.currentPage-=10;
								pullToRefreshLayout.loadmoreFinish(FAIL);
							}else{
								pullToRefreshLayout.refreshFinish(FAIL);
							}
						}
						ToastUtils.showToast("网络异常");
					}
				}, obj.toJSONString());

		// Nothing further happens here; all display changes wait for one of the two listeners
		// above.
		App.sQueue.add(request);
	}

	/**
	 * Swaps the list out for the no-evaluations layout; setViewVisibility below does the reverse.
	 */
	private void setViewGone() {
		ll_no_evaluate.setVisibility(View.VISIBLE);
		pullToRefreshLayout.setVisibility(View.GONE);
	}
	
	private void setViewVisibility(){
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		ll_no_evaluate.setVisibility(View.GONE);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_panel:	// 返回上一层
			finish();
			break;
		case R.id.ll_shenghuo:	// 生活代驾
			// Acts only when switching away from business, so tapping the selected tab does
			// nothing. The business offset is saved and the life offset restored: business at 20
			// and life at 10 gives businessPage 20 and currentPage 10.
			if(daijiaType==2){
				businessPage = currentPage;
				currentPage = lifePage;
				queryUrl = ConstantUrl.getDriverEval;
				daijiaType = 1;
				viewShenghuo.setBackgroundResource(R.color.blue_checked);
				viewShangwu.setBackgroundResource(R.color.white);
				tvShenghuo.setTextColor(getResources().getColor(R.color.blue_checked));
				tvShangwu.setTextColor(getResources().getColor(R.color.textview_gray_thin_thin));
				// The empty layout is cleared so the other tab's empty state does not carry over.
				ll_no_evaluate.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				// queryUrl and daijiaType are already set, so a load goes to this tab. A tab with
				// no stored items is loaded from offset 0; otherwise its stored list is shown
				// again without a request and keeps its restored offset.
				if(lifeEvaluateBeans.size()<1){
					loadEvalData(REFRESH,0);
					currentPage=0;
				}else{
					adapter.refresh(lifeEvaluateBeans);
				}
			}
			
			break;
		case R.id.ll_shangwu:	// 商务代驾
			// Mirrors the life case: it saves the life offset, restores the business one, and
			// loads only if nothing is stored.
			if(daijiaType==1){
				lifePage = currentPage;
				currentPage = businessPage;
				queryUrl = ConstantUrl.businessGetDriverEval;
				daijiaType = 2;
				viewShenghuo.setBackgroundResource(R.color.white);
				viewShangwu.setBackgroundResource(R.color.blue_checked);
				tvShenghuo.setTextColor(getResources().getColor(R.color.textview_gray_thin_thin));
				tvShangwu.setTextColor(getResources().getColor(R.color.blue_checked));
				ll_no_evaluate.setVisibility(View.GONE);
				pullToRefreshLayout.setVisibility(View.VISIBLE);
				if(businessEvaluateBeans.size()<1){
					loadEvalData(REFRESH,0);
					currentPage=0;
				}else{
					adapter.refresh(businessEvaluateBeans);
				}
			}
			
			break;
		default:
			break;
		}
	}
	
	
}
