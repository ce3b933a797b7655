/*
 * Drives the screen a driver sees after reaching the customer and before the trip starts. In
 * onCreate it reads the order code, the customer JSON and the waiting seconds already counted from
 * SpUtils, then fills in the customer label, coupon state and time since the order started. While
 * the screen is resumed, a MyTimer ticks each second to show and store the running wait time and
 * fee. The driver can call or chat with the customer, or photograph the car; the photo is saved to
 * external storage, uploaded to OSS, and its URL is then posted to the server. Confirming the
 * start posts to the server and, on success, opens DriveringActivity with the total wait. Cancel
 * broadcasts and the cancel screen's result both clear state or finish this screen.
 */
package com.pingan.daijia4driver.activties.order;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.format.DateFormat;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.sdk.android.oss.callback.SaveCallback;
import com.alibaba.sdk.android.oss.model.OSSException;
import com.alibaba.sdk.android.oss.storage.OSSFile;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.constant.ConstantParam;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.MyTimer;
import com.pingan.daijia4driver.utils.PriceUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.SysUtils;
import com.pingan.daijia4driver.utils.TTSUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import io.rong.imkit.RongIM;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Locale;

/**
 * 到达页面
 */
@SuppressWarnings({ "deprecation", "unused" })
public class DriverArrivalActivity extends BaseOrderActivity implements View.OnClickListener, MyTimer.Listener {
	
	private Button btnStart = null;
	private TextView  tvMoblie = null;
	// Created in onCreate and again in onResume if null; it ticks onTimer only between onResume's
	// start and onPause's stop.
	private MyTimer myTimer = null; 

	/**是否在代驾中*/
	private boolean isDrivering = false;
	/**是否已经拨打过乘客电话**/
	private boolean isCallForCancel = false;
	private TextView tvArrivalTime = null;        //到达时间
	private TextView  tvWaitTime= null;           //等待时间
	private TextView tvWaitingFee = null;         //等待费用
	private LinearLayout mBackLayout = null;      //返回
	private TextView tv_message_tip = null;      //消息提醒
	 
	
	private TextView tvCouponsState = null;       //优惠券状态
	private TextView tvCouponBlance = null;       //优惠券余额
	private TextView tvMenberType = null;         //会员类型
	private TextView tvAccount_Blance = null;     //账户余额
	

	
	
	private ImageView ivCall = null;         //打电话按钮
	private ImageView ivToChat = null;       //进入聊天按钮
	private TextView ivTakephoto = null;     //拍照按钮
	private ImageView ivPic = null;           //照片
	
	private ImageView ivCumsIcon;             //用户性别图标
	private TextView tvCumsName;             //用户名
	private TextView tvCumsPhoneNum;         //用户手机

	private TextView tvNavTitle;
	private TextView tvNavRight;
	
	/**订单号**/
	private String mOrderCode = null;
	/**客户信息**/
	private String customerInfo = null;
	/**客户手机号**/
	private String phone = null;
	/**客户性别**/
	private String sex = null;
	/**会员标识:0-vip,其他-普通**/
	private String userType = null;
	// Waiting seconds carried in from the "drivingWaitTime" preference, which onTimer keeps
	// rewriting; it lets the count go on across a recreated screen.
	private int lastWaitTime;
	// Seconds waited since this screen saved its wait start time; added to lastWaitTime for
	// display, for the preference and for the extra passed to DriveringActivity.
	private int waittimeDrivering;
	
	
	private ProgressDialog progressDialog; 
	// Used both as the navigation title and as the page name for MobclickAgent start and end
	// calls, so the two must stay the same.
	private final String MPAGENAME="我已就位";
	// Holds the last warning dialog from the call and chat buttons; each click replaces it.
	private Dialog dialog = null;
	
	
	
	
	@Override
	protected void onCreate(@Nullable Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_driver_arrival1);
		mContextB=this;
		isOnDriving=true;
		
		tvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvNavTitle.setVisibility(View.VISIBLE);
		tvNavTitle.setText(MPAGENAME);
		
