/*
 * Lets the user pick an address either by moving a map or by typing a keyword, and hands it back
 * to the caller with result code 99 and the extras latitude, longitude and addrName. The caller
 * supplies a map center, the user's own position and address, and a requestCode through the
 * intent. Each finished map move runs a reverse geocode whose nearby places fill the list, while
 * typing runs a nearby keyword search instead. Focusing the search box hides the map and shows up
 * to five recently picked places kept in shared preferences. Each adapter update is paired with an
 * assignment to currentList, so a tapped row position maps back to the right LocationBean.
 */
package com.pingan.daijia4driver;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.MyLocationData;
import com.baidu.mapapi.map.UiSettings;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.route.DrivingRoutePlanOption;
import com.baidu.mapapi.search.route.PlanNode;
import com.baidu.mapapi.search.route.RoutePlanSearch;
import com.pingan.daijia4driver.activties.BaseActivity;
import com.pingan.daijia4driver.utils.NetWorkUtils;
import com.pingan.daijia4driver.utils.SpUtils;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SearchPoiActivity extends BaseActivity implements View.OnClickListener, TextWatcher,
        View.OnFocusChangeListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener {
    private EditText atSearchKey = null;
    private TextView tvCancel = null;
    private double latitude, longitude;// 地图中心点的经纬度
    boolean isFirstLoc = true;// 是否首次定位
    private LinearLayout llMyAddr;
    private String myAddr = "";
    private String currentAddr = "";
    private double myLatitude, myLongitude;// 用户位置经纬度
    /**
     * Copied from the intent extra of the same name, not the activity's own request code; the
     * value 3 keeps the screen open after a pick and starts a driving route search instead of
     * finishing.
     */
    private int requestCode;
    private TextView tvCurrentAddr;
    private ListView listView;
    private GeoCoder geoCoder = null;
    /**
     * Static, so every instance of this activity shares one map view; the most recent onCreate
     * replaces it.
     */
    static MapView mMapView;
    /**
     * Updated by every map status callback to the map's current center; the reverse geocode reads
     * status.target directly rather than this field.
     */
    private LatLng selectPoint;
    /**
     * Holds the last keyword-search results, set in onGetPoiResult.
     */
    List<LocationBean> locations2Tex = new ArrayList<LocationBean>();
    /**
     * Holds the last reverse-geocode results; cancel and focus loss put this list back on screen.
     */
    List<LocationBean> locations2Poi = new ArrayList<LocationBean>();
    /**
     * Must name the list the adapter is showing, because onItemClick indexes it by row position.
     */
    List<LocationBean> currentList = new ArrayList<LocationBean>();
    static BaiduMap mBaiduMap;
    BitmapDescriptor mCurrentMarker;
    private LocationAdapter locationAdapter;
    LocationClient mLocClient;
    PoiSearch mPoiSearch;
    ImageView ivReloc;
    RoutePlanSearch mSearchRoute = null;
    /**
     * Set only in route mode (requestCode 3) to the tapped row; its coordinates are the route's
     * end point.
     */
    LocationBean selectBean;
    /**
     * Rounds coordinates to six decimals before they are returned. For example, 31.2304567 is
     * formatted as "31.230457", and Double.valueOf turns that into 31.230457. The point is a point
     * whatever the device's locale.
     */
    DecimalFormat df = new DecimalFormat("00.000000", DecimalFormatSymbols.getInstance(Locale.US));
    RelativeLayout rlMap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_poi);
        // The order matters: loadView installs the map listener and sets location data on
        // mBaiduMap, which initMap assigns, and it fills views and the adapter that initView
        // creates.
        initView();
        initMap();
        loadView();
    }

    void initView() {
        mContextB = this;
        atSearchKey = (EditText) findViewById(R.id.et_address);
        atSearchKey.addTextChangedListener(this);
        atSearchKey.setOnFocusChangeListener(this);
        listView = (ListView) findViewById(R.id.lv_nearly_points);
        // Starts empty; rows appear only after the first reverse geocode or keyword search
        // returns.
        locationAdapter = new LocationAdapter(SearchPoiActivity.this);
        listView.setAdapter(locationAdapter);
        tvCancel = (TextView) findViewById(R.id.tv_cancle);
        tvCancel.setOnClickListener(this);
        llMyAddr = (LinearLayout) findViewById(R.id.ll_my_addr);
        llMyAddr.setOnClickListener(this);
        tvCurrentAddr = (TextView) findViewById(R.id.tv_current_addr);
        ivReloc = (ImageView) findViewById(R.id.iv_reloc);
        ivReloc.setOnClickListener(this);
        rlMap = (RelativeLayout) findViewById(R.id.rl_map);
        findViewById(R.id.iv_back_button).setOnClickListener(this);
        mSearchRoute = RoutePlanSearch.newInstance();
    }

    void loadView() {
        Intent intent = getIntent();
        // A missing extra defaults to 0, so without these the map centers on and geocodes latitude
        // 0, longitude 0.
        latitude = intent.getDoubleExtra("latitude", 0);
        longitude = intent.getDoubleExtra("longitude", 0);
        currentAddr = intent.getStringExtra("currentAddr");

        myLatitude = intent.getDoubleExtra("myLatitude", 0);
        myLongitude = intent.getDoubleExtra("myLongitude", 0);
        myAddr = intent.getStringExtra("myAddr");

        requestCode = intent.getIntExtra("requestCode", 0);

        atSearchKey.setHint("请输入您的预约地址");
        tvCurrentAddr.setText(myAddr);
        // The "my address" row is shown only while the search box has focus; see onFocusChange.
        llMyAddr.setVisibility(View.GONE);

        initListener();
        Log.e("ajh", "latitude: " + latitude + " longitude: " + longitude);
        // The geocoder is created even without network, so a map move after the network returns
        // can use it. onDestroy releases it.
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(SearchPoiActivity.this);
        // Without network the list stays empty until a later finished map move succeeds in
        // geocoding.
        if (NetWorkUtils.isNetworkConnected(this)) {
            ReverseGeoCodeOption codeOption = new ReverseGeoCodeOption();
            ReverseGeoCodeOption geoCodeOption = codeOption.location(new LatLng(latitude, longitude));
            geoCoder.reverseGeoCode(geoCodeOption);
        } else {
            ToastUtils.showToast("网络异常");
        }
        // 设置列表点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                try {
                    Intent intent = new Intent();
                    // position refers to whichever list currentList holds: geocode results,
                    // keyword results or history.
                    LocationBean locationBean = currentList.get(position);
                    intent.putExtra("latitude", Double.valueOf(df.format(locationBean.getLatLng().latitude)));
                    intent.putExtra("longitude", Double.valueOf(df.format(locationBean.getLatLng().longitude)));
                    intent.putExtra("addrName", locationBean.getName());
                    // Result code 99 with latitude, longitude and addrName is the shape the caller
                    // reads; the my-address row returns the same shape.
                    setResult(99, intent);
                    // setResult runs before the history write, so if the write throws, the result
                    // is already set but finish is skipped.
                    addSearchHistory(locationBean);
                    // Any requestCode other than 3 closes the screen right away; in route mode it
                    // stays open and a later back press delivers the result already set.
                    if (requestCode != 3) {
                        finish();
                    } else {
                        selectBean = locationBean;
                        // The route starts at the intent's center coordinates, not at the map's
                        // current center.
                        PlanNode stNode = PlanNode.withLocation(new LatLng(latitude, longitude));
                        PlanNode enNode = PlanNode.withLocation(selectBean.getLatLng());
                        mSearchRoute.drivingSearch((new DrivingRoutePlanOption())
                                .from(stNode).to(enNode));
                    }
                } catch (Exception e) {
                    // Any failure, for example a bean whose latLng is null, is only printed and
                    // the screen stays open.
                    e.printStackTrace();
                }
            }

        });

        // 地图定位上我的位置
        MyLocationData locData = new MyLocationData.Builder().accuracy(0)
                .direction(100).latitude(myLatitude).longitude(myLongitude).build();
        // The location layer shows myLatitude and myLongitude, while the camera below centers on
        // latitude and longitude, so the dot and the center can differ.
        mBaiduMap.setMyLocationData(locData);
        LatLng ll = new LatLng(latitude, longitude);
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mBaiduMap.animateMapStatus(u);
        // The zoom is applied at once, while the move to the center is animated.
        mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
    }

    /**
     * 用户点击单个地址后保存到历史搜索中
     */
    private void addSearchHistory(LocationBean obj) {
        // History is one JSON array string; an empty or missing value starts a new array.
        String array = SpUtils.loadString("key_location_history", "");
        JSONArray jarray = null;
        if (StringUtils.isEmpty(array)) {
            jarray = new JSONArray();
        } else {
            jarray = JSONArray.parseArray(array);
        }
        // Drops an earlier entry with the same name, so picking a place again moves it to the
        // front instead of storing it twice.
        for (int i = 0; i < jarray.size(); i++) {
            if (jarray.getJSONObject(i).getString("name").equals(obj.getName())) {
                jarray.remove(i);
            }
        }
        // Newest first: the pick goes in at index 0.
        jarray.add(0, obj);
        // With at most five entries before the insert, only index 5 can overflow; e.g. [A,B,C,D,E]
        // plus F gives [F,A,B,C,D,E], and removing index 5 leaves [F,A,B,C,D].
        if (jarray.size() > 5) {
            jarray.remove(5);
        }
        // fastjson serializes the bean through its getters, producing the keys name, address and
        // latLng that getSearchHistory reads back.
        SpUtils.saveString("key_location_history", jarray.toJSONString());
    }

    private List<LocationBean> getSearchHistory() {
        String array = SpUtils.loadString("key_location_history", "");
        List<LocationBean> list = new ArrayList<LocationBean>();
        // An empty stored string yields an empty list, which the adapter shows as no rows.
        if (!StringUtils.isEmpty(array)) {
            JSONArray jArray = JSONArray.parseArray(array);
            for (Object obj : jArray) {
                JSONObject jobj = (JSONObject) obj;
                LocationBean bean = new LocationBean();
                bean.setAddress(jobj.getString("address"));
                bean.setName(jobj.getString("name"));
                // latLng is stored as an object with latitude and longitude fields, matching the
                // public fields of LatLng.
                bean.setLatLng(new LatLng(jobj.getJSONObject("latLng").getDouble("latitude"), jobj
                        .getJSONObject("latLng").getDouble("longitude")));
                list.add(bean);
            }
            return list;
        }
        return list;
    }

    private void initMap() {
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapView.showZoomControls(false);
        mMapView.showScaleControl(false);
        // mBaiduMap comes from the static map view and is also static, so it is shared in the same
        // way.
        mBaiduMap = mMapView.getMap();
        // 开启定位图层
        mBaiduMap.setMyLocationEnabled(true);
        // 定位初始化
        mLocClient = new LocationClient(this);
        // 通过LocationClientOption设置LocationClient相关参数
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true); // 打开gps
        option.setCoorType("bd09ll"); // 设置坐标类型
        option.setScanSpan(0);
        option.setIsNeedAddress(true);
        // 设置locationClientOption
        mLocClient.setLocOption(option);
        // 开启定位
        mLocClient.start();
        // Keyword search results arrive in onGetPoiResult.
        mPoiSearch = PoiSearch.newInstance();
        mPoiSearch.setOnGetPoiSearchResultListener(this);
        UiSettings mUiSettings = mBaiduMap.getUiSettings();
        // Turns off the tilt gesture so the map stays top-down.
        mUiSettings.setOverlookingGesturesEnabled(false);
    }

    @Override
    protected void onResume() {
        // Forwards the lifecycle to the map view, as the map SDK expects.
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        try {
            if (mMapView != null) {
                mMapView.onPause();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // 退出时销毁定位
        try {
            // geoCoder is null if loadView never ran.
            if (geoCoder != null) {
                geoCoder.destroy();
            }
            // The try block means a failure in any release step is printed and super.onDestroy
            // still runs.
            mLocClient.stop();
            // 关闭定位图层
            mBaiduMap.setMyLocationEnabled(false);
            mMapView.onDestroy();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    private void initListener() {
        // All three callbacks keep selectPoint current, but only onMapStatusChangeFinish starts a
        // reverse geocode, so one move or drag causes one request rather than one per frame.
        mBaiduMap.setOnMapStatusChangeListener(new BaiduMap.OnMapStatusChangeListener() {


            @Override
            public void onMapStatusChangeStart(MapStatus status) {
                updateMapState(status);
            }

            @Override
            public void onMapStatusChangeFinish(MapStatus status) {
                updateMapState(status);
                if (NetWorkUtils.isNetworkConnected(SearchPoiActivity.this)) {
                    ReverseGeoCodeOption codeOption = new ReverseGeoCodeOption();
                    ReverseGeoCodeOption geoCodeOption = codeOption.location(status.target);
                    geoCoder.reverseGeoCode(geoCodeOption);
                } else {
                    ToastUtils.showToast("网络异常");
                }
            }

            @Override
            public void onMapStatusChange(MapStatus status) {
                updateMapState(status);
            }
        });
    }

    private void updateMapState(MapStatus status) {
        selectPoint = status.target;
    }

    @Override
    public void onClick(View v) {
        // Cancel leaves search mode and returns to the geocode results.
        if (v.getId() == R.id.tv_cancle) {
            mMapView.setVisibility(View.VISIBLE);
            // Clearing the text fires afterTextChanged with an empty key, which starts no search.
            atSearchKey.setText("");
            // Dropping focus calls onFocusChange(false), which already restores the map container
            // and the geocode list; the next two lines set that list again.
            atSearchKey.clearFocus();
            locationAdapter.update(locations2Poi);
            currentList = locations2Poi;

            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(atSearchKey.getWindowToken(), 0); // 强制隐藏键盘
        } else if (v.getId() == R.id.ll_my_addr) {
            // Returns the user's own position and address from the intent rather than a list row.
            Intent intent = new Intent();
            intent.putExtra("latitude", Double.valueOf(df.format(myLatitude)));
            intent.putExtra("longitude", Double.valueOf(df.format(myLongitude)));
            intent.putExtra("addrName", myAddr);
            setResult(99, intent);
            finish();
        } else if (R.id.iv_reloc == v.getId()) {
            // Recenters on the user's own position at zoom 18, the same zoom loadView uses.
            LatLng ll = new LatLng(myLatitude, myLongitude);
            MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
            mBaiduMap.animateMapStatus(u);
            mBaiduMap.setMapStatus(MapStatusUpdateFactory.zoomTo(18));
        } else if (v.getId() == R.id.iv_back_button) {
            // Finishes without a new setResult; in route mode an earlier tap already set code 99,
            // so the caller still receives that pick.
            finish();
        }
    }

    /**
     * 文字改变后监听事件
     */
    @Override
    public void afterTextChanged(Editable editable) {
        String key = editable.toString();
        // An empty key starts no search and leaves the list as it was.
        if (!TextUtils.isEmpty(key)) {
            Log.e("wms", "====" + key);
            PoiNearbySearchOption option = new PoiNearbySearchOption();
            option.keyword(key);
            option.radius(1);
            // The search centers on the intent's coordinates; map moves do not change latitude and
            // longitude.
            option.location(new LatLng(latitude, longitude));
            mPoiSearch.searchNearby(option);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
    }

    @Override
    public void onFocusChange(View arg0, boolean focus) {
        // Focus switches to search mode: the map container hides and the list shows history with
        // the my-address row above it.
        if (focus) {
            if (mMapView != null) {
                rlMap.setVisibility(View.GONE);
            }
            tvCancel.setVisibility(View.VISIBLE);
            llMyAddr.setVisibility(View.VISIBLE);
            locationAdapter.update(getSearchHistory());
            // getSearchHistory runs a second time, so currentList is a separate list with the same
            // contents as the adapter's.
            currentList = getSearchHistory();
        } else {
            if (mMapView != null) {
                rlMap.setVisibility(View.VISIBLE);
            }
            tvCancel.setVisibility(View.GONE);
            llMyAddr.setVisibility(View.GONE);
            locationAdapter.update(locations2Poi);
            currentList = locations2Poi;
        }
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult arg0) {
        Log.e("ajh", "onGetGeoCodeResult");
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        Log.e("ajh", "onGetReverseGeoCodeResult");
        // Without a POI list the screen keeps its previous rows and lists.
        if (result.getPoiList() != null) {
            List<LocationBean> locations = new ArrayList<LocationBean>();
            for (PoiInfo info : result.getPoiList()) {
                LocationBean location = new LocationBean();
                location.setAddress(info.address);
                location.setLatLng(info.location);
                location.setName(info.name);
                locations.add(location);
            }
            locationAdapter.update(locations);
            // Saved so that cancel or focus loss can show these places again.
            locations2Poi = locations;
            // Replaces the visible list even while the search box has focus.
            currentList = locations;
        }
    }

    @Override
    public void onGetPoiResult(PoiResult result) {
        Log.e("ajh", "onGetPoiResult");
        // Without a POI list the earlier rows stay on screen.
        if (result.getAllPoi() != null) {
            List<LocationBean> locations = new ArrayList<LocationBean>();
            for (PoiInfo info : result.getAllPoi()) {
                LocationBean location = new LocationBean();
                location.setAddress(info.address);
                location.setLatLng(info.location);
                location.setName(info.name);
                locations.add(location);
            }
            locationAdapter.update(locations);
            locations2Tex = locations;
            currentList = locations;
        }

    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult arg0) {
    }


    private static class LocationAdapter extends BaseAdapter {

        private Context context;

        private List<LocationBean> locations;

        public LocationAdapter(Context context) {
            this.context = context;
            locations = new ArrayList<LocationBean>();
        }

        /**
         * A null list becomes an empty one, so getCount returns 0 instead of failing.
         */
        public void update(List<LocationBean> locations) {
            this.locations = locations;
            if (locations == null) {
                this.locations = new ArrayList<LocationBean>();
            }
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return locations.size();
        }

        @Override
        public LocationBean getItem(int arg0) {
            return locations.get(arg0);
        }

        @Override
        public long getItemId(int arg0) {
            return arg0;
        }

        @Override
        public View getView(int pos, View convertview, ViewGroup arg2) {
            // Reuses a recycled row when one is given and inflates a new one only when it is not.
            if (convertview == null) {
                convertview = LayoutInflater.from(context).inflate(R.layout.item_loaction, null);
            }
            // The holder stored in the row's tag saves the two view lookups on later reuse.
            ViewHolder holder = (ViewHolder) convertview.getTag();
            if (holder == null) {
                holder = new ViewHolder();
                holder.name = (TextView) convertview.findViewById(R.id.tv_loaction_name);
                holder.address = (TextView) convertview.findViewById(R.id.tv_loaction_address);
                convertview.setTag(holder);
            }
            LocationBean location = getItem(pos);
            holder.name.setText(location.getName());
            holder.address.setText(location.getAddress());
            return convertview;
        }

        static class ViewHolder {
            private TextView name;
            private TextView address;
        }
    }

    /**
     * Plain holder for one place; the latLng, address and name getters are what fastjson writes to
     * the history string.
     */
    private static class LocationBean {

        private LatLng latLng;
        private String address;
        private String name;

        public LatLng getLatLng() {
            return latLng;
        }

        public void setLatLng(LatLng latLng) {
            this.latLng = latLng;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

    }
}
