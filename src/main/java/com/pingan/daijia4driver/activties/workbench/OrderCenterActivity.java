/*
 * Shows a driver's orders in two tabs, finished (status "6") and cancelled (status "0"), each
 * fetched page by page from the order-list endpoint and cached in its own list. Pull-down refresh,
 * pull-up load-more and tab clicks all go through request(). Its Volley callback draws rows only
 * when the requested status still equals myStatus, then updates that status's cached list; empty
 * or failed answers go to requestFail. Deleting, by long-press on one row or by the edit-mode
 * delete button over checked rows, posts to the delete endpoint and then clears the shown tab's
 * list and refetches it from offset 0. The members share myStatus, page, the two lists and the
 * stored PullToRefreshLayout, which callbacks use to end the spinner.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.DeleteOrderBean;
import com.pingan.daijia4driver.bean.OrderBean;
import com.pingan.daijia4driver.bean.req.DeleteOrderReq;
import com.pingan.daijia4driver.bean.req.OrderListReq;
import com.pingan.daijia4driver.bean.resp.BaseResp;
import com.pingan.daijia4driver.bean.resp.OrderListResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.ui.adapter.OrderListAdapter;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class OrderCenterActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener, PullToRefreshLayout.OnRefreshListener {

	private RelativeLayout mLoadmoreView;
	private Button btnDelete;
	private TextView title;
	private ImageView back, manage;
	private ListView listview;
	private CheckBox cbSelAll;
	private View lineFinish, lineCancel;
	private LinearLayout llBtn,drivingOrder,expressOrder;
	private PullToRefreshLayout pullToRefreshLayout;
	private OrderListAdapter adapter;
	private LinearLayout mLlNoOrder; //无订单
	private TextView mTvDrivingOrder;
	private TextView mTvExpressOrder;
	// 成功码
	private static final int SUCCESS_CODE = 0;
	/**
	 * Status codes sent in each request and compared with myStatus; myStatus starts as
	 * STATUS_FINISHED, so the finished tab is the one shown first.
	 */
	private static final String STATUS_FINISHED = "6";
	private static final String STATUS_CANCELLED = "0";

	/**
	 * Passed through request() to its callbacks: REFRESH replaces the shown rows and the cached
	 * list, while LOAD adds rows to them.
	 */
	private static final int REFRESH = 0;
	private static final int LOAD = 1;

	/**
	 * Result codes handed to refreshFinish and loadmoreFinish to end the pull spinner.
	 */
	private static final int SUCCEED = 0;
	private static final int FAIL = 1;

	/**
	 * Each list holds the rows of its tab's latest successful refresh and load-mores. Switching tabs
	 * redraws from these lists without a new request.
	 */
	private List<OrderBean> listFinish;
	private List<OrderBean> listCancel;

	/**
	 * Status of the tab now shown; each callback compares the status it requested against it, so a
	 * late answer for the other tab is not drawn.
	 */
	private String myStatus = "6";

	/**
	 * Offset sent as currentPage. A load-more sets it to the number of rows the shown tab holds, so
	 * after two full load-mores it is 20 and the other tab's loads do not move it; a refresh
	 * resets it to 0.
	 */
	private int page = 0;
	/**
	 * Each is raised to 1 by the first failed load-more of its tab and never reset, so the
	 * no-more-data toast shows at most once per tab for the life of the activity.
	 */
	private int countFinished;
	private int countCancelled;

	/**
	 * True at start, so the first load shows a progress dialog. Refresh, load-more and
	 * finished-tab clicks set it false, and only the cancelled tab's first visit sets it true
	 * again.
	 */
	private boolean isDialog = true;
	/**
	 * Stays true until the cancelled tab is first opened; while true, both tab clicks fetch page 0
	 * from the server instead of drawing the cache.
	 */
	private boolean isFirstInto = true;
	/**
	 * Dialog from the latest request() made with isDialog set; both callbacks dismiss it and set
	 * it to null.
	 */
	private ProgressDialog dialog = null;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_order_center);
		initView();
	}

	@Override
	protected void onPause() {
		// Analytics page timing uses mPageName, which initView sets from the title text.
		MobclickAgent.onPageEnd(mPageName);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(mPageName);
	}

	// 初始化
	private void initView() {
		mContextB = this;
		btnDelete = (Button) findViewById(R.id.btn_delete);
		btnDelete.setOnClickListener(this);
		cbSelAll = (CheckBox) findViewById(R.id.cb_sel_all);
		// Passes 1 to the adapter to select every row and 2 to clear the selection; toggleEditMode
		// unchecks this box before each mode change.
		cbSelAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					adapter.setSelectAll(1);
				} else {
					adapter.setSelectAll(2);
				}
			}
		});
		llBtn = (LinearLayout) findViewById(R.id.ll_btn);

		back = (ImageView) findViewById(R.id.iv_nav_left);
		back.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);

		title = (TextView) findViewById(R.id.tv_nav_title);
		title.setVisibility(View.VISIBLE);
		title.setText("订单中心");
		mPageName=title.getText().toString();

		manage = (ImageView) findViewById(R.id.iv_nav_right);
		manage.setVisibility(View.VISIBLE);
		manage.setImageResource(R.drawable.order_center_manage);
		lineFinish = (View) findViewById(R.id.line_finish);
		lineCancel = (View) findViewById(R.id.line_cancel);
		listview = (ListView) findViewById(R.id.lv_orders);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		mLoadmoreView = (RelativeLayout) findViewById(R.id.loadmore_view);
		listview.setOnItemClickListener(this);
		back.setOnClickListener(this);
		manage.setOnClickListener(this);
		drivingOrder = (LinearLayout) findViewById(R.id.ll_driving_order);
		mTvDrivingOrder = (TextView) findViewById(R.id.tv_driving_order);
		mTvExpressOrder = (TextView) findViewById(R.id.tv_express_order);
		expressOrder = (LinearLayout) findViewById(R.id.ll_express_order);
		drivingOrder.setOnClickListener(this);
		expressOrder.setOnClickListener(this);

		mLlNoOrder = (LinearLayout) findViewById(R.id.ll_no_order);

		adapter = new OrderListAdapter(this);
		listview.setAdapter(adapter);

		// Both lists exist before the first request because callbacks and requestFail read their
		// sizes.
		listFinish = new ArrayList<OrderBean>();
		listCancel = new ArrayList<OrderBean>();
		// 全部完成订单
		request(STATUS_FINISHED, page, REFRESH);

		// The first finished-tab fetch above runs at offset 0. A long press asks for confirmation;
		// on the positive button, the row at that index in the shown tab's cached list becomes one
		// DeleteOrderBean, sent with isFresh false so edit mode is left as it is. Returning true
		// marks the long press as handled.
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int index, long id) {

				DialogUtils.ShowDialog(OrderCenterActivity.this, null, "               您确定要删除？               ", "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (DialogInterface.BUTTON_POSITIVE == which) {
							// 确定删除当前长按的条目
							List<DeleteOrderBean> orderIds = new ArrayList<DeleteOrderBean>();
							DeleteOrderBean delete = new DeleteOrderBean();
							OrderBean order = null;

							if (myStatus.equals(STATUS_FINISHED)) {
								order = listFinish.get(index);
							} else if (myStatus.equals(STATUS_CANCELLED)) {
								order = listCancel.get(index);
							}
							delete.setOrdCode(order.getOrdCode());
							delete.setOrdType(order.getOrdType());
							orderIds.add(delete);
							requestDeleteOrders(orderIds, false);
						}
						dialog.dismiss();
					}
				});

				return true;
			}

		});

	}

	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// 下拉刷新
		this.isDialog = false;
		// A refresh always restarts at offset 0. The layout passed in is stored so the response
		// callbacks end the spinner on it.
		page = 0;
		request(myStatus, page, REFRESH);
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		this.pullToRefreshLayout = pullToRefreshLayout;

	}

	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		// 上拉加载更多
		this.isDialog = false;
		// The offset is the size of the shown tab's cached list, not of the adapter: with 10
		// finished rows cached, currentPage is 10 and the server is asked for the rows after
		// those.
		page = (myStatus.equals(STATUS_FINISHED) ? listFinish : listCancel).size();
		request(myStatus, page, LOAD);
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		this.pullToRefreshLayout = pullToRefreshLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ll_left_panel:
			// 返回
			finish();
		// The right nav icon switches the list in and out of edit mode.
		case R.id.iv_nav_right:
			toggleEditMode();
			break;
		case R.id.iv_nav_left:
			finish();
			break;
		// The finished tab recolors the labels and moves the underline. Before the cancelled tab
		// has been opened it refetches page 0; after that it draws listFinish from the cache, or
		// the empty view when listFinish has no rows.
		case R.id.ll_driving_order:
			isDialog = false;
			myStatus = STATUS_FINISHED;
			mTvExpressOrder.setTextColor(0xff666666);
			mTvDrivingOrder.setTextColor(0xff2370c0);
			lineFinish.setVisibility(View.VISIBLE);
			lineCancel.setVisibility(View.INVISIBLE);
			if (isFirstInto) {
				request(myStatus, 0, REFRESH);
			} else {
				if (listFinish != null && listFinish.size() > 0) {
					setViewVisibility();
					adapter.updateOrders(listFinish,true);
				} else {
					setViewGone();
				}

			}

			break;

		// The cancelled tab's first visit clears isFirstInto and fetches with a progress dialog;
		// later visits draw listCancel from the cache without a request.
		case R.id.ll_express_order:
			myStatus = STATUS_CANCELLED;
			mTvExpressOrder.setTextColor(0xff2370c0);
			mTvDrivingOrder.setTextColor(0xff666666);
			lineFinish.setVisibility(View.INVISIBLE);
			lineCancel.setVisibility(View.VISIBLE);
			if (isFirstInto) {
				this.isDialog = true;
				isFirstInto = false;
				request(myStatus, 0, REFRESH);
			} else {
				this.isDialog = false;
				if (listCancel != null && listCancel.size() > 0) {
					setViewVisibility();
					adapter.updateOrders(listCancel,true);
				} else {
					setViewGone();
				}
			}

			break;

		case R.id.btn_delete:
			// Rows checked in edit mode. With none checked only a toast appears; otherwise a
			// confirmation runs the delete with isFresh true, so edit mode closes once the server
			// answers.
			final List<DeleteOrderBean> orderIds = adapter.getSelectedIds();
			if (orderIds.size() == 0) {
				ToastUtils.showToast("请至少选择一个你要删除的订单");
			} else {
				DialogUtils.ShowDialog(this, null, "您确定要删除？", "确定", "取消", new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {

						if (DialogInterface.BUTTON_POSITIVE == which) {
							requestDeleteOrders(orderIds, true);
						}

						dialog.dismiss();
					}
				});
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 切换编辑模式
	 */
	private void toggleEditMode() {
		// Unchecking select-all first also clears the adapter's selection through its listener
		// when it was checked. Entering edit mode needs at least one row; leaving it hides the
		// delete bar.
		cbSelAll.setChecked(false);
		if (!adapter.isEditMode()) {
			if (adapter.getCount() > 0) {
				adapter.setEditMode(true);
				llBtn.setVisibility(View.VISIBLE);
			} else {
				ToastUtils.showToast("没有数据");
			}

		} else {
			adapter.setEditMode(false);
			llBtn.setVisibility(View.GONE);
		}

	}

	/**
	 * 根据订单状态请求数据
	 */
	private void request(final String status, final int page, final int type) {

		if (isDialog) {
			dialog = DialogUtils.showProgressDialog(this, "数据正在加载中");
		}

		OrderListReq req = new OrderListReq();
		// Driver code is read from shared preferences, defaulting to an empty string.
		req.setDriverCode(SpUtils.loadString("key_driver_code", ""));
		req.setStatus(status);
		req.setCurrentPage(page);

		// POSTs the request's JSON to the order-list endpoint; Responselistener parses the reply
		// into OrderListResp.
		MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.orderlist,
				new Responselistener<OrderListResp>(OrderListResp.class) {

					@Override
					public void onResponse(OrderListResp baseResp) {
						LogUtils.E("订单中心：", baseResp + "");
						
						// 隐藏对话框
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}

						// Success means a non-null reply with code 0: the load-more footer is
						// shown, and a non-empty result list is handled by type. An empty list or
						// any other code is treated like a network failure in requestFail.
						if (baseResp != null && baseResp.getResCode() == SUCCESS_CODE) {
							mLoadmoreView.setVisibility(View.VISIBLE);
							if (baseResp.getResultList() != null && baseResp.getResultList().size() > 0) {
								if (type == LOAD) {
									pullToRefreshLayout.loadmoreFinish(SUCCEED);
									List<OrderBean> orders = baseResp.getResultList();
									// An answer for the tab no longer shown goes only to its list.
									if (status.equals(myStatus)) {
										// Load-more passes false and refresh passes true to
										// updateOrders for the same adapter.
										adapter.updateOrders(baseResp.getResultList(),false);
									}
									(status.equals(STATUS_FINISHED) ? listFinish : listCancel).addAll(orders);
								} else if (type == REFRESH) {
									pullToRefreshLayout.refreshFinish(SUCCEED);
									if (status.equals(myStatus)) {
										setViewVisibility();
										adapter.updateOrders(baseResp.getResultList(),true);
									}
									 // Only refreshes replace the cached tab list. Load-more rows
									 // are added to it above.
									 if (status.equals(STATUS_FINISHED)) {
			                                // The cached list becomes the reply's list object
			                                // itself, so later load-mores add to that object.
			                                listFinish = baseResp.getResultList();
			                               
			                                
			                            } else if (status.equals(STATUS_CANCELLED)) {
			                                listCancel = baseResp.getResultList();
			                               
			                            }

								}

							} else {
								requestFail(type, status, page);

							}

						} else {
							requestFail(type, status, page);
						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						// A network error closes the dialog, ends the spinner through requestFail
						// and shows a toast; cached lists are left unchanged.
						if (dialog != null && dialog.isShowing()) {
							dialog.dismiss();
							dialog = null;
						}
						requestFail(type, status, page);
						ToastUtils.showToast("网络异常");

					}

				}, req.toJson());

		// The request runs on the app-wide Volley queue; nothing here cancels it when the activity
		// closes.
		App.sQueue.add(request);

	}

	/**
	 * 数据结果为空的操作
	 */
	private void requestFail(int type, String status, int page) {

		// A failed load-more fails the spinner, hides the footer and removes its click listener.
		// The finished tab's toast also needs page > 0, the cancelled tab's does not. Example: 10
		// finished rows, an empty load-more at page 10 shows the toast and sets countFinished to
		// 1.
		if (type == LOAD) {

			pullToRefreshLayout.loadmoreFinish(FAIL);
			if (status.equals(STATUS_FINISHED)) {
				if (countFinished == 0 && page > 0) {
					ToastUtils.showToast("没有数据了！");
					countFinished++;
				}

				mLoadmoreView.setVisibility(View.GONE);
				mLoadmoreView.setOnClickListener(null);
			} else if (status.equals(STATUS_CANCELLED)) {
				if (countCancelled == 0) {
					ToastUtils.showToast("没有数据了！");
					countCancelled++;
				}
				mLoadmoreView.setVisibility(View.GONE);
				mLoadmoreView.setOnClickListener(null);
			}

		} else {
			// A failed refresh shows the empty view only when the tab is still shown and has no
			// cached rows, so earlier rows stay on screen.
			if (status.equals(myStatus) && status.equals(STATUS_CANCELLED) && listCancel.size() == 0) {
				setViewGone();

			} else if (status.equals(myStatus) && status.equals(STATUS_FINISHED) && listFinish.size() == 0) {
				setViewGone();
			}
			// Every failed refresh ends the spinner with FAIL, whichever tab it was for.
			pullToRefreshLayout.refreshFinish(FAIL);
		}
	}

	/**
	 * Shows the no-order panel in place of the list; setViewVisibility below does the reverse.
	 */
	private void setViewGone() {
		mLlNoOrder.setVisibility(View.VISIBLE);
		pullToRefreshLayout.setVisibility(View.GONE);
	}

	private void setViewVisibility() {
		mLlNoOrder.setVisibility(View.GONE);
		pullToRefreshLayout.setVisibility(View.VISIBLE);

	}

	/**
	 * 删除订单请求
	 */
	private void requestDeleteOrders(final List<DeleteOrderBean> orderIds, final boolean isFresh) {

		// The dialog is dismissed in both the response and the error callback.
		final ProgressDialog progressDialog = DialogUtils.showProgressDialog(this, "正在加载。。。");
		final DeleteOrderReq req = new DeleteOrderReq();
		req.setOrdCodeList(orderIds);

		Log.e("编辑删除订单", req + "");
		MyRequest<String> myRequest = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.deleteOrders,
				new Responselistener<BaseResp>(BaseResp.class) {

					@Override
					public void onResponse(BaseResp baseResp) {
						
						LogUtils.D("OrderCenter", "" + baseResp.toJson() + " req:" + req.toJson());

						progressDialog.dismiss();
						// Any server reply, whatever its code, clears the shown tab's cached list
						// and refetches it at offset 0; only the toast depends on the result code.
						page = 0;
						if (myStatus.equals(STATUS_CANCELLED)) {
							listCancel.clear();
							request(STATUS_CANCELLED, 0, REFRESH);
						} else if (myStatus.equals(STATUS_FINISHED)) {
							listFinish.clear();
							request(STATUS_FINISHED, 0, REFRESH);

						}
						if (isFresh) {
							toggleEditMode();
						}

						if (baseResp.getResCode() == SUCCESS_CODE) {
							ToastUtils.showToast("订单删除成功！");
						} else {
							ToastUtils.showToast("订单删除失败！");

						}
					}

				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {

						// A network error only closes the dialog and shows a toast; the lists and
						// edit mode stay as they were.
						progressDialog.dismiss();
						ToastUtils.showOneToast("网络异常");
						LogUtils.D("MyRequest", error + "");
					}
				}, req.toJson());
		App.sQueue.add(myRequest);

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen for the shown tab, passing the clicked adapter row's order code
		// and order type.
		if (myStatus == STATUS_CANCELLED) {
			OrderBean order = (OrderBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(this, DetailsCancelOrderActivity.class);
			intent.putExtra("orderCode", order.getOrdCode());
			intent.putExtra("ordType", order.getOrdType());
			startActivity(intent);

		} else if(myStatus == STATUS_FINISHED){
			OrderBean order = (OrderBean) parent.getItemAtPosition(position);
			Intent intent = new Intent(this, DetailsOrderActivity.class);
			intent.putExtra("ordType", order.getOrdType());
			intent.putExtra("orderCode", order.getOrdCode());
			startActivity(intent);
		}
	}
}
