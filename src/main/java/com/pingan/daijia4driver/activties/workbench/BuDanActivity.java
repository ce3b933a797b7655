/*
 * Screen where a driver files an order for a customer in one of two forms: a life-service form
 * (phone, total, mileage and waiting fees, start and end address) and a business form (phone,
 * total fee, service time, appointment start and end times, addresses). onCreate wires every view,
 * and getTypeVisible uses the driver flags in App to decide whether the type selector and the
 * business form are shown. Address fields open SearchPoiActivity, and onActivityResult writes the
 * chosen point back according to the request code. Time fields open a picker that writes formatted
 * date strings into text views. Each submit button runs its check method, which validates the
 * inputs and then posts JSON on App.sQueue. On success the order is saved to preferences and the
 * matching fee detail screen replaces this one.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.SearchPoiActivity;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.FeeDetailActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointFeeDetailActivity;
import com.pingan.daijia4driver.bean.req.BuDanReq;
import com.pingan.daijia4driver.bean.resp.FileOrderResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.CheckUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;
import com.ywl5320.pickaddress.ChangeBirthDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**@ClassName BuDanActivity
 * @Description 补单流程
 */
public class BuDanActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private PopupWindow popupWindow;
	//实例化控件
	private ImageView ivNavLeft = null;
	private TextView tvNavTitle = null;
	private LinearLayout llLeftPanel = null;
	private RelativeLayout rlType ;
	private EditText mTvMobile;
	private EditText mTvTotalFee;
	private EditText mTvDistanceFee;
	private EditText mTvWaitingFee;
	private EditText mTvStartAddress;
	private EditText mTvEndAddress;
	private Button mBtnSumbit;
	private TextView tvLifeSel;
	private TextView tvBunessSel;
	/**生活、商务界面***/
	private ScrollView svShenghuo;
	private ScrollView svShangwu;
	
	private LocationService service;
	
	private Button mBtnSumbitSv;
	private EditText etPhoneNumSv;
	private EditText etTotalFeeSv ;
	private EditText etTotalTimeSv ;
	private EditText etServiceFeeSv ;
	private EditText etWaitFeeSv ;
	private EditText etOverTimeFeeSv ;
	private EditText etAppointAddressSv ;
	private EditText etEndAddressSv ;
	/**
	 * Business-form values copied from the views by checkShangWuData and read by the parameterless
	 * request(); appointAddress and endAddress are also set from picker results and passed back to
	 * the picker as its starting address.
	 */
	private String appointAddress;
	private String appointStartTime;
	private String appointEndTime;
	private String endAddress;
	
	/**
	 * Service length in minutes, written as a side effect of compareEndStart and sent as
	 * serviceTime; it keeps its previous value when the start time fails to parse.
	 */
	private int totalTime;
	private String totalFee;
	private String mobile;
	/**
	 * Used both as the title bar text and as the page name for the paired analytics start and end
	 * calls in onResume and onPause.
	 */
	private final String MPAGENAME="补单";
	

	

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_budan);
		initView();
	}

	private void initView() {
		mContextB = this;
		// orderType starts as LIFE_SELECT, so a tap on the life tab does nothing until the
		// business tab has been chosen.
		orderType = LIFE_SELECT;//默认生活代驾
		//初始化上面的标题
		ivNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
		ivNavLeft.setVisibility(View.VISIBLE);
		ivNavLeft.setOnClickListener(this);
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(MPAGENAME);
		llLeftPanel = (LinearLayout) findViewById(R.id.ll_left_panel);
		llLeftPanel.setOnClickListener(this);
		rlType = (RelativeLayout) findViewById(R.id.rl_ordertype_select);
		mTvMobile = (EditText) findViewById(R.id.tv_mobile);
		mTvTotalFee = (EditText) findViewById(R.id.tv_total_fee);
		mTvDistanceFee = (EditText) findViewById(R.id.tv_distance_fee);
		mTvWaitingFee = (EditText) findViewById(R.id.tv_waiting_fee);
		mTvStartAddress = (EditText) findViewById(R.id.tv_start_address);
		mTvStartAddress.setOnClickListener(this);
		mTvEndAddress = (EditText) findViewById(R.id.tv_end_address);
		mTvEndAddress.setOnClickListener(this);
		mBtnSumbit = (Button) findViewById(R.id.btn_sumbit);
		mBtnSumbit.setOnClickListener(this);
		tvLifeSel = (TextView) findViewById(R.id.tv_life_select);
		tvLifeSel.setOnClickListener(this);
		tvBunessSel = (TextView) findViewById(R.id.tv_business_select);
		tvBunessSel.setOnClickListener(this);
		//初始化Scollowview布局
		svShenghuo=(ScrollView) findViewById(R.id.sv_shenghuo);
		svShangwu=(ScrollView) findViewById(R.id.sv_shangwu);
		
		//初始化商务控件
		mBtnSumbitSv= (Button) findViewById(R.id.btn_sumbit_sw);
		mBtnSumbitSv.setOnClickListener(this);
		etPhoneNumSv= (EditText) findViewById(R.id.et_mobile_sw);
		etTotalFeeSv = (EditText) findViewById(R.id.et_total_fee_sw);
		etTotalTimeSv = (EditText) findViewById(R.id.et_total_time);
		// Only the business total-time field gets this activity as its TextWatcher, so
		// afterTextChanged can read etTotalTimeSv directly without checking which Editable
		// changed.
		etTotalTimeSv.addTextChangedListener(this);
		etServiceFeeSv = (EditText) findViewById(R.id.et_service_fee);
		etWaitFeeSv = (EditText) findViewById(R.id.et_waiting_fee_sw);
		etOverTimeFeeSv = (EditText) findViewById(R.id.et_overtime_fee);
		etAppointAddressSv = (EditText) findViewById(R.id.et_appoint_address_sw);
		etAppointAddressSv.setOnClickListener(this);
		etEndAddressSv = (EditText) findViewById(R.id.et_end_address_sw);
		etEndAddressSv.setOnClickListener(this);
		//初始化预约时间
		tvAppointStartTime = (TextView) findViewById(R.id.tv_appointment_date);
		tvAppointEndTime = (TextView) findViewById(R.id.tv_appointment_end_date);
		tvAppointStartTime.setOnClickListener(this);
		tvAppointEndTime.setOnClickListener(this);
		setEditTextContent();
		// getTypeVisible runs only after rlType and both scroll views have been looked up, since
		// it changes their visibility.
		getTypeVisible();
		// onClick uses this service to seed the address pickers with the current position.
		service = ServiceMagr.getInstance().getLocationService();
	}

	private void setEditTextContent() {
	}

	/**
	 * 根据司机类型显示补单类型选择和对应界面
	 */
	private void getTypeVisible() {
		// The type selector stays visible only when the driver has both flags; with one flag or
		// neither it is hidden.
		if(!App.isLifeDriver||!App.isBusiDriver){
			rlType.setVisibility(View.GONE);
		}
		// A business-only driver is switched to the business form. In every other case the form
		// visibility from the layout is kept, and orderType stays LIFE_SELECT in all cases.
		if(App.isBusiDriver&&!App.isLifeDriver){
			svShenghuo.setVisibility(View.GONE);
			svShangwu.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 提交生活代驾补单
	 * @param linkTel 
	 * @param ordAmount 
	 * @param mileageFee 
	 * @param waitFee 
	 * @param fromStreet 
	 * @param ordFinalStreet 
	 */
	private void request(String linkTel, final double ordAmount, double mileageFee, double waitFee, String fromStreet, String ordFinalStreet) {
			//预备数据，里程费、等待费、手机号
		final ProgressDialog dialog = DialogUtils.showProgressDialog(this, "正在请求。。。");
			// The same amount fills both ordAmount and actualAmount. Driver code and name come
			// from saved preferences, with an empty default for the code and null for the name.
			final BuDanReq req = new BuDanReq(); 
			req.setDriverCode(SpUtils.loadString("key_driver_code", ""));
			req.setLinkTel(linkTel);
			req.setOrdAmount(ordAmount);
			req.setActualAmount(ordAmount);
			req.setMileageFee(mileageFee);
			req.setWaitFee(waitFee);
			req.setFromStreet(fromStreet);
			req.setOrdFinalStreet(ordFinalStreet);
			req.setDriverName(SpUtils.loadString("key_driver_name",
				null));
			// The response is mapped to FileOrderResp. The progress dialog opened above is
			// dismissed in both the success and the error listener, so every finished request
			// closes it.
			MyRequest<String> request= new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.fileOrder, new Responselistener<FileOrderResp>(FileOrderResp.class){
				@Override
				public void onResponse(FileOrderResp baseResp) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					// Only result code 0 leads on; any other code just closes the dialog and
					// leaves the form as it was.
					if (baseResp.getResCode() == 0) {
						Toast.makeText(BuDanActivity.this, "补单成功！", Toast.LENGTH_LONG).show();
						Intent intent = new Intent(BuDanActivity.this, FeeDetailActivity.class);
						String clientInfo = SpUtils.loadString("customerInfo", "");
						String source = "";
						String clientId = "";
						double favourFee = 0d;
						if (!StringUtils.isBlank(clientInfo)) {
						 clientId = JSONObject.parseObject(clientInfo)
						 .getString("clientId");
						 source = JSONObject.parseObject(clientInfo)
						 .getString("orderSource");
						 favourFee = JSONObject.parseObject(clientInfo)
						 .getDoubleValue("favourFee");
						}
						// The new order code and the whole order info as JSON are saved under
						// curOrdCode and feeDetail before FeeDetailActivity starts, so that screen
						// can read them from preferences; this activity then finishes.
						String ordCode = baseResp.getOrderInfo().getOrdCode();
						String orderInfo = JSONObject.toJSONString(baseResp.getOrderInfo());
						SpUtils.saveString("curOrdCode", ordCode);
						SpUtils.saveString("feeDetail", orderInfo);
						startActivity(intent);
						BuDanActivity.this.finish();
					}
				}
				
			} , new Response.ErrorListener() {

				
				@Override
				public void onErrorResponse(VolleyError arg0) {
					if (dialog != null && dialog.isShowing())
						dialog.dismiss();
					ToastUtils.showToast("网络异常");
				}
			}, req.toJson());
		// Queued on the app-wide request queue; the method returns at once and the result arrives
		// later in the listeners above.
		App.sQueue.add(request);
	}
	
	/**
	 * 
	 * 处理条目点击事件
	 */
	@SuppressLint("NewApi")
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.iv_nav_left:// 返回
			finish();
			break;
		case R.id.ll_left_panel:
			// Unlike the back icon case, this path hides the soft keyboard for the tapped view's
			// window before finishing.
			InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
			finish();
			break;
		case R.id.btn_sumbit:
			checkShengHuoData();//提交生活代驾补单
			break;
		case R.id.tv_end_address:
			// Each address picker gets the last picked point, or the current location while the
			// stored latitude or longitude is still 0, plus the current position and address.
			// Request codes 99, 98, 97 and 96 tell onActivityResult which field to fill.
			Intent toSearchPoi2 = new Intent(BuDanActivity.this, SearchPoiActivity.class);
			toSearchPoi2.putExtra("latitude", endLat == 0?service.getLat():endLat);
			toSearchPoi2.putExtra("longitude", endLon == 0 ?service.getLng() : endLon);
			toSearchPoi2.putExtra("currentAddr", StringUtils.isBlank(endAddr)?App.myAddr: endAddr);
			toSearchPoi2.putExtra("myLatitude", service.getLat());
			toSearchPoi2.putExtra("myLongitude", service.getLng());
			toSearchPoi2.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoi2, 99);
			break;
		case R.id.et_end_address_sw:
			Intent toSearchPoi4 = new Intent(BuDanActivity.this, SearchPoiActivity.class);
			// Business end address uses busiEndLat and busiEndLon and returns with code 97.
			toSearchPoi4.putExtra("latitude", busiEndLat == 0?service.getLat():busiEndLat);
			toSearchPoi4.putExtra("longitude", busiEndLon == 0 ?service.getLng() : busiEndLon);
			toSearchPoi4.putExtra("currentAddr", StringUtils.isBlank(endAddress)?App.myAddr: endAddress);
			toSearchPoi4.putExtra("myLatitude", service.getLat());
			toSearchPoi4.putExtra("myLongitude", service.getLng());
			toSearchPoi4.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoi4, 97);
			break;
		case R.id.btn_sumbit_sw:
			checkShangWuData();
			break;
		case R.id.et_appoint_address_sw:
			Intent toSearchPoi3 = new Intent(BuDanActivity.this, SearchPoiActivity.class);
			// Business start address uses the busiStar fields and returns with code 96.
			toSearchPoi3.putExtra("latitude", busiStarLat == 0?service.getLat():busiStarLat);
			toSearchPoi3.putExtra("longitude", busiStarLon == 0 ?service.getLng() : busiStarLon);
			toSearchPoi3.putExtra("currentAddr", StringUtils.isBlank(appointAddress)?App.myAddr: appointAddress);
			toSearchPoi3.putExtra("myLatitude", service.getLat());
			toSearchPoi3.putExtra("myLongitude", service.getLng());
			toSearchPoi3.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoi3, 96);
			break;
		case R.id.tv_start_address:
			Intent toSearchPoi1 = new Intent(BuDanActivity.this, SearchPoiActivity.class);
			// Life start address returns with code 98; startLat stays 0 until a first pick comes
			// back.
			toSearchPoi1.putExtra("latitude", startLat == 0?service.getLat():startLat);
			toSearchPoi1.putExtra("longitude", startLon == 0 ?service.getLng() : startLon);
			toSearchPoi1.putExtra("currentAddr", StringUtils.isBlank(startAddr)?App.myAddr: startAddr);
			toSearchPoi1.putExtra("myLatitude", service.getLat());
			toSearchPoi1.putExtra("myLongitude", service.getLng());
			toSearchPoi1.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoi1, 98);
			break;
		// The title string is also used in the dialog callback to choose which text view receives
		// the picked time.
		case R.id.tv_appointment_date:
			//显示年月日选项
			showTimeDate("预约时间");
			break;
		case R.id.tv_appointment_end_date:
			//显示年月日选项
			showTimeDate("预约结束时间");
			break;
		case R.id.tv_business_select:
			// A switch happens only when the other type is active. The two tabs swap background
			// drawables, and only one scroll view stays visible.
			if(orderType!=BUSINESS_SELECT){
				orderType=BUSINESS_SELECT;
				tvBunessSel.setBackgroundResource(R.drawable.budan_body_swdj_btnbg);
				tvLifeSel.setBackgroundResource(R.drawable.budan_body_shdj_btnbg);
				svShenghuo.setVisibility(View.GONE);
				svShangwu.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.tv_life_select:
			if(orderType!=LIFE_SELECT){
				orderType=LIFE_SELECT;
				tvLifeSel.setBackgroundResource(R.drawable.budan_body_xzshdd_btn);
				tvBunessSel.setBackgroundResource(R.drawable.budan_body_wxswdd_btn);
				svShenghuo.setVisibility(View.VISIBLE);
				svShangwu.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}
	

	
	/**
	 * orderType holds one of these two values and decides which tab drawables and which scroll
	 * view are shown.
	 */
	private static final int LIFE_SELECT =0;
	private static final int BUSINESS_SELECT=1;
	private int orderType ;
	private TextView tvAppointStartTime;
	private TextView tvAppointEndTime;
	/**
	 * Picked coordinates for the four address fields. A value of 0 means nothing has been picked
	 * yet, which makes the pickers fall back to the current location.
	 */
	private double endLat;
	private double endLon;
	private String endAddr;
	private double startLat;
	private double startLon;
	private String startAddr;
	private double busiStarLat;
	private double busiStarLon;
	private double busiEndLat;
	private double busiEndLon;
	/**
	 * 显示预约日期时间和预约结束时间选项
	 */
	public void showTimeDate(final String title) {
		// The picker is set up from the current hour plus one. At 14:20 it gets hour 15 with day
		// 30; at 23:20 the hour reaches 24, so it wraps to 0 and day 31 is passed instead.
		ChangeBirthDialog mChangeBirthDialog= new ChangeBirthDialog(this);
		Calendar c=Calendar.getInstance();
		LogUtils.E("", "c.get(Calendar.DAY_OF_MONTH):"+c.get(Calendar.DAY_OF_MONTH));
		int day=30;
		int hour=c.get(Calendar.HOUR_OF_DAY)+1;
		if(hour>=24){
			hour=0;
			day=31;
		}
		mChangeBirthDialog.setDate(day, hour, 0, title, true);
		// The year is read once here and combined with the month and day picked later.
		final int year=mChangeBirthDialog.getYear();
		mChangeBirthDialog.show();
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {

	        @Override
	        public void onClick(String dayLabel, String hour, String minute) {
	        	int int_month;
	        	int int_day;
	        	// c is the calendar taken when the dialog opened, so "今天" resolves to that
	        	// moment's month and day.
	        	if("今天".equals(dayLabel)){
	        		int_month=c.get(Calendar.MONTH)+1;
	        		int_day=c.get(Calendar.DAY_OF_MONTH);
	        	}else{
	        		// Other labels are split at the 月 and 日 characters; for example, "12月25日"
	        		// gives month 12 and day 25.
	        		int_month=Integer.parseInt(dayLabel.substring(0, dayLabel.indexOf("月")));
	        		int_day=Integer.parseInt(dayLabel.substring(dayLabel.indexOf("月")+1, dayLabel.indexOf("日")));
	        	}
	        	String stringYueFen;
	    		String stringRiQi;
	    		// Month and day are zero-padded to two digits, so 3 becomes "03", to match the
	    		// yyyy-MM-dd pattern that compareEndStart parses.
	    		if(int_month<10){
	    			stringYueFen="0"+int_month;
	    		}else{
	    			stringYueFen=String.valueOf(int_month);
	    		}
	    		if(int_day<10){
	    			stringRiQi="0"+int_day;
	    		}else{
	    			stringRiQi=String.valueOf(int_day);
	    		}
	        	// The first picker column is either "今天" or text like "3月5日"; the other two
	        	// columns are joined as time of day (the dialog hands the minute as "mm:00"), so 3月5日
	        	// gives e.g. "2024-03-05 14:00:00" with the year read before the dialog opened.
	        	String time=year+"-"+stringYueFen+"-"+stringRiQi+" "+hour+":"+minute;
	        	// Only the two titles used in onClick are handled; any other title sets no field.
	        	if(title.equals("预约时间")){
					tvAppointStartTime.setText(time);
				}else if(title.equals("预约结束时间")){
					tvAppointEndTime.setText(time);
				}
	        	// dismissPop acts only when popupWindow is non-null and showing.
	        	dismissPop();
	        }
	    });
	}

	@SuppressLint("SimpleDateFormat") private boolean compareTime(String dateStr) {
		long time1 = 0;
		Date date1 = null;
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date1 = sdf.parse(dateStr);
			time1 = date1.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		if(time1 > System.currentTimeMillis()){
			return true;
		}else{
			return false;
		}
	}

	/**
	 * 取消显示的popWindow
	 */
	private void dismissPop() {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
			if (popupWindow == null)
				Log.e("MainActivity", "null == mPopupWindow");
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// resultCode is not checked, so any returned non-null Intent fills the field for its
		// request code. Coordinates keep their previous value when an extra is missing, while the
		// address text is replaced by whatever addrName holds.
		if (requestCode == 99 && data != null) {
			endLat = data.getDoubleExtra("latitude", endLat);
			endLon = data.getDoubleExtra("longitude", endLon);
			endAddr = data.getStringExtra("addrName");
			mTvEndAddress.setText(endAddr);
		}else if(requestCode==98&&data!=null){
			startLat=data.getDoubleExtra("latitude", startLat);
			startLon=data.getDoubleExtra("longitude", startLon);
			startAddr=data.getStringExtra("addrName");
			mTvStartAddress.setText(startAddr);
		}else if(requestCode==97&&data!=null){
			busiEndLat=data.getDoubleExtra("latitude", busiEndLat);
			busiEndLon=data.getDoubleExtra("longitude", busiEndLon);
			endAddress=data.getStringExtra("addrName");
			etEndAddressSv.setText(endAddress);
		}else if(requestCode==96&&data!=null){
			busiStarLat=data.getDoubleExtra("latitude", busiStarLat);
			busiStarLon=data.getDoubleExtra("longitude", busiStarLon);
			appointAddress=data.getStringExtra("addrName");
			etAppointAddressSv.setText(appointAddress);
		}
	}
	/**商务补单顾客预约信息校验**/
	private void checkShangWuData() {
		// Values are copied into fields here so that the parameterless request() can send them.
		MobclickAgent.onEvent(this, "sumit_new_order_shangwu");
		mobile = etPhoneNumSv.getText().toString();
		totalFee = etTotalFeeSv.getText().toString();
		appointAddress = etAppointAddressSv.getText().toString();
		endAddress = etEndAddressSv.getText().toString();
		appointStartTime = tvAppointStartTime.getText().toString();
		appointEndTime = tvAppointEndTime.getText().toString();
		//检查空
		if(StringUtils.isBlank(mobile)||StringUtils.isBlank(totalFee)
				||StringUtils.isBlank(appointStartTime)||StringUtils.isBlank(appointEndTime)){
			// The addresses are read above but are not among the required fields; only phone,
			// total fee and both times must be non-blank.
			ToastUtils.showToast("请将订单信息填写完整！");
			return;
		}
		if(!CheckUtil.checkPhone(mobile)){
			ToastUtils.showToast("手机号输入有误");
			return;
		}
		// The fee must be an integer of at least 60. Since afterTextChanged fills it as time × 40,
		// a time of 1 gives 40 and is rejected, while 2 gives 80 and passes.
		if(!CheckUtil.isInteger(totalFee)){
			ToastUtils.showToast("费用请输入整数");
			return;
		}
		if(Integer.parseInt(totalFee)<60){
			ToastUtils.showToast("合计金额输入不能小于60,请重新输入");
			return;
		}
		// compareEndStart runs twice, recomputing totalTime each time. Code 2 is tested first; an
		// end time earlier than the start yields 1.
		if(compareEndStart(appointStartTime, appointEndTime)==2){
			ToastUtils.showToast("预约时长不能小于1小时");
			return ;
		}
		if(compareEndStart(appointStartTime, appointEndTime)==1){
			ToastUtils.showToast("预约结束时间不可小于预约时间");
			return ;
		}
		LocationService service = ServiceMagr.getInstance().getLocationService();
		// A missing location service does not block the submit; only a present service that has
		// not started work does.
		if (service != null && !service.isStartWork()) {
			ToastUtils.showToast("请先开始工作再补单");
			return;
		}
		try {
			request();
		} catch (Exception e) {
			ToastUtils.showToast("请输入正确的费用！");
		}
	}
	/**
	 * 比较预约结束时间与开始时间，并计算服务时长（分钟）
	 * 
	 * @param start
	 * @param stop
	 * @return 1 结束时间早于开始时间
	 *         2 时长小于一小时
	 *         0 正常
	 */
	private int compareEndStart(String start, String stop) {
		// Both times must match yyyy-MM-dd HH:mm:ss. For example, 14:00:00 to 15:30:00 differs by
		// 5,400,000 ms, so totalTime is 90 and the result is 0; 14:00:00 to 14:30:00 gives
		// totalTime 30 and result 2.
		long timeLonStart = 0;
		long timelonStop = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(start);
			timeLonStart = date.getTime();
			date = simpleDateFormat.parse(stop);
			timelonStop = date.getTime();
			totalTime = (int) ((timelonStop - timeLonStart) / 60000);
		} catch (ParseException e) {
			// On a parse failure, the millis already read are kept. If the start fails, both stay
			// 0 and the result is 2; if only the stop fails, the difference is negative and the
			// result is 1.
			e.printStackTrace();
		}
		if ((timelonStop - timeLonStart) < 0) {
		// 结束时间早于开始时间
		return 1;
		} else if ((timelonStop - timeLonStart) >= 0&& (timelonStop - timeLonStart) < (60*60*1000)) {
		// 不足一小时
		return 2;
		} else {
		// 正常
			return 0;
		}
	}
	private void request() {
		// ordAmount is sent as the entered string and serviceTime as the minutes from
		// compareEndStart, so compareEndStart must have run before this.
		JSONObject params = new JSONObject();
		params.put ("driverName",SpUtils.loadString("key_driver_name", ""));
		params.put("driverCode",SpUtils.loadString("key_driver_code", ""));
		params.put("linkTel", mobile);
		params.put("ordAmount", totalFee);
		params.put("serviceTime", totalTime);
		params.put("reserveTime", appointStartTime);
		params.put("ordEndTime", appointEndTime);
		Log.e("商务补单请求：", "" + params);

		final ProgressDialog dialog = DialogUtils.showProgressDialog(this, "正在请求。。。");
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST,String.class, ConstantUrl.fileOrderSw, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				Log.e("商务补单返回：", response);
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				// Success needs a non-blank body whose resCode reads as "0". The order code is
				// taken from orderInfo, and the raw orderInfo JSON is saved under feeDetail along
				// with curOrdStatusSw set to 4 before AppointFeeDetailActivity opens.
				if(!StringUtils.isBlank(response)
						&& "0".equals(JSONObject.parseObject(response).getString("resCode"))){
					String ordCode = JSONObject.parseObject(response).getJSONObject("orderInfo").getString("ordCode");
					String orderInfo = JSONObject.parseObject(response).getString("orderInfo");
					SpUtils.saveString("feeDetail", orderInfo);
					SpUtils.saveString("curOrdCode", ordCode);
					SpUtils.saveInt("curOrdStatusSw", 4);
					Intent intent = new Intent(BuDanActivity.this,AppointFeeDetailActivity.class);
					startActivity(intent);
					BuDanActivity.this.finish();
				}else{
					ToastUtils.showToast("补单失败");
				}
			}
		}, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError arg0) {
				if (dialog != null && dialog.isShowing())
					dialog.dismiss();
				ToastUtils.showToast("网络异常");
			}
		}, params.toJSONString());

		App.sQueue.add(request);
	}

	
	/**生活补单顾客预约信息校验**/
	private void checkShengHuoData() {
		MobclickAgent.onEvent(this, "sumit_new_order_shenghuo");
		// These locals shadow the mobile and totalFee fields, which are used only by the business
		// path.
		String mobile = mTvMobile.getText().toString();//顾客手机号
		String totalFee = mTvTotalFee.getText().toString();//合计金额
		String distanceFee = mTvDistanceFee.getText().toString();//里程费
		String waitingFee = mTvWaitingFee.getText().toString();//等待费
		//1.检查空	
		if(StringUtils.isBlank(mobile)||StringUtils.isBlank(totalFee)||StringUtils.isBlank(distanceFee)
				||StringUtils.isBlank(waitingFee)
				||StringUtils.isBlank(mTvStartAddress.getText().toString())||StringUtils.isBlank(mTvEndAddress.getText().toString())){
			// Unlike the business check, both addresses are required here.
			ToastUtils.showToast("请将订单信息填写完整！");
			return;
		}
		//2.手机校验
		if(!CheckUtil.checkPhone(mobile)){
			ToastUtils.showToast("手机号输入有误");
			return;
		}
		//3.费用校验
		if(!CheckUtil.isInteger(totalFee)||!CheckUtil.isInteger(distanceFee)||!CheckUtil.isInteger(waitingFee)){
			ToastUtils.showToast("费用请输入整数");
			return;
		}
		// The total must equal mileage plus waiting fee: 100 with 80 and 20 passes, while 100 with
		// 80 and 30 is rejected.
		if(Integer.parseInt(totalFee)!=(Integer.parseInt(distanceFee)+Integer.parseInt(waitingFee))){
			ToastUtils.showToast("总费用必须等于里程费和等待费之和");
			return;
		}
		LocationService service = ServiceMagr.getInstance().getLocationService();
		if (service != null && !service.isStartWork()) {
			ToastUtils.showToast("请先开始工作再补单");
			return;
		}
		try {
			// The validated integer strings are parsed as doubles; the six-argument overload sends
			// the life-service order.
			request(mobile,Double.parseDouble(totalFee),Double.parseDouble(distanceFee),Double.parseDouble(waitingFee),mTvStartAddress.getText().toString(),mTvEndAddress.getText().toString());
		} catch (Exception e) {
			ToastUtils.showToast("请输入正确的费用！");
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart(MPAGENAME); // 统计页面
	}
	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// The total-time value × 40 becomes the total fee, so "3" gives "120"; clearing the time
		// clears the fee.
		if(!StringUtils.isBlank(etTotalTimeSv.getText().toString())){
			etTotalFeeSv.setText(((Integer.parseInt(etTotalTimeSv.getText().toString()))*40)+"");
		}else {
			etTotalFeeSv.setText("");
		}
		
		
	}
}
