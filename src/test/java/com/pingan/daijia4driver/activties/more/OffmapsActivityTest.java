/*
 * Exercises the offline-map screen with a fixed position, a geocoder shadow that puts every place
 * in 北京市, and a list of hot cities. open() logs in, fixes the position and waits for the location
 * service to name the city before opening the screen. That wait fills the current-city panel at
 * the top, while the list holds the other hot cities. Tests follow status and percentage texts:
 * one download runs at a time while others wait, a paused download keeps its progress, and a long
 * press deletes a package. A city picked from a search joins the list and is saved under
 * city_list.
 */
package com.pingan.daijia4driver.activties.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.bean.OffmapInfo;
import com.pingan.daijia4driver.utils.SpUtils;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = OffmapsActivityTest.BeijingGeocoder.class)
public class OffmapsActivityTest {

	/** The device's geocoder: every place is in 北京市. */
	@Implements(Geocoder.class)
	public static class BeijingGeocoder {
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			// The coordinates and maxResults are ignored and only the locality is set, so any fix
			// resolves to a single 北京市 address.
			Address address = new Address(Locale.CHINA);
			address.setLocality("北京市");
			return Collections.singletonList(address);
		}
	}

	private OffmapsActivity maps;

	private void open() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		AppRun.locationService();
		AppRun.fix(39.9152, 116.4040);
		// The service's city comes from the geocoder above, so this wait ends once the fix has
		// been reverse-geocoded.
		AppRun.waitUntil(() -> "北京市".equals(AppRun.locationService().getCity()));
		main.findViewById(R.id.rb_more).performClick();
		main.findViewById(R.id.item_offline_map).performClick();
		maps = AppRun.next();
	}

	private String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** The row of the city, scrolled into view. */
	private View row(String city) {
		ListView list = (ListView) maps.findViewById(R.id.lv_city);
		int position = 0;
		// The loop has no bound, so the city must be in the adapter.
		while (!city.equals(((OffmapInfo) list.getItemAtPosition(position)).getCityName())) {
			position++;
		}
		list.setSelection(position);
		// position changes in the loop, so this effectively final copy is what the lambda
		// captures.
		int shown = position;
		// Layout must have settled and the position must fall in the visible range, or getChildAt
		// below would return a different row or null.
		AppRun.waitUntil(() -> !list.isLayoutRequested() && list.getFirstVisiblePosition() <= shown && shown <= list.getLastVisiblePosition());
		// Children cover only visible rows, so the child index is the adapter position minus the
		// first visible position.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	@Test
	public void downloadsRunOneAfterAnotherWithTheirProgress() {
		open();
		// The panel's ids sit outside the list, so they are read from the decor view.
		assertEquals("北京市", text(maps.getWindow().getDecorView(), R.id.tv_currentCity));
		assertEquals("80.4M", text(maps.getWindow().getDecorView(), R.id.tv_ram));
		// The hot cities without the current one.
		assertEquals(3, ((ListView) maps.findViewById(R.id.lv_city)).getCount());
		assertEquals("76.0M", text(row("上海市"), R.id.tv_size));

		maps.findViewById(R.id.tv_ram).performClick();
		// The size-text tap starts 北京市's download at once; the status then offers 暂停下载, the action
		// for a running download.
		assertEquals("暂停下载", text(maps.getWindow().getDecorView(), R.id.tv_staues));
		// Reaching 25% shows 北京市 is running before 上海市 is tapped.
		AppRun.waitUntil(() -> text(maps.getWindow().getDecorView(), R.id.tv_percent).equals("25%"));
		// While 北京市 downloads, 上海市 waits.
		row("上海市").findViewById(R.id.iv_staues).performClick();
		assertEquals("等待下载", text(row("上海市"), R.id.tv_staues));

		// When 北京市 reaches 已完成, the waiting 上海市 takes the free slot; its progress and pause label
		// show it running.
		AppRun.waitUntil(() -> text(maps.getWindow().getDecorView(), R.id.tv_staues).equals("已完成"));
		AppRun.waitUntil(() -> text(row("上海市"), R.id.tv_percentage).equals("25%"));
		assertEquals("暂停下载", text(row("上海市"), R.id.tv_staues));

		// Paused, it keeps its progress and can start again.
		row("上海市").findViewById(R.id.tv_staues).performClick();
		// Tapping the status label pauses; the icon showing again marks the paused state.
		AppRun.waitUntil(() -> row("上海市").findViewById(R.id.iv_staues).getVisibility() == View.VISIBLE);
		String paused = text(row("上海市"), R.id.tv_percentage);
		// Idling the main looper for one second with no change in percentage proves nothing
		// advances while paused.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(paused, text(row("上海市"), R.id.tv_percentage));
		// The icon tap resumes from the kept percentage and runs to 已完成.
		row("上海市").findViewById(R.id.iv_staues).performClick();
		AppRun.waitUntil(() -> text(row("上海市"), R.id.tv_staues).equals("已完成"));
	}

	@Test
	public void aPanelDownloadBetweenTwoListDownloadsShowsOnThePanelAndFreesTheNext() {
		// The order is list city, panel city, then another list city; each must reach 已完成, showing
		// the panel download releases the slot for the next.
		open();
		View screen = maps.getWindow().getDecorView();
		row("上海市").findViewById(R.id.iv_staues).performClick();
		AppRun.waitUntil(() -> text(row("上海市"), R.id.tv_staues).equals("已完成"));
		maps.findViewById(R.id.tv_ram).performClick();
		AppRun.waitUntil(() -> text(screen, R.id.tv_staues).equals("已完成"));
		row("广州市").findViewById(R.id.iv_staues).performClick();
		AppRun.waitUntil(() -> text(row("广州市"), R.id.tv_staues).equals("已完成"));
	}

	@Test
	public void aQueuedCityPickedAgainFromTheSearchGetsItsProgressAtTheEndOfTheList() {
		open();
		// With 上海市 running, 广州市 and 深圳市 queue behind it.
		row("上海市").findViewById(R.id.iv_staues).performClick();
		row("广州市").findViewById(R.id.iv_staues).performClick();
		row("深圳市").findViewById(R.id.iv_staues).performClick();
		((EditText) maps.findViewById(R.id.et_search_city)).setText("广州");
		ListView list = (ListView) maps.findViewById(R.id.lv_city);
		// Typing 广州 filters the list down to one search row.
		AppRun.waitUntil(() -> list.getChildCount() == 1);
		list.performItemClick(list.getChildAt(0), 0, 0);
		// Picking the queued city again moves it to position 2, the end of the three-row list, and
		// it starts ahead of 深圳市, which still waits.
		assertEquals("广州市", ((OffmapInfo) list.getItemAtPosition(2)).getCityName());
		AppRun.waitUntil(() -> text(row("广州市"), R.id.tv_percentage).equals("25%"));
		assertEquals("等待下载", text(row("深圳市"), R.id.tv_staues));
	}

	@Test
	public void aLongPressRemovesADownloadedCity() {
		open();
		View screen = maps.getWindow().getDecorView();
		maps.findViewById(R.id.tv_ram).performClick();
		row("上海市").findViewById(R.id.iv_staues).performClick();
		AppRun.waitUntil(() -> text(row("上海市"), R.id.tv_staues).equals("已完成"));
		assertEquals("已完成", text(screen, R.id.tv_staues));

		// A long press on the current-city panel deletes its package: the status hides and the
		// size text shows again.
		maps.findViewById(R.id.rl_bj).performLongClick();
		assertEquals(View.GONE, maps.findViewById(R.id.tv_staues).getVisibility());
		assertEquals(View.VISIBLE, maps.findViewById(R.id.tv_ram).getVisibility());
		ListView list = (ListView) maps.findViewById(R.id.lv_city);
		View shanghai = row("上海市");
		// The item long-click listener is called directly with the row view and its adapter
		// position from getPositionForView.
		list.getOnItemLongClickListener().onItemLongClick(list, shanghai, list.getPositionForView(shanghai), 0);
		AppRun.waitUntil(() -> row("上海市").findViewById(R.id.tv_size).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, row("上海市").findViewById(R.id.tv_staues).getVisibility());
		// The package is gone, so it downloads again from the start.
		row("上海市").findViewById(R.id.iv_staues).performClick();
		AppRun.waitUntil(() -> text(row("上海市"), R.id.tv_percentage).equals("25%"));
	}

	@Test
	public void aCityFoundBySearchJoinsTheListAndStaysThere() {
		open();
		((EditText) maps.findViewById(R.id.et_search_city)).setText("杭州");
		ListView list = (ListView) maps.findViewById(R.id.lv_city);
		AppRun.waitUntil(() -> list.getChildCount() == 1);
		// Search rows show the size in brackets, (46.0M), while list rows show it bare, 46.0M.
		assertEquals("杭州市", text(list.getChildAt(0), R.id.tv_search_city));
		assertEquals("(46.0M)", text(list.getChildAt(0), R.id.tv_search_size));
		list.performItemClick(list.getChildAt(0), 0, 0);

		// Picking clears the search box and adds the city, so the list grows from 3 to 4.
		assertEquals("", text(maps.getWindow().getDecorView(), R.id.et_search_city));
		assertEquals(4, list.getCount());
		assertEquals("46.0M", text(row("杭州市"), R.id.tv_size));
		// The city list is saved as one string under city_list, which must now contain 杭州市.
		assertTrue(SpUtils.loadString("city_list", "").contains("杭州市"));

		// Opened again, the screen still lists it.
		maps.finish();
		// A new screen started from the same intent still has 4 rows, so the added city is
		// restored from what was saved.
		maps = AppRun.start(maps.getIntent());
		assertEquals(4, ((ListView) maps.findViewById(R.id.lv_city)).getCount());
		// row() serves as the check here: it searches for 杭州市 and waits until its row is shown.
		row("杭州市");
	}
}
