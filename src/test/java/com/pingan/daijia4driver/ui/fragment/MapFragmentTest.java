/*
 * Tests the map tab. After logging in as driver 1001 and getting a location, MapFragment draws
 * nearby working drivers as busy or idle markers on the BaiduMap. A marker tap opens an info
 * window, a tap on the window starts DriverDetailActivity, and a list mode shows the same drivers.
 * The map object here keeps its markers, click listener and info window in private fields, which
 * field reads by reflection. Two more tests cover the GPS button before any location and a drivers
 * answer that arrives after all activities are closed.
 */
package com.pingan.daijia4driver.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.map.DriverDetailActivity;
import com.pingan.daijia4driver.bean.DriverLocationBean;

@RunWith(RobolectricTestRunner.class)
public class MapFragmentTest {

	/** A field of the map stand-in, which keeps its markers and info window as objects. */
	private static Object field(Object owner, String name) throws ReflectiveOperationException {
		// getDeclaredField searches only the runtime class, not its superclasses, so an unknown
		// name throws NoSuchFieldException.
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}

	@Test
	public void nearbyWorkingDriversShowAsBusyOrIdleMarkersAndAsAList() throws Exception {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		AppRun.fix(39.9152, 116.4040);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1)).findViewById(R.id.rb_map).performClick();
		// The bottom bar is the second child of the parent of id_main, and its rb_map button
		// switches to the map tab.
		View page = null;
		// If several MapFragments were attached, the last one's view would be kept.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				page = f.getView();
			}
		}
		BaiduMap map = ((MapView) page.findViewById(R.id.map)).getMap();
		List<?> markers = (List<?>) field(map, "overlays");
		// Exactly two markers arrive, and the lookups below show they are 1002 and 1003, so driver
		// 1001 is not among them.
		AppRun.waitUntil(() -> markers.size() == 2);
		Map<String, Marker> byDriver = new HashMap<String, Marker>();
		for (Object marker : markers) {
			// Each marker carries its DriverLocationBean under key_bean in its extra info, which
			// is how markers are matched to drivers.
			byDriver.put(((DriverLocationBean) ((Marker) marker).getExtraInfo().get("key_bean")).getDriverCode(), (Marker) marker);
		}
		// The icon's resourceId tells the states apart: 1002 is busy and 1003 idle.
		assertEquals(R.drawable.sjd_mep_body_icon_busy, field(field(byDriver.get("1002"), "icon"), "resourceId"));
		assertEquals(R.drawable.sjd_mep_body_icon_idle, field(field(byDriver.get("1003"), "icon"), "resourceId"));

		// a tap on a marker, as the map reports it, shows the info window; a tap on that opens the driver
		assertTrue(((BaiduMap.OnMarkerClickListener) field(map, "onMarkerClickListener")).onMarkerClick(byDriver.get("1003")));
		View window = (View) field(field(map, "infoWindow"), "view");
		assertEquals("王磊", ((TextView) window.findViewById(R.id.info_window_name)).getText().toString());
		window.performClick();
		Intent detail = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(DriverDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals("1003", detail.getStringExtra("tvDirverCode"));
		// This route hands the detail screen the driver code in tvDirverCode and role 2.
		assertEquals("2", detail.getStringExtra("role"));

		// rb_list hides the map view and shows lv_drivers with the same two drivers, 1002 first.
		page.findViewById(R.id.rb_list).performClick();
		ListView list = (ListView) page.findViewById(R.id.lv_drivers);
		assertEquals(View.VISIBLE, list.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.map).getVisibility());
		assertEquals(2, list.getAdapter().getCount());
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("工号:1002", ((TextView) row.findViewById(R.id.tv_dirver_code)).getText().toString());
		assertEquals("籍贯:河北", ((TextView) row.findViewById(R.id.tv_birth_address)).getText().toString());
		// The distance is shown in whole metres, for example 距离：120米.
		assertTrue(((TextView) row.findViewById(R.id.tv_distance)).getText().toString().matches("距离：\\d+米"));
	}

	/** The map tab shown; answers its fragment. */
	private static MapFragment mapTab(MainActivity main) {
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1)).findViewById(R.id.rb_map).performClick();
		// Returns null when no MapFragment is attached, which would make the callers fail on
		// getView.
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MapFragment) {
				return (MapFragment) f;
			}
		}
		return null;
	}

	@Test
	public void theGpsButtonBeforeAnyFixLeavesTheMapShown() {
		AppRun.fresh();
		View page = mapTab(AppRun.mainAs("1001", "123456")).getView();
		page.findViewById(R.id.iv_zoom_gps).performClick();
		// Without a location the GPS button leaves the map view visible.
		assertEquals(View.VISIBLE, page.findViewById(R.id.map).getVisibility());
		// the drivers asked for on opening answer here, not into the next test
		AppRun.waitUntil(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing));
	}

	@Test
	public void driversAnsweredAfterTheAppClosedAreKeptWithoutAMap() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		AppRun.fix(39.9152, 116.4040);
		AppRun.waitUntil(() -> AppRun.locationService().getCurrentLocation() != null);
		MapFragment map = mapTab(main);
		// All activities are closed while the drivers request is still pending, and its answer
		// must still be stored in drivers.
		AppRun.closeAll();
		AppRun.waitUntil(() -> {
			try {
				return field(map, "drivers") != null;
			} catch (ReflectiveOperationException e) {
				throw new AssertionError(e);
			}
		});
		// No network error toast appears, so the late answer was taken even without a live map.
		assertFalse("网络开小差，请再试一次".equals(ShadowToast.getTextOfLatestToast()));
	}
}
