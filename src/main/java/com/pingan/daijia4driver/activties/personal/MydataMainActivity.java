/*
 * Shows the driver's profile. initView fills the job number, invite code, order count and avatar
 * at once from stored preferences and Intent extras, and request fetches the rest with a POST to
 * the driver-info endpoint. onCreate runs initView before request because the request body uses
 * the driverCode read there. The response listener parses the raw JSON with fastjson and hands the
 * driverDetail object to setView. The role icons follow the App flags, and onClick either closes
 * the screen or opens the driver-recommendation page in a WebViewActivity.
 */
package com.pingan.daijia4driver.activties.personal;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.WebViewActivity;
import com.pingan.daijia4driver.bean.req.BaseReq;
import com.pingan.daijia4driver.bean.req.DriverData;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.widget.CircleImageView;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

public class MydataMainActivity extends BaseActivity implements
		View.OnClickListener {

	private LinearLayout mBackLayout;	// 返回上一层
	private ImageView iv_nav_left;
	private TextView tv_nav_title;
	private ProgressDialog progressDialog=null;
	/**
	 * resCode value that counts as success in the info response.
	 */
	private final int SUCCESS_CODE = 0;
	private CircleImageView iv_head;
	private ImageView iv_daiti;
	private TextView tv_name;// 姓名
	private TextView tv_gh;// 工号
	private TextView tv_city;// 城市
	private TextView tv_driving;// 经验
	private TextView tv_driver_num;// 订单量
	private TextView tv_driver_time;// 注册时间
	private TextView tv_driver_bh;// 档案编号
	private ImageView iv_shangwu_icon;// 商务
	private ImageView iv_shenghuo_icon;// 生活
	private TextView tvInviteCode;//邀请码
	/**
	 * Read from preferences in initView and sent in the info request.
	 */
	private String driverCode;
	private String driverhead;
	private TextView tvDriverRecommend;	// 推荐司机报名
	private RelativeLayout rlDriverRecommend;	// 推荐司机报名
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_mydata);
		mContextB = MydataMainActivity.this;
		initView();
		request();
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
		mBackLayout = (LinearLayout) this.findViewById(R.id.ll_left_panel); // 返回上一层
		mBackLayout.setOnClickListener(this);
		iv_nav_left = (ImageView) this.findViewById(R.id.iv_nav_left);
		iv_nav_left.setVisibility(View.VISIBLE);
		iv_nav_left.setOnClickListener(this);
		tv_nav_title = (TextView) this.findViewById(R.id.tv_nav_title);
		tv_nav_title.setVisibility(View.VISIBLE);
		tv_nav_title.setText("我的资料");
		mPageName=tv_nav_title.getText().toString();
		iv_head = (CircleImageView) findViewById(R.id.iv_head);
		iv_daiti = (ImageView) findViewById(R.id.iv_daiti);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_gh = (TextView) findViewById(R.id.tv_gh);
		tv_city = (TextView) findViewById(R.id.tv_city);
		tv_driving = (TextView) findViewById(R.id.tv_driving);
		tv_driver_num = (TextView) findViewById(R.id.tv_driver_num);
		tv_driver_time = (TextView) findViewById(R.id.tv_driver_time);
		tv_driver_bh = (TextView) findViewById(R.id.tv_driver_bh);
		iv_shangwu_icon = (ImageView) findViewById(R.id.iv_shangwu_icon);
		iv_shenghuo_icon = (ImageView) findViewById(R.id.iv_shenghuo_icon);
		
		tvDriverRecommend=(TextView) findViewById(R.id.tv_driver_recommend);
		rlDriverRecommend=(RelativeLayout) findViewById(R.id.rl_driver_recommend);
		tvInviteCode = (TextView) findViewById(R.id.tv_invite_code);
		// The invite code shown is the stored driver code with a fixed SG prefix.
		tvInviteCode.setText("SG"+SpUtils.loadString("key_driver_code", ""));
		tvDriverRecommend.setOnClickListener(this);
		rlDriverRecommend.setOnClickListener(this);
		
		
		driverCode = SpUtils.loadString("key_driver_code", "");
		tv_gh.setText("司机工号："+driverCode);
		Intent intent = getIntent();
		// The order count and avatar URL come from the caller's Intent. A missing count leaves the
		// layout's own text, and a blank avatar URL skips image loading.
		String drivingnum = intent.getStringExtra("drivingnum");
		driverhead = intent.getStringExtra("driverhead");
		if(drivingnum!=null){
			tv_driver_num.setText(drivingnum+"次");
		}
		if(!StringUtils.isBlank(driverhead)){
			ImageLoader.getInstance().displayImage(driverhead, iv_head);
		}
		// Each role flag shows its own icon, so a driver with both roles sees both.
		if(App.isLifeDriver){
			iv_shenghuo_icon.setVisibility(View.VISIBLE);
		}
		if(App.isBusiDriver){
			iv_shangwu_icon.setVisibility(View.VISIBLE);
		}
	}
	
	private void request() {
		// The dialog is shown before the request and dismissed by whichever listener runs.
		progressDialog = DialogUtils.showProgressDialog(this, "正在获取数据");
		final BaseReq req = new BaseReq();
		req.setDriverCode(driverCode);
		MyRequest<String> request = new MyRequest<String>(Method.POST,
				String.class, ConstantUrl.infoDriver, new Response.Listener<String>() {

					@Override
					public void onResponse(String result) {
						Log.e("个人详情返回：", result);
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						// The body arrives as a plain string and is parsed here. Only resCode 0
						// leads to reading driverDetail into DriverData; any other code just
						// closes the dialog and leaves the screen as initView set it.
						com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject
								.parseObject(result);
						Integer resCode = object.getInteger("resCode");
						if (resCode == SUCCESS_CODE) {
							DriverData driverData = JSONObject.parseObject(object.getString("driverDetail"),
									DriverData.class);
							setView(driverData);
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						if (progressDialog != null && progressDialog.isShowing()) {
							progressDialog.dismiss();
							progressDialog = null;
						}
						ToastUtils.showToast("网络异常");

					}

				}, req.toJson());
		App.sQueue.add(request);
	}
	
	private void setView(DriverData driverData) {
		// A null DriverData leaves every field as initView set it.
		if (driverData!=null) {
			// 司机姓名
			tv_name.setText(driverData.getDriverName() + "");
			if (driverData.getLiveCity()!=null) {
				// A city made only of digits is shown as a fixed city name, and any other text is
				// shown as given. A null city leaves the field untouched.
				if(driverData.getLiveCity().matches("[0-9]+")){
					tv_city.setText("北京");
				}else{
					tv_city.setText(driverData.getLiveCity() + "");
				}
			}
			// 注册时间
			tv_driver_time.setText(driverData.getActiveDate() + "");
			// 司机驾龄
			tv_driving.setText(driverData.getDriving()+"年");
			// 档案编号
			tv_driver_bh.setText(driverData.getDrivingCode() + "");

		}
	}
	
	@Override
	public void onClick(View v) {
		// Both the back arrow and its panel close the screen, and both recommendation views open
		// the same web page under the same title.
		switch (v.getId()) {
		case R.id.iv_nav_left:
			finish();
			break;
		case R.id.ll_left_panel:	// 返回上一层
			finish();
			break;
		case R.id.rl_driver_recommend:
		case R.id.tv_driver_recommend:
			String url="http://apph5.driver-portal.example/commend/sjzm.html";
			WebViewActivity.loadUrl(this, url, "推荐司机报名");
			break;

		default:
			break;
		}
		
	}
	
	
}
