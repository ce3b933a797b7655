/*
 * Collects a driver's written feedback with a chosen category and posts it to the server. The
 * category lives in feedbackType, a string from "1" to "5" that starts as "1". It is changed
 * either by the five radio buttons through BtnSelected listeners or by the five image buttons
 * through onClick, which also repaints them via setButtonBackground. The submit button checks the
 * text, reads the driver's code and name from SpUtils and calls request, which sends a JSON POST
 * through the shared Volley queue. On resCode 0 a success dialog shows for two seconds, then a
 * message to the activity's handler sets MessageFragment.count to 1 and closes the screen.
 */
package com.pingan.daijia4driver.activties.message;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.fragment.MessageFragment;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

public class FeedbackActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView back;
	private List<android.R.integer> but;
	private LinearLayout mBackLayout;
	private RadioGroup radiogroup1, radiogroup2;
	private RadioButton suggest, consult, complaint, phoneIssue, orderProblem;
	private TextView title, issue;
	private Button submit;
	private EditText issuetext;
	/**
	 * Sent as the feedbackType parameter, so it stays "1" if the user never picks a category.
	 */
	private String feedbackType = "1";
	private final String FEEDBACK_SUGGEST = "1";
	private final String FEEDBACK_CONSULT = "2";
	private final String FEEDBACK_COMPLAINT = "3";
	private final String FEEDBACK_PHONEISSUE = "4";
	private final String FEEDBACK_ORDERPROBLEM = "5";
	private ImageButton mBtnFeedbackSuggest, mBtnFeedbackConsult,
			mBtnFeedbackComplaint, mBtnFeedbackPhoneissue,
			mBtnFeedbackOrderproblem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_feedback);
		initView();
	}

	/**
	 * Binds the views and wires the listeners; the btnListener fields already exist here because
	 * field initializers run during construction, before onCreate.
	 */
	private void initView() {
		mContextB = this;

		back = (ImageView) findViewById(R.id.iv_nav_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title = (TextView) findViewById(R.id.tv_nav_title);
		title.setVisibility(View.VISIBLE);
		title.setText("写反馈");

		// The title text also serves as the page name that MobclickAgent reports in onResume and
		// onPause.
		mPageName = title.getText().toString();

		issue = (TextView) findViewById(R.id.tv_nav_right);
		// INVISIBLE rather than GONE, so the right slot keeps its space in the navigation bar.
		issue.setVisibility(View.INVISIBLE);
		issuetext = (EditText) findViewById(R.id.activity_feedback_issuetex);

		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);

		radiogroup1 = (RadioGroup) findViewById(R.id.activity_feedback_rg1);
		radiogroup2 = (RadioGroup) findViewById(R.id.activity_feedback_rg2);
		suggest = (RadioButton) findViewById(R.id.activity_feedback_suggest);
		consult = (RadioButton) findViewById(R.id.activity_feedback_consult);
		complaint = (RadioButton) findViewById(R.id.activity_feedback_complaint);
		phoneIssue = (RadioButton) findViewById(R.id.activity_feedback_phoneissue);
		orderProblem = (RadioButton) findViewById(R.id.activity_feedback_orderproblem);
		suggest.setOnClickListener(btnListener1);
		consult.setOnClickListener(btnListener2);
		complaint.setOnClickListener(btnListener3);
		phoneIssue.setOnClickListener(btnListener4);
		orderProblem.setOnClickListener(btnListener5);

		mBtnFeedbackSuggest = (ImageButton) findViewById(R.id.btn_feedback_suggest);
		mBtnFeedbackConsult = (ImageButton) findViewById(R.id.btn_feedback_consult);
		mBtnFeedbackComplaint = (ImageButton) findViewById(R.id.btn_feedback_complaint);
		mBtnFeedbackPhoneissue = (ImageButton) findViewById(R.id.btn_feedback_phoneissue);
		mBtnFeedbackOrderproblem = (ImageButton) findViewById(R.id.btn_feedback_orderproblem);

		mBtnFeedbackSuggest.setOnClickListener(this);
		mBtnFeedbackConsult.setOnClickListener(this);
		mBtnFeedbackComplaint.setOnClickListener(this);
		mBtnFeedbackPhoneissue.setOnClickListener(this);
		mBtnFeedbackOrderproblem.setOnClickListener(this);

		suggest.setOnClickListener(btnListener1);
		consult.setOnClickListener(btnListener2);
		complaint.setOnClickListener(btnListener3);
		phoneIssue.setOnClickListener(btnListener4);
		orderProblem.setOnClickListener(btnListener5);
		mBackLayout.setOnClickListener(this);

		submit = (Button) findViewById(R.id.btn_feedback);
		submit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// 判断反馈数据
				if (!StringUtils.isBlank(issuetext.getText().toString().trim())) {
					feedbackContent = issuetext.getText().toString().trim();
					// length counts UTF-16 chars, so exactly 20 Chinese characters meet the limit.
					if (feedbackContent.length() >= 20
							&& !StringUtils.isBlank(feedbackContent)) {
						// Both values fall back to an empty string when nothing is stored, and
						// request still sends them.
						driverCode = SpUtils
								.loadString("key_driver_code", "");
						driverName = SpUtils
								.loadString("key_driver_name", "");

						request(driverCode, driverName, feedbackContent,
								feedbackType);

					} else {
						dialogSubmit = DialogUtils.ShowWarningDialog(
								FeedbackActivity.this, 2, "", "请输入20字以上");
						// 2秒后关闭提示框
						Handler handler = new Handler();
						handler.postDelayed(new Runnable() {
							@Override
							public void run() {
								if (dialogSubmit != null
										&& dialogSubmit.isShowing()) {
									dialogSubmit.dismiss();
									dialogSubmit = null;
								}
							}
						}, 2000);

					}

				} else {
					dialogSubmit = DialogUtils.ShowWarningDialog(
							FeedbackActivity.this, 2, "", "请输入20字以上");
					// 2秒后关闭提示框
					Handler handler = new Handler();
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if (dialogSubmit != null
									&& dialogSubmit.isShowing()) {
								dialogSubmit.dismiss();
								dialogSubmit = null;
							}
						}
					}, 2000);

				}
			}

		});
	}

	/**
	 * Created on the main thread when the activity is built, so handleMessage runs there; it is
	 * reached only from the delayed success runnable in request.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Records a successful submit in the static MessageFragment.count before the activity
			// closes.
			MessageFragment.count = 1;
			FeedbackActivity.this.finish();
		}

	};
	private String feedbackContent;
	private String driverCode;
	private String driverName;

	ProgressDialog dialog;

	/**
	 * The parameters shadow the fields of the same names; the progress dialog shown first is
	 * dismissed by whichever listener fires.
	 */
	private void request(String driverCode, String driverName,
			String feedbackContent, String feedbackType) {
		dialog = DialogUtils.showProgressDialog(FeedbackActivity.this,
				"正在提交。。。");
		// These four keys form the POST body, which is serialized with toJSONString and passed as
		// the request's last argument.
		JSONObject params = new JSONObject();
		params.put("driverCode", driverCode);
		params.put("driverName", driverName);
		params.put("feedbackContent", feedbackContent);
		params.put("feedbackType", feedbackType);

		MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
				String.class, ConstantUrl.sumbitFeedback,
				new Response.Listener<String>() {
					@Override
					public void onResponse(final String result) {
						LogUtils.E("result", "result" + result);
						// The progress dialog is dismissed before parsing, so it closes whether
						// the reply reports success or failure.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						JSONObject json = JSONObject.parseObject(result);
						System.out.println("!resCode="
								+ json.getInteger("resCode"));
						// Only resCode 0 counts as success; any other code shows a toast and
						// leaves the screen open so the user can try again.
						if (json.getInteger("resCode") == 0) {
							dialogSubmit = DialogUtils.ShowWarningDialog(
									FeedbackActivity.this, 2, "", "提交成功！");
							// 2秒后关闭提示框并退出页面
							Handler handler = new Handler();
							// After 2000 ms the success dialog is closed and an empty message is
							// sent to the activity handler, which finishes the activity on the
							// main thread.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									if (dialogSubmit != null
											&& dialogSubmit.isShowing()) {
										dialogSubmit.dismiss();
										dialogSubmit = null;
									}
									Message message = FeedbackActivity.this.handler.obtainMessage();
									message.sendToTarget();

								}
							}, 2000);

						} else {
							ToastUtils.showToast("提交失败,请检查网络");
						}
						// Clears the input for every parsed reply, whether the code was 0 or not.
						issuetext.setText("");

					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {

						// Network and server errors arrive here instead of onResponse; this path
						// leaves the typed text in place.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						ToastUtils.showToast("网络异常");
					}
				}, params.toJSONString());

		// Nothing is sent until the request joins the app-wide queue App.sQueue.
		App.sQueue.add(request);
	}

	/**
	 * Radio-button listener bound to one category id from "1" to "5"; the five instances are built
	 * as fields further down.
	 */
	public class BtnSelected implements View.OnClickListener {

		public final String bntID;

		public BtnSelected(String id) {
			bntID = id;
		}

		@Override
		public void onClick(View view) {
			// Ids 1 to 3 clear radiogroup2 and ids 4 and 5 clear radiogroup1, so a pick in one
			// group drops any check in the other.
			if (bntID.equals(FEEDBACK_SUGGEST)
					|| bntID.equals(FEEDBACK_CONSULT)
					|| bntID.equals(FEEDBACK_COMPLAINT)) {
				radiogroup2.clearCheck();
			} else if (bntID.equals(FEEDBACK_PHONEISSUE)
					|| bntID.equals(FEEDBACK_ORDERPROBLEM)) {
				radiogroup1.clearCheck();
			}

			// 设置反馈种类 1-5
			if (bntID.equals(FEEDBACK_SUGGEST)) {
				feedbackType = FEEDBACK_SUGGEST;

			} else if (bntID.equals(FEEDBACK_CONSULT)) {
				feedbackType = FEEDBACK_CONSULT;
			} else if (bntID.equals(FEEDBACK_COMPLAINT)) {
				feedbackType = FEEDBACK_COMPLAINT;

			} else if (bntID.equals(FEEDBACK_PHONEISSUE)) {
				feedbackType = FEEDBACK_PHONEISSUE;
			} else if (bntID.equals(FEEDBACK_ORDERPROBLEM)) {

				feedbackType = FEEDBACK_ORDERPROBLEM;
			}
		}
	}

	BtnSelected btnListener1 = new BtnSelected(FEEDBACK_SUGGEST);
	BtnSelected btnListener2 = new BtnSelected(FEEDBACK_CONSULT);
	BtnSelected btnListener3 = new BtnSelected(FEEDBACK_COMPLAINT);
	BtnSelected btnListener4 = new BtnSelected(FEEDBACK_PHONEISSUE);
	BtnSelected btnListener5 = new BtnSelected(FEEDBACK_ORDERPROBLEM);

	/**
	 * Handles the image-button category picks and the two back controls. Each category case sets
	 * feedbackType and passes a 0-based index, so type "4" maps to index 3.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_feedback_suggest:
			feedbackType = FEEDBACK_SUGGEST;
			setButtonBackground(0);
			break;
		case R.id.btn_feedback_consult:
			feedbackType = FEEDBACK_CONSULT;
			setButtonBackground(1);
			break;
		case R.id.btn_feedback_complaint:
			feedbackType = FEEDBACK_COMPLAINT;
			setButtonBackground(2);
			break;
		case R.id.btn_feedback_phoneissue:
			feedbackType = FEEDBACK_PHONEISSUE;
			setButtonBackground(3);
			break;
		case R.id.btn_feedback_orderproblem:
			feedbackType = FEEDBACK_ORDERPROBLEM;
			setButtonBackground(4);
			break;
		case R.id.ll_left_panel:
			finish();
			break;
		case R.id.iv_nav_left:
			finish();
			break;
		}
	}

	/**
	 * Gives the chosen button the xz image and the other four the wx image. Index 3 is the
	 * phone-issue button and 4 the order-problem button; any index outside 0 to 4 changes nothing.
	 */
	private void setButtonBackground(int index) {
		switch (index) {
		case 0:
			mBtnFeedbackSuggest.setImageResource(R.drawable.xfk_body_btn_xz);
			mBtnFeedbackComplaint.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackConsult.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackOrderproblem
					.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackPhoneissue
					.setImageResource(R.drawable.xfk_body_btn_wx);
			break;

		case 1:
			mBtnFeedbackSuggest.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackComplaint.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackConsult.setImageResource(R.drawable.xfk_body_btn_xz);
			mBtnFeedbackOrderproblem
					.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackPhoneissue
					.setImageResource(R.drawable.xfk_body_btn_wx);
			break;

		case 2:
			mBtnFeedbackSuggest.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackComplaint.setImageResource(R.drawable.xfk_body_btn_xz);
			mBtnFeedbackConsult.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackOrderproblem
					.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackPhoneissue
					.setImageResource(R.drawable.xfk_body_btn_wx);
			break;

		case 3:
			mBtnFeedbackSuggest.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackComplaint.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackConsult.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackOrderproblem
					.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackPhoneissue
					.setImageResource(R.drawable.xfk_body_btn_xz);
			break;

		case 4:
			mBtnFeedbackSuggest.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackComplaint.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackConsult.setImageResource(R.drawable.xfk_body_btn_wx);
			mBtnFeedbackOrderproblem
					.setImageResource(R.drawable.xfk_body_btn_xz);
			mBtnFeedbackPhoneissue
					.setImageResource(R.drawable.xfk_body_btn_wx);
			break;
		}
	}

	@Override
	protected void onPause() {
		// The page end is reported before super.onPause, while onResume reports the start after
		// super.onResume, so each visit to the page is bracketed.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A dialog still showing when the activity is destroyed would leak its window, so it is
		// dismissed here. Clearing the field also makes any pending delayed runnable skip its
		// dismiss.
		if (dialogSubmit != null && dialogSubmit.isShowing()) {
			dialogSubmit.dismiss();
			dialogSubmit = null;
		}
	}

	/**
	 * Holds the warning or success dialog currently shown; the submit button, the success path and
	 * onDestroy all share it.
	 */
	private Dialog dialogSubmit;

}
