/*
 * Runs a driver's cash-withdrawal screen with two tabs: a form that submits a withdrawal from the
 * bound bank card, and a paged list of past withdrawal requests. onCreate builds the views, reads
 * the stored card number and bank name from SpUtils, and posts a balance request whose result
 * fills the balance text. Opening the history tab, by tab text or radio button, creates a fresh
 * adapter and either reuses the cached first page or posts a history request. Pull-to-refresh and
 * load-more call the same paged request, whose callbacks feed the adapter or fall into
 * requestFail. Submitting checks the card and the amount against the displayed balance, then
 * requestWithDraw enforces a 100 minimum and posts.
 */
package com.pingan.daijia4driver.activties.more;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.DriverInfo;
import com.pingan.daijia4driver.bean.WithdrawBean;
import com.pingan.daijia4driver.bean.resp.WithdrawResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.WithdrawHistoryAdapter;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class WithdrawHistoryActivity extends BaseActivity implements RadioGroup.OnCheckedChangeListener,View.OnClickListener,PullToRefreshLayout.OnRefreshListener{
    private DriverInfo driverInfo;
    private LinearLayout mBackLayout;
    private TextView tvTitle;
    private ImageView mIvNavLeft;
    private RadioGroup mRgWithdraw;
    private TextView mTvWithdraw;
    private TextView mTvHistory;
    private View viewWithdraw;
    private View viewHistory;
    private TextView mTvMoreWithdrawYue;
    /**
     * Set only from the balance response; the submit check and the post-withdraw subtraction both
     * read the balance text view, not this field.
     */
    private double balance;
    private TextView mTvMoreWithdrawCity;
    private TextView mTvMoreWithdrawGh;
    private TextView mTvMoreWithdrawCard;
    private TextView mTvMoreWithdrawTime;
    private EditText mEtMoreWithdrawInput;
    private Button mBtnMoreWithdrawCommit;
    private LinearLayout mLlNoOrder;
    private ListView mLvWithdrawHistory;
    private ScrollView mSvWithdraw;
    private RelativeLayout mLoadmoreView;
    private RelativeLayout mRlWithdrawCard;
    //虚拟键盘
    private InputMethodManager manager;
    private TextView mTvMoreWithdrawCardtype;
    private ProgressDialog progressDialog;
    /**
     * Holds the first page from the latest successful REFRESH and is reused when the history tab
     * is reopened; load-more pages go only to the adapter and are never added here.
     */
    private List<WithdrawBean> list;
    /**
     * REFRESH and LOAD are passed as loadType: they choose refreshFinish or loadmoreFinish and
     * make the adapter receive true or false respectively.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;

    //上拉加载更多
    private PullToRefreshLayout pullToRefreshLayout;

    private WithdrawHistoryAdapter adapter;
    /**
     * Sent as currentPage: reset to 0 on pull-to-refresh and raised by 10 on each load-more, so
     * successive load-mores send 10, 20, 30 and so on.
     */
    private int page;
    /**
     * False when the history tab is opened and true after a pull-to-refresh; requestFail swaps the
     * list for the empty view only while it is false, so a failed pull refresh leaves existing
     * rows on screen.
     */
    private boolean isVisibility;
    /**
     * Counts "no more data" toasts; it is never reset, so that toast appears at most once per
     * activity instance.
     */
    private int count;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_history);
        mContextB = this;
        initView();
        // This no-argument overload fetches the balance for the form, not the history list.
        request();
    }

    @Override
    protected void onPause() {
        // Page tracking uses mPageName, which initView sets from the title before the first
        // onResume.
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }

    private void initView(){

        mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
        mBackLayout.setOnClickListener(this);
        tvTitle = (TextView) findViewById(R.id.tv_nav_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("账户提现");
        // The title text doubles as the analytics page name used in onPause and onResume.
        mPageName = tvTitle.getText().toString();
        mIvNavLeft = (ImageView) findViewById(R.id.iv_nav_left);
        mIvNavLeft.setVisibility(View.VISIBLE);
        mIvNavLeft.setOnClickListener(this);

        mRgWithdraw = (RadioGroup)findViewById(R.id.rg_withdraw);
        mTvWithdraw = (TextView)findViewById(R.id.tv_withdraw);
        mTvHistory = (TextView)findViewById(R.id.tv_history);
        viewWithdraw = findViewById(R.id.view_withdraw);
        viewHistory = findViewById(R.id.view_history);

        mTvWithdraw.setOnClickListener(this);
        mTvHistory.setOnClickListener(this);

        mTvMoreWithdrawYue=(TextView)findViewById(R.id.tv_more_withdraw_yue);
        mTvMoreWithdrawCity=(TextView)findViewById(R.id.tv_more_withdraw_city);
        String curCityName = App.getInstance().getLocationService().getCity();
        // When the location service has no city yet, a fixed default city is displayed.
        if (StringUtils.isBlank(curCityName)) {
            mTvMoreWithdrawCity.setText("北京");
        }else{
            // 去掉城市名末尾的“市”，没有时原样显示
            int cityIndex = curCityName.indexOf("市");
            // The cut happens at the first occurrence, so everything after it is dropped too; for
            // example "上海市" becomes "上海".
            mTvMoreWithdrawCity.setText(cityIndex >= 0 ? curCityName.substring(0, cityIndex) : curCityName);
        }
        mTvMoreWithdrawGh=(TextView)findViewById(R.id.tv_more_withdraw_gh);
        // The same stored driver code is sent with every request on this screen.
        mTvMoreWithdrawGh.setText(SpUtils.loadString("key_driver_code", ""));
        mTvMoreWithdrawCard=(TextView)findViewById(R.id.tv_more_withdraw_card);
        mTvMoreWithdrawTime=(TextView)findViewById(R.id.tv_more_withdraw_time);
        mEtMoreWithdrawInput=(EditText)findViewById(R.id.et_more_withdraw_input);
        mBtnMoreWithdrawCommit=(Button)findViewById(R.id.btn_more_withdraw_commit);

        mRlWithdrawCard = (RelativeLayout)findViewById(R.id.rl_withdraw_card);
        mTvMoreWithdrawCardtype = (TextView)findViewById(R.id.tv_more_withdraw_cardtype);
        mTvNoCard = ((TextView)findViewById(R.id.tv_no_card));
        //屏蔽虚拟键盘
        manager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        manager.hideSoftInputFromInputMethod(mEtMoreWithdrawInput.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        mRlWithdrawCard.setOnClickListener(this);
        mEtMoreWithdrawInput.setOnClickListener(this);
        mBtnMoreWithdrawCommit.setOnClickListener(this);
        manager.hideSoftInputFromWindow(mEtMoreWithdrawInput.getWindowToken(), 0);

        // A blank card number means no card is bound: it hides the card row here and blocks
        // submission in onClick.
        voucherNum = SpUtils.loadString("cardNumber","");
        remarks = SpUtils.loadString("bankOfDeposit","");

        bankLogo = ((ImageView) findViewById(R.id.iv_bankLogo));
        if(StringUtils.isBlank(voucherNum)){
            mTvNoCard.setVisibility(View.VISIBLE);
            mRlWithdrawCard.setVisibility(View.GONE);
        }else{
            mTvNoCard.setVisibility(View.GONE);
            mRlWithdrawCard.setVisibility(View.VISIBLE);
            mTvMoreWithdrawCardtype.setText(SpUtils.loadString("card_type","储蓄卡"));
            // Chooses the bank logo from keywords in the bank name.
            setIcon(remarks);
            try {
                // Shows the bank name and the last four digits, e.g. a number ending in 7890 gives
                // "(尾号7890)"; a number shorter than four characters makes substring throw, and the
                // catch falls back to the no-card view.
                mTvMoreWithdrawCard.setText(remarks + "  (尾号" + voucherNum.substring(voucherNum.length() - 4, voucherNum.length()) + ")");
            } catch (Exception e) {
                e.printStackTrace();
                LogUtils.E("tag", "voucherNum = " + voucherNum + "  银行卡号格式错误");
                mTvNoCard.setVisibility(View.VISIBLE);
                mRlWithdrawCard.setVisibility(View.GONE);
            }
        }

        //初始化提现历史数据
        mLlNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);
        mLvWithdrawHistory = (ListView) findViewById(R.id.lv_withdraw_history);

        mSvWithdraw=(ScrollView)findViewById(R.id.sv_withdraw);
        mRgWithdraw.setOnCheckedChangeListener(this);
        // The form tab is shown first; the history list stays hidden until a history tab is
        // chosen.
        mSvWithdraw.setVisibility(View.VISIBLE);

        // 初始化刷新控件
        pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        pullToRefreshLayout.setOnRefreshListener(this);
        // Hidden at start; the history handlers make it visible and the response callbacks decide
        // whether rows or the empty view show.
        pullToRefreshLayout.setVisibility(View.GONE);
        mLoadmoreView = (RelativeLayout) findViewById(R.id.loadmore_view);
    }

    private TextView mTvNoCard;

    private void setIcon(String remarks) {
        //银行卡名字
        int index =-2;
        // Positions 0 to 10 line up with the keyword positions in bankNames below; position 11 is
        // the fallback logo when nothing matches.
        int bankCardIds[] = new int[]{R.drawable.beijingyinhang, R.drawable.huaxia_png, R.drawable.gongshang_png, R.drawable.jianshe_png, R.drawable.jiaotong_png, R.drawable.minsheng_png
                , R.drawable.nongye, R.drawable.xinyongshe_png, R.drawable.youzheng_png, R.drawable.zhaoshang_png, R.drawable.zhongguoyinhang_, R.drawable.yinlian_png};

        int indexBeijing = remarks.indexOf("北京");
        int indexHuaxia = remarks.indexOf("华夏");
        int indexGongshang = remarks.indexOf("工商");
        int indexJianshe = remarks.indexOf("建设");
        int indexJiaotong = remarks.indexOf("交通");
        int indexMinsheng = remarks.indexOf("民生");
        int indexNongye = remarks.indexOf("农业");
        int indexXinyongshe = remarks.indexOf("信用社");
        int indexYouzheng = remarks.indexOf("邮政");
        int indexZhaoshang = remarks.indexOf("招商");
        int indexZhongguoyinhang = remarks.indexOf("中国银行");

        int bankNames[] = new int[]{indexBeijing,indexHuaxia,indexGongshang,indexJianshe,indexJiaotong,indexMinsheng,
                indexNongye,indexXinyongshe,indexYouzheng,indexZhaoshang,indexZhongguoyinhang};
        // The loop does not stop at the first match, so when a name contains several keywords, the
        // one latest in array order sets the logo.
        for (int i = 0; i <bankNames.length ; i++) {
            if(bankNames[i]>=0){
                index = bankNames[i];
                bankLogo.setImageResource(bankCardIds[i]);
            }
        }
        // index keeps its initial -2 only when no keyword matched, since any match stores a
        // position of 0 or more.
        if(index<0){
            bankLogo.setImageResource(bankCardIds[11]);
        }
    }

    private ImageView bankLogo;
    private Dialog withdrawDialog;
    private void request(final int currentPage, final int loadType){
        // isDialog starts true and is cleared here and in both pull callbacks, so only the first
        // history load shows a progress dialog.
        if(isDialog){
            progressDialog = DialogUtils.showProgressDialog(WithdrawHistoryActivity.this,"正在查询提现记录...");
            isDialog = false;
        }
        JSONObject params = new JSONObject();
        params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
        params.put("currentPage",currentPage);
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST,String.class, ConstantUrl.withdrawApplyHistory,new Responselistener<WithdrawResp>(WithdrawResp.class){
            @Override
            public void onResponse(WithdrawResp baseResp) {
                    if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                   }
                if(baseResp != null && baseResp.getResCode() == 0){
                    // An empty or missing list counts as failure, so a load-more that returns no
                    // rows takes the "no more data" path in requestFail.
                    if(baseResp.getApplyList() != null && baseResp.getApplyList().size() > 0){
                        mLlNoOrder.setVisibility(View.GONE);
                        pullToRefreshLayout.setVisibility(View.VISIBLE);
                        mLoadmoreView.setVisibility(View.VISIBLE);
                        if(loadType == REFRESH) {
                            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.SUCCEED);
                            // Only a refresh replaces the cached first page that later tab
                            // switches reuse.
                            list = baseResp.getApplyList();
                            adapter.upadteData(list, true);
                        }else if(loadType == LOAD){
                            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                            // The new page goes to the adapter with false, unlike the refresh
                            // path's true, and list is left unchanged.
                            adapter.upadteData(baseResp.getApplyList(), false);
                        }
                    }else{
                        requestFail(loadType);
                    }
                }else{
                    requestFail(loadType);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                    if(progressDialog != null && progressDialog.isShowing()){
                    progressDialog.dismiss();
                    progressDialog = null;
                    }
                // Network errors take the same failure path as a bad response code, plus a network
                // toast.
                requestFail(loadType);
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    /**
     * On REFRESH it shows the empty view unless a pull refresh is in progress; on LOAD it shows
     * the end-of-data toast once, then hides the load-more footer and removes its click listener.
     */
    private void requestFail(int loadType){
        if(loadType == REFRESH){
            if(!isVisibility){
                pullToRefreshLayout.setVisibility(View.GONE);
                mLlNoOrder.setVisibility(View.VISIBLE);
            }
            pullToRefreshLayout.refreshFinish(PullToRefreshLayout.FAIL);
        }else if(loadType == LOAD){
            if(count == 0) {
               ToastUtils.showToast("没有数据了！");
               count++;
            }
            pullToRefreshLayout.loadmoreFinish(PullToRefreshLayout.FAIL);
            mLoadmoreView.setVisibility(View.GONE);
            mLoadmoreView.setOnClickListener(null);
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        isDialog = false;
        // Starts again from page 0; isVisibility set to true keeps current rows visible if this
        // refresh fails.
        page = 0;
        isVisibility = true;
        request(page,REFRESH);
        if (this.pullToRefreshLayout != null) {
            this.pullToRefreshLayout = null;
        }
        // Keeps the layout handed in by the callback so the finish calls in the response go to it.
        this.pullToRefreshLayout = pullToRefreshLayout;
    }
    private boolean isDialog = true;

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isDialog = false;
        // Moves the offset forward by 10 before requesting; a failed load does not move it back.
        page+=10;
        request(page,LOAD);
        if (this.pullToRefreshLayout != null) {
            this.pullToRefreshLayout = null;
        }
        this.pullToRefreshLayout = pullToRefreshLayout;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Repeats the tab switching done in onClick for the tab texts, but leaves the tab colors
        // unchanged.
        switch (checkedId){
            case R.id.rb_withdraw:
                mSvWithdraw.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.GONE);
                mLlNoOrder.setVisibility(View.GONE);
                break;
            case R.id.rb_history:
                manager.hideSoftInputFromWindow(mEtMoreWithdrawInput.getWindowToken(), 0);
                isVisibility = false;
                    mSvWithdraw.setVisibility(View.GONE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                    // A new adapter is built on every switch to history, so cached data must be
                    // passed in again or fetched.
                    adapter = new WithdrawHistoryAdapter(this);
                    mLvWithdrawHistory.setAdapter(adapter);
                    if(list != null && list.size() > 0){
                        adapter.upadteData(list,true);
                  }else{
                        // Page 0 is requested here, but the page field is not reset, so a later
                        // load-more still continues from its last offset.
                        request(0,REFRESH);
                  }

                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean processed = false;

        // A repeat count of 0 makes a held Back key finish the screen once.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            back();
            processed = true;
        } else {
            // Keys other than the first Back press get the default handling.
            processed = super.onKeyDown(keyCode, event);
        }

        return processed;
    }

    private void back(){

        finish();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.et_more_withdraw_input:
                // Tapping the amount field resets a blank value to empty text.
                if(StringUtils.isBlank(mEtMoreWithdrawInput.getText().toString())){
                    mEtMoreWithdrawInput.setText("");
                }
                break;
            case R.id.btn_more_withdraw_commit:
                // Checks run in order: card bound, amount entered, amount not above the displayed
                // balance.
                if(StringUtils.isBlank(voucherNum)){
                    ToastUtils.showToast("您当前未绑定银行卡，不能提现");
                    return;
                }
                if(StringUtils.isBlank(mEtMoreWithdrawInput.getText().toString())){
                    ToastUtils.showToast("请输入提现金额");
                    return;
                }

                // Both values are parsed from text, e.g. balance "250.0" with input "300" stops
                // here; input "80" passes here but is rejected in requestWithDraw.
                if(Double.parseDouble(mEtMoreWithdrawInput.getText().toString())>Double.parseDouble(mTvMoreWithdrawYue.getText().toString())){
                    ToastUtils.showToast("提现金额已超过余额");
                    return;
                }

                //设置时间日期
                SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日   HH:mm:ss");
                Date date = new Date(System.currentTimeMillis());
                mTvMoreWithdrawTime.setVisibility(View.VISIBLE);
                mTvMoreWithdrawTime.setText(format.format(date));

                //提交网络申请
                requestWithDraw();
                break;
            case R.id.tv_withdraw:
                // Type 1 highlights the withdraw tab and shows its underline.
                setTextViewColor(1);
                mSvWithdraw.setVisibility(View.VISIBLE);
                pullToRefreshLayout.setVisibility(View.GONE);
                mLlNoOrder.setVisibility(View.GONE);
                break;
            case R.id.tv_history:
                setTextViewColor(2);
                manager.hideSoftInputFromWindow(mEtMoreWithdrawInput.getWindowToken(), 0);

                isVisibility = false;
                    mSvWithdraw.setVisibility(View.GONE);
                    pullToRefreshLayout.setVisibility(View.VISIBLE);
                adapter = new WithdrawHistoryAdapter(this);
                    mLvWithdrawHistory.setAdapter(adapter);
                    if(list != null && list.size() > 0){
                        adapter.upadteData(list,true);
                    }else{
                        request(0,REFRESH);
                    }
                break;
            case R.id.rl_withdraw_card:
                // The "iswithdraw" flag is stored before the card screen opens, and this screen
                // finishes so it is not left behind it.
                Intent intent = new Intent(WithdrawHistoryActivity.this,AddCardActivity.class);
                SpUtils.saveBoolean("iswithdraw",true);
                startActivity(intent);
                finish();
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
     * 设置TextView选中颜色
     * @param type
     */
    private void setTextViewColor(int type) {
        // Type 1 marks the withdraw tab and 2 the history tab; any other value changes nothing.
        switch (type) {
            case 1:
                mTvWithdraw.setTextColor(getResources().getColor(R.color.textview_message_blue));
                mTvHistory.setTextColor(getResources().getColor(R.color.textview_selected));
                viewWithdraw.setVisibility(View.VISIBLE);
                viewHistory.setVisibility(View.GONE);
                break;
            case 2:
                mTvWithdraw.setTextColor(getResources().getColor(R.color.textview_selected));
                mTvHistory.setTextColor(getResources().getColor(R.color.textview_message_blue));
                viewWithdraw.setVisibility(View.GONE);
                viewHistory.setVisibility(View.VISIBLE);
                break;
        }
    }

    private String remarks;
    private String voucherNum;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result code of 1 replaces the card text with the returned card name.
        if(resultCode == 1){
            String cardName = data.getStringExtra("cardName");
            mTvMoreWithdrawCard.setText(cardName);
        }
    }

    private ProgressDialog dialog;
    private void requestWithDraw(){

        JSONObject params = new JSONObject();
        params.put("driverCode",SpUtils.loadString("key_driver_code",""));
        params.put("driverName",SpUtils.loadString("key_driver_name",""));
        Double money = Double.parseDouble(mEtMoreWithdrawInput.getText().toString());
        // Written as a negated >= so NaN is also rejected, because any comparison with NaN is
        // false; 99.5 is refused and 100 passes.
        if(!(money >= 100)) {
            ToastUtils.showToast("提现金额不能少于100元");
            return;
        }
        params.put("withdrawMoney",money);

        //显示加载进度
        dialog = DialogUtils.showProgressDialog(this, "正在提交...");

        MyRequest<String> request = new MyRequest<String>(Request.Method.POST,String.class, ConstantUrl.withDraw,new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                try{
                    System.out.println("result=" + result);
                    if (dialog != null && dialog.isShowing()) {
                        dialog.dismiss();
                        dialog = null;
                    }
                    JSONObject json = JSONObject.parseObject(result);
                    // getInteger returns null when resCode is absent, and unboxing it throws; the
                    // catch below then shows the generic error toast.
                    int code = json.getInteger("resCode");
                    if(code == 0){
                        withdrawDialog = DialogUtils.showFeedingOrder(WithdrawHistoryActivity.this,2,"","提交申请成功！");
                        // The success dialog closes itself after 2000 ms; withdrawDialog is
                        // cleared so a later result dialog can replace it.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if(withdrawDialog != null && withdrawDialog.isShowing()){
                                    withdrawDialog.dismiss();
                                    withdrawDialog = null;
                                }
                            }
                        },2000);

                        if(!StringUtils.isBlank(mTvMoreWithdrawYue.getText().toString()) && !StringUtils.isBlank(mEtMoreWithdrawInput.getText().toString())){
                            // Subtracts the submitted amount from the displayed balance, e.g.
                            // "350.0" minus "100" gives "250.0", then clears the input so a repeat
                            // tap fails the blank check.
                            mTvMoreWithdrawYue.setText(String.valueOf(Double.parseDouble(mTvMoreWithdrawYue.getText().toString()) - Double.parseDouble(mEtMoreWithdrawInput.getText().toString())));
                            mEtMoreWithdrawInput.setText("");
                        }
                    }else{
                        String str = json.getString("resMsg");
                        String title = "";
                        // A blank error message shows no dialog at all.
                        if(!StringUtils.isBlank(str)) {
                            String message;
                            // Messages longer than 8 characters are split: the first 8 become the
                            // dialog title and the rest the body, so a 12-character message gives
                            // an 8-character title and 4-character body; shorter ones go wholly to
                            // the body with an empty title.
                            if (str.length() > 8) {
                                title = str.substring(0,8);
                                message = str.substring(8, str.length());
                            } else {
                                message = str;
                            }
                            withdrawDialog = DialogUtils.showFeedingOrder(WithdrawHistoryActivity.this,2,title,message);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if(withdrawDialog != null && withdrawDialog.isShowing()){
                                        withdrawDialog.dismiss();
                                        withdrawDialog = null;
                                    }
                                }
                            },2000);
                        }
                    }
                }catch (Exception e){
                    e.printStackTrace();
                    ToastUtils.showToast("系统开小差了，请您稍后再试！");
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError result) {
                // A network failure only dismisses the submit dialog and toasts; the input and
                // balance text stay as they were.
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());
        App.sQueue.add(request);
    }

    private void request(){
        // Shares the dialog field with requestWithDraw; unlike that method, the callbacks here
        // dismiss it without clearing the field.
        dialog = DialogUtils.showProgressDialog(this, "正在加载...");

        JSONObject params = new JSONObject();
        params.put("driverCode",SpUtils.loadString("key_driver_code",""));
        MyRequest<String> myRequest = new MyRequest<String>(Request.Method.POST,String.class,ConstantUrl.workbenchFee,new Response.Listener<String>() {
            @Override
            public void onResponse(String result) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                try{
                    JSONObject object = JSONObject.parseObject(result);
                    if (object.getIntValue("resCode") == 0) {
                        // The balance comes from a nested result JSON string parsed into
                        // DriverInfo.
                        driverInfo = JSONObject.parseObject(object.getString("result"),DriverInfo.class);
                        balance = driverInfo.getBalance();
                        // String.valueOf on a double always has a decimal part, e.g. 300 shows as
                        // "300.0", and this text is what the submit check parses.
                        mTvMoreWithdrawYue.setText(String.valueOf(balance));
                    }else{
                        // Any non-zero code shows the server's message; the balance text is left
                        // unchanged.
                        ToastUtils.showToast(object.getString("resMsg"));
                    }
                }catch (Exception e){
                    // Parse failures are only logged, so the balance text keeps whatever it showed
                    // before.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                }
                ToastUtils.showToast("网络异常");
            }
        },params.toJSONString());
        App.sQueue.add(myRequest);
    }
}