		tvNavRight =(TextView) findViewById(R.id.tv_nav_right);
		tvNavRight.setVisibility(View.VISIBLE);
		tvNavRight.setText("取消订单");
		tvNavRight.setOnClickListener(this);
		
		tvCumsName = (TextView) findViewById(R.id.tv_client_name);
		tvCumsPhoneNum = (TextView) findViewById(R.id.tv_client_phone);
		tvCouponsState = (TextView) findViewById(R.id.tv_scrip_state);
		
		btnStart=(Button) findViewById(R.id.btn_start);
		btnStart.setOnClickListener(this);
		
	    ivCall = (ImageView) findViewById(R.id.iv_phone_sign);
	    ivCall.setOnClickListener(this);
	    
	    ivToChat = (ImageView) findViewById(R.id.iv_tochat);
	    ivToChat.setOnClickListener(this);
	    
	    ivTakephoto = (TextView) findViewById(R.id.iv_takephoto);
	    ivPic = (ImageView) findViewById(R.id.iv_pic);
	    ivTakephoto.setOnClickListener(this);
	    tvMoblie=(TextView) findViewById(R.id.tv_mobile);
	    tvMoblie.setOnClickListener(this);
		
	     tv_message_tip = (TextView) findViewById(R.id.tv_message_tip);
	 	 tv_message_tip.setText("开车前检查车辆，如有划痕向客户指出.点击拍照，当.........");
		 tv_message_tip.setText(getResources().getString(R.string.message_read_todrive));
		 mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
		 
        lastWaitTime = SpUtils.loadInt("drivingWaitTime", 0);
		mOrderCode = SpUtils.loadString("curOrdCode", "");
		customerInfo = SpUtils.loadString("customerInfo", "");

		// customerInfo is parsed again in onClick and startDriving, so the stored JSON must keep
		// linkTel, sex, userType, useCoupon, favourFee, clientId and orderSource.
		JSONObject obj = JSONObject.parseObject(customerInfo);
		phone = obj.getString("linkTel");
		// A blank sex is treated as "0", so the label then reads as a man's title.
		sex = StringUtils.isBlank(obj.getString("sex"))?"0":obj.getString("sex");
		userType = obj.getString("userType");
		tvCumsPhoneNum.setText(phone);
		String teanDriverName = getIntent().getStringExtra("teanDriverName");
		// A non-blank teanDriverName extra overrides the VIP or regular label with the team-leader
		// label.
		if(!StringUtils.isBlank(teanDriverName)){
			tvCumsName.setText("(组长)");
		}else{
			if("0".equals(userType)){//0:vip用户
				tvCumsName.setText("0".equals(sex)?"VIP(先生)":"VIP(女士)");
				
			}else{ //普通客户
				tvCumsName.setText("0".equals(sex)?"普通(先生)":"普通(女士)");
			}
		}
		
		// With useCoupon equal to 1 the coupon value is cut to a whole number, so a favourFee of
		// 15.8 is shown as 15元.
		if(obj.getIntValue("useCoupon")==1){
			tvCouponsState.setText((int)obj.getDoubleValue("favourFee")+"元");
		}else{
			tvCouponsState.setText("未使用");
		}
 	
        tvArrivalTime = (TextView) findViewById(R.id.tv_arrival_time);
        tvWaitingFee = (TextView) findViewById(R.id.tv_waiting_fee);
       
        // This stored time is when the order was taken; it is shown only if it is positive.
        long orderstarttime = SpUtils.loadLong("key_time_of_start_order", 0L);
		if(orderstarttime > 0){
			
			// The millisecond difference is cast to int before dividing, so 125000 ms gives 125 s.
			int arratime=(int) (System.currentTimeMillis() - orderstarttime) / 1000;
			tvArrivalTime.setText(StringUtils.timeToString(arratime));
		}
        tvWaitTime= (TextView) findViewById(R.id.tv_waiting_time);
		// Marks the start of this screen's waiting segment; onTimer subtracts it from the current
		// time on each tick.
		SpUtils.saveLong("key_time_of_waiting_before_drivering", System.currentTimeMillis());
		
