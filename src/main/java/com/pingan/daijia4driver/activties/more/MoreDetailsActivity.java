/*
 * Shows a driver's information-fee account: the balance, plus a paged list of account records for
 * one month, both loaded by Volley POST requests on the shared App.sQueue. onCreate binds the
 * views and starts the first page request through initView, then requests the balance.
 * Pull-to-refresh restarts the month at offset 0. Load-more raises the offset by 10 and appends. A
 * bottom popup with a day-less DatePicker changes the month within the current and two previous
 * months. The year and month fields and the header text together decide which month request() asks
 * for. Tapping a record of operation type 2 or 3 expands it with order details, fetched once and
 * cached by list position in listCacheDetails.
 */
package com.pingan.daijia4driver.activties.more;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.MoreDetailsBean;
import com.pingan.daijia4driver.bean.OrderInfo;
import com.pingan.daijia4driver.bean.WorkBenchFeeBean;
import com.pingan.daijia4driver.bean.req.BaseReq;
import com.pingan.daijia4driver.bean.resp.MoreDetailsResp;
import com.pingan.daijia4driver.bean.resp.OrderInfoResp;
import com.pingan.daijia4driver.bean.resp.WorkBenchFeeResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.MoreDetailsAdapter;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * The lint suppression covers the locale-less SimpleDateFormat instances built in initView and
 * parseTime; the activity itself is the click listener for navigation, the month selector and the
 * popup buttons, and the refresh listener for the pull layout.
 */
