/*
 * Lets a driver top up an account balance by picking a preset amount or typing one, then opening
 * H5ChargeActivity for a result with the amount and driver details in one JSON string. The fields
 * money (the preset choice) and money2 (the amount actually sent) are shared by onClick,
 * textWatcher and setRadioButtonBackgroud, which keep the button highlight and the typed field in
 * step. Returning from the H5 screen resets the choice to the 100 preset. A second path goes
 * getAlipayInfo, then a Volley request, then a worker thread running the Alipay PayTask, then
 * mHandler, which shows a toast for the returned status.
 */
package com.pingan.daijia4driver.activties.personal;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONObject;
import com.alipay.sdk.app.PayTask;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.user.H5ChargeActivity;
import com.pingan.daijia4driver.bean.resp.AlipayResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.utils.CheckUtil;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.PayResult;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 司机信息费充值页面
 **/
public class RechargeActivity extends BaseActivity implements View.OnClickListener, RadioGroup.OnCheckedChangeListener {

	private Button mRbRechargeMoneyOne;
	private Button mRbRechargeMoneyThree;
	private Button mRbRechargeMoneyFive;
	private Button mRbRechargeMoneyTen;
	private EditText mEtRechargeMoney;
	private LinearLayout mLLZhifubao;
	private LinearLayout mLLWeixin;
	private LinearLayout mLLJingdong;
	private ImageView mIvJingdong;
	private Button mBtnRecharge;
	private LinearLayout mBackLayout;
	private TextView mTvNavTitle;
	private ImageView mIvRechargeBack;
	private TextView mTextRechargeNumber;
	
	/**
	 * Payment channel passed to recharge. It starts as CHOOSE_WX, and onClick only ever sets it to
	 * CHOOSE_JD.
	 */
	private int choose = CHOOSE_WX;
	private static final int CHOOSE_ZFB = 1;
	private static final int CHOOSE_WX = 2;
	private static final int CHOOSE_JD = 3;
	/**
	 * Preset amount in whole yuan from the four buttons. The default of 100 matches button 1, and
	 * typing in the amount field sets it to 0 through setRadioButtonBackgroud(true, 0).
	 */
	private int money = 100;
	/**
	 * Amount actually charged, set on each recharge click: the typed integer if the field is not
	 * blank, else money.
	 */
	private int money2 = 100;

	private InputMethodManager inputMethodManager;

