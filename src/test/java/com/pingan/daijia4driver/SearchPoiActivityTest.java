/*
 * Tests SearchPoiActivity as launched from CreateOrderActivity's client-address field; the picker
 * and its nearby-places list are kept in fields that the open helper refills on every launch. The
 * place helper formats a place as lat,lng text with six decimals, and names reads every row's text
 * through the adapter. The pick helper taps the first row, checks that the picker finishes and
 * hands the result back to the create screen through OrderMenu.back. The tests cover the
 * map-centre lookup, the five-entry pick history, the my-location row, keyword search, a lost
 * network, a comma-decimal locale and a cancel with no focused view.
 */
package com.pingan.daijia4driver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.activties.workbench.CreateOrderActivity;
import com.pingan.daijia4driver.activties.workbench.OrderMenu;

/** The address picker as 创建订单 opens it for the customer's address. */
@RunWith(RobolectricTestRunner.class)
public class SearchPoiActivityTest {

	/**
	 * Reassigned by open, so every helper acts on the picker opened last; a test must call open
	 * again after each pick.
	 */
	private SearchPoiActivity picker;
	private ListView places;

	@Test
	public void picksThePlaceAtTheMapCentreKeepsTheLastFivePicksAndOffersMyLocation() {
		AppRun.fresh();
		CreateOrderActivity create = OrderMenu.open(OrderMenu.life(true), R.id.tv_create_order);
		open(create);
		// The list fills asynchronously, so the test waits until its only row is the initial map
		// centre, 39.9152,116.404.
		AppRun.waitUntil(() -> names().equals(List.of("39.915200,116.404000")));
		focus();
		assertTrue(picker.findViewById(R.id.ll_my_addr).isShown());
		// With the search box focused and empty, the list has no rows and the my-location row is
		// shown instead.
		assertEquals(List.of(), names());
		picker.findViewById(R.id.tv_cancle).performClick();
		// Cancel restores the nearby places and hides the my-location row.
		assertEquals(List.of("39.915200,116.404000"), names());
		assertFalse(picker.findViewById(R.id.ll_my_addr).isShown());
		pick(create);
		Intent result = shadowOf(picker).getResultIntent();
		// The picker reports result code 99 with latitude and longitude as double extras; pick has
		// already handed them to the create screen, whose field shows the picked name.
		assertEquals(99, shadowOf(picker).getResultCode());
		assertEquals(39.9152, result.getDoubleExtra("latitude", 0), 1e-9);
		assertEquals(116.404, result.getDoubleExtra("longitude", 0), 1e-9);
		assertEquals("39.915200,116.404000", ((TextView) create.findViewById(R.id.et_client_address)).getText().toString());

		// the driver, working, moves on: the picker opens at the last pick, and relocating centres it on him
		for (int i = 3; i <= 7; i++) {
			// previous is the place picked in the round before: the initial centre when i is 3,
			// otherwise 39.9+(i-1)/100 at 116.41. For example, at i=5 the picker is expected to
			// open at 39.940000,116.410000.
			String previous = place(i == 3 ? 39.9152 : 39.9 + (i - 1) / 100.0, i == 3 ? 116.404 : 116.41);
			double lat = 39.9 + i / 100.0;
			AppRun.fix(lat, 116.41);
			// Waits until the location service holds the new fix before opening, so relocation
			// sees it.
			AppRun.waitUntil(() -> AppRun.locationService().getLat() == lat);
			open(create);
			AppRun.waitUntil(() -> names().equals(List.of(previous)));
			picker.findViewById(R.id.iv_reloc).performClick();
			assertEquals(List.of(place(lat, 116.41)), names());
			pick(create);
		}
		open(create);
		focus();
		// The first pick plus the five picks for i=3..7 make six entries, but only the newest five
		// are kept, newest first: 39.97 down to 39.93, so the first map-centre pick has dropped
		// out.
		assertEquals(List.of("39.970000,116.410000", "39.960000,116.410000", "39.950000,116.410000", "39.940000,116.410000",
				"39.930000,116.410000"), names());
		// The current-address row shows the last fix, 39.97,116.41.
		assertEquals("39.970000,116.410000", ((TextView) picker.findViewById(R.id.tv_current_addr)).getText().toString());
		// Tapping the my-location row returns that position as the result, with its text as
		// addrName.
		picker.findViewById(R.id.ll_my_addr).performClick();
		assertEquals(99, shadowOf(picker).getResultCode());
		assertEquals(39.97, shadowOf(picker).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
		assertEquals("39.970000,116.410000", shadowOf(picker).getResultIntent().getStringExtra("addrName"));
	}

	@Test
	public void aKeywordFindsAPlaceThatIsPicked() {
		AppRun.fresh();
		CreateOrderActivity create = OrderMenu.open(OrderMenu.life(true), R.id.tv_create_order);
		open(create);
		focus();
		((EditText) picker.findViewById(R.id.et_address)).setText("西直门");
		// The keyword search result replaces the list with a single row.
		AppRun.waitUntil(() -> names().equals(List.of("西直门")));
		pick(create);
		assertEquals("西直门", shadowOf(picker).getResultIntent().getStringExtra("addrName"));
		// The picked keyword result carries latitude 39.9152, the same as the initial centre.
		assertEquals(39.9152, shadowOf(picker).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
	}

	@Test
	public void theNetworkBackAfterTheOpenAMapMoveLooksUpItsCentre() {
		AppRun.fresh();
		CreateOrderActivity create = OrderMenu.open(OrderMenu.life(true), R.id.tv_create_order);
		ConnectivityManager cm = (ConnectivityManager) create.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the picker's first lookup fails with the network toast; the
		// saved NetworkInfo is restored before relocating.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(create);
		assertEquals("网络异常", ShadowToast.getTextOfLatestToast());
		shadowOf(cm).setActiveNetworkInfo(network);
		picker.findViewById(R.id.iv_reloc).performClick();
		// After the network returns, relocating looks up the centre again and lists it.
		assertEquals(List.of("39.915200,116.404000"), names());
	}

	@Test
	public void aPickIsHandedBackWhereTheDecimalSeparatorIsAComma() {
		AppRun.fresh();
		CreateOrderActivity create = OrderMenu.open(OrderMenu.life(true), R.id.tv_create_order);
		Locale locale = Locale.getDefault();
		// Under the German locale, 39.9152 is written as 39,9152; the test checks that a pick
		// still hands back the double 39.9152, and the finally block restores the default locale
		// for later tests.
		Locale.setDefault(Locale.GERMANY);
		try {
			open(create);
			AppRun.waitUntil(() -> places.getCount() == 1);
			pick(create);
			assertEquals(39.9152, shadowOf(picker).getResultIntent().getDoubleExtra("latitude", 0), 1e-9);
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void cancelWithNoViewFocusedBringsBackTheNearbyPlaces() {
		AppRun.fresh();
		open(OrderMenu.open(OrderMenu.life(true), R.id.tv_create_order));
		AppRun.waitUntil(() -> places.getCount() == 1);
		// Unlike focus(), this does not set the shadow's current focus, so the picker finds no
		// focused view when cancel is tapped.
		picker.findViewById(R.id.et_address).requestFocus();
		picker.findViewById(R.id.tv_cancle).performClick();
		assertEquals(List.of("39.915200,116.404000"), names());
	}

	private static String place(double lat, double lng) {
		// Locale.US keeps a dot as the decimal separator whatever the default locale is, so
		// place(39.93, 116.41) gives 39.930000,116.410000.
		return String.format(Locale.US, "%.6f,%.6f", lat, lng);
	}

	private void open(CreateOrderActivity create) {
		// The picker is opened by tapping the address field, the same way a user opens it.
		create.findViewById(R.id.et_client_address).performClick();
		picker = AppRun.next();
		places = picker.findViewById(R.id.lv_nearly_points);
	}

	/** The search box touched. */
	private void focus() {
		EditText key = picker.findViewById(R.id.et_address);
		key.requestFocus();
		// requestFocus alone does not change what the activity reports as its current focus under
		// Robolectric, so the shadow is set directly.
		shadowOf(picker).setCurrentFocus(key);
	}

	private void pick(CreateOrderActivity create) {
		// Runs the pending main-looper tasks so the rows are laid out; otherwise getChildAt(0)
		// could be null when it is clicked.
		shadowOf(picker.getMainLooper()).idle();
		places.performItemClick(places.getChildAt(0), 0, 0);
		assertTrue(picker.isFinishing());
		// Passes the finished picker's result back to the create screen, which is what fills its
		// address field.
		OrderMenu.back(create, picker);
	}

	private List<String> names() {
		// Runs the pending tasks first, then builds each row through getView with a null
		// convertView, so rows outside the visible area are read too.
		shadowOf(picker.getMainLooper()).idle();
		List<String> names = new ArrayList<String>();
		for (int i = 0; i < places.getCount(); i++) {
			names.add(((TextView) places.getAdapter().getView(i, null, places).findViewById(R.id.tv_loaction_name)).getText().toString());
		}
		return names;
	}
}
