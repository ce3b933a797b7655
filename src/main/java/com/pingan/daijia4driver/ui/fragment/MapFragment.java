/*
 * Shows nearby drivers around the device's location, either as markers on a map or as a list, with
 * a radio group switching between the two. Each time the fragment becomes visible and a location
 * fix exists, request() posts the coordinates to the nearby-drivers endpoint. A successful
 * response replaces the shared drivers field and setMarks() redraws one marker per driver; the
 * list tab reads the same field when it is selected. Tapping a list row, or the info window opened
 * from a marker, starts DriverDetailActivity with the driver's fields as extras. The map view
 * follows the fragment lifecycle and is nulled in onDestroyView, which the response callback
 * checks before drawing.
 */
package com.pingan.daijia4driver.ui.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.pingan.daijia4driver.App;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.map.DriverDetailActivity;
import com.pingan.daijia4driver.bean.DriverLocationBean;
import com.pingan.daijia4driver.bean.resp.GetNearbyDriversResp;
import com.pingan.daijia4driver.constant.ConstantUrl;
import com.pingan.daijia4driver.service.LocationService;
import com.pingan.daijia4driver.ui.adapter.DriverListViewAdapter;
import com.pingan.daijia4driver.ui.widget.CircleImageView;
import com.pingan.daijia4driver.utils.DialogUtils;
import com.pingan.daijia4driver.utils.LogUtils;
import com.pingan.daijia4driver.utils.MyRequest;
import com.pingan.daijia4driver.utils.StringUtils;
import com.pingan.daijia4driver.utils.ToastUtils;
import com.pingan.daijia4driver.utils.http.Responselistener;
import com.umeng.analytics.MobclickAgent;

import java.util.List;

/**
 * 附近司机地图展示
 *
 */
