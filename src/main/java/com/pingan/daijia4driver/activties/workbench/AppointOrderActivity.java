/*
 * Lists the driver's reservation orders, fetched from the server page by page, and opens the
 * screen that matches the status of the tapped order. initView builds empty lists and the adapter,
 * then fires the first refresh. Pull-down resets the offset and pull-up advances it; both go
 * through requestAppointList. Its callback either replaces the rows (refresh) or appends to them
 * (load), or hands off to requestFail. Two lists are kept in step: reserveLists holds the beans
 * that startIntent reads by position, and list holds the string maps that getMapList builds for
 * the adapter. Before leaving, startIntent writes the order's status and fee to SpUtils.
 */
package com.pingan.daijia4driver.activties.workbench;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jingchen.pulltorefresh.PullToRefreshLayout;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.activties.order.ExtraFeeInfoActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDriverArrivalActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointDrivingActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointFeeDetailActivity;
import com.pingan.daijia4driver.activties.order.appointment.AppointRecievedActivity;
import com.pingan.daijia4driver.bean.ReserveList;
import com.pingan.daijia4driver.bean.resp.AppointOrderResponseBean;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.service.ServiceMagr;
import com.pingan.daijia4driver.ui.adapter.AppointOrderAdapter;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

@SuppressLint("SimpleDateFormat")
public class AppointOrderActivity extends BaseActivity implements View.OnClickListener, PullToRefreshLayout.OnRefreshListener, AdapterView.OnItemClickListener {
	/**
	 * REFRESH and LOAD are passed as the type to requestAppointList and decide whether a reply
	 * replaces or extends the rows; SUCCEED and FAIL are the codes handed to the
	 * PullToRefreshLayout finish calls.
	 */
	private final static int REFRESH = 0;
	private final static int LOAD = 1;
	private final static int SUCCEED = 0;
	private final static int FAIL = 1;
	private final static int SUCCESS_CODE = 0;
	private int loadType = -1;
	private ImageView ivBack;
	private TextView tvTitle;
	private RelativeLayout rlNoOrder;
	private PullToRefreshLayout pullToRefreshLayout;
	private ListView listview;
	private AppointOrderAdapter adapter;
	/**
	 * list and reserveLists hold the same orders in the same order, as string maps for the adapter
	 * and as beans for startIntent, so a tapped position indexes both.
	 */
	private ArrayList<HashMap<String, String>> list;
	private List<ReserveList> reserveLists;
	/**
	 * Sent as currentPage. It starts at 0 and grows by 10 on each load-more (a failed one takes it
	 * back), so it works as a row offset: 0, 10, 20.
	 */
	private int page = 0;
	/**
	 * Cleared by the first request, so only the initial load shows the progress dialog; later
	 * refreshes and load-mores run without one.
	 */
	private boolean isDialog = true;
	private ProgressDialog dialog = null;
	private RelativeLayout mLoadmoreView;
	private LocationService service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appoint_order);
		initView();
	}

	private void initView() {
		mContextB = this;
		// isOnDriving is true while this screen is in the foreground; onPause clears it and
		// onResume sets it again.
		isOnDriving = true;
		ivBack = (ImageView) findViewById(R.id.iv_nav_left);
		ivBack.setVisibility(View.VISIBLE);
		ivBack.setOnClickListener(this);
		tvTitle = (TextView) findViewById(R.id.tv_nav_title);
		tvTitle.setVisibility(View.VISIBLE);
		tvTitle.setText("预约订单");

		listview = (ListView) findViewById(R.id.lv_orders);
		listview.setOnItemClickListener(this);
		rlNoOrder = (RelativeLayout) findViewById(R.id.rl_order_null);
		mLoadmoreView = (RelativeLayout) findViewById(R.id.loadmore_view);
		pullToRefreshLayout = (PullToRefreshLayout) findViewById(R.id.refresh_view);
		pullToRefreshLayout.setOnRefreshListener(this);
		// May be null; onItemClick blocks taps only when a service exists and reports work not
		// started.
		service = ServiceMagr.getInstance().getLocationService();
		list = new ArrayList<HashMap<String, String>>();
		reserveLists = new ArrayList<ReserveList>();
		adapter = new AppointOrderAdapter(list, this);
		listview.setAdapter(adapter);
		loadType = REFRESH;
		requestAppointList(page, loadType);
	}

	/**
	 * 请求预约列表
	 * 
	 * @param page
	 * @param type
	 *            刷新还是加载
	 */
	private void requestAppointList(int page, final int type) {
		// dialog is the shared field, so whichever callback runs first dismisses it and sets it
		// back to null.
		if (isDialog) {
			dialog = DialogUtils.showProgressDialog(this, "数据正在加载中");
			isDialog = false;
		}
		JSONObject req = new JSONObject();
		req.put("driverCode", SpUtils.loadString("key_driver_code", ""));
		req.put("currentPage", page);
		Log.e("params:", "" + req);
		// The request is posted as a JSON body holding driverCode and currentPage; the offset is
		// read back in the callbacks through the page parameter, not the field.
		MyRequest<AppointOrderResponseBean> request = new MyRequest<AppointOrderResponseBean>(Method.POST, AppointOrderResponseBean.class, ConstantUrl.appointOrders, new Response.Listener<AppointOrderResponseBean>() {

			@Override
			public void onResponse(AppointOrderResponseBean response) {
				Log.e("预约订单:", "" + response);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				if (response != null && response.isRespOk()) {
					List<ReserveList> reserveList = response.getReserveList();
					if (reserveList != null && reserveList.size() > 0) {
						rlNoOrder.setVisibility(View.GONE);
						pullToRefreshLayout.setVisibility(View.VISIBLE);
						mLoadmoreView.setVisibility(View.VISIBLE);
						// A reply with fewer than 10 rows is taken as the last page, so the
						// load-more footer is hidden and its click listener removed; for example,
						// 7 rows at offset 20 ends paging.
						if (reserveList.size() < 10) {
							pullToRefreshLayout.loadmoreFinish(FAIL);
							mLoadmoreView.setVisibility(View.GONE);
							mLoadmoreView.setOnClickListener(null);
						} else {
							mLoadmoreView.setVisibility(View.VISIBLE);
						}
						// LOAD appends to both lists; REFRESH clears both first, so rows from an
						// earlier fetch do not remain above the new ones.
						if (type == LOAD) {
							pullToRefreshLayout.loadmoreFinish(SUCCEED);
							reserveLists.addAll(reserveList);
							getMapList(reserveList);
						} else if (type == REFRESH) {
							pullToRefreshLayout.refreshFinish(SUCCEED);
							setViewVisibility();
							list.clear();
							reserveLists.clear();
							reserveLists.addAll(reserveList);
							getMapList(reserveList);
						}
					} else {
						// An OK reply with a missing or empty list is handled as a failure: on
						// load it ends paging, and on refresh it shows the no-order view.
						requestFail(type, page);
					}
				} else {
					requestFail(type, page);
				}
			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				requestFail(type, page);
				ToastUtils.showToast("网络异常");
			}
		}, req.toJSONString());
		App.sQueue.add(request);
	}

	/**
	 * Copies each bean's fields into a map keyed by the field name and appends it to list, then
	 * notifies the adapter once after the loop. sex becomes text through string concatenation.
	 */
	protected void getMapList(List<ReserveList> reserveList) {
		for (int i = 0; i < reserveList.size(); i++) {
			HashMap<String, String> map = new HashMap<String, String>();
			ReserveList info = reserveList.get(i);
			map.put("linkTel", info.getLinkTel());
			map.put("ordReserveAdress", info.getOrdReserveAdress());
			map.put("reserveTime", info.getReserveTime());
			map.put("reserveEndTime", info.getReserveEndTime());
			map.put("reserveTimeLong", info.getReserveTimeLong());
			map.put("reserveRemarks", info.getReserveRemarks());
			map.put("status", info.getStatus());
			map.put("ordSource", info.getOrdSource());
			map.put("ordCreateTime", info.getOrdCreateTime());
			map.put("serviceTime", info.getServiceTime());
			map.put("ordReserveStartLonLat", info.getOrdReserveStartLonLat());
			map.put("sex", info.getSex() + "");
			map.put("ordCode", info.getOrdCode());
			map.put("clientId", info.getClientId());
			list.add(map);
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * 请求失败
	 * 
	 * @param type
	 * @param page
	 */
	private void requestFail(int type, int page) {
		// The "no more data" toast shows only when the failed offset was above 0.
		if (type == LOAD) {
			if (page > 0)
				ToastUtils.showToast("没有数据了！");
			// The offset goes back, so the next load-more asks for the rows this one did not bring.
			this.page = page - 10;
			pullToRefreshLayout.loadmoreFinish(FAIL);
			mLoadmoreView.setVisibility(View.GONE);
			mLoadmoreView.setOnClickListener(null);
		} else {
			// A failed refresh hides the list layout and shows the no-order view without clearing
			// the rows already held.
			rlNoOrder.setVisibility(View.VISIBLE);
			pullToRefreshLayout.setVisibility(View.GONE);
			pullToRefreshLayout.refreshFinish(FAIL);
		}
	}

	/**
	 * 设置视图是否显示
	 */
	private void setViewVisibility() {
		pullToRefreshLayout.setVisibility(View.VISIBLE);
		rlNoOrder.setVisibility(View.GONE);
	}

	/**
	 * 刷新
	 */
	@Override
	public void onRefresh(PullToRefreshLayout pullToRefreshLayout) {
		// A refresh always restarts from offset 0. The layout passed in then replaces the stored
		// one, so later finish calls go to the view that raised the callback.
		loadType = REFRESH;
		page = 0;
		requestAppointList(page, loadType);
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		this.pullToRefreshLayout = pullToRefreshLayout;
	}

	/**
	 * 加载
	 */
	@Override
	public void onLoadMore(PullToRefreshLayout pullToRefreshLayout) {
		loadType = LOAD;
		// Moves the offset one page of 10 forward before the request; for example, after the first
		// page it goes from 0 to 10.
		page = page + 10;
		requestAppointList(page, loadType);
		if (this.pullToRefreshLayout != null) {
			this.pullToRefreshLayout = null;
		}
		this.pullToRefreshLayout = pullToRefreshLayout;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_nav_left:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// An order opens when no location service is available; it is refused only when a service
		// exists and work has not started.
		if (service != null && !service.isStartWork()) {
			ToastUtils.showToast("请先开始工作再接单");
		} else {
			startIntent(position);
		}
	}

	/**
	 * Picks the target screen from the order's status string. "1" and "12" open the same screen
	 * and differ only in the curOrdStatusSw value saved. An unknown status shows a toast and
	 * returns before anything is saved or started.
	 */
	private void startIntent(int position) {
		ReserveList reserveList = reserveLists.get(position);
		String status = reserveList.getStatus();
		Intent intent = new Intent();
		Log.e("预约列表点击了：", position+"||:"+status+"||"+list);
		if ("1".equals(status)) {
			intent.setClass(this, AppointRecievedActivity.class);
			SpUtils.saveInt("curOrdStatusSw", 1);
		} else if ("12".equals(status)) {
			intent.setClass(this, AppointRecievedActivity.class);
			SpUtils.saveInt("curOrdStatusSw", 12);
		} else if ("2".equals(status)) {
			// Only status 2 saves the order's JSON form under orderInfo.
			SpUtils.saveString("orderInfo", JSONObject.toJSONString(reserveList));
			SpUtils.saveInt("curOrdStatusSw", 2);
			intent.setClass(this, AppointDriverArrivalActivity.class);
		} else if ("3".equals(status)) {// 行驶中
			saveDrivingTimes(reserveList);
			intent.setClass(this, AppointDrivingActivity.class);
		} else if ("4".equals(status)) {// 账单未支付
			SpUtils.saveString("curOrdCode", reserveList.getOrdCode());
			intent.setClass(this, AppointFeeDetailActivity.class);
			SpUtils.saveInt("curOrdStatusSw", 4);
		} else if ("5".equals(status)) {// 多次支付记录
			intent.setClass(this, ExtraFeeInfoActivity.class);
			SpUtils.saveInt("curOrdStatusSw", 5);
		} else {
			ToastUtils.showToast("订单数据有误");
			return;
		}
		// Each accepted status saves the reserve fee, with "0" when blank. It then passes the bean
		// as the serializable extra reserveList with orderFrom set to 1, and finishes this list.
		SpUtils.saveString("sw_service_appoint_fee", StringUtils.isBlank(reserveList.getOrdReserveFee()) ? "0" : reserveList.getOrdReserveFee());
		Bundle bundle = new Bundle();
		bundle.putSerializable("reserveList", reserveList);
		intent.putExtras(bundle);
		intent.putExtra("orderFrom", 1);
		startActivity(intent);
		finish();
	}

	/**
	 * Writes each start time only when the stored value is 0, so a time already saved for a drive
	 * in progress is kept. Both times are parsed as yyyy-MM-dd HH:mm:ss. If the first parse fails,
	 * the second is not attempted, but curOrdStatusSw is still set to 3.
	 */
	private void saveDrivingTimes(ReserveList reserveList) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			long timestap = SpUtils.loadLong("sw_service_start_drive_time", 0);
			long timestap_appoint = SpUtils.loadLong("sw_service_appoint_start_drive_time", 0);
			if (timestap == 0) {
				SpUtils.saveLong("sw_service_start_drive_time", sdf.parse(reserveList.getOrdBgTime()).getTime());
			}
			if (timestap_appoint == 0) {
				SpUtils.saveLong("sw_service_appoint_start_drive_time", sdf.parse(reserveList.getReserveTime()).getTime());
			}
		} catch (ParseException e) {
			e.printStackTrace();
		}
		SpUtils.saveInt("curOrdStatusSw", 3);
	}

	@Override
	protected void onPause() {
		super.onPause();
		isOnDriving = false;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isOnDriving = true;
	}
}
