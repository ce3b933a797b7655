/*
 * Shows the signed-in driver's profile summary: trip counts, income, longest online time, score,
 * star ratings and completion rates. onCreateView inflates the layout, and initView binds the
 * widgets and shows the stored driver name at once. Each time the page becomes visible to the
 * user, request() posts the stored driver code to the details endpoint through the shared Volley
 * queue. A successful reply is parsed into detailsReq, and a handler message then makes
 * setViewText fill the widgets. onClick opens detail screens and passes along fields from the last
 * loaded details, and the lifecycle methods pair analytics page events and close any open progress
 * dialog.
 */
package com.pingan.daijia4driver.ui.fragment;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.personal.DaijiafenActivity;
import com.pingan.daijia4driver.activties.personal.EvaluateActivity;
import com.pingan.daijia4driver.activties.personal.MydataMainActivity;
import com.pingan.daijia4driver.bean.req.BaseReq;
import com.pingan.daijia4driver.bean.req.DriverDetailsReq;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.widget.CircleImageView;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.text.NumberFormat;

/**
 *注释：司机详情
 */
public class MineFragment extends Fragment implements View.OnClickListener{

	/**
	 * Avatar image, filled from the loaded header URL; tapping it opens the personal data screen.
	 */
	private CircleImageView civAvatar;
	private TextView tvNavTitle;
	private RelativeLayout user_evaluate;
	private ImageView iv_grade_more;
	/**
	 * ratingbar shows the default star level and ratingbarShangwu shows the business star level.
	 */
	private RatingBar ratingbar, ratingbarShangwu;
	private TextView tv_name, tv_drivering_count, tv_drivering_num, tv_drivering_income, tv_drivering_income_month,
			tv_top_online_time, tv_grade;
	/**
	 * Set by request() and cleared by both callbacks and by onStop; it is reset to null after each
	 * dismissal so that later checks skip it.
	 */
	private ProgressDialog progressDialog = null;
	private RelativeLayout rl_mine_data, rl_daijiafen_mine;
	/**
	 * The Sheng and Shang widgets below come in pairs, one set per driver role, and setViewText
	 * switches them on or off.
	 */
	private TextView tvShenghuoPer, tvShangwuPer;
	private ImageView tvShengIcon,tvShangIcon, ivShangRateIcon, ivShengRateIcon, ivShengPerIcon, ivShangPerIcon;
	private RelativeLayout rlShenghuoPer,rlShangwuPer,rlShenghuoRate,rlShangwuRate;
	/**
	 * Last details returned by the server; null until the first successful reply, and read by both
	 * setViewText and onClick.
	 */
	DriverDetailsReq detailsReq;
	/**
	 * resCode value that the reply must carry for its results to be used.
	 */
	private final int SUCCESS_CODE = 0;
	/**
	 * Page name passed to both onPageStart and onPageEnd, so the two analytics calls match.
	 */
	private final String MPAGENAME = "我的";
	
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);
		View view = inflater.inflate(R.layout.fragment_mine, container, false);
		view.findViewById(R.id.mine_main).setOnClickListener(this);
		
		tvNavTitle = (TextView) view.findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("我");
		initView(view);
		
		return view;
	}


	
	/**
	 * Each call shows a fresh progress dialog and overwrites progressDialog. The body is the JSON
	 * of a BaseReq whose driver code comes from preferences, or is empty if none is saved.
	 */
	private void request() {
		progressDialog = DialogUtils.showProgressDialog(getActivity(), "正在加载...");
		BaseReq req = new BaseReq();
		req.setDriverCode(SpUtils.loadString("key_driver_code", ""));
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class,
				ConstantUrl.detailsDriver, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						// The dialog is closed before parsing, so it goes away even when the reply
						// reports a failure.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						JSONObject json = JSONObject.parseObject(result);
						Integer code = json.getInteger("resCode");
						// code is null when resCode is missing, and that case falls through to the
						// toast of resMsg.
						if (code != null&&code==SUCCESS_CODE) {
							detailsReq = JSONObject.parseObject(json.getString("results"), DriverDetailsReq.class);
							// The message carries no data; its arrival alone triggers setViewText,
							// which reads the detailsReq field.
							Message msg = handler.obtainMessage();
							msg.sendToTarget();
						} else {
							ToastUtils.showToast(json.getString("resMsg"));
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// Any Volley error closes the dialog the same way and shows one fixed
						// network-error toast.
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastUtils.showToast("网络异常");
					}
				}, req.toJson());
		App.sQueue.add(request);
	}

	/**
	 * Every message, whatever it contains, leads to a full refresh of the profile widgets.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			setViewText();
		}
	};

	/**
	 * Binds each widget to its field and registers this fragment as click listener on the avatar,
	 * the grade arrow, the evaluation row and the score row.
	 */
	private void initView(View view) {
		iv_grade_more = (ImageView) view.findViewById(R.id.iv_grade_more);
		iv_grade_more.setOnClickListener(this);
		user_evaluate = (RelativeLayout) view.findViewById(R.id.user_evaluate);
		user_evaluate.setOnClickListener(this);
		rl_mine_data = (RelativeLayout) view.findViewById(R.id.rl_mine_data);
		tvShengIcon = (ImageView) view.findViewById(R.id.tv_sheng_icon);
		tvShangIcon = (ImageView) view.findViewById(R.id.tv_shang_icon);
		ivShengPerIcon = (ImageView) view.findViewById(R.id.tv_sheng_rate);
		ivShangPerIcon = (ImageView) view.findViewById(R.id.tv_shang_rate);
		tvShenghuoPer = (TextView) view.findViewById(R.id.tv_sheng_finish_rate);
		tvShangwuPer = (TextView) view.findViewById(R.id.tv_shang_finish_rate);
		rlShenghuoPer = (RelativeLayout) view.findViewById(R.id.rl_sheng_rate);
		rlShangwuPer = (RelativeLayout) view.findViewById(R.id.rl_shang_rate);
		rlShenghuoRate = (RelativeLayout) view.findViewById(R.id.rl_sheng);
		rlShangwuRate = (RelativeLayout) view.findViewById(R.id.rl_shang);
		ivShengRateIcon = (ImageView) view.findViewById(R.id.tv_sheng);
		ivShangRateIcon = (ImageView) view.findViewById(R.id.tv_shang);
		rl_daijiafen_mine =  (RelativeLayout) view.findViewById(R.id.rl_daijiafen_mine);
		rl_daijiafen_mine.setOnClickListener(this);
		civAvatar = (CircleImageView) view.findViewById(R.id.civ_avatar);
		civAvatar.setOnClickListener(this);
		tv_drivering_count = (TextView) view.findViewById(R.id.tv_drivering_count);
		tv_drivering_income = (TextView) view.findViewById(R.id.tv_drivering_income);
		tv_drivering_num = (TextView) view.findViewById(R.id.tv_drivering_num);
		tv_drivering_income_month = (TextView) view.findViewById(R.id.tv_drivering_income_month);
		tv_top_online_time = (TextView) view.findViewById(R.id.tv_top_online_time);
		tv_grade = (TextView) view.findViewById(R.id.tv_grade);
		ratingbar = (RatingBar) view.findViewById(R.id.ratingbar);
		ratingbarShangwu = (RatingBar) view.findViewById(R.id.rb_shang);
		tv_name = (TextView) view.findViewById(R.id.tv_name);
		// Shows the locally stored name right away, before any server data arrives.
		tv_name.setText(SpUtils.loadString("key_driver_name", ""));
	}

	private void setViewText() {
		if (detailsReq != null) {
			// The avatar is loaded only for a non-blank URL; otherwise it keeps the layout's
			// image.
			if (!StringUtils.isBlank(detailsReq.getHeaderImgUrl())) {
				ImageLoader.getInstance().displayImage(detailsReq.getHeaderImgUrl(), civAvatar);
			}
			//判断生活和商务
			if(!App.isBusiDriver&&App.isLifeDriver){
				rlShenghuoPer.setVisibility(View.VISIBLE);
				rlShangwuPer.setVisibility(View.GONE);
				ivShengPerIcon.setVisibility(View.GONE);
				ivShangPerIcon.setVisibility(View.GONE);
				rlShenghuoRate.setVisibility(View.VISIBLE);
				rlShangwuRate.setVisibility(View.GONE);
				tvShengIcon.setVisibility(View.GONE);
				tvShangIcon.setVisibility(View.GONE);
				ivShengRateIcon.setVisibility(View.GONE);
			}else if(App.isBusiDriver&&!App.isLifeDriver){
				rlShenghuoPer.setVisibility(View.GONE);
				rlShangwuPer.setVisibility(View.VISIBLE);
				ivShengPerIcon.setVisibility(View.GONE);
				ivShangPerIcon.setVisibility(View.GONE);
				rlShenghuoRate.setVisibility(View.GONE);
				rlShangwuRate.setVisibility(View.VISIBLE);
				tvShengIcon.setVisibility(View.GONE);
				tvShangIcon.setVisibility(View.GONE);
				ivShangRateIcon.setVisibility(View.GONE);
			}else if(App.isLifeDriver&&App.isBusiDriver){
				rlShenghuoPer.setVisibility(View.VISIBLE);
				rlShangwuPer.setVisibility(View.VISIBLE);
				rlShenghuoRate.setVisibility(View.VISIBLE);
				rlShangwuRate.setVisibility(View.VISIBLE);
				tvShengIcon.setVisibility(View.VISIBLE);
				tvShangIcon.setVisibility(View.VISIBLE);
			}
			// The string is parsed as a double and then truncated, so "12.0" shows "12次" and a
			// blank value shows "0次". A non-numeric string throws NumberFormatException.
			tv_drivering_count
			.setText(Double.valueOf((StringUtils.isBlank(detailsReq.getDrivingNum()) ? "0" : detailsReq
					.getDrivingNum()))
					.intValue()
					+ "次");
			tv_drivering_income.setText(detailsReq.getOrdAmount()+"元");
			// Same parsing and truncation as the trip count, so "7.9" shows "7".
			tv_drivering_num.setText(Double.valueOf(StringUtils.isBlank(detailsReq.getSumDriveByMonth())?"0":detailsReq.getSumDriveByMonth()).intValue()+"");
			tv_drivering_income_month.setText(detailsReq.getSumIncomeByMonth()+"");
			tvShenghuoPer.setText(detailsReq.getSuccessPer());
			tvShangwuPer.setText(detailsReq.getSuccessPerBusiness());
			if(!StringUtils.isBlank(detailsReq.getMaxTime())){
				// Formats the value in the default locale with at most two decimals, so 3.456
				// shows "3.46小时"; a blank value gives "0小时".
				double maxTime = Double.parseDouble(detailsReq.getMaxTime());
				NumberFormat ddf1=NumberFormat.getNumberInstance();
				ddf1.setMaximumFractionDigits(2);
				tv_top_online_time.setText(ddf1.format(maxTime)+"小时");
			}else{
				tv_top_online_time.setText("0小时");
			}
			tv_grade
					.setText((detailsReq.getDrivingFraction()) + "分");
			ratingbar.setRating(detailsReq.getStarLevel());
			ratingbarShangwu.setRating(detailsReq.getStarLevelBusiness());

		}
	}

	@Override
	public void onClick(View v) {
		// The click is routed by view id, and an id with no case does nothing.
		switch (v.getId()) {
		case R.id.civ_avatar:
			Intent dataIntent = new Intent(getActivity() , MydataMainActivity.class);
			// Extras are added only once details have loaded; before that the screen starts
			// without them.
			if(detailsReq!=null){
				dataIntent.putExtra("drivingnum", detailsReq.getDrivingNum());
				dataIntent.putExtra("driverhead", detailsReq.getHeaderImgUrl());
				// A blank role is sent as "1".
				dataIntent.putExtra("role", StringUtils.isBlank(detailsReq.getRole())?"1":detailsReq.getRole());
			}
			startActivity(dataIntent);
			break;
		case R.id.user_evaluate:
			Intent intent = new Intent(getActivity(), EvaluateActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_daijiafen_mine:
			Intent daijiafenIntent = new Intent(getActivity(), DaijiafenActivity.class);
			if(detailsReq!=null){
				// Passes the driving score as the getter returns it, without formatting.
				daijiafenIntent.putExtra("drivingFraction", detailsReq.getDrivingFraction());
			}
			startActivity(daijiafenIntent);
			break;
		
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Starts the analytics page event; onPause ends it.
		MobclickAgent.onPageStart(MPAGENAME);
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// A request is sent every time the page becomes visible, so switching back to this page
		// reloads the data.
		if (isVisibleToUser) {
			request();
		}
	}
	
	@Override
	public void onStart() {
		super.onStart();
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Closes any dialog still showing when the fragment stops, and the null stops the
		// callbacks from dismissing it again.
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		// Ends the analytics page event that onResume started, using the same page name.
		MobclickAgent.onPageEnd(MPAGENAME);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}

}