public class MapFragment extends Fragment implements RadioGroup.OnCheckedChangeListener, View.OnClickListener,
        AdapterView.OnItemClickListener, BaiduMap.OnMarkerClickListener {

    private RadioGroup radioGroup;
    private ImageView mIvZoomAdd;
    private ImageView mIvZoomCut;
    private ImageView mIvZoomGps;

    private MapView mapView;
    private ListView lvDrivers;

    private TextView tvTitle;

    /**
     * Taken from App when the fragment is constructed and may be null then; showCurrentPosition()
     * fetches it again if so.
     */
    private LocationService mLocationService = App.getInstance().getLocationService();
    private ProgressDialog progressDialog;
    /**
     * Null until the first successful response and replaced by each later one; setMarks() and the
     * list tab both read it.
     */
    private List<DriverLocationBean> drivers;
    public static boolean IS_REQUEST = false;

    /**
     * Created in onCreateView; it only receives data when the list tab is selected, so the list
     * shows drivers as of the last switch.
     */
    private DriverListViewAdapter dlva = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_map, container, false);

        view.findViewById(R.id.map_main).setOnClickListener(this);

        tvTitle = (TextView) view.findViewById(R.id.tv_nav_title);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText("地图");

        radioGroup = (RadioGroup) view.findViewById(R.id.radiogroup);
        radioGroup.setOnCheckedChangeListener(MapFragment.this);

        mIvZoomAdd = (ImageView) view.findViewById(R.id.iv_zoom_add);
        mIvZoomAdd.setOnClickListener(this);

        mIvZoomCut = (ImageView) view.findViewById(R.id.iv_zoom_cut);
        mIvZoomCut.setOnClickListener(this);

        mIvZoomGps = (ImageView) view.findViewById(R.id.iv_zoom_gps);
        mIvZoomGps.setOnClickListener(this);

        mapView = (MapView) view.findViewById(R.id.map);
        lvDrivers = (ListView) view.findViewById(R.id.lv_drivers);
        dlva = new DriverListViewAdapter(getActivity());
        lvDrivers.setAdapter(dlva);
        lvDrivers.setOnItemClickListener(this);

        mapView.getMap().setOnMarkerClickListener(this);

        // Must run after mapView has been looked up above.
        hideZoomControlsAndScaleControl();

        // Any exception thrown while centring the map is caught and ignored, so the view is still
        // returned.
        if (mLocationService != null) {
            try {
                showCurrentPosition();
            } catch (Exception e) {
            }
        }

        return view;
    }

    /**
     * 获取当前位置
     */
    public void showCurrentPosition() {

        // The zoom is set to 13 before the fix check, so the map opens at that level even when
        // there is no position yet.
        mapView.getMap().setMapStatus(
                MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().zoom(13.0f).build()));

        if (mLocationService == null) {
            mLocationService = App.getInstance().getLocationService();
        }
        // Before the first fix there is no position to centre on.
        if (mLocationService.getLat() == null || mLocationService.getLng() == null) {
            return;
        }

        // The location service gives latitude and longitude as objects, which were null-checked
        // above and are unboxed here; animating to a new centre keeps the zoom just set.
        LatLng ll = new LatLng(mLocationService.getLat(), mLocationService.getLng());
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(ll);
        mapView.getMap().animateMapStatus(u);
    }

    /**
     * 隐藏缩放控件和比例尺
     */
    public void hideZoomControlsAndScaleControl() {
        // 隐藏地图上的图标或缩放控件
        View child = mapView.getChildAt(1);
        // Only the MapView's second child is checked, and it is hidden only when it is an
        // ImageView or ZoomControls.
        if (child != null && (child instanceof ImageView || child instanceof ZoomControls)) {
            child.setVisibility(View.INVISIBLE);
        }

        // 不显示Mapview 比例尺和缩放控件
        mapView.showScaleControl(false);
        mapView.showZoomControls(false);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The request fires every time the fragment becomes visible to the user, but only once the
        // location service has both coordinates.
        if (isVisibleToUser && App.getInstance().getLocationService().getLat() != null
                && App.getInstance().getLocationService().getLng() != null) {
            request();
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // The map tab shows the map and its three buttons; any other checked id hides them and
        // shows the list.
        if (checkedId == R.id.rb_map) {
            mapView.setVisibility(View.VISIBLE);
            lvDrivers.setVisibility(View.GONE);
            mIvZoomAdd.setVisibility(View.VISIBLE);
            mIvZoomCut.setVisibility(View.VISIBLE);
            mIvZoomGps.setVisibility(View.VISIBLE);
        } else {
            mapView.setVisibility(View.GONE);
            lvDrivers.setVisibility(View.VISIBLE);
            mIvZoomAdd.setVisibility(View.GONE);
            mIvZoomCut.setVisibility(View.GONE);
            mIvZoomGps.setVisibility(View.GONE);
            // Passes the current drivers, which is still null before the first successful
            // response.
            dlva.setListData(drivers);
        }
    }

    /**
     * Static, so the time of the last row click is shared by every instance of this fragment.
     */
    private static long lastClickTime;
    int count;

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        long currentTime = System.currentTimeMillis();
        long timeD = currentTime - lastClickTime;
        lastClickTime = currentTime;

        // The time is updated even for ignored clicks, so a quick series keeps being ignored until
        // a gap of over a second. Example: clicks at 5000 ms and 5600 ms give timeD 600, so only
        // the first opens the detail screen.
        if (timeD > 1000) {

            Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
            DriverLocationBean driver = (DriverLocationBean) (parent.getItemAtPosition(position));
            intent.putExtra("tvHeaderImgUrl", driver.getHeaderImgUrl());
            intent.putExtra("tvName", driver.getDriverName());
            intent.putExtra("tvDistance", driver.getJuliMi());
            intent.putExtra("tvDrivingAge", driver.getDriving());
            intent.putExtra("tvBirthAddress", driver.getHouseholdProvince());
            intent.putExtra("tvDrivingCount", driver.getDrivingNum());
            intent.putExtra("tvDirverCode", driver.getDriverCode());
            intent.putExtra("tvWorkMobile", driver.getWorkMobile());
            intent.putExtra("tvWorkStatus", driver.getWorkStatus());
            String role = driver.getRole();
            intent.putExtra("role", role);
            // The role is tested by substring: "1" adds the shengRate extra and "2" the shangRate
            // extra. Example: role "12" passes both checks, so both ratings are put.
            if (role.contains("1")) {
                // A blank star level becomes "0" so Float.valueOf gets a number; a non-numeric
                // level makes it throw NumberFormatException.
                intent.putExtra("shengRate", Float.valueOf(StringUtils.isBlank(driver.getStarLevel()) ? "0" : driver.getStarLevel()));
            }
            if (role.contains("2")) {
                intent.putExtra("shangRate", Float.valueOf(StringUtils.isBlank(driver.getStarLevelBusiness()) ? "0" : driver.getStarLevelBusiness()));
            } else if (role.contains("12")) {
                intent.putExtra("shengRate", Float.valueOf(StringUtils.isBlank(driver.getStarLevel()) ? "0" : driver.getStarLevel()));
                intent.putExtra("shangRate", Float.valueOf(StringUtils.isBlank(driver.getStarLevelBusiness()) ? "0" : driver.getStarLevelBusiness()));
            }
            startActivity(intent);
        }
    }

    /**
     * 请求司机的位置
     */
    private void request() {
        // The dialog is shown before the service is checked; it is dismissed by either network
        // callback, by onStop or by onDestroyView.
        progressDialog = DialogUtils.showProgressDialog(getActivity(), "正在加载...");
        JSONObject obj = new JSONObject();

        // 经纬度
        if (mLocationService == null) {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
                progressDialog = null;
            }
        } else {
            // The position is sent longitude first. Example: longitude 121.47 and latitude 31.23
            // give "121.47,31.23".
            obj.put("fromLonLat", mLocationService.getLng() + "," + mLocationService.getLat());
            LogUtils.D("hello", obj.toJSONString());
            // Posts the JSON body to the nearby-drivers URL; the response is parsed into
            // GetNearbyDriversResp before onResponse runs.
            MyRequest<String> request = new MyRequest<String>(Request.Method.POST, String.class, ConstantUrl.nearbyDrivers, new Responselistener<GetNearbyDriversResp>(GetNearbyDriversResp.class) {
                @Override
                public void onResponse(GetNearbyDriversResp baseResp) {
                    LogUtils.D("hello", baseResp.toJson());
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                    if (baseResp.isRespOk()) {
                        drivers = baseResp.getDriverPositionList();
                        // The map view is gone once onDestroyView has run.
                        if (mapView != null) {
                            setMarks();
                        }
                    } else {
                        // On a failed response only the server message is shown; drivers keeps its
                        // previous list.
                        ToastUtils.showToast(baseResp.getResMsg());
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError arg0) {
                    // On a network error only the dialog is closed; markers and list keep their
                    // previous data.
                    LogUtils.D("hello", "" + arg0);
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                        progressDialog = null;
                    }
                }
            }, obj.toJSONString());
            // Volley runs the request on its own threads and delivers both callbacks on the main
            // thread, so they can touch views.
            App.sQueue.add(request);

        }

    }

    /**
     * 为地图打点
     */
    public void setMarks() {
        // Clearing first removes the previous overlays, so the markers reflect only the latest
        // list; an empty or null list leaves the map empty.
        mapView.getMap().clear();
        if (drivers != null && drivers.size() > 0) {
            for (DriverLocationBean bean : drivers) {
                addMark(bean);
            }
        }
    }

    /**
     * Bundle key under which addMark stores each marker's driver and onMarkerClick reads it back.
     */
    private static final String key_bean = "key_bean";

    private void addMark(DriverLocationBean bean) {
        // 定义Maker坐标点
        LatLng llA = new LatLng(Double.parseDouble(bean.getLat()), Double.parseDouble(bean.getLon()));
        // The work status must be an integer string, or parseInt throws. Only status 1 (busy icon)
        // and 2 (idle icon) choose an icon; a driver of any other status gets no marker, as the
        // map takes none without an icon.
        int workStatus = Integer.parseInt(bean.getWorkStatus());
        BitmapDescriptor icon = null;
        switch (workStatus) {
            case 1:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.sjd_mep_body_icon_busy);
                break;
            case 2:
                icon = BitmapDescriptorFactory.fromResource(R.drawable.sjd_mep_body_icon_idle);
                break;
            default:
                return;
        }
        // Markers are drawn at z-index 9 and cannot be dragged.
        OverlayOptions ooA = new MarkerOptions().position(llA).icon(icon).zIndex(9).draggable(false);
        Marker mMarker = (Marker) mapView.getMap().addOverlay(ooA);
        // The whole bean travels with the marker as a Serializable, so a marker click can build
        // the info window and detail screen without a lookup.
        Bundle bundle = new Bundle();
        bundle.putSerializable(key_bean, bean);
        mMarker.setExtraInfo(bundle);
    }

    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_zoom_add:
                // Zooming in is allowed while the level is at most 18. Example: at 18 a press
                // zooms to 19; the next press finds 19 and disables this button until a zoom-out
                // press enables it again.
                if (mapView.getMap().getMapStatus().zoom <= 18) {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomIn());
                    mIvZoomAdd.setEnabled(true);
                    mIvZoomCut.setEnabled(true);
                } else {
                    mIvZoomAdd.setEnabled(false);
                }
                break;
            case R.id.iv_zoom_cut:

                // Mirror of zoom-in: above level 4 a press zooms out and enables both buttons; at
                // 4 or below it disables this button.
                if (mapView.getMap().getMapStatus().zoom > 4) {
                    mapView.getMap().setMapStatus(MapStatusUpdateFactory.zoomOut());
                    mIvZoomCut.setEnabled(true);
                    mIvZoomAdd.setEnabled(true);
                } else {
                    mIvZoomCut.setEnabled(false);
                }
                break;
            case R.id.iv_zoom_gps:
                // 获取当前位置
                showCurrentPosition();
                request();
                break;

            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page tracking starts here and ends in onPause, so each visible period is counted once.
        MobclickAgent.onPageStart(MPAGENAME);    //统计页面
        // The map view must get the fragment's resume and pause calls for its rendering to follow
        // the lifecycle.
        mapView.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(MPAGENAME);

        mapView.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Closes any loading dialog still showing when the fragment stops.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        // Reads back the driver bean that addMark stored in this marker's bundle.
        final DriverLocationBean info = (DriverLocationBean) marker.getExtraInfo().get(key_bean);

        LogUtils.E("Count--------->>>", count+"");
        // The counter only feeds the log line above and is never reset.
        count++;

        if (getActivity() == null) {
            // Without an activity nothing can be inflated, so the click is returned as unhandled.
            return false;
        }
        // The info view is inflated with the application context and no parent, since the map
        // hosts it rather than a layout.
        View view = LayoutInflater.from(getActivity().getApplicationContext()).inflate(R.layout.info_view, null);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(getActivity(), DriverDetailActivity.class);
                intent.putExtra("tvHeaderImgUrl", info.getHeaderImgUrl());
                intent.putExtra("tvName", info.getDriverName());
                intent.putExtra("tvDistance", info.getJuliMi());
                intent.putExtra("tvDrivingAge", info.getDriving());
                intent.putExtra("tvBirthAddress", info.getHouseholdProvince());
                intent.putExtra("tvDrivingCount", info.getDrivingNum());
                intent.putExtra("tvDirverCode", info.getDriverCode());
                intent.putExtra("tvWorkMobile", info.getWorkMobile());
                intent.putExtra("tvWorkStatus", info.getWorkStatus());
                String role = info.getRole();
                intent.putExtra("role", role);
                // Applies the same role rules as a list row: "1" puts shengRate and "2" puts
                // shangRate, blank levels counting as 0.
                if (role.contains("1")) {
                    intent.putExtra("shengRate", Float.valueOf(StringUtils.isBlank(info.getStarLevel()) ? "0" : info.getStarLevel()));
                }
                if (role.contains("2")) {
                    intent.putExtra("shangRate", Float.valueOf(StringUtils.isBlank(info.getStarLevelBusiness()) ? "0" : info.getStarLevelBusiness()));
                }

                startActivity(intent);
            }
        });

        CircleImageView civImg = (CircleImageView) view.findViewById(R.id.info_window_img);
        TextView tvName = (TextView) view.findViewById(R.id.info_window_name);

        // The image loader fetches the driver's photo into the round image view.
        ImageLoader.getInstance().displayImage(info.getHeaderImgUrl(), civImg);
        tvName.setText(info.getDriverName());

        LatLng ll = new LatLng(Double.parseDouble(info.getLat()), Double.parseDouble(info.getLon()));
        // The window is anchored at the driver's position with a y offset of -55, so it sits above
        // the marker icon.
        InfoWindow mInfoWindow = new InfoWindow(view, ll, -55);

        mapView.getMap().showInfoWindow(mInfoWindow);

        // Returning true marks the marker click as handled by this listener.
        return true;

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Any loading dialog is closed before the view goes away.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
        if (mapView != null) {
            // The map is destroyed with the view and the field nulled, so a response arriving
            // later skips setMarks().
            mapView.onDestroy();
            mapView = null;
        }
    }

    /**
     * Page name reported to MobclickAgent in onResume and onPause.
     */
    private final String MPAGENAME = "地图";

}