		myTimer = new MyTimer(this);
		// Registered here and unregistered in onDestroy, so the receiver is live for the whole
		// life of the screen.
		registerReceiverOrderCancel();
		
		TTSUtils.getInstance().speak("开车前检查车辆，如有划痕向客户指出.点击拍照，当.........");
	}

	@Override
	protected void onPause() {
		MobclickAgent.onPageEnd(MPAGENAME);
		super.onPause();
		// isOnDriving is a BaseOrderActivity field and is set true on create, pause and resume
		// alike.
		isOnDriving = true;
		if (myTimer != null) {
			// Stopping here means no wait ticks or preference writes happen while the screen is
			// hidden; elapsed time is still caught up on the next tick because it is measured from
			// the stored start time.
			myTimer.stop();
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(MPAGENAME);
	    isOnDriving = true;
		if (myTimer == null) {
			myTimer = new MyTimer(this);
		}
		// One-second interval; each tick calls onTimer.
		myTimer.start(1000);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(progressDialog!=null&&progressDialog.isShowing()){
			progressDialog.dismiss();
		}
		// Pairs with registerReceiverOrderCancel in onCreate.
		unregisterReceiver(mBroadcastReceiver);
		TTSUtils.getInstance().stop();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_start:
			// Stops the arrival speech before the confirm dialog so the two don't overlap.
			TTSUtils.getInstance().stop();
			DialogUtils.ShowDialog(this, "已经接到客人，准备开车", null,
					"确定", "取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (DialogInterface.BUTTON_POSITIVE == which) {
								MobclickAgent.onEvent(DriverArrivalActivity.this, "driveing");
								// clientId is read fresh from the stored customer JSON at confirm
								// time.
								startDriving(mOrderCode, (JSONObject.parseObject(customerInfo).getString("clientId")));
							}
							dialog.dismiss();
						}
					});
			
			break;
		case R.id.tv_mobile:
			dialog = DialogUtils.ShowWarningDialog(this, "温馨提示", "是否拨打用户电话", "是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						SysUtils.dialPhoneNumber(DriverArrivalActivity.this, phone);
						// Set only when the driver confirms a call; the cancel button checks it
						// before allowing a cancel.
						isCallForCancel = true;
					}
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_phone_sign:
			dialog = DialogUtils.ShowWarningDialog(DriverArrivalActivity.this, "温馨提示", "是否拨打用户电话", "是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						SysUtils.dialPhoneNumber(DriverArrivalActivity.this, phone);
						isCallForCancel = true;
					}
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_tochat:
			dialog = DialogUtils.ShowWarningDialog(DriverArrivalActivity.this, "温馨提示", "是否进入聊天", "是", "否", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (which == DialogInterface.BUTTON_POSITIVE) {
						// The customer's phone number is used as the chat target id.
						RongIM.getInstance().startPrivateChat(DriverArrivalActivity.this, phone, null);
					}
					dialog.dismiss();
				}
			});
			break;
		case R.id.iv_takephoto:
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			// Request code 1 is the one onActivityResult treats as a photo result.
			startActivityForResult(intent, 1);
			
			break;
		case R.id.tv_nav_right:
			// A stored isMainOrder of 1 blocks cancelling outright, before the call check.
			boolean isMainOrder =  SpUtils.loadInt("isMainOrder",0)==1;
			if(isMainOrder){
				DialogUtils.ShowDialog(this, "温馨提示","您是代叫司机的组长，不允许取消订单。","知道了","",null);
				return;
			}
			// Cancel opens only after a confirmed call to the customer during this screen's life,
			// since isCallForCancel is never reset here.
			if(isCallForCancel ){
				MobclickAgent.onEvent(this, "sumit_cancel_order");
				cancelorder();
			}else{
				ToastUtils.showToast("请与客户联系之后方可取消订单");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 开始代驾
	 * 
	 * @param orderCode
	 * @param clientId
	 */
	private void startDriving(String orderCode, String clientId) {
		
		// orderSource comes from the stored customer JSON and is sent with the request.
		String ordSource = (JSONObject.parseObject(customerInfo).getString("orderSource"));
			if (StringUtils.isBlank(orderCode)) {
				ToastUtils.showToast("订单处理异常");
				return;
			}
			
			
			// For sources "0" and "1" a clientId is required; without one the method returns with
			// no message and no request.
			if ((ordSource.equals("0") || ordSource.equals("1")) && StringUtils.isBlank(clientId)) {
				return;

			}
			JSONObject params = new JSONObject();
			params.put("ordCode", orderCode);
			params.put("clientId", clientId);
			params.put("orderSource", ordSource);
			// The driver's current position from LocationService is sent with the start request.
			params.put("lat", App.getInstance().getLocationService().getLat());
			params.put("lon", App.getInstance().getLocationService().getLng());
			LogUtils.E("start", "start_params:"+params);
			// A local dialog, captured by both callbacks, is dismissed on success and on failure.
			ProgressDialog progressDialog = DialogUtils.showProgressDialog(DriverArrivalActivity.this, "正在请求...");
			MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.startDrive,
					new Response.Listener<String>() {

						@Override
						public void onResponse(String result) {
							LogUtils.E("start", "start_response:"+result);
							if(progressDialog!=null&&progressDialog.isShowing()){
								progressDialog.dismiss();
							}
							JSONObject object = JSONObject.parseObject(result);
							try {
								// If resCode is missing, unboxing null throws and the catch below
								// logs it, leaving the screen as it was.
								int code = object.getInteger("resCode");
								if (0 == code) {
									ToastUtils.showToast("开始代驾成功");
									
									Intent toDriving = new Intent(DriverArrivalActivity.this, DriveringActivity.class);
									// Passes the total wait, for example 300 carried in plus 45
									// counted here gives 345.
									toDriving.putExtra("waittime", lastWaitTime+waittimeDrivering);
									startActivity(toDriving);
									// Set before finish so any remaining onTimer tick no longer
									// writes the wait time.
									isDrivering = true;
									// Status 3 is stored as the current order status once driving
									// has started.
									SpUtils.saveInt("curOrdStatus", 3);
									finish();
								} else {
									ToastUtils.showToast("开始代驾失败");
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					}, new Response.ErrorListener() {
						@Override
						public void onErrorResponse(VolleyError arg0) {
							try {
								if(progressDialog!=null&&progressDialog.isShowing()){
									progressDialog.dismiss();
								}
							} catch (Exception e) {
								e.printStackTrace();
							}
							ToastUtils.showToast("网络异常");

						}
					}, params.toJSONString());
			App.sQueue.add(request);
	}
	
	
	
	
	
	/**
	 * 照片回调
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Other request codes are not photos; only a successful cancel result closes this
			// screen.
			if (requestCode != 1 ) {
					if (requestCode == DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE && resultCode == RESULT_OK) {
						finish();
					}
				return;
			}
			
			if (resultCode != RESULT_OK) {
				return;
			}

			// 判断是否挂载了SD卡
			String storageState = Environment.getExternalStorageState();
			// The photo is kept only when external storage is mounted.
			if (storageState.equals(Environment.MEDIA_MOUNTED)) {
				// Name is the order code followed by a yyyyMMdd_hhmmss time and .jpg;
				// "PA000000000" is used when no order code is stored.
				String imageName = (SpUtils.loadString("curOrdCode", "PA000000000") + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance(Locale.CHINA)) + ".jpg");
				
				// The camera returns its image in the "data" extra; without it nothing is saved or
				// uploaded.
				if (data == null ||data.getExtras()==null||data.getExtras().get("data") == null) {
					return;
				}
				// This bitmap is the camera's returned image, written below as a JPEG at quality
				// 100.
				Bitmap bitmap = (Bitmap) data.getExtras().get("data");
				//保存到本地
				FileOutputStream fout = null;
				File file = new File("/sdcard/pingan/");
				file.mkdirs();// 创建文件夹
				String fileName = "/sdcard/pingan/" + imageName;
				try {
					fout = new FileOutputStream(fileName);
					// 压缩成jpeg格式
					bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fout);
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} finally {
					try {
						if (fout != null) {
							fout.flush();
							fout.close();
						}
					} catch (IOException e) {
						e.printStackTrace();
					}
				}

				//上传，上传成功后再提交图片地址
				upLoadFile(bitmap,fileName);
				 ivPic.setImageBitmap(bitmap);
				 // Hidden while the upload runs; upload failure shows the button again.
				 ivTakephoto.setVisibility(View.INVISIBLE);
			} 
	}

	/**
	 * 发送图片路径
	 * @param ordCode
	 * @param imgUrl
	 */
	private void submitImgUrl(String ordCode, String imgUrl) {
		JSONObject param = new JSONObject();
		param.put("ordCode", ordCode);
		param.put("fileType", 0);//图片类型
		param.put("fileName", imgUrl);
		LogUtils.E("tag", "submit_img param " + param.toString());
		ProgressDialog progressDialog = DialogUtils.showProgressDialog(DriverArrivalActivity.this, "正在发送图片...");
		MyRequest<BaseResp> request = new MyRequest<BaseResp>(Request.Method.POST, BaseResp.class, ConstantUrl.uploadImg,
				new Response.Listener<BaseResp>() {

					@Override
					public void onResponse(BaseResp result) {
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						// Success and failure both show only a toast; the preview stays either
						// way.
						if (result.isRespOk()) {
							ToastUtils.showToast("图片上传成功");
						} else {
							ToastUtils.showToast(result.getResMsg());
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError paramVolleyError) {
						if(progressDialog!=null&&progressDialog.isShowing()){
							progressDialog.dismiss();
						}
						ToastUtils.showToast("网络异常");
					}
				}, param.toString());
		App.sQueue.add(request);

	}

	/**
	 * 上传图片到阿里云
	 * @param bitmap
	 * @param filePath
	 */
	 void upLoadFile(Bitmap bitmap,String filePath) {
		// For "/sdcard/pingan/X.jpg" this gives fileName "X.jpg" and fileType "jpg"; the bare name
		// is the OSS object key.
		String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
		String fileType = fileName.substring(fileName.lastIndexOf(".") + 1);

		
		try {
			OSSFile ossFile = App.ossService.getOssFile(App.sampleBucket,
					fileName);
			//使用上传文件路径进行赋值
			ossFile.setUploadFilePath(filePath, fileType);
			final ProgressDialog progressDialog = DialogUtils.showProgressDialog(DriverArrivalActivity.this, "上传文件...");
			// The upload is checked against an MD5 sum of the file.
			ossFile.enableUploadCheckMd5sum();
			ossFile.uploadInBackground(new SaveCallback() {
				@Override
				public void onSuccess(String ossKey) {
					if(progressDialog!=null&&progressDialog.isShowing()){
						progressDialog.dismiss();
					}
					// The public URL is a fixed prefix plus the object key, not taken from ossKey.
					String path="http://photo-bucket.example/"+fileName;
					//启动上传图片任务
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// Order code is read again from preferences at upload finish, not
							// taken from mOrderCode.
							submitImgUrl(SpUtils.loadString("curOrdCode", ""), path);
						}
					});
				}

				@Override
				public void onProgress(String ossKey, int byteCount,
						int totalSize) {
				}

				@Override
				public void onFailure(String ossKey, OSSException ossException) {
					if (progressDialog != null && progressDialog.isShowing()) {
						progressDialog.dismiss();
					}
					// Toast and view change are also moved to the UI thread; the dialog is
					// dismissed directly.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							ToastUtils.showToast("图片上传失败");
							ivTakephoto.setVisibility(View.VISIBLE);
						}
					});
				}
			});
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}
	
	
	
	
	// Opens the cancel screen with the customer JSON and order code; onActivityResult finishes
	// this screen when it returns RESULT_OK.
	private void cancelorder() {
		Intent intent = new Intent(DriverArrivalActivity.this, CancelOrderActivity.class);
		intent.putExtra("customerInfo", customerInfo);
		intent.putExtra("orderCode", mOrderCode);
		startActivityForResult(intent, DriverDaoweiActivity.CANCEL_ORDER_REQUEST_CODE);
	}

	 
	 
	 @Override
		public void onTimer(MyTimer timer) {
			// Skipped once driving has started so the handed-over wait time is not changed.
			if (!isDrivering) {//判断订单是否在代驾中
				long waittime = SpUtils.loadLong("key_time_of_waiting_before_drivering", 0L);
			    // Elapsed seconds since the wait start saved in onCreate; with lastWaitTime 300
			    // and 45 s elapsed, 345 is stored and shown, and the fee is
			    // PriceUtils.getWaitFee(345).
			    waittimeDrivering = (int) (System.currentTimeMillis() - waittime) / 1000;
			    // Saving each tick lets a recreated screen resume from the stored total.
			    SpUtils.saveInt("drivingWaitTime", lastWaitTime+waittimeDrivering);
				tvWaitTime.setText(StringUtils.timeToString(lastWaitTime + waittimeDrivering));
				tvWaitingFee.setText((PriceUtils.getWaitFee(lastWaitTime + waittimeDrivering))+"元");
			}
		}
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			// Back is consumed so it does nothing here; other keys report unhandled without
			// calling super.
			return keyCode == KeyEvent.KEYCODE_BACK;
		}
		BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {

			@Override
			public void onReceive(Context context, Intent intent) {
				String action = intent.getAction();
				
				String ordCode = intent.getStringExtra("ordCode");
				// A broadcast without an order code, or with this screen's code, is handled;
				// others are ignored.
				if (StringUtils.isBlank(ordCode) || ordCode.equals(mOrderCode)) {
					if ("drvierCancel".equals(action)) {
						// Driver-side cancel clears the stored wait time, customer info, status
						// and order code, then closes at once.
						SpUtils.saveInt("drivingWaitTime", 0);
						SpUtils.saveString("customerInfo","");
						SpUtils.saveInt("curOrdStatus",0);
						SpUtils.saveString("curOrdCode", "");
						finish();
					} else if ("orderCancel".equals(action)) {
						// Customer cancel switches location updates to the work interval and
						// clears stored state right away, while the screen waits for the dialog.
						App.getInstance().getLocationService().changeUpdateTime(LocationService.UPDATE_TIME_WORK);
						DialogUtils.ShowDialog(DriverArrivalActivity.this, "提示", "用户已经取消订单", "知道了", null, new android.content.DialogInterface.OnClickListener() {
							
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only the positive button closes the screen; the wait time is
								// reset on any button.
								if(DialogInterface.BUTTON_POSITIVE == which){
									finish();
								}
								SpUtils.saveInt("drivingWaitTime", 0);
								dialog.dismiss();
							}
						});
						SpUtils.saveInt("drivingWaitTime", 0);
						SpUtils.saveString("customerInfo","");
						SpUtils.saveInt("curOrdStatus",0);
						SpUtils.saveString("curOrdCode", "");
						
						
					} 
				}
			}
		};
		/** 注册订单取消广播 */
		private void registerReceiverOrderCancel() {
			IntentFilter sFilter = new IntentFilter();
			sFilter.addAction("drvierCancel");
			sFilter.addAction("orderCancel");
			// Only senders holding ConstantParam.BROADCAST_PERMISSION can deliver these two
			// actions.
			registerReceiver(mBroadcastReceiver, sFilter, ConstantParam.BROADCAST_PERMISSION, null);
		}
	 
}
