/*
 * Runs a driver-facing screen for creating an order for a customer, either as a life-service (生活)
 * order sent straight away or as a business (商务) reservation with a start time, a duration and an
 * address. onCreate binds the views, and getTypeVisible or the radio group sets orderTypeIs, which
 * decides which section is shown and which request the create button sends. Address fields open
 * SearchPoiActivity with request code 99, and onActivityResult writes the chosen point into the
 * shared lat, lon and selAddr fields that both requests read. The duration stepper, the text
 * watcher and showTimes update one another. A successful response stores order state through
 * SpUtils and opens the next order screen.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.SearchPoiActivity;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.DriverDaoweiActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointRecievedActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.bean.resp.BusinessCreateOrderResp;
import com.pingan.daijia4driver.bean.resp.CreateOrderResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.utils.DateUtils;
import com.pingan.daijia4driver.utils.DeviceUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyRequestParams;
import com.pingan.daijia4driver.utils.SaveAppointTimeUtils;
import com.pingan.daijia4driver.utils.SaveFileUtil;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;
import com.ywl5320.pickaddress.ChangeBirthDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles its own clicks, radio changes and text changes, so onClick, onCheckedChanged and
 * onTextChanged all rely on the view ids and fields bound in onCreate.
 */
@SuppressLint("SimpleDateFormat")
public class CreateOrderActivity  extends BaseActivity implements View.OnClickListener,
	RadioGroup.OnCheckedChangeListener,TextWatcher{

	
	private TextView tvNavTitle = null;
	private ImageView ivBack = null;
	private EditText etMobile = null;
	private EditText etClientAddress,etAddress;
	private LinearLayout llClientAddress;//生活代驾客户地址
	private Button btnCreate = null;
	private LinearLayout llLeftPanel = null;
	/**
	 * Read from etMobile only when the create button is pressed, then used as the contact phone
	 * and, for life orders, also as userId and userCode.
	 */
	private String mMobile = null;
	
	private RadioGroup radioGroup;
	private RelativeLayout rlType;//工作模式选择可见性
	private RadioButton rbShenghuo,rbShangwu;
	private LinearLayout llShangwu;
	
	
	private EditText etTimes,etBeiZhu;//预约小时数，备注
	private TextView tvReduce,tvAdd;//时间选择器
	private TextView tvDate;//日期选择框
	private DatePicker mDpExpress;
	private TimePicker  mTpExpress;
	private PopupWindow popupWindow;
	
	/**
	 * Filled from the form in the business branch of onClick just before businessCreateOrder is
	 * called; the method parameters of the same names shadow these fields.
	 */
	private String date,hours,appointAddress,clientAddress,beizhu;//预约时间，小时数，预约地址，客户地址,备注
	/**
	 * Taken from App and used by lifeCreateOrder for the current city and district; the field
	 * below comes from ServiceMagr instead and supplies the vehicle position for address searches.
	 */
	private LocationService mLocationService;
	LocationService service;
	/**
	 * Stays 0 until a search result comes back, and 0 is treated as "no point chosen yet" when the
	 * search screen is opened.
	 */
	private double lat; // 纬度  
    private double lon; // 经度 
    
    private int orderTypeIs = 0;//订单类型标识   0生活，1商务 
    /**
     * Mirrors the number in etTimes: the add and reduce buttons change it by one, and
     * onTextChanged writes the parsed text back into it.
     */
    private double showTimes = 4.0;//预约小时数
    /**
     * Shared by both order types, so a point picked for one type is still held if the driver
     * switches to the other.
     */
    private String selAddr = "";//选中的地址
    
    
    
    @Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// 去标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// The no-title feature is requested before setContentView, because Android rejects window
		// features once content has been added.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_order);
		this.mContextB = this;
		
		
		mLocationService = App.getInstance().getLocationService();
		
		
		
		tvNavTitle = (TextView) this.findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText("创建订单");
		// The page name is taken from the title text so the analytics calls in onPause and
		// onResume report the same label.
		mPageName = tvNavTitle.getText().toString();// 记录页面名称
		ivBack = (ImageView) this.findViewById(R.id.iv_nav_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		
		
		rlType = (RelativeLayout) this.findViewById(R.id.rl_ordertype_select);
		
		tvReduce = (TextView) this.findViewById(R.id.tv_reduce);
		tvReduce.setOnClickListener(this);
		// Setting the text a few lines below fires onTextChanged, which enables this button again
		// because 4 is greater than 1.
		tvReduce.setEnabled(false);//第一次进来不能点击
		tvAdd = (TextView) this.findViewById(R.id.tv_add);
		tvAdd.setOnClickListener(this);
		
		etTimes = (EditText) this.findViewById(R.id.et_times);
		etTimes.setEnabled(false);//不能编辑
		etTimes.addTextChangedListener(this);
		// Shows 4, the starting value of showTimes, cast to int so the field reads "4" rather than
		// "4.0".
		etTimes.setText(String.valueOf((int) showTimes));
		
		etAddress = (EditText) this.findViewById(R.id.et_address);//预约地址
		etAddress.setOnClickListener(this);
		
		etBeiZhu = (EditText) this.findViewById(R.id.et_beizu);//备注
		
		etMobile = (EditText) this.findViewById(R.id.et_mobile);
		
		etClientAddress = (EditText) this.findViewById(R.id.et_client_address);//客户地址
		etClientAddress.setOnClickListener(this);
		btnCreate = (Button) this.findViewById(R.id.btn_create);
		btnCreate.setOnClickListener(this);
		
		llClientAddress = (LinearLayout) this.findViewById(R.id.ll_client_address);//客户地址
		llShangwu = (LinearLayout) this.findViewById(R.id.ll_appointment_time);
		
		llLeftPanel = (LinearLayout) this.findViewById(R.id.ll_left_panel);
		llLeftPanel.setOnClickListener(this);
		
		
		radioGroup = (RadioGroup) findViewById(R.id.rb_create_order);
		radioGroup.setOnCheckedChangeListener(this);
		tvDate = (TextView) this.findViewById(R.id.tv_appointment_date);//日期选择框
		tvDate.setOnClickListener(this);
		
		// Runs after every view is bound, because it changes the visibility of rlType and
		// llShangwu.
		getTypeVisible();
		service = ServiceMagr.getInstance().getLocationService();
		
	}
	
	/**
	 * 判断司机工作模式
	 */
	private void getTypeVisible() {
		// With only the life mode, the type selector is hidden but keeps its space and life orders
		// are used; with only the business mode, the selector is removed from the layout and the
		// appointment section is shown. When both flags or neither are set, the selector stays
		// visible and orderTypeIs keeps its value of 0 until a radio button is checked.
		if(App.isLifeDriver&&!App.isBusiDriver){
			rlType.setVisibility(View.INVISIBLE);
			orderTypeIs = 0;
			
		}else if(App.isBusiDriver&&!App.isLifeDriver){
			rlType.setVisibility(View.GONE);
			llShangwu.setVisibility(View.VISIBLE);
			orderTypeIs = 1;
		}
		
	};

	/**
	 * 统计页面停留时间
	 */
	@Override
	protected void onPause() {
		// Closes the analytics page timer opened in onResume, so each visible period is counted
		// once.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	/**
	 * 统计页面停留时间
	 */
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}
	
	//司机下商务单
	public void businessCreateOrder(String hours,String date,final String appointAddress,final String beizhu,String endTime) {
		// The progress dialog is dismissed in both the success and the error listeners, so every
		// response path closes it.
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在加载...");
		Map<String, String> params = new HashMap<String, String>();
		final ReserveList listBean = new ReserveList();
		listBean.setLinkTel(mMobile);
		listBean.setOrdReserveAdress(appointAddress);
		// Coordinates go as "longitude,latitude"; with no search result both are still 0, giving
		// "0.0,0.0".
		listBean.setOrdReserveStartLonLat(lon+","+lat);
		listBean.setReserveTime(date);
		listBean.setReserveTimeLong(hours);
		listBean.setReserveRemarks(beizhu);
		listBean.setReserveEndTime(endTime);
		listBean.setOrdSource("5");
		// The bean is turned into a JSON object first so that driver fields from SpUtils, which
		// the bean does not carry, can be added before the whole object is sent as the single form
		// parameter "message".
		JSONObject json = JSONObject.parseObject(JSONObject.toJSONString(listBean));
		String code = SpUtils.loadString("key_driver_code", null);
		json.put("driverCode", code);
		String name = SpUtils.loadString("key_driver_name", null);
		json.put("driverName", name);
		params.put("message",json.toJSONString());
		MyRequestParams<BusinessCreateOrderResp> requestParams = new MyRequestParams<BusinessCreateOrderResp>(Method.POST,BusinessCreateOrderResp.class
				,ConstantUrl.businessCreateOrder,
		new Response.Listener<BusinessCreateOrderResp>() {
					@Override
					public void onResponse(BusinessCreateOrderResp response) {
						if(null != progressDialog && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(response.isRespOk()){//创建成功
							ToastUtils.showToast("创建订单成功");
							// On success the server time is saved, the business order status is
							// set to 1 and the bean, now given the server's order code, is passed
							// to AppointRecievedActivity; finish keeps the driver from returning
							// to this form.
							SaveAppointTimeUtils.saveServerTime(getApplicationContext());//保存时间
							SpUtils.saveInt("curOrdStatusSw", 1);
							Intent intent = new Intent(CreateOrderActivity.this,AppointRecievedActivity.class);//转到预约时间倒计时界面
							intent.putExtra("orderFrom",1);//来自哪个页面的标识
							Bundle mBundle = new Bundle();  
							listBean.setOrdCode(response.getOrdCode());
							mBundle.putSerializable("reserveList",listBean); 
							intent.putExtras(mBundle);
							startActivity(intent);
				            finish();
						}else{//创建失败
							ToastUtils.showToast(response.getResMsg());
						}
					}
		}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(null != progressDialog && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						ToastUtils.showToast("网络异常");
					}
				},params
				);
		// Requests only run after they are added to the shared Volley queue; the listeners are
		// then called back on the main thread.
		App.sQueue.add(requestParams);
		
	}
	
	//生活创建订单
	@SuppressWarnings("unchecked")
	public void lifeCreateOrder() {
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在加载...");
		JSONObject obj = new JSONObject();
		
		obj.put("linkTel", mMobile);
		// City and district come from the location service's last fix, not from the searched
		// address, while the street is the selAddr chosen in the search screen.
		obj.put("callinCity", mLocationService.getCurrentLocation().getAddress().city);
		obj.put("callinCounty", mLocationService.getCurrentLocation().getAddress().district);
		obj.put("fromStreet", selAddr);
		obj.put("fromLonLat", lon+","+lat);
		obj.put("orderSource", "5");
		//从缓存中取出司机Code和Name
		String code = SpUtils.loadString("key_driver_code", null);
		obj.put("driverCode", code);
		String name = SpUtils.loadString("key_driver_name", null);
		obj.put("driverName", name);
		obj.put("deviceType", "0");
		obj.put("userId", mMobile);
		obj.put("ordMode", "0");
		obj.put("isUsedCoupon", "0");
		obj.put("userCode", mMobile);
		
		System.out.println("CreateOrderActivity ==== requestParam" + obj.toJSONString());
		// Unlike the business request, the JSON object is sent whole as the request body instead
		// of as a form parameter.
		MyRequest<CreateOrderResp> myRequest = new MyRequest<CreateOrderResp>(Method.POST,CreateOrderResp.class
				,ConstantUrl.createOrder,
		new Response.Listener<CreateOrderResp>() {

					@Override
					public void onResponse(CreateOrderResp response) {
						if(null != progressDialog && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						if(response.isRespOk()){//创建成功
							// Only the first order in the list is used; if the server reports
							// success with an empty list, the dialog closes and the screen stays
							// open with no message.
							if(response.getOrderList() != null && response.getOrderList().size()>0){
								Intent intent = new Intent(CreateOrderActivity.this,DriverDaoweiActivity.class);//转到到位界面
								
								//保存客户订单信息
								String strCustomerInfo = JSONObject.toJSONString(response.getOrderList().get(0));
								
								
								// The customer record is kept both in SpUtils and in a file, and
								// curOrdStatus 1, curOrdCode and isMainOrder 0 are set before
								// DriverDaoweiActivity is opened, so that screen can read the new
								// order.
								SpUtils.saveString("customerInfo",strCustomerInfo);
								SaveFileUtil.saveFile2Sdcard("customerInfo",strCustomerInfo);
								
								SpUtils.saveInt("curOrdStatus",1);
								SpUtils.saveString("curOrdCode", response.getOrderList().get(0).getOrdCode());
								SpUtils.saveInt("isMainOrder",0);
								ToastUtils.showToast("创建成功");
								
								startActivity(intent);
					            finish();
							}
						}
						else{
							ToastUtils.showToast("创建订单失败");
						}
					}
		}, new Response.ErrorListener(){
					@Override
					public void onErrorResponse(VolleyError arg0) {
						if(null != progressDialog && progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						ToastUtils.showToast("网络异常");
					}
				},obj.toJSONString()
				);
		App.sQueue.add(myRequest);
		
	}
	
	//搜索后回调地址
	@Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        // Only results for request code 99 are used; getDoubleExtra falls back to the current lat
        // and lon, so a result without coordinates keeps the previous point.
        if (requestCode == 99 && data != null) {
			lat = data.getDoubleExtra("latitude", lat);// double  纬度
			lon = data.getDoubleExtra("longitude",lon);// double 经度
			selAddr = data.getStringExtra("addrName");//选中的地址
			// The chosen name goes into whichever address field belongs to the current order type,
			// while lat, lon and selAddr are shared by both.
			if (orderTypeIs == 0) {
				etClientAddress.setText(selAddr);
			}else if (orderTypeIs == 1) {
				etAddress.setText(selAddr);
			}
			
		}
    }
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_left:
			this.finish();
			break;
		case R.id.ll_left_panel:
			this.finish();
			break;
		case R.id.btn_create:
			// The phone is read before any check, so the value used by the request is whatever is
			// in the field at press time.
			mMobile = etMobile.getText().toString();
			//判断开始工作后才可以接单
			LocationService service = ServiceMagr.getInstance().getLocationService();
			// A null service skips this check, so the work-state test only blocks when a service
			// exists and reports that work has not started.
			if(service != null && !service.isStartWork()){
				ToastUtils.showToast("请先开始工作再接单");
				return;
			}
			if (StringUtils.isBlank(mMobile)) {
				ToastUtils.showToast("请输入客户手机号码");
			}else if(!StringUtils.checkPhone(mMobile)){
				ToastUtils.showToast("电话号码输入不正确");
			} else {
				// 判断定位开关是否打开，没有打开则无法接单
				boolean bGpsOpen = DeviceUtil.gpsIsOPen(this);
				if(!bGpsOpen){
					// With GPS off no order is sent; the positive button opens the system location
					// settings, and the driver must press create again afterward.
					DialogUtils.ShowDialog(this, "定位提示", "您还没有打开GPS定位，不打开GPS定位无法开始工作","开启", "稍后", new DialogInterface.OnClickListener() {
						
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
	                            startActivityForResult(intent,0);
							}
							dialog.dismiss();
						}
					});
					return; 
				}
				if (orderTypeIs == 0) {//生活客户地址不能为空
					if (StringUtils.isBlank(etClientAddress.getText().toString())) {
						ToastUtils.showToast("客户地址不能为空");
					} else {
						lifeCreateOrder();// 跳转到下一个界面
					}
				}else if(orderTypeIs == 1){
					hours = etTimes.getText().toString();
					date = tvDate.getText().toString();
					appointAddress = etAddress.getText().toString();
					beizhu = etBeiZhu.getText().toString();
					if(StringUtils.isBlank(date)){
						ToastUtils.showToast("预约时间不能为空");
					}else{
						// The date text must match "yyyy-MM-dd HH:mm:ss" to be compared; if
						// parsing fails the exception is only printed and the checks go on to the
						// address.
						SimpleDateFormat sdf = new SimpleDateFormat(
								"yyyy-MM-dd HH:mm:ss");
						try {
							Date adate = sdf.parse(date);
							long timed = adate.getTime();
							long cur = System.currentTimeMillis();
							if (timed < cur) {
								ToastUtils.showToast("预约时间不能早于当前时间");
								return;
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						if (StringUtils.isBlank(appointAddress)) {
							ToastUtils.showToast("预约地址不能为空");
						} else {
							//将前界面选择的日期转为毫秒值，再加上对应的hours转化成毫秒值
							try {
								// The end time is the start plus the hours as milliseconds: "4"
								// gives 4 × 60 × 60 × 1000 = 14,400,000 ms added to the start,
								// formatted back by DateUtils. Any exception here is printed and
								// no request is sent.
								long endLong = (long) (DateUtils.converToDate(date).getTime() + Double.valueOf(hours)*60*60*1000);
								String endTime = DateUtils.converToString(new Date(endLong));
								
								businessCreateOrder(hours,date,appointAddress,beizhu,endTime);// 跳转到下一个界面
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}
				}
			}
			break;
		case R.id.tv_reduce://预约小时数减
			// The step is always one hour; the limits come from onTextChanged, which disables
			// reduce at 1 or less and add at 8 or more.
			showTimes -= 1;
			getAppointTimes(showTimes);
			break;
		case R.id.tv_add://预约小时数加
			showTimes += 1;
			getAppointTimes(showTimes);
			break;
		case R.id.tv_appointment_date:
			showTimeDate();//日期时间选择器
			break;
		case R.id.et_address://预约地址
			Intent toSearchPoi = new Intent(this,SearchPoiActivity.class);
			// When no point has been chosen yet (0), the search opens at the vehicle's position
			// from the ServiceMagr service; both address fields send the same extras and request
			// code 99.
			toSearchPoi.putExtra("latitude", (lat == 0) ? this.service.getLat() : lat);// double
			toSearchPoi.putExtra("longitude", (lon == 0) ? this.service.getLng() : lon);// double
			toSearchPoi.putExtra("currentAddr", StringUtils.isBlank(selAddr)? App.myAddr : selAddr);
			toSearchPoi.putExtra("myLatitude", this.service.getLat()); // 现在车辆纬度
			toSearchPoi.putExtra("myLongitude", this.service.getLng()); // 现在车辆经度
			toSearchPoi.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoi, 99);
			break;
		case R.id.et_client_address://客户地址
			// 执行搜索回调，返回选中的地址
			Intent toSearchPoiClient = new Intent(this,SearchPoiActivity.class);
			toSearchPoiClient.putExtra("latitude", (lat == 0) ? this.service.getLat() : lat);// double
			toSearchPoiClient.putExtra("longitude", (lon == 0) ? this.service.getLng() : lon);// double
			toSearchPoiClient.putExtra("currentAddr", StringUtils.isBlank(selAddr)? App.myAddr : selAddr);
			toSearchPoiClient.putExtra("myLatitude", this.service.getLat()); // 现在车辆纬度
			toSearchPoiClient.putExtra("myLongitude", this.service.getLng()); // 现在车辆经度
			toSearchPoiClient.putExtra("myAddr", App.myAddr);
			startActivityForResult(toSearchPoiClient, 99);
			break;
			
		default:
			break;
		}
	}
	
	//设置预约时长
	public void getAppointTimes(double appointTimes){
		// Double.toString always has a decimal point, so whole numbers pass this test: 4.0 gives
		// "4.0", which contains "0" and is shown as "4", while 4.5 gives "4.5" and is shown as it
		// is. Setting the text calls onTextChanged, which stores the value back into showTimes.
		if(Double.toString(appointTimes).contains("0")){
			int toInt = (int)appointTimes;
			etTimes.setText(String.valueOf(toInt)+"");
		}else{
			etTimes.setText(String.valueOf(appointTimes)+"");
		}
	}

	//弹出底部时间选择器
	public void showTimeDate(){
		final ChangeBirthDialog mChangeBirthDialog = new ChangeBirthDialog(this);
		final Calendar c = Calendar.getInstance();
		LogUtils.E("", "c.get(Calendar.DAY_OF_MONTH):"+c.get(Calendar.DAY_OF_MONTH));
		// The dialog fills in its own year, which is read below before show and used for every
		// date it returns.
		mChangeBirthDialog.setDate(0,c.get(Calendar.HOUR_OF_DAY), 0,"预约时间",false);
		
		final int selectedYear = mChangeBirthDialog.getYear();
        mChangeBirthDialog.show();
		mChangeBirthDialog.setBirthdayListener(new ChangeBirthDialog.OnBirthListener() {
 
            @Override
            public void onClick(String dayLabel, String hour, String minute) {
            	int yuefen = 0;
                int riqi = 0;
                // "今天" uses today's month and day from the Calendar taken when the dialog opened;
                // any other label is split at 月 and 日, so "5月16日" gives month 5 and day 16.
                if ("今天".equals(dayLabel)) {
                    yuefen = c.get(Calendar.MONTH) + 1;
                    riqi = c.get(Calendar.DAY_OF_MONTH);
                } else {//值形如“X月Y日”，从中解析出月和日
                    yuefen = Integer.parseInt(dayLabel.substring(0, dayLabel.indexOf("月")));
                    riqi = Integer.parseInt(dayLabel.substring(dayLabel.indexOf("月") + 1, dayLabel.indexOf("日")));
                }
                Log.e("显示月份：", selectedYear+" "+dayLabel+" "+hour+" "+minute+" |||: "+yuefen+" | "+riqi+" | "+hour+" | "+minute);
                String stringYueFen = "",stringRiQi = "";
               	// Month and day are padded to two digits so the string matches the "yyyy-MM-dd"
               	// part of the pattern that compareTime parses.
               	if(yuefen<10){
               		stringYueFen = "0"+yuefen;
               	}else{
               		stringYueFen = yuefen+"";
               	}
               	if(riqi<10){
               		stringRiQi = "0"+riqi;
               	}else{
               		stringRiQi = riqi+"";
               	}
                // Builds "yyyy-MM-dd " followed by the listener's hour and minute arguments, joined
                // by ":", as hour and minute:second (the dialog hands "mm:00"), the form that
                // compareTime parses. Month and day numbers are zero-padded
                // to two digits, so 5月6日 becomes "05-06".
                String time = selectedYear+"-"+stringYueFen+"-"+stringRiQi+" "+hour+":"+minute;
 
                // A time that is not later than now is rejected with a message, and the date field
                // keeps its previous text.
                boolean compareTime = compareTime(time);
                if (compareTime) {
               	 // dismissPop does nothing when no popup was made, so this is safe to call from
               	 // the dialog path.
               	 dismissPop();
               	 tvDate.setText(time);
				} else {
					ToastUtils.showToast("请选择正确的预约时间！");
				}
            }
        });
        
	}
	
	/**显示PopupWindow
	 */
	private void showPopupWindow() {
		 // 获取自定义布局文件popup_time_selected.xml的视图    
        View timeView = LayoutInflater.from(this).inflate(  
                R.layout.popup_time_selected, null);  
        TextView save = (TextView) timeView.findViewById(R.id.tv_express_save);
        TextView cancel = (TextView) timeView.findViewById(R.id.tv_express_cancel);
        save.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
		         // Builds "yyyy-MM-dd " from the DatePicker, where getMonth is zero-based and so
		         // has 1 added, then zero-pads each number, so March 5 becomes "-03-05".
		         String time = mDpExpress.getYear()+"-"+(mDpExpress.getMonth()+1<10 ? ("0"+(mDpExpress.getMonth()+1)) : (mDpExpress.getMonth()+1))+"-"+(mDpExpress.getDayOfMonth()<10 ? ("0"+mDpExpress.getDayOfMonth()) : mDpExpress.getDayOfMonth())+" ";
		         time += mTpExpress.getCurrentHour()<10?("0"+mTpExpress.getCurrentHour()):mTpExpress.getCurrentHour();
		         time += ":";
		         time += mTpExpress.getCurrentMinute()<10?("0"+mTpExpress.getCurrentMinute()):mTpExpress.getCurrentMinute();
		         time += ":";
		         // Seconds are always "00", so the string has the full "yyyy-MM-dd HH:mm:ss" form
		         // that compareTime parses.
		         time += "00";
		         boolean compareTime = compareTime(time);
		         if (compareTime) {
		        	 dismissPop();
		        	 tvDate.setText(time);
				} else {
					ToastUtils.showToast("请选择正确的预约时间！");
				}
		         
				
			}
		});
        cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismissPop();
			}
		});
        mDpExpress = (DatePicker) timeView.findViewById(R.id.dp_express);
        mTpExpress = (TimePicker) timeView.findViewById(R.id.tp_express);
        // The pickers are narrowed before the popup is built, so the date and time pickers fit
        // side by side in one row.
        resizePikcer(mDpExpress);
        resizePikcer(mTpExpress);
        mTpExpress.setIs24HourView(true);
        //显示日期选择器内嵌的第一个子视图
        ViewGroup group2 = (ViewGroup) ((ViewGroup) mDpExpress.getChildAt(0)).getChildAt(0);
        View GroupView2 = group2.getChildAt(0);
        GroupView2.setVisibility(View.VISIBLE);
        popupWindow = new PopupWindow(timeView, ViewGroup.LayoutParams.MATCH_PARENT,  
                ViewGroup.LayoutParams.WRAP_CONTENT, false);  
  
        // Focusable is set so the popup takes touches and key events; the transparent background
        // sits behind the layout, which is shown at the bottom edge.
        popupWindow.setFocusable(true);  
  
        // 透明背景，显示在屏幕底部   
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00));  
        popupWindow.showAtLocation(timeView, Gravity.BOTTOM, 0, 0);  
	}
	
	/**比较订单时间是否大于当前时间
	 */
	@SuppressLint("SimpleDateFormat") 
	private boolean compareTime(String time) {
		// If parsing fails timeLong stays 0, which is never later than the current time, so a
		// malformed string is rejected rather than accepted.
		long timeLong = 0;
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			Date date = simpleDateFormat.parse(time);
			timeLong = date.getTime();
		} catch (ParseException e) {
			e.printStackTrace();
		}
		// Only a strictly later time counts as valid, so a time equal to now returns false.
		if (timeLong > System.currentTimeMillis()) {
			return true;
		}
		return false;
	}
	
	private void dismissPop() {
			// Safe to call when no popup was ever created or it is already hidden.
			if (popupWindow != null) {
				if (popupWindow.isShowing()) {
					popupWindow.dismiss();
					if (popupWindow == null) {
						Log.e("MainActivity", "null == mPopupWindow");
					}
				}
			}
		}
	
	private void resizePikcer(FrameLayout tp) {
    	// Each NumberPicker found is given the same fixed layout width.
    	List<NumberPicker> npList = findNumberPicker(tp);
        for (NumberPicker np : npList) {
            resizeNumberPicker(np);
        }
	}
	
	/**
     * 得到viewGroup里面的numberpicker组件
     *
     * @param viewGroup
     * @return
     */
    private List<NumberPicker> findNumberPicker(ViewGroup viewGroup) {
        List<NumberPicker> npList = new ArrayList<NumberPicker>();
        View child = null;
        // Children are scanned in order; NumberPickers found directly are collected, but the first
        // nested LinearLayout that holds any pickers has its list returned in place of the
        // collected ones.
        if (null != viewGroup) {
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                child = viewGroup.getChildAt(i);
                if (child instanceof NumberPicker) {
                    npList.add((NumberPicker) child);
                }
                else if (child instanceof LinearLayout) {
                    List<NumberPicker> result = findNumberPicker((ViewGroup)child);
                    if (result.size() > 0) {
                        return result;
                    }
                }
            }
        }
        return npList;
    }

    /*
     * 调整numberpicker大小
     */
    private void resizeNumberPicker(NumberPicker np) {
        // LayoutParams sizes are in pixels, so each picker is 100 px wide with 10 px on each side
        // on every screen density.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(100, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(10, 0, 10, 0);
        np.setLayoutParams(params);
    }
    
    //订单选项选择回调
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// Switching type only changes visibility and orderTypeIs; fields already filled for the
		// other type keep their values.
		switch (checkedId) {
        case R.id.rb_shenghuo://生活客户端显示
        	llShangwu.setVisibility(View.GONE);
        	llClientAddress.setVisibility(View.VISIBLE);
        	orderTypeIs = 0;
        	break;
        case R.id.rb_shangwu://商务客户端显示
        	llShangwu.setVisibility(View.VISIBLE);
        	llClientAddress.setVisibility(View.GONE);
        	orderTypeIs = 1;
        	break;

        default:
        	break;
}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// The watcher is attached only to etTimes, which is not editable and only set by code to a
		// number; the value is copied into showTimes so the next add or reduce starts from what is
		// shown.
		double times = Double.parseDouble(s.toString());
		showTimes = times;
		// Disables reduce at 1 hour or less and add at 8 hours or more, so the buttons keep the
		// duration between 1 and 8 when starting from 4.
		if (times<=1) {
			tvReduce.setEnabled(false);
		}else{
			tvReduce.setEnabled(true);
		}
		if(times>=8){
			tvAdd.setEnabled(false);
		}else{
			tvAdd.setEnabled(true);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {
		
	}


}