	/**
	 * Shown while order info is fetched. Both Volley listeners null it after dismissing, so each
	 * null check in them sees whether it is still open.
	 */
	ProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_recharge);
		mContextB = this;
		initView();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first event of a held key calls back(), and the event is still passed on to
		// super.onKeyDown afterwards.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			back();
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()){
			case R.id.rb_recharge_money_one:
				// Each preset stores its amount before highlighting itself. checkId 1 to 4 maps to
				// 100, 300, 500 and 1000, and the same call empties the typed field.
				money = 100;
				setRadioButtonBackgroud(false, 1);
				break;

			case R.id.rb_recharge_money_three:
				money = 300;
				setRadioButtonBackgroud(false, 2);
				break;

			case R.id.rb_recharge_money_five:
				money = 500;
				setRadioButtonBackgroud(false, 3);
				break;

			case R.id.rb_recharge_money_ten:
				money = 1000;
				setRadioButtonBackgroud(false, 4);
				break;

			case R.id.ll_jingdong:
				// Swaps in the selected icon. initView sets the unselected one at start, and no
				// branch here switches it back.
				choose = CHOOSE_JD;
				mIvJingdong.setImageResource(R.drawable.ptdd_qxdd_body_icon_elect);
				break;

			case R.id.btn_recharge:
				// A typed amount wins over the preset: preset 300 with "50" typed sends 50. Typing
				// also sets money to 0, so if the user types and then clears the field, money2
				// becomes 0 and the minimum-amount toast shows.
				if (!StringUtils.isBlank(mEtRechargeMoney.getText().toString())) {
					// Amounts are whole yuan: a decimal or a number past the int range is refused
					// here instead of failing the parse.
					if (!CheckUtil.isInteger(mEtRechargeMoney.getText().toString())) {
						ToastUtils.showToast("充值金额请输入整数");
						break;
					}
					money2 = Integer.valueOf(mEtRechargeMoney.getText().toString());
				} else {
					money2 = money;
				}

				// Catches a typed 0 and the money = 0 case left after manual input was cleared.
				if (money2 <= 0) {
					ToastUtils.showToast("最低充值金额1元");
				} else {
					recharge(choose, money2);
				}

				break;

			case R.id.ll_left_panel:
				back();
				break;

			case R.id.iv_nav_left:
				back();
				break;
		}
	}

	/**
	 * With a driverCode extra, this goes to MainActivity only when the extra matches the stored
	 * driver code; a non-matching code leaves this screen open. Without the extra it just
	 * finishes.
	 */
	private void back() {
		String driverCode = getIntent().getStringExtra("driverCode");
		if (driverCode != null) {
			if (driverCode.equals(SpUtils.loadString("key_driver_code", ""))) {
				Intent intent = new Intent(RechargeActivity.this, MainActivity.class);
				startActivity(intent);
				RechargeActivity.this.finish();
			}
		} else {
			RechargeActivity.this.finish();
		}
	}

	/**
	 * 充值
	 * @param way 充值方式（当前固定使用京东充值）
	 * @param money 充值金额
	 */
	private void recharge(int way, int money) {
		int payWay = CHOOSE_JD;
		switch (payWay) {
			case CHOOSE_ZFB:
				//支付宝充值
				getAlipayInfo();
				break;

			case CHOOSE_JD:
				//京东充值
				//调用H5充值界面
				Intent h5Recharge4JD = new Intent(this, H5ChargeActivity.class);

				// The H5 screen gets a single "params" extra holding the driver code and name from
				// SpUtils (empty strings if not saved), actualAmount as the integer amount, and
				// payType as the channel constant 3.
				JSONObject jdParam = new JSONObject();
				jdParam.put("driverCode", SpUtils.loadString("key_driver_code", ""));
				jdParam.put("driverName", SpUtils.loadString("key_driver_name", ""));
				jdParam.put("actualAmount", money);
				jdParam.put("body", "信息费充值");
				jdParam.put("payType", payWay);
				h5Recharge4JD.putExtra("params", jdParam.toJSONString());
				// Request code 99 is the one onActivityResult matches. The result code and data
				// are not checked there, so any return from the H5 screen resets the preset.
				startActivityForResult(h5Recharge4JD, 99);
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 99) {
			//从H5充值页返回
			money = 100;
			// Reselecting button 1 also clears any typed amount, so the next recharge tap charges
			// 100 unless the user changes the choice.
			setRadioButtonBackgroud(false, 1);
		}
	}

	/**
	 * What codes mHandler switches on: SDK_PAY_FLAG carries the PayTask result string, and
	 * SDK_CHECK_FLAG carries a value shown as-is in a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	public void getAlipayInfo() {
		progressDialog = DialogUtils.showProgressDialog(this, "获取订单信息中...");

		JSONObject obj = new JSONObject();
		obj.put("payType", 0);
		obj.put("ordCode", "PA1444447504822");
		obj.put("driverName", "王师傅");
		obj.put("body", "王师傅信息费充值");
		obj.put("payMoney", 0.01);
		// MyRequest posts the JSON string to ConstantUrl.ordInfo and parses the reply into
		// AlipayResp. Nothing is sent until the request is added to App.sQueue at the end. Volley
		// delivers both listeners on the main thread.
		MyRequest<AlipayResp> request = new MyRequest<AlipayResp>(Request.Method.POST, AlipayResp.class, ConstantUrl.ordInfo, new Response.Listener<AlipayResp>() {
			@Override
			public void onResponse(final AlipayResp response) {
				if (progressDialog != null && progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
				// A response that is not ok ends here with only the dialog closed and no toast.
				if (response.isRespOk()) {
					final String ordPayInfo = response.getOrdPayInfo();
					// PayTask.pay blocks until the Alipay flow returns, so it runs on a new
					// thread. Its result comes back through mHandler so the toasts are shown on
					// the main thread.
					Runnable payRunnable = new Runnable() {
						@Override
						public void run() {
							PayTask alipay = new PayTask(RechargeActivity.this);
							String result = alipay.pay(ordPayInfo);
							Log.e("PayDemoActivity", "支付返回结果：" + result);

							Message msg = new Message();
							msg.what = SDK_PAY_FLAG;
							msg.obj = result;
							mHandler.sendMessage(msg);
						}
					};

					Thread payThread = new Thread(payRunnable);
					payThread.start();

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
		}, obj.toJSONString());
		App.sQueue.add(request);
	}

	/**
	 * Created without a Looper argument, so it is bound to the thread that builds the activity,
	 * and messages from the pay thread are handled there.
	 */
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					// PayResult splits the raw string into the status and result read below.
					PayResult payResult = new PayResult((String) msg.obj);
					// 支付宝返回此次支付结果及加签，建议对支付宝签名信息拿签约时支付宝提供的公钥做验签
					String resultInfo = payResult.getResult();
					String resultStatus = payResult.getResultStatus();

					// 判断resultStatus 为“9000”则代表支付成功，具体状态码代表含义可参考接口文档
					if (TextUtils.equals(resultStatus, "9000")) {
						Toast.makeText(RechargeActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
					} else {
						// 判断resultStatus 为非“9000”则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(RechargeActivity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();
						} else {
							Toast.makeText(RechargeActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(RechargeActivity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		}

		;
	};

	@Override
	protected void onPause() {
		// Page timing is ended before super.onPause and started after super.onResume, keyed by the
		// mPageName that initView sets from the title.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	private void initView() {

		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
		mBackLayout.setOnClickListener(this);
		mTvNavTitle = (TextView) findViewById(R.id.tv_nav_title);
		mTvNavTitle.setVisibility(View.VISIBLE);
		mTvNavTitle.setText("充值");
		// mPageName is read from the title just set, so the MobclickAgent page calls use the same
		// text the user sees.
		mPageName = mTvNavTitle.getText().toString();

		mIvRechargeBack = (ImageView) findViewById(R.id.iv_nav_left);
		mIvRechargeBack.setVisibility(View.VISIBLE);

		mTextRechargeNumber = (TextView) findViewById(R.id.text_recharge_number);
		String driverCode = SpUtils.loadString("key_driver_code", "");
		// Shows the stored driver code, or an empty string if none is saved.
		mTextRechargeNumber.setText(driverCode);

		mRbRechargeMoneyOne = (Button) findViewById(R.id.rb_recharge_money_one);
		mRbRechargeMoneyThree = (Button) findViewById(R.id.rb_recharge_money_three);
		mRbRechargeMoneyFive = (Button) findViewById(R.id.rb_recharge_money_five);
		mRbRechargeMoneyTen = (Button) findViewById(R.id.rb_recharge_money_ten);
		mRbRechargeMoneyOne.setOnClickListener(this);
		mRbRechargeMoneyThree.setOnClickListener(this);
		mRbRechargeMoneyFive.setOnClickListener(this);
		mRbRechargeMoneyTen.setOnClickListener(this);

		mEtRechargeMoney = (EditText) findViewById(R.id.et_recharge_money);
		// Typing in this field clears the preset highlight through textWatcher.
		mEtRechargeMoney.addTextChangedListener(textWatcher);

		mIvJingdong = (ImageView) findViewById(R.id.iv_jingdong);
		// The channel icon starts unselected, while choose still starts as CHOOSE_WX.
		mIvJingdong.setImageResource(R.drawable.ddzx_body_xz_icon);

		mLLZhifubao = (LinearLayout) findViewById(R.id.ll_zhifubao);
		mLLZhifubao.setOnClickListener(this);
		mLLWeixin = (LinearLayout) findViewById(R.id.ll_weixin);
		mLLWeixin.setOnClickListener(this);
		mLLJingdong = (LinearLayout) findViewById(R.id.ll_jingdong);
		mLLJingdong.setOnClickListener(this);

		mBtnRecharge = (Button) findViewById(R.id.btn_recharge);

		mIvRechargeBack.setOnClickListener(this);
		mBtnRecharge.setOnClickListener(this);

		// setRadioButtonBackgroud uses this to hide the keyboard when a preset is tapped.
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
	}

	/**
	 * Keeps the preset buttons and the typed amount exclusive, and trims decimals to two places as
	 * the user types.
	 */
	private TextWatcher textWatcher = new TextWatcher() {

		private CharSequence temp;

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {

		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			// Stored only for afterTextChanged, which reads it to decide whether to clear the
			// preset.
			temp = s;
		}

		@Override
		public void afterTextChanged(Editable s) {
			// 手动输入金额时取消固定金额按钮的选中状态
			if (this.temp.toString().trim().length() > 0) {
				if (!".".equals(this.temp.toString().trim())) {
					String valueString = this.temp.toString().trim();
					if (valueString.startsWith(".")) {
						valueString = "0" + valueString;
					}

					// Any non-empty text other than a lone "." clears the preset: money becomes 0
					// and all four buttons turn white.
					setRadioButtonBackgroud(true, 0);
				}
			}

			// 小数点最多只能输入两位
			if (s != null) {
				String temp = s.toString();
				int posDot = temp.indexOf(".");
				// posDot > 0 skips a leading dot. For "12.345", posDot is 2 and 6 - 2 - 1 = 3
				// digits follow, so the char at index 5 is deleted, leaving "12.34". The deletion
				// fires this watcher again, which then finds two digits and stops.
				if (posDot > 0) {
					if (temp.length() - posDot - 1 > 2) {
						s.delete(posDot + 3, posDot + 4);
					}
				}
			}
		}
	};


	/**
	 * With isCleanClick true, money is set to 0 and all four buttons show white with the
	 * unselected text color. With false and checkId 1 to 4, the keyboard is hidden, the field is
	 * emptied and only that button is drawn in text_dark_blue with white text. With false and
	 * checkId 0 or less, nothing happens.
	 */
	private void setRadioButtonBackgroud(boolean isCleanClick, int checkId) {

		if (isCleanClick) {

			money = 0;

			mRbRechargeMoneyOne.setBackgroundResource(R.color.white);
			mRbRechargeMoneyThree.setBackgroundResource(R.color.white);
			mRbRechargeMoneyFive.setBackgroundResource(R.color.white);
			mRbRechargeMoneyTen.setBackgroundResource(R.color.white);

			mRbRechargeMoneyOne.setTextColor(getResources().getColor(R.color.textview_selected));
			mRbRechargeMoneyThree.setTextColor(getResources().getColor(R.color.textview_selected));
			mRbRechargeMoneyFive.setTextColor(getResources().getColor(R.color.textview_selected));
			mRbRechargeMoneyTen.setTextColor(getResources().getColor(R.color.textview_selected));

		} else if (!isCleanClick && checkId > 0) {
			inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			// Emptying the field fires textWatcher with empty text, which leaves money alone, so
			// the amount the caller stored just before this call survives.
			mEtRechargeMoney.setText("");
			mEtRechargeMoney.setHint("请输入充值金额");
			switch (checkId) {
				case 1:
					mRbRechargeMoneyOne.setBackgroundResource(R.color.text_dark_blue);
					mRbRechargeMoneyThree.setBackgroundResource(R.color.white);
					mRbRechargeMoneyFive.setBackgroundResource(R.color.white);
					mRbRechargeMoneyTen.setBackgroundResource(R.color.white);

					mRbRechargeMoneyOne.setTextColor(getResources().getColor(R.color.white));
					mRbRechargeMoneyThree.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyFive.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyTen.setTextColor(getResources().getColor(R.color.textview_selected));

					break;

				case 2:
					mRbRechargeMoneyOne.setBackgroundResource(R.color.white);
					mRbRechargeMoneyThree.setBackgroundResource(R.color.text_dark_blue);
					mRbRechargeMoneyFive.setBackgroundResource(R.color.white);
					mRbRechargeMoneyTen.setBackgroundResource(R.color.white);

					mRbRechargeMoneyOne.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyThree.setTextColor(getResources().getColor(R.color.white));
					mRbRechargeMoneyFive.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyTen.setTextColor(getResources().getColor(R.color.textview_selected));
					break;

				case 3:
					mRbRechargeMoneyOne.setBackgroundResource(R.color.white);
					mRbRechargeMoneyThree.setBackgroundResource(R.color.white);
					mRbRechargeMoneyFive.setBackgroundResource(R.color.text_dark_blue);
					mRbRechargeMoneyTen.setBackgroundResource(R.color.white);

					mRbRechargeMoneyOne.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyThree.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyFive.setTextColor(getResources().getColor(R.color.white));
					mRbRechargeMoneyTen.setTextColor(getResources().getColor(R.color.textview_selected));
					break;

				case 4:
					mRbRechargeMoneyOne.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyThree.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyFive.setTextColor(getResources().getColor(R.color.textview_selected));
					mRbRechargeMoneyTen.setTextColor(getResources().getColor(R.color.white));

					mRbRechargeMoneyOne.setBackgroundResource(R.color.white);
					mRbRechargeMoneyThree.setBackgroundResource(R.color.white);
					mRbRechargeMoneyFive.setBackgroundResource(R.color.white);
					mRbRechargeMoneyTen.setBackgroundResource(R.color.text_dark_blue);

					break;
			}
		}
	}

	@Override
	public void onCheckedChanged(final RadioGroup group, int checkedId) {
		switch (checkedId) {

		}
	}
}
