/*
 * Shows Baidu offline map packages for the located city in its own panel, and for a list built
 * from the SDK's hot cities plus cities added through search and saved under "city_list". A tap
 * starts a download when isDownload is clear; otherwise it appends the city to the cityIds queue
 * with its row position, or -1 for the panel. onGetOfflineMapState sends each progress report to
 * the panel or, through clickPosition, to one adapter row. At 100% startNextCity starts the head
 * of the queue. Typing switches the inner adapter to search results; picking one moves or appends
 * that city to the list's end.
 */
package com.pingan.daijia4driver.activties.more;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.mapapi.map.offline.MKOLSearchRecord;
import com.baidu.mapapi.map.offline.MKOLUpdateElement;
import com.baidu.mapapi.map.offline.MKOfflineMap;
import com.baidu.mapapi.map.offline.MKOfflineMapListener;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.bean.OffmapInfo;
import com.pingan.daijia4driver.ui.adapter.OffMapsAdapter;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 离线地图
 */

public class OffmapsActivity extends BaseActivity implements View.OnClickListener, MKOfflineMapListener,
		View.OnLongClickListener {

	/**
	 * Holder of the row most recently bound; getView stores each holder here instead of in a
	 * local.
	 */
	private ViewHolder viewHolder;

	/**
	 * 城市下载
	 */
	TextView download;

	/**
	 * 下载百分比
	 */
	TextView percentage;

	/**
	 * Download icon of the current-city panel, shown while the panel is idle; tapping it behaves
	 * exactly like tapping tvRam.
	 */
	ImageView ivState;
	private EditText cityNameView;
	/**
	 * Panel text holding the current city's package size from search(String); tapping it starts or
	 * queues the panel download.
	 */
	private TextView tvRam;
	/**
	 * Panel progress bar, max 100 so it takes the SDK ratio directly; shown only while the ratio
	 * is between 1 and 99.
	 */
	private ProgressBar pbDown;
	/**
	 * Panel status text: "暂停下载" while running (a tap pauses), "等待下载" while queued, "已完成" when
	 * finished.
	 */
	private TextView tvState;
	private TextView tvPercent;
	/**
	 * Shows curCityName; its text is the city name used when the panel download is queued or
	 * started, and a blank text blocks the start with a toast.
	 */
	private TextView tvCity;

	private LinearLayout mBackLayout;

	/**
	 * Each change of its text switches the list between search mode and normal mode.
	 */
	private EditText etSearchCity;

	/**
	 * 辅助控件：TextView，ListView
	 */
	private TextView mTvTitle, mTvNocity, mTvCurcity, mTvOtherCity;
	private ListView mLvCity;

	private ImageView mIvBack;

	/**
	 * 热门城市列表，索引
	 */
	private ArrayList<Integer> idArray;
	ArrayList<MKOLSearchRecord> records;
	/**
	 * Written only by the loop in initView.
	 */
	MKOLSearchRecord record;
	/**
	 * Cities added through search, persisted as a JSON string under "city_list" and appended to
	 * hotCityList by initView.
	 */
	private JSONArray jsonAddCityList;

	private ArrayList<MKOLUpdateElement> localMapList = null;
	private OffmapsAdapter offmapsAdapter;
	/**
	 * Created and initialised in onCreate before any query, released in onDestroy.
	 */
	private MKOfflineMap mOfflineMap = null;
	private OffMapsAdapter lAdapter = null;
	/**
	 * Set by start and cleared by stop or by a 100% progress report; while set, a tap on an idle
	 * city queues it instead of starting it.
	 */
	private boolean isDownload;
	/**
	 * Adapter row of the running download, or -1 when it belongs to the current-city panel;
	 * progress reports are routed by its sign.
	 */
	private int clickPosition;

	/**
	 * 离线包集合
	 */
	private ArrayList<HashMap<String, String>> cityIds;

	/**
	 * Panel state: "下载" idle, "暂停" running, "等待下载" queued, "已完成" done; onClick acts only on "下载"
	 * and "暂停".
	 */
	private String downStaues;
	private InputMethodManager manager;

	/**
	 * Read from the location service when the activity is constructed; a blank value leaves the
	 * panel unset and lets every list record become a row.
	 */
	private String curCityName = App.getInstance().getLocationService().getCity();

	private RelativeLayout mRlCurCity;
	/**
	 * Side result of search(String): the ID of its single match; initView copies it into
	 * curCityId.
	 */
	private int tempId;
	/**
	 * Source of every normal-mode row and of idArray; add or move entries only here, then rebuild
	 * the adapter.
	 */
	private ArrayList<MKOLSearchRecord> hotCityList;
	/**
	 * Stays 0 when the city name is blank or search(String) does not find exactly one match.
	 */
	private int curCityId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);// 隐藏标题
		setContentView(R.layout.activity_offmaps);
		// -1 points progress reports at the panel until a list row is started.
		clickPosition = -1;
		downStaues = "";
		// The offline map must be initialised before initView, which queries it throughout.
		mOfflineMap = new MKOfflineMap();
		mOfflineMap.init(this);
		// Must exist before initView, because constructing the adapter reads cityIds in addData.
		cityIds = new ArrayList<HashMap<String,String>>();
		initView();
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

	private void initView() {
		mContextB = this;
		mLvCity = (ListView) findViewById(R.id.lv_city);
		mLvCity.setVisibility(View.VISIBLE);

		// 热门城市列表
		localMapList = mOfflineMap.getAllUpdateInfo();
		// The SDK list is the base; persisted added cities are appended after it so they follow
		// the hot cities.
		hotCityList = mOfflineMap.getHotCityList();

		idArray = new ArrayList<Integer>();

		String cityResult = SpUtils.loadString("city_list", "");
		// A blank stored value means no added cities; otherwise each entry supplies cityName,
		// cityId and size for a new record.
		if (StringUtils.isBlank(cityResult)) {
			jsonAddCityList = new JSONArray();
		} else {
			jsonAddCityList = JSONArray.parseArray(cityResult);// 新增城市集合
			for (int i = 0; i < jsonAddCityList.size(); i++) {
				JSONObject jsonObject = jsonAddCityList.getJSONObject(i);
				MKOLSearchRecord mkolSearchRecord = new MKOLSearchRecord();
				mkolSearchRecord.cityName = jsonObject.getString("cityName");
				mkolSearchRecord.cityID =  jsonObject.getIntValue("cityId");
				mkolSearchRecord.size = jsonObject.getIntValue("size");
				hotCityList.add(mkolSearchRecord);
			}
		}

		// The adapter's type field starts at 0 (OTHERCITYTYPE), so this first addData fills
		// idArray and leaves out the current city.
		offmapsAdapter = new OffmapsAdapter(hotCityList);
		offmapsAdapter.setType(OffmapsAdapter.OTHERCITYTYPE);
		mLvCity.setAdapter(offmapsAdapter);

		etSearchCity = (EditText) findViewById(R.id.et_search_city);
		mTvNocity = (TextView) findViewById(R.id.tv_nocity);
		mTvCurcity = (TextView) findViewById(R.id.tv_curcity);
		mTvOtherCity = (TextView) findViewById(R.id.tv_other_city);

		// Both hide calls keep the soft keyboard down when the screen opens.
		manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromInputMethod(etSearchCity.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
		manager.hideSoftInputFromWindow(etSearchCity.getWindowToken(), 0);

		mRlCurCity = (RelativeLayout) findViewById(R.id.rl_bj);
		mRlCurCity.setOnLongClickListener(this);

		mBackLayout = (LinearLayout) findViewById(R.id.ll_left_panel);
		mBackLayout.setOnClickListener(this);

		// 设置标题
		mTvTitle = (TextView) findViewById(R.id.tv_nav_title);
		mTvTitle.setVisibility(View.VISIBLE);
		mTvTitle.setText("离线地图");
		// mPageName, taken from the title, names the page reported in onResume and onPause.
		mPageName = mTvTitle.getText().toString();

		tvRam = (TextView) findViewById(R.id.tv_ram);
		tvRam.setOnClickListener(this);
		pbDown = (ProgressBar) findViewById(R.id.pb_down);
		// Hidden until a partial ratio is known, so an untouched city shows no empty bar.
		pbDown.setVisibility(View.GONE);
		pbDown.setMax(100);
		ivState = (ImageView) findViewById(R.id.iv_paused);
		ivState.setOnClickListener(this);
		tvState = (TextView) findViewById(R.id.tv_staues);
		tvState.setOnClickListener(this);
		tvPercent = (TextView) findViewById(R.id.tv_percent);
		tvCity = (TextView) findViewById(R.id.tv_currentCity);
		tvCity.setText(curCityName);
		mIvBack = (ImageView) findViewById(R.id.iv_nav_left);
		mIvBack.setVisibility(View.VISIBLE);
		mIvBack.setOnClickListener(this);

		// After the loop record holds the first offline-city record; an empty list leaves it
		// unchanged.
		ArrayList<MKOLSearchRecord> records = mOfflineMap.getOfflineCityList();
		for (int i = 0; i < records.size(); i++) {
			record = records.get(0);
		}

		if (!StringUtils.isBlank(curCityName)) {
			tvCity.setText(curCityName);
			// search(String) returns the formatted size and sets tempId as a side effect, so the
			// copy into curCityId must follow this call.
			tvRam.setText(search(curCityName));
			curCityId = tempId;
			MKOLUpdateElement element = mOfflineMap.getUpdateInfo(curCityId);
			if (element != null) {
				// Example: ratio 100 hides every control and shows "已完成"; ratio 37 leaves "下载",
				// shows "37%" and sets the bar to 37, so a tap resumes; ratio 0 hides the bar.
				if (element.ratio == 100) {
					downStaues = "已完成";
					pbDown.setVisibility(View.GONE);
					tvPercent.setText("");
					ivState.setVisibility(View.GONE);
					tvRam.setVisibility(View.GONE);

					tvState.setVisibility(View.VISIBLE);
					tvState.setText("已完成");
					tvState.setTextColor(0xff595757);
				} else {
					downStaues = "下载";
				}

				if (element.ratio == 0) {
					tvPercent.setText("");
					pbDown.setVisibility(View.GONE);
				} else if (element.ratio > 0 && element.ratio < 100) {
					tvPercent.setText(element.ratio + "%");
					pbDown.setVisibility(View.VISIBLE);
					pbDown.setProgress(element.ratio);
				}
			} else {
				// No update info means the package was never started, so the panel is idle.
				downStaues = "下载";
			}
		}

		// 搜索城市
		etSearchCity.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count) {
				String cityList = "";
				if (!StringUtils.isBlank(etSearchCity.getText().toString().trim())) {
					cityList = searchCityList(etSearchCity.getText().toString());
					if (StringUtils.isBlank(cityList)) {
						mLvCity.setVisibility(View.GONE);
						mTvNocity.setVisibility(View.VISIBLE);
						mRlCurCity.setVisibility(View.GONE);
						mTvCurcity.setVisibility(View.GONE);
						mTvOtherCity.setVisibility(View.GONE);
					} else {
						mLvCity.setVisibility(View.VISIBLE);
						mTvNocity.setVisibility(View.GONE);
						mRlCurCity.setVisibility(View.GONE);
						mTvCurcity.setVisibility(View.GONE);
						mTvOtherCity.setVisibility(View.GONE);
					}
				} else {
					mLvCity.setVisibility(View.VISIBLE);
					mTvNocity.setVisibility(View.GONE);
					mRlCurCity.setVisibility(View.VISIBLE);
					mTvCurcity.setVisibility(View.VISIBLE);
					mTvOtherCity.setVisibility(View.VISIBLE);
					// The type must be set before updateNoSearchData so addData refills idArray
					// and drops the current city again.
					offmapsAdapter.setType(OffmapsAdapter.OTHERCITYTYPE);
					offmapsAdapter.updateNoSearchData();
				}
			}

			@Override
			public void beforeTextChanged(CharSequence cs, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mLvCity.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only search-result rows respond to a plain tap; normal rows act through their
				// own icon and text listeners.
				if (offmapsAdapter.getType() == OffmapsAdapter.SEARCHCITYTYPE) {
					OffmapInfo offmapInfo = (OffmapInfo) parent.getItemAtPosition(position);
					MKOLSearchRecord mkolSearchRecord = new MKOLSearchRecord();
					mkolSearchRecord.size =  offmapInfo.getSize();
					mkolSearchRecord.cityID = offmapInfo.getCityId();
					mkolSearchRecord.cityName = offmapInfo.getCityName();
					int count = 0;
					// Picking the current city changes nothing in the list, and count stays 0, so
					// the list scrolls to its top.
					if (offmapInfo.getCityId() != curCityId) {
						// idArray is rebuilt only in normal mode and holds every non-null record
						// of hotCityList, including the current city, so its indices follow
						// hotCityList order rather than adapter row positions.
						int index = idArray.indexOf(offmapInfo.getCityId());
						if (index >= 0){
							hotCityList.remove(index);
							hotCityList.add(hotCityList.size(), mkolSearchRecord);

							// Row positions leave out the current city, which has its own panel.
							// The moved city's row becomes the last one and each row after it moves
							// up by one, so the queued positions and the running download's
							// clickPosition are moved with their cities; the panel's -1 stays.
							int curIndex = idArray.indexOf(curCityId);
							// Example: hotCityList A, Cur, B, C with Cur the current city; picking
							// B gives index 2 and curIndex 1, so row 1 and last 2. Afterwards rows
							// read A, C, B, so a queued 1 becomes 2, a queued 2 becomes 1, and 0
							// and -1 stay.
							int row = curIndex >= 0 && curIndex < index ? index - 1 : index;
							int last = idArray.size() - (curIndex >= 0 ? 2 : 1);
							for (HashMap<String, String> cityMap : cityIds) {
								int queued = Integer.parseInt(cityMap.get("clickPosition"));
								cityMap.put("clickPosition", (queued == row ? last : queued > row ? queued - 1 : queued) + "");
							}
							clickPosition = clickPosition == row ? last : clickPosition > row ? clickPosition - 1 : clickPosition;
						}else {

							JSONObject jsonObject = new JSONObject();
							jsonObject.put("cityName", offmapInfo.getCityName());
							jsonObject.put("cityId", offmapInfo.getCityId());
							jsonObject.put("size", offmapInfo.getSize());
							hotCityList.add(mkolSearchRecord);    // 添加搜索的城市信息到热门城市集合
							jsonAddCityList.add(jsonAddCityList.size(), offmapInfo);
							// Saving the whole array lets initView append these cities to
							// hotCityList on the next start.
							SpUtils.saveString("city_list",jsonAddCityList.toJSONString());// 保存新增地图列表
						}

						offmapsAdapter.setType(OffmapsAdapter.OTHERCITYTYPE);
						// This rebuilds every row from hotCityList, so the moved or appended
						// city appears as the last entry.
						offmapsAdapter.addOneData(offmapInfo);
						// Taken after the rebuild, so it is the row count with the chosen city
						// last.
						count = parent.getCount();
					}

					final int finalCount = count;
					// The scroll runs 200 ms later, after this handler has returned.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							mLvCity.setSelection(finalCount);
						}
					}, 200);

					// Clearing the text fires onTextChanged with blank text, which restores normal
					// mode and rebuilds the rows from hotCityList.
					etSearchCity.setText("");
					manager.hideSoftInputFromWindow(etSearchCity.getWindowToken(), 0);

				}
			}
		});

		mLvCity.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				// 长按删除该城市离线包
				OffmapInfo offmapInfo = offmapsAdapter.getItem(position);
				// Works in either mode; the SDK package is removed and the row is reset to idle
				// with no progress, but the queue and isDownload are left as they are.
				removeCity(offmapInfo.getCityId());
				offmapInfo.setRadio(0);
				offmapInfo.setStatus(0);
				offmapsAdapter.notifyDataSetChanged();
				return true;
			}
		});
	}

	public void search(View view) {
		// Only a single match is used; its city ID, not its size, goes into tvRam.
		ArrayList<MKOLSearchRecord> records = mOfflineMap.searchCity(cityNameView.getText().toString());
		if (records != null && records.size() == 1) {
			tvRam.setText(String.valueOf(records.get(0).cityID));
		}
	}

	public void start(int cityid, String cityName) {
		// Progress for this city then arrives through onGetOfflineMapState.
		isDownload = true;
		mOfflineMap.start(cityid);		// 下载或继续下载离线包
	}

	public void stop(int cityid, String cityName) {
		isDownload = false;
		mOfflineMap.pause(cityid);		// 停止下载离线包

		// Pausing hands over to the queue, so the next waiting city starts at once.
		startNextCity(cityid, cityName);
	}

	/**
	 * 等待下载及继续下载
	 */
	private void startNextCity(int cityid, String cityName){
		// The map must equal the queued one in all three entries, so an entry is removed only if
		// it was queued with the present clickPosition.
		if (cityIds != null && cityIds.size() > 0) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("cityID", cityid + "");
			map.put("cityName", cityName);
			map.put("clickPosition", clickPosition + "");
			if (cityIds.indexOf(map) >= 0) {
				cityIds.remove(map);
			}
		}
		if (cityIds != null && cityIds.size() > 0) {
			System.out.println("#clickPosition=" + clickPosition);
			// The head is started but stays queued; it is removed on the later call made when it
			// finishes or is paused. Example: queue holds {B, row 2}; A finishes, nothing is
			// removed, B starts with clickPosition 2; when B reaches 100 its entry matches and is
			// removed, and the empty queue starts nothing.
			clickPosition = Integer.parseInt(cityIds.get(0).get("clickPosition"));
			start(Integer.parseInt(cityIds.get(0).get("cityID")), cityIds.get(0).get("cityName"));
		}
	}

	// 从外部文件夹导入离线包
	public void importFromSDCard() {
		// The SDK returns how many packages it imported; 0 selects the message about wrong
		// placement or an earlier import.
		int num = mOfflineMap.importOfflineData();
		String msg = "";
		if (num == 0) {
			msg = "没有导入离线包，这可能是离线包放置位置不正确，或离线包已经导入过";
		} else {
			msg = String.format("成功导入 %d 个离线包，可以在下载管理查看", num);
		}
		Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
	}

	// 更新状态显示
	public void updateView() {
		// A null list from the SDK is replaced with an empty one before the refresh.
		localMapList = mOfflineMap.getAllUpdateInfo();
		if (localMapList == null) {
			localMapList = new ArrayList<MKOLUpdateElement>();
		}
		lAdapter.notifyDataSetChanged();
	}

	@Override
	public boolean onLongClick(View view) {
		// 长按删除当前城市离线包
		removeCity(curCityId);
		downStaues = "下载";
		pbDown.setVisibility(View.GONE);
		tvPercent.setText("");
		tvState.setVisibility(View.GONE);
		ivState.setVisibility(View.VISIBLE);
		tvRam.setVisibility(View.VISIBLE);
		ivState.setImageResource(R.drawable.lxdt_body_icon);
		return true;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.tv_ram:
			// While another download runs, an idle panel city is queued with position -1; the
			// equality check keeps it from being queued twice.
			if (isDownload && "下载".equals(downStaues)) {
				downStaues = "等待下载";
				tvState.setVisibility(View.VISIBLE);
				tvState.setTextColor(0xff898989);
				tvState.setText("等待下载");
				ivState.setVisibility(View.GONE);
				tvRam.setVisibility(View.GONE);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityID", curCityId+"");
				map.put("cityName", tvCity.getText().toString());
				map.put("clickPosition", -1+"");
				if (cityIds.indexOf(map) < 0) {
					cityIds.add(cityIds.size(), map);
				}
			} else if (downStaues.equals("下载")) {
				downStaues = "暂停";
				ivState.setVisibility(View.GONE);
				tvRam.setVisibility(View.GONE);
				tvState.setVisibility(View.VISIBLE);
				tvState.setText("暂停下载");
				tvState.setTextColor(0xfff15350);
				if (!StringUtils.isBlank(tvCity.getText().toString())) {
					clickPosition = -1;
					start(curCityId, tvCity.getText().toString());
				} else {
					ToastUtils.showToast("还未获取到城市信息");
				}
			}
			break;
		case R.id.iv_paused:
			// Same handling as tv_ram, so the icon and the size text act alike.
			if (isDownload && "下载".equals(downStaues)) {
				downStaues = "等待下载";
				tvState.setVisibility(View.VISIBLE);
				tvState.setTextColor(0xff898989);
				tvState.setText("等待下载");
				ivState.setVisibility(View.GONE);
				tvRam.setVisibility(View.GONE);
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("cityID", curCityId+"");
				map.put("cityName", tvCity.getText().toString());
				map.put("clickPosition", -1+"");
				if (cityIds.indexOf(map) < 0) {
					cityIds.add(cityIds.size(), map);
				}
			} else if (downStaues.equals("下载")) {
				downStaues = "暂停";
				ivState.setVisibility(View.GONE);
				tvRam.setVisibility(View.GONE);
				tvState.setVisibility(View.VISIBLE);
				tvState.setText("暂停下载");
				tvState.setTextColor(0xfff15350);
				if (!StringUtils.isBlank(tvCity.getText().toString())) {
					clickPosition = -1;
					start(curCityId, tvCity.getText().toString());
				} else {
					ToastUtils.showToast("还未获取到城市信息");
				}
			}
			break;
		case R.id.tv_staues:
			// Only a running panel download ("暂停") reacts; pausing restores the idle icon and lets
			// stop start the next queued city.
			if (downStaues.equals("暂停")) {
				downStaues = "下载";
				tvState.setVisibility(View.GONE);
				ivState.setVisibility(View.VISIBLE);
				tvRam.setVisibility(View.VISIBLE);
				ivState.setImageResource(R.drawable.lxdt_body_icon);
				if (!StringUtils.isBlank(tvCity.getText().toString())) {
					stop(curCityId, tvCity.getText().toString());
				} else {
					ToastUtils.showToast("还未获取到城市信息");
				}
			}
			break;
		// Both back controls close the screen.
		case R.id.ll_left_panel:
			finish();
		case R.id.iv_nav_left:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 获取当前城市离线包大小
	 */
	private String search(String msg) {
		String size = "";
		ArrayList<MKOLSearchRecord> array = mOfflineMap.searchCity(msg);
		// Any result count other than one returns "" and leaves tempId unchanged.
		if (array != null && array.size() == 1) {
			tempId = array.get(0).cityID;
			size = formatDataSize(array.get(0).size);
		}
		return size;
	}

	/**
	 * 按城市名搜索并刷新列表，返回搜索结果数
	 */
	private String searchCityList(String msg) {
		String result = "";
		// Returns the match count as text; "" for a null or empty result, which the caller treats
		// as no match, and then the adapter keeps its previous rows while hidden.
		ArrayList<MKOLSearchRecord> array = mOfflineMap.searchCity(msg);
		if (array != null) {
			for (int i = 0; i < array.size(); i++) {
				offmapsAdapter.setType(OffmapsAdapter.SEARCHCITYTYPE);
				offmapsAdapter.updateSearchCityList(array);
				result = "" + array.size();
			}
		}
		return result;
	}

	/**
	 * Holds views of both row layouts: normal rows fill the first six fields, search rows the last
	 * two.
	 */
	static class ViewHolder {
		TextView cityName;
		TextView tvStaues;
		ImageView ivStaues;
		TextView bytes;
		ProgressBar progressBar;
		TextView percentage;
		TextView mTvSearchCity;
		TextView mTvSearchSize;
	}

	/**
	 * Turns record lists into OffmapInfo rows. Status codes drawn in getView: 0 idle, 1
	 * downloading, 2 finished, 3 queued. type picks the layout and whether the current city and
	 * idArray are involved.
	 */
	class OffmapsAdapter extends BaseAdapter {

		public static final int SEARCHCITYTYPE = 1;
		public static final int OTHERCITYTYPE = 0;

		/**
		 * Rebuilt wholesale by every update method; clickPosition and the queued "clickPosition"
		 * values index into it.
		 */
		private ArrayList<OffmapInfo> offmapInfos;
		private int type;

		public OffmapsAdapter(ArrayList<MKOLSearchRecord> elements) {
			offmapInfos = addData(elements);
		}

		public void setType(int type){
			this.type = type;
		}

		public int getType(){
			return  type;
		}

		/**
		 * 更新单项值
		 */
		void updateData(MKOLUpdateElement updateElement) {
			if (clickPosition < offmapInfos.size()) {
                offmapInfos.get(clickPosition).setRadio(updateElement.ratio);
                if (updateElement.ratio == 100) {
                    offmapInfos.get(clickPosition).setStatus(2);
                } else if (updateElement.ratio > 0 && updateElement.ratio < 100) {
                    offmapInfos.get(clickPosition).setStatus(1);
                } else {
                    offmapInfos.get(clickPosition).setStatus(0);
                }
				notifyDataSetChanged();
			}
		}

		/**
		 * 更新搜索城市名集合
		 */
		void updateSearchCityList(ArrayList<MKOLSearchRecord> searchRecords){
			// Switches rows to search results; the caller sets SEARCHCITYTYPE first so idArray is
			// kept.
			offmapInfos.clear();
			offmapInfos = addData(searchRecords);
			notifyDataSetChanged();
		}

		/**
		 * 还原集合
		 */
		void updateNoSearchData(){
			// Restores the normal list from hotCityList; the caller sets OTHERCITYTYPE first.
			offmapInfos.clear();
			offmapInfos = addData(hotCityList);
			for (int i = 0; i < offmapInfos.size(); i++) {
				System.out.println("#cityName="+offmapInfos.get(i).getCityName()+",cityID="+offmapInfos.get(i).getCityId());
			}
			notifyDataSetChanged();
		}

		/**
		 * The argument is not read. All rows come from hotCityList.
		 */
		void addOneData(OffmapInfo offmapInfo){
			offmapInfos.clear();
			offmapInfos = addData(hotCityList);
			notifyDataSetChanged();
		}

		/**
		 * 将集合MKOLSearchRecord转成集合offmapinfos 并赋予新值
		 */
		ArrayList<OffmapInfo> addData(ArrayList<MKOLSearchRecord> elements) {
			// idArray is cleared and refilled only in normal mode, so in search mode it keeps
			// mapping IDs to hotCityList positions for the row-click handler.
			if (type == OTHERCITYTYPE){
				idArray.clear();
			}
			// A snapshot of queued city IDs, so a queued city is drawn as "等待下载" after any
			// rebuild.
			int[] cityId = new int[cityIds.size()];
			for (int i = 0; i < cityId.length; i++) {
				cityId[i] = Integer.parseInt(cityIds.get(i).get("cityID"));
			}
			ArrayList<OffmapInfo> offmapInfos = new ArrayList<OffmapInfo>();
			for (int i = 0; i < elements.size(); i++) {
				MKOLSearchRecord element = elements.get(i);
				// Null records produce neither a row nor an idArray entry.
				if (element == null) {
					continue;
				}
				boolean isAddCurCityName = false;
				if (type == SEARCHCITYTYPE){
					isAddCurCityName = true;
				}else {
					idArray.add(element.cityID);
					// The current city is dropped by name because the panel shows it; with no
					// located city every record becomes a row.
					if (!StringUtils.isBlank(curCityName)){
						isAddCurCityName = curCityName.equals(element.cityName)?false:true;
					}else {
						isAddCurCityName = true;
					}
				}
				if (isAddCurCityName) {
					OffmapInfo offmapInfo = new OffmapInfo();
					MKOLUpdateElement mkolUpdateElement = mOfflineMap.getUpdateInfo(element.cityID);
					if (mkolUpdateElement != null) {
						offmapInfo.setRadio(mkolUpdateElement.ratio);
					} else {
						offmapInfo.setRadio(0);
					}
					// A rebuild yields only 2, 3 or 0; a running download shows 1 again only after
					// the next progress report passes through updateData.
					if (offmapInfo.getRadio() != 100) {
						offmapInfo.setStatus(0);
						for (int j = 0; j < cityId.length; j++) {
							if (cityId[j] == element.cityID) {
								offmapInfo.setStatus(3);
								break;
							}
						}
					} else {
						offmapInfo.setStatus(2);
					}
					offmapInfo.setCityId(element.cityID);
					offmapInfo.setSize(element.size);
					offmapInfo.setCityName(element.cityName);
					offmapInfos.add(offmapInfo);
				}
			}
			for (int i=0;i<idArray.size();i++){
				System.out.println("%idArray="+idArray.get(i));
			}
			return offmapInfos;
		}

		@Override
		public int getCount() {
			return offmapInfos == null ? 0 : offmapInfos.size();
		}

		@Override
		public OffmapInfo getItem(int position) {
			return offmapInfos == null ? null : offmapInfos.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			return 2;
		}

		/**
		 * Every row reports the current type, so the list hands getView only recycled views of the
		 * matching layout.
		 */
		@Override
		public int getItemViewType(int position) {
			return type;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final OffmapInfo offmapInfo = getItem(position);

			if (convertView == null) {
				viewHolder = new ViewHolder();
				if (type == OTHERCITYTYPE) {
					// Listeners are attached once per created view; they read the row's current
					// OffmapInfo from the progress bar's tag, which is refreshed on each bind.
					convertView = LayoutInflater.from(OffmapsActivity.this).inflate(R.layout.item_offmap, null);
					viewHolder.cityName = (TextView) convertView.findViewById(R.id.tv_city);
					viewHolder.tvStaues = (TextView) convertView.findViewById(R.id.tv_staues);
					viewHolder.ivStaues = (ImageView) convertView.findViewById(R.id.iv_staues);
					viewHolder.bytes = (TextView) convertView.findViewById(R.id.tv_size);
					viewHolder.progressBar = (ProgressBar) convertView.findViewById(R.id.pb_progressBar);
					viewHolder.percentage = (TextView) convertView.findViewById(R.id.tv_percentage);

					viewHolder.progressBar.setVisibility(View.GONE);
					final ViewHolder finalViewHolder = viewHolder;
					viewHolder.ivStaues.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OffmapInfo offmapInfo = (OffmapInfo) finalViewHolder.progressBar.getTag();
							// The index in the current rows becomes the queued or running position
							// that progress reports later use.
							final int index = offmapInfos.indexOf(offmapInfo);
							// Finished and queued rows ignore taps.
							if (offmapInfo.getStatus() == 2 || offmapInfo.getStatus() == 3)
								return;
							if (isDownload && offmapInfo.getStatus() == 0) {
								viewHolder.bytes.setVisibility(View.GONE);
								viewHolder.ivStaues.setVisibility(View.GONE);
								viewHolder.tvStaues.setVisibility(View.VISIBLE);
								viewHolder.tvStaues.setText("等待下载");
								viewHolder.tvStaues.setTextColor(0xff898989);
								offmapInfo.setStatus(3);
								notifyDataSetChanged();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("cityID", offmapInfo.getCityId()+"");
								map.put("cityName", offmapInfo.getCityName());
								map.put("clickPosition", index+"");
								if (cityIds.indexOf(map) < 0) {
									cityIds.add(cityIds.size(), map);
								}
							} else if (offmapInfo.getStatus() == 0) {
								// Starting directly: this row becomes the target of progress
								// reports.
								clickPosition = index;
								System.out.println("#clickPosition="+clickPosition);
								offmapInfo.setStatus(1);
								notifyDataSetChanged();
								start(offmapInfo.getCityId(), offmapInfo.getCityName());
							}
						}
					});
					viewHolder.bytes.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OffmapInfo offmapInfo = (OffmapInfo) finalViewHolder.progressBar.getTag();
							final int index = offmapInfos.indexOf(offmapInfo);
							if (offmapInfo.getStatus() == 2 || offmapInfo.getStatus() == 3)
								return;
							if (isDownload && offmapInfo.getStatus() == 0) {
								viewHolder.bytes.setVisibility(View.GONE);
								viewHolder.ivStaues.setVisibility(View.GONE);
								viewHolder.tvStaues.setVisibility(View.VISIBLE);
								viewHolder.tvStaues.setText("等待下载");
								viewHolder.tvStaues.setTextColor(0xff898989);
								offmapInfo.setStatus(3);
								notifyDataSetChanged();
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("cityID", offmapInfo.getCityId()+"");
								map.put("cityName", offmapInfo.getCityName());
								map.put("clickPosition", index+"");
								if (cityIds.indexOf(map) < 0) {
									cityIds.add(cityIds.size(), map);
								}
							} else if (offmapInfo.getStatus() == 0) {
								clickPosition = index;
								System.out.println("#clickPosition="+clickPosition);
								offmapInfo.setStatus(1);
								notifyDataSetChanged();
								start(offmapInfo.getCityId(), offmapInfo.getCityName());
							}
						}
					});
					viewHolder.tvStaues.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							OffmapInfo offmapInfo = (OffmapInfo) finalViewHolder.progressBar.getTag();
							// Only a downloading row pauses; stop then starts the next queued
							// city.
							if (offmapInfo.getStatus() == 1) {
								offmapInfo.setStatus(0);
								notifyDataSetChanged();
								finalViewHolder.ivStaues.setVisibility(View.VISIBLE);
								finalViewHolder.tvStaues.setVisibility(View.GONE);
								finalViewHolder.bytes.setVisibility(View.VISIBLE);
								stop(offmapInfo.getCityId(), offmapInfo.getCityName());

							}
						}
					});
					viewHolder.progressBar.setTag(offmapInfo);
					viewHolder.tvStaues.setTag(offmapInfo);
				} else if (type == SEARCHCITYTYPE){
					convertView = LayoutInflater.from(OffmapsActivity.this).inflate(R.layout.item_offmaps_search, null);
					viewHolder.mTvSearchCity = (TextView) convertView.findViewById(R.id.tv_search_city);
					viewHolder.mTvSearchSize = (TextView) convertView.findViewById(R.id.tv_search_size);
				}
				convertView.setTag(viewHolder);
			}else {
				viewHolder = (ViewHolder) convertView.getTag();
				if (type == OTHERCITYTYPE) {
					// A recycled view must point its listeners at the newly bound row.
					viewHolder.progressBar.setTag(offmapInfo);
					viewHolder.tvStaues.setTag(offmapInfo);
				}
			}
			if (type == SEARCHCITYTYPE){
				viewHolder.mTvSearchCity.setText(offmapInfo.getCityName());
				viewHolder.mTvSearchSize.setText("("+formatDataSize(offmapInfo.getSize())+")");
			}else if (type == OTHERCITYTYPE){
				viewHolder.cityName.setText(offmapInfo.getCityName());
				int drawable = 0;
				int color = 0;
				// Defaults are reset first because views are recycled, then each status overrides
				// them.
				viewHolder.bytes.setVisibility(View.VISIBLE);
				viewHolder.ivStaues.setVisibility(View.VISIBLE);
				viewHolder.tvStaues.setVisibility(View.GONE);
                if (offmapInfo.getStatus() == 0) {
                    color = 0xff005bac;
                    drawable = R.drawable.lxdt_body_icon;
                } else if (offmapInfo.getStatus() == 1) {
					viewHolder.bytes.setVisibility(View.GONE);
					viewHolder.ivStaues.setVisibility(View.GONE);
					viewHolder.tvStaues.setVisibility(View.VISIBLE);
					viewHolder.tvStaues.setText("暂停下载");
					viewHolder.tvStaues.setTextColor(0xfff15350);
                    color = 0xff005bac;
                    drawable = R.drawable.lxdt_body_icon;
                } else if (offmapInfo.getStatus() == 2) {
                    color = 0xff898989;
                    drawable = R.drawable.lxdt_body_icon_xzwc;
					viewHolder.progressBar.setVisibility(View.GONE);
					viewHolder.percentage.setText("");
					viewHolder.bytes.setVisibility(View.GONE);
					viewHolder.ivStaues.setVisibility(View.GONE);
					viewHolder.tvStaues.setVisibility(View.VISIBLE);
					viewHolder.tvStaues.setText("已完成");
					viewHolder.tvStaues.setTextColor(0xff595757);
                } else if (offmapInfo.getStatus() == 3) {
					viewHolder.bytes.setVisibility(View.GONE);
					viewHolder.ivStaues.setVisibility(View.GONE);
					viewHolder.tvStaues.setVisibility(View.VISIBLE);
					viewHolder.tvStaues.setText("等待下载");
					viewHolder.tvStaues.setTextColor(0xff898989);
                }
                viewHolder.bytes.setTextColor(color);
                viewHolder.ivStaues.setImageResource(drawable);
                viewHolder.bytes.setText(formatDataSize(offmapInfo.getSize()));
				if (type == OTHERCITYTYPE) {
					// A partial ratio shows the bar and percent text, e.g. 37 gives "37%"; ratio
					// 100 was already hidden by the status 2 branch.
					if (offmapInfo.getRadio() > 0 && offmapInfo.getRadio() < 100) {
						viewHolder.progressBar.setVisibility(View.VISIBLE);
						viewHolder.progressBar.setProgress(offmapInfo.getRadio());
						viewHolder.percentage.setText(new StringBuilder(String.valueOf(offmapInfo.getRadio())).append("%").toString());
					} else if (offmapInfo.getRadio() == 0) {
						viewHolder.progressBar.setVisibility(View.GONE);
						viewHolder.percentage.setText("");
					}
				}
			}
			return convertView;
		}
	}

	@Override
	public void onGetOfflineMapState(int type, int state) {
		switch (type) {
		case MKOfflineMap.TYPE_DOWNLOAD_UPDATE: {
			// For download updates state carries the city ID, which is used to fetch its progress.
			MKOLUpdateElement update = mOfflineMap.getUpdateInfo(state);
			System.out.println("#clickPosition="+clickPosition);
			if (update != null) {
				System.out.println("#radio="+update.ratio);
				// With clickPosition -1 only reports whose city name matches the located city
				// change the panel; others are not drawn.
				if (clickPosition < 0 && update.cityName.equals(curCityName)){
					downStaues = "暂停";
					ivState.setVisibility(View.GONE);
					tvRam.setVisibility(View.GONE);
					tvState.setVisibility(View.VISIBLE);
					tvState.setText("暂停下载");
					tvState.setTextColor(0xfff15350);
					tvPercent.setVisibility(View.VISIBLE);
					pbDown.setVisibility(View.VISIBLE);
					pbDown.setProgress(update.ratio);
					tvPercent.setText(update.ratio+"%");
					// Reaching the bar's max of 100 marks the panel finished and clears
					// isDownload.
					if (update.ratio == pbDown.getMax()){
						isDownload = false;
						downStaues = "已完成";
						tvState.setVisibility(View.VISIBLE);
						tvState.setText("已完成");
						tvState.setTextColor(0xff595757);
						pbDown.setVisibility(View.GONE);
						tvPercent.setText("");
					}
				}else if (clickPosition >= 0){
					// Finishing a download, here or on the panel above, clears isDownload, so the
					// next tap starts a download directly instead of queueing it.
					if (update.ratio == 100) {
						isDownload = false;
					}
					offmapsAdapter.updateData(update);
				}
				// Every finished download, from the panel or a row, advances the queue.
				if (update.ratio ==100 ){
					startNextCity(update.cityID,update.cityName);
				}
			}
			break;
		}
		default:
			break;
		}
	}

	private void removeCity(int cityId) {
		// Callers reset their own row or panel display after the removal.
		mOfflineMap.remove(cityId);
	}

	// 格式化数据大小
	public String formatDataSize(int size) {
		String ret = "";
		// Below 1 MiB the size is whole kilobytes, truncated; otherwise megabytes to one decimal.
		// Example: 524288 gives "512K", 1000 gives "0K", 1572864 gives "1.5M".
		if (size < (1024 * 1024)) {
			ret = String.format("%dK", size / 1024);
		} else {
			ret = String.format("%.1fM", size / (1024 * 1024.0));
		}
		return ret;
	}

	@Override
	protected void onDestroy() {
		// The offline map is released before the activity finishes destruction.
		mOfflineMap.destroy();
		super.onDestroy();
	}
}