@SuppressLint("SimpleDateFormat")
public class MoreDetailsActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener,
        PullToRefreshLayout.OnRefreshListener {


    /**
     * REFRESH and LOAD travel from onRefresh/onLoadMore through request() into its callbacks and
     * requestFail, deciding whether a response replaces or extends the list.
     */
    private static final int REFRESH = 0;
    private static final int LOAD = 1;

    private ListView mLvDetails;
    private PullToRefreshLayout mRefreshView;
    private RelativeLayout mLoadmoreView;
    /**
     * Receives the current listBeans through updateData after every successful page response.
     */
    private MoreDetailsAdapter moreDetailsAdapter;
    /**
     * Rebuilt each time showPopMouth inflates the popup; the finish button reads it, and that
     * button exists only inside the popup.
     */
    private DatePicker mTpMonth;
    private TextView mTvMoreDetailsMoney;
    private TextView mTvMoreDetailsMonth;
    private TextView mTvNoData;
    /**
     * These row views are looked up in the most recently tapped list item, so setVisibilityText
     * always writes into that row.
     */
    private TextView mTvMoreDetailsBaoxianfei;
    private TextView mTvMoreDetailsXinxifei;
    private TextView mTvMoreDetailsDaijiafei;
    private ImageView mIvMoreDetailsUp;
    private TextView mTvSafe;
    private RelativeLayout mRlSafe;
    private LinearLayout mLlMoreDetails;
    private View view_safe_info;

    private ImageView mIvBack;
    /**
     * Two-digit month such as "03"; request() pairs it with the year field to build the checkDate
     * sent to the server.
     */
    private String month;
    /**
     * Today's date as "yyyy-MM-dd", set once in initView; showPopMouth resets year and month from
     * it.
     */
    private String time;
    private String year;
    private PopupWindow popupWindow;
    /**
     * Full screen width and one third of the screen height, used as the month popup's size.
     */
    int width;
    int height;
    /**
     * Records currently shown; a refresh makes it the very list object from the response, and a
     * load-more appends to it.
     */
    private List<MoreDetailsBean> listBeans;
    private ImageView mIvMoreDetailsMonth;
    private TextView mTvMoreWithdrawSelcet;
    private LinearLayout mBackLayout;
    private TextView mTvTitle;
    /**
     * Offset sent as currentPage: 0 on a refresh or month change, plus 10 per load-more, so two
     * load-mores send "20".
     */
    private int page;
    boolean isShow = false;
    private TextView mTvPopCancel;
    private TextView mTvPopFinish;
    private LinearLayout ll_shenghuo_list;
    private LinearLayout ll_shangwu_list;
    private LinearLayout ll_more_details;
    private ImageView iv_more_details_up;

    /**
     * Filled by the account-fee response and read by updateFee.
     */
    private WorkBenchFeeBean mFee = null;
    /**
     * Whether request() shows a blocking progress dialog: true for the first load and a month
     * change, false for pull gestures, which have their own indicator.
     */
    private boolean isDialog = true;
    /**
     * Limits the "no more data" toast to once until the next month is confirmed in the popup.
     */
    private boolean isToast = true;

    private ProgressDialog detailsDialog; // 查询中对话框

    /**
     * Position of the last tapped expandable row; the details callback reads this field when it
     * runs, so it stores its result at the most recently tapped position.
     */
    private int index = -1;

    /**
     * Runs parallel to listBeans; a null entry means that row's order details have not been
     * fetched yet.
     */
    private List<OrderInfo> listCacheDetails; // 缓存订单信息

    /**
     * dialog belongs to list requests, progressDialog to the balance request; each callback
     * dismisses and nulls its own.
     */
    private ProgressDialog dialog = null;
    private ProgressDialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws an exception.
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_details);
        // 为基类设置上下文对象
        mContextB = this;
        // initView must run first because it binds mTvMoreDetailsMoney, which the balance callback
        // writes, and it creates the lists the page callback fills; the two requests then run
        // independently.
        initView();
        requestFee();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_more_withdraw_selcet:
                // The selector is a toggle: with no popup it builds one and dims the window;
                // otherwise it closes the showing popup and restores full opacity.
                if (popupWindow == null) {

                    showPopMouth(mIvMoreDetailsMonth);
                    setAlpha(false);
                } else {
                    if (popupWindow != null && popupWindow.isShowing()) {
                        popupWindow.dismiss();
                        popupWindow = null;
                        setAlpha(true);
                    }
                }
                break;

            case R.id.iv_more_details_up:
                if (isShow) {
                    iv_more_details_up.setImageResource(R.drawable.ic_more_detailes_down);
                    ll_more_details.setVisibility(View.VISIBLE);
                    isShow = false;
                } else {
                    iv_more_details_up.setImageResource(R.drawable.ic_more_detailes_up);
                    ll_more_details.setVisibility(View.GONE);
                    isShow = true;
                }
                break;
            case R.id.tv_pop_cancel:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    setAlpha(true);
                }
                break;
            case R.id.tv_pop_finish:

                // The stored year only ever moves back, because the picker's maximum date is the
                // current month; choosing November while in January switches the year to last
                // year.
                if (mTpMonth.getYear() < Integer.parseInt(year)) {
                    year = mTpMonth.getYear() + "";
                }
                // DatePicker months are 0-based, so one is added; 0 + month is string
                // concatenation and pads a single digit, so March becomes "3", then "03".
                month = mTpMonth.getMonth() + 1 + "";

                if (month.length() == 1) {
                    month = 0 + month;
                }

                // onRefresh and onLoadMore parse this header back with substring(0,4) and
                // substring(5,7), so it must stay in the form yyyy年MM月明细, with 年 at index 4.
                mTvMoreDetailsMonth.setText(year + "年" + month + "月明细");
                isToast = true;
                isDialog = true;
                // Paging restarts at offset 0 and the list is emptied before the new month is
                // fetched with a dialog.
                page = 0;
                this.listBeans.clear();
                request(page, REFRESH, month);
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    setAlpha(true);
                }
                break;
            case R.id.ll_left_panel:
                this.finish();
                break;
            case R.id.iv_nav_left:
                this.finish();
                break;
        }
    }

    /**
     * 设置弹窗的透明度
     */
    @SuppressWarnings("deprecation")
    private void setAlpha(boolean isShow) {
        // The window is dimmed to 0.5 while the popup shows and restored to 1.0 when it closes.
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        if (isShow) {// 关闭popupwindow时恢复activity透明度
            lp.alpha = 1f;
            getWindow().setAttributes(lp);
        } else {
            lp.alpha = 0.5f;
            getWindow().setAttributes(lp);
        }
    }

    @Override
    protected void onPause() {
        // Umeng page tracking uses mPageName, which initView sets to the title text.
        MobclickAgent.onPageEnd(mPageName);
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onPageStart(mPageName);
    }


    // 初始化界面ui
    private void initView() {

        // 获取屏幕的宽和三分之一高度
        WindowManager manager = getWindowManager();
        // Display.getWidth/getHeight give the popup's size; the height is one third of the screen.
        width = manager.getDefaultDisplay().getWidth();
        height = manager.getDefaultDisplay().getHeight() / 3;

        // 主页面标题设置
        mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
        mIvBack.setVisibility(View.VISIBLE);
        mTvTitle = (TextView) findViewById(R.id.tv_nav_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText("信息费账户明细");
        mPageName = mTvTitle.getText().toString();

        mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);

        mBackLayout.setOnClickListener(this);

        // 界面ui初始化

        mTvMoreDetailsMoney = (TextView) findViewById(R.id.tv_more_details_money);
        mIvMoreDetailsMonth = (ImageView) findViewById(R.id.iv_more_details_month);
        mTvMoreWithdrawSelcet = (TextView) findViewById(R.id.tv_more_withdraw_selcet);
        mTvMoreDetailsMonth = (TextView) findViewById(R.id.tv_more_details_month);
        mIvBack.setOnClickListener(this);
        mIvMoreDetailsMonth.setOnClickListener(this);
        mTvMoreWithdrawSelcet.setOnClickListener(this);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        // Slicing "yyyy-MM-dd" at indices 0–4 and 5–7 gives the year and an already zero-padded
        // month.
        time = simpleDateFormat.format(date);
        year = time.substring(0, 4);
        month = time.substring(5, 7);
        mTvMoreDetailsMonth.setText(year + "年" + month + "月明细");
        mLvDetails = (ListView) findViewById(R.id.lv_details);
        mRefreshView = (PullToRefreshLayout) findViewById(R.id.refresh_view);
        mLoadmoreView = (RelativeLayout) findViewById(R.id.loadmore_view);
        mTvNoData = (TextView) findViewById(R.id.tv_no_data);
        mRefreshView.setOnRefreshListener(this);

        moreDetailsAdapter = new MoreDetailsAdapter(this);
        mLvDetails.setAdapter(moreDetailsAdapter);
        // Both lists must exist before the request below, because its callbacks clear and fill
        // them.
        listBeans = new ArrayList<>();
        listCacheDetails = new ArrayList<>(); // 缓存订单信息
        listBeans.clear();
        // 启动请求
        isDialog = true;
        // page still holds its default of 0 here, so the first request asks for offset 0 of the
        // current month.
        request(page, REFRESH, month);

        // ListView的子项item的点击事件
        mLvDetails.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    final int position, long id) {

                // While the popup is open, a row tap only closes it and does not expand the row.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                    setAlpha(true);
                } else {
                    // The tapped row's detail views are kept in fields so that the asynchronous
                    // details response can fill this row.
                    mLlMoreDetails = (LinearLayout) view
                            .findViewById(R.id.ll_more_details);
                    mIvMoreDetailsUp = (ImageView) view
                            .findViewById(R.id.iv_more_details_up);
                    mTvMoreDetailsDaijiafei = (TextView) view
                            .findViewById(R.id.tv_more_details_daijiafei);
                    mTvMoreDetailsBaoxianfei = (TextView) view
                            .findViewById(R.id.tv_more_details_baoxianfei);
                    mTvMoreDetailsXinxifei = (TextView) view
                            .findViewById(R.id.tv_more_details_xinxifei);
                    mTvSafe = (TextView) view.findViewById(R.id.tv_safe);

                    mRlSafe = (RelativeLayout) view.findViewById(R.id.rl_safe);

                    view_safe_info = view.findViewById(R.id.view_safe_info);
                    // 只有操作类型为2或3的子项才展开明细，再次点击则收起
                    if ("2".equals(listBeans.get(position).getOperType()) || "3".equals(listBeans.get(position).getOperType())) {
                        if (mLlMoreDetails.getVisibility() == View.VISIBLE) {
                            mLlMoreDetails.setVisibility(View.GONE);
                            mIvMoreDetailsUp.setImageResource(R.drawable.ic_more_detailes_down);
                        } else {
                            index = position;

                            // 如果缓存中没有订单信息,则是从网络请求获取
                            if (listCacheDetails.get(index) == null) {
                                requestDetails(listBeans.get(position).getOrderNum(),
                                        listBeans.get(position).getOrdType());
                            } else {
                                setVisibilityText(listCacheDetails.get(index)); // 设置显示文本
                            }
                        }
                    }
                }

            }
        });
    }

    /**
     * 查询订单信息
     */
    private void requestDetails(final String ordCode, final String ordType) {
        // The dialog stays up until the success or error callback dismisses it.
        detailsDialog = DialogUtils.showProgressDialog(this, "正在查询...");

        JSONObject params = new JSONObject();
        params.put("ordCode", ordCode);
        String url = "";
        // ordType "0" and "1" pick different order-info endpoints; the order code is the only
        // parameter.
        if ("0".equals(ordType)) {
            url = ConstantUrl.orderInfo;
        } else if ("1".equals(ordType)) {
            url = ConstantUrl.orderInfoSw;
        }

        MyRequest<String> request = new MyRequest<String>(Request.Method.POST,
                String.class, url, new Responselistener<OrderInfoResp>(OrderInfoResp.class) {
            @Override
            public void onResponse(OrderInfoResp baseResp) {
                if (detailsDialog != null && detailsDialog.isShowing()) {
                    detailsDialog.dismiss();
                    detailsDialog = null;
                }

                // Code 0 caches the result at index and fills the row; code 1 shows a retry toast;
                // any other code or a null response leaves the row collapsed.
                if (baseResp != null) {
                    if (baseResp.getResCode() == 0) { // 查询成功
                        listCacheDetails.set(index, baseResp.getMap());
                        setVisibilityText(baseResp.getMap()); // 设置显示文本
                    } else if (baseResp.getResCode() == 1) { // 查询失败
                        ToastUtils.showToast("查询失败，请稍后重试！");
                    }
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (detailsDialog != null && detailsDialog.isShowing()) {
                    detailsDialog.dismiss();
                    detailsDialog = null;
                }
                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());

        // Volley delivers both callbacks on the main thread, so they can touch views directly.
        App.sQueue.add(request);
    }

    private void setVisibilityText(OrderInfo orderInfo) {
        // A null order leaves the row unchanged and collapsed.
        if (orderInfo != null) {
            mLlMoreDetails.setVisibility(View.VISIBLE);
            mIvMoreDetailsUp.setImageResource(R.drawable.ic_more_detailes_up);
            // 格式化信息费，最多保留两位小数
            if (!StringUtils.isBlank(orderInfo.getInfoFee())) {
                double fee = Double.parseDouble(orderInfo.getInfoFee());
                NumberFormat feeFormat = NumberFormat.getNumberInstance();
                feeFormat.setMaximumFractionDigits(2);
                mTvMoreDetailsXinxifei.setText(feeFormat.format(fee));
            } else {
                mTvMoreDetailsXinxifei.setText("0.0");
            }


            // 保险金额为0时隐藏该行及分割线
            if (orderInfo.getInsuranceAmount() == 0) {
                mRlSafe.setVisibility(View.GONE);
                view_safe_info.setVisibility(View.GONE);

            } else {
                mRlSafe.setVisibility(View.VISIBLE);
                mTvSafe.setText((int) orderInfo.getInsuranceAmount() + "");
                view_safe_info.setVisibility(View.VISIBLE);
            }
            // The driving fee and safety fee strings are shown as received.
            mTvMoreDetailsDaijiafei.setText(orderInfo.getFee());
            mTvMoreDetailsBaoxianfei.setText(orderInfo.getSafeFee());
        }
    }

    @Override
    public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
        // The pull gesture has its own indicator, so no dialog is shown.
        isDialog = false;
        page = 0;
        // Year and month are read back from the header, because opening the popup resets the
        // fields to today; a cancelled popup would otherwise change the month being refreshed.
        year = mTvMoreDetailsMonth.getText().toString().substring(0, 4);
        month = mTvMoreDetailsMonth.getText().toString().substring(5, 7);
        request(page, REFRESH, month);
        if (mRefreshView != null) {
            mRefreshView = null;
        }
        // The layout that fired the gesture is kept so that the callbacks and requestFail finish
        // that layout's indicator.
        mRefreshView = pullToRefreshLayout;
    }

    @Override
    public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
        isDialog = false;
        // Each load-more asks for the next 10 records by offset, e.g. 0 → 10 → 20.
        page = page + 10;
        year = mTvMoreDetailsMonth.getText().toString().substring(0, 4);
        month = mTvMoreDetailsMonth.getText().toString().substring(5, 7);
        request(page, LOAD, month);
        if (mRefreshView != null) {
            mRefreshView = null;
        }
        mRefreshView = pullToRefreshLayout;
    }

    /**
     * 刷新和加载的网络请求
     */
    private void request(final int page, final int loadType, String checkDate) {
        if (isDialog) {
            dialog = DialogUtils.showProgressDialog(this, "正在加载...");
        }
        JSONObject params = new JSONObject();
        params.put("driverCode", SpUtils.loadString("key_driver_code", ""));
        // checkDate is always the first day of the month: year field, then the month argument,
        // then "01", e.g. "…-03-01".
        params.put("checkDate", year + "-" + checkDate + "-01");
        params.put("currentPage", page + "");

        Log.e("信息费详情请求：", "" + params);

        String url = ConstantUrl.payDetails;
        Log.e("生活信息费详情请求：", url);
        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, url,
                new Responselistener<MoreDetailsResp>(MoreDetailsResp.class) {

                    @Override
                    public void onResponse(MoreDetailsResp baseResp) {

                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                            dialog = null;
                        }
                        if (baseResp != null && baseResp.getResCode() == 0) {

                            // A success with a null or empty record list is handled as a failure,
                            // so the list keeps its current rows.
                            if (baseResp.getOperRecodeList() != null && baseResp.getOperRecodeList().size() > 0) {
                                // A refresh clears both lists and hides the no-data text, then
                                // adopts the response list.
                                if (loadType == REFRESH) {
                                    listBeans.clear();
                                    listCacheDetails.clear();
                                    mTvNoData.setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    mLoadmoreView.setVisibility(View.VISIBLE);
                                    listBeans = baseResp.getOperRecodeList();
                                    mRefreshView.refreshFinish(PullToRefreshLayout.SUCCEED);
                                    moreDetailsAdapter.updateData(listBeans);

                                } else if (loadType == LOAD) {
                                    // A load-more appends the new records and finishes the footer
                                    // indicator.
                                    listBeans.addAll(baseResp.getOperRecodeList());
                                    mRefreshView.loadmoreFinish(PullToRefreshLayout.SUCCEED);
                                    moreDetailsAdapter.updateData(listBeans);
                                }

                                // 初始化列表长度一样的数据表，以便添加订单信息(子项明细)
                                for (int i = 0; i < listBeans.size(); i++) {
                                    listCacheDetails.add(null);
                                }
                            } else {
                                requestFail(page, loadType);
                            }

                        } else {
                            requestFail(page, loadType);
                        }
                    }

                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if (dialog != null && dialog.isShowing()) {
                    dialog.dismiss();
                    dialog = null;
                }
                // Network errors also finish the pull indicator, which could otherwise stay
                // spinning.
                requestFail(page, loadType);

                ToastUtils.showToast("网络异常");
            }
        }, params.toJSONString());

        App.sQueue.add(request);
    }

    /**
     * A failed refresh marks the indicator failed and, when no rows remain, swaps the list for the
     * no-data text. A failed load-more hides the footer, detaches its click listener and shows the
     * toast once per month selection.
     */
    private void requestFail(int page, int loadType) {
        if (loadType == REFRESH) {
            mRefreshView.refreshFinish(PullToRefreshLayout.FAIL);
            if (listBeans.size() == 0) {
                mRefreshView.setVisibility(View.GONE);
                mTvNoData.setVisibility(View.VISIBLE);
            }
        } else if (loadType == LOAD) {
            mRefreshView.loadmoreFinish(PullToRefreshLayout.FAIL);
            mLoadmoreView.setVisibility(View.GONE);
            mLoadmoreView.setOnClickListener(null);

            if (isToast) {
                ToastUtils.showToast("没有数据了");
                isToast = false;
            }
        }
    }

    /**
     * 弹出显示月份的窗口
     */
    private void showPopMouth(View view) {
        // 获取弹出窗口的布局
        View v = View.inflate(this, R.layout.pop_more_details, null);
        // Cancel and finish route through this activity's onClick.
        mTvPopCancel = (TextView) v.findViewById(R.id.tv_pop_cancel);
        mTvPopFinish = (TextView) v.findViewById(R.id.tv_pop_finish);
        mTvPopCancel.setOnClickListener(this);
        mTvPopFinish.setOnClickListener(this);
        mTpMonth = (DatePicker) v.findViewById(R.id.tp_month);

        // The bounds always start from today's month, not from the month in the header.
        year = time.substring(0, 4);
        month = time.substring(5, 7);

        // 可选范围：当前月及之前两个月
        int tempMonth = Integer.parseInt(month);
        System.out.println("#tempMonth=" + tempMonth);
        int tempYear = Integer.parseInt(year);
        // The minimum is two months back, crossing into the previous year when needed: month 1
        // gives 11 of last year, month 2 gives 12 of last year, and month 5 gives 3.
        if (tempMonth < 3) {
            tempMonth += 10;
            tempYear -= 1;
        } else {
            tempMonth -= 2;
        }

        long minDate = parseTime(tempYear + "-" + tempMonth + "-01");
        long maxDate = parseTime(year + "-" + month + "-01");
        System.out.println("#minDate=" + year + "-" + month + "-01");
        System.out.println("#maxDate=" + tempYear + "-" + tempMonth + "-01");

        // The maximum is the first day of the current month, so no later month can be chosen.
        mTpMonth.setMinDate(minDate);
        mTpMonth.setMaxDate(maxDate);
        // Removes the day spinner so only year and month are picked.
        setHideYearAndDate();
        // Created focusable, then focus is turned off. The popup is closed by the cancel and
        // finish buttons, the toggle in onClick, a list item click, onTouchEvent and a touch
        // outside it; each way out ends in the dismiss listener below.
        popupWindow = new PopupWindow(v, width, height, true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(false);
        // Clearing the field here also covers outside-touch dismissals that bypass onClick, so the
        // next selector tap builds a new popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
                setAlpha(true);
            }
        });
        // 在屏幕底部显示
        popupWindow.showAtLocation((View) findViewById(R.id.ll_details_main),
                Gravity.BOTTOM, 0, 0);
    }

    /**
     * 解析时间，失败时返回0
     */
    private long parseTime(String time) {
        // The date is parsed in the default time zone; a ParseException is printed and 0 is
        // returned, the epoch.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        long tempTime = 0L;

        try {
            Date date = simpleDateFormat.parse(time);
            tempTime = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tempTime;
    }

    /**
     * 设置只显示年和月，隐藏日期显示
     */
    private void setHideYearAndDate() {
        try {
            // getDeclaredField looks only at the picker's runtime class for a private field named
            // "mDaySpinner"; if it is absent, the exception is printed and the day spinner stays
            // visible.
            Field field = mTpMonth.getClass().getDeclaredField("mDaySpinner");
            field.setAccessible(true);
            View spinner = (View) field.get(mTpMonth);
            spinner.setVisibility(View.GONE);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Both branches do nothing, and returning false leaves the touch to other handlers.
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
                break;

            default:
                break;
        }
        return false;
    }

    /**
     * 触摸屏幕时关闭正在显示的popupWindow
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // 判断popupWindow是否为空，并且是否显示
        if (popupWindow != null && popupWindow.isShowing()) {
            // Only touches that no child view consumed reach this method; they close an open popup
            // and restore the window's opacity.
            popupWindow.dismiss();
            popupWindow = null;
            setAlpha(true);
        }
        // 执行activity的方法
        return super.onTouchEvent(event);

    }

    /**
     * 账户信息
     */
    private void requestFee() {
        // The dialog stays up until either callback dismisses it.
        progressDialog = DialogUtils.showProgressDialog(this, "正在获取账户信息");
        BaseReq req = new BaseReq();
        req.setDriverCode(SpUtils.loadString("key_driver_code", ""));

        MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.workbenchFee,
                new Responselistener<WorkBenchFeeResp>(WorkBenchFeeResp.class) {

                    @Override
                    public void onResponse(WorkBenchFeeResp baseResp) {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                            progressDialog = null;
                        }
                        // On a failed response the balance shows "0.0" along with a network-error
                        // toast.
                        if (baseResp.isRespOk()) {
                            mFee = baseResp.getResult();
                            // 更新账户信息
                            updateFee();
                        } else {
                            ToastUtils.showToast("网络异常");
                            // 余额显示为0
                            mTvMoreDetailsMoney.setText("0.0");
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
                // 余额显示为0
                mTvMoreDetailsMoney.setText("0.0");
            }
        }, req.toJson());
        // The balance request runs independently of the list request started in initView.
        App.sQueue.add(request);
    }

    /**
     * 更新账户信息
     */
    private void updateFee() {
        // A null mFee shows "0.0"; otherwise the balance is shown through string concatenation.
        if (mFee != null) {
            mTvMoreDetailsMoney.setText(mFee.getBalance() + "");
        } else {
            mTvMoreDetailsMoney.setText("0.0");
        }
    }

}
