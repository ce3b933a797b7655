/*
 * Tests the evaluation list reached from the mine tab, for driver 1001 with one role and driver
 * 1002 with two. The evaluations helper opens the list. standInEvaluations adds rows straight into
 * the backend's driver record before login, so a second page and formatting cases exist without
 * any extra request. Life and business tabs appear only for the two-role driver, and switching
 * tabs must keep pages already loaded. Each test calls AppRun.fresh first, before it adds rows.
 */
package com.pingan.daijia4driver.activties.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	/**
	 * Taps the mine tab, then its evaluation entry; callers wait for the rows themselves, since
	 * loading is asynchronous.
	 */
	private static EvaluateActivity evaluations(MainActivity main) {
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.user_evaluate).performClick();
		return AppRun.next();
	}

	@Test
	public void aLifeDriverSeesHisEvaluationsOnOnePage() {
		AppRun.fresh();
		EvaluateActivity evaluate = evaluations(AppRun.mainAs("1001", "123456"));
		// Waiting for a known text makes sure the first page has arrived before the layout is
		// checked.
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("准时到达"));

		// No tabs for one role; option codes become words, "6" is skipped, and a row without
		// text drops the last comma.
		assertEquals(View.GONE, evaluate.findViewById(R.id.ll_select_type).getVisibility());
		// AppRun.texts is newline-separated, which is why each expected row is framed by \n.
		String shown = AppRun.texts(evaluate);
		assertTrue(shown, shown.contains("开车平稳安全，态度亲切友好，开车很稳，服务周到\n"));
		assertTrue(shown, shown.contains("路线熟悉，准时到达\n"));
		assertTrue(shown, shown.contains("\n开车平稳安全\n"));

		// The next page (offset 10) is empty.
		View layout = evaluate.findViewById(R.id.refresh_view);
		// An upward drag from near the bottom edge triggers load-more; the empty answer hides the
		// footer and leaves the three first-page rows.
		AppRun.drag(layout, layout.getWidth() / 2f, layout.getHeight() - 10, -500);
		AppRun.waitUntil(() -> "没有数据了！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(View.GONE, evaluate.findViewById(R.id.loadmore_view).getVisibility());
		assertEquals(3, ((ListView) evaluate.findViewById(R.id.lv_evaluate)).getAdapter().getCount());
	}

	@Test
	public void aDriverOfBothRolesHasALifeAndABusinessTab() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1002", "222222");
		// The must-read announcement comes first.
		AppRun.dialog("您有1条必读公告，请注意查收").findViewById(R.id.btn_ok).performClick();
		// Closing the announcement starts another screen; taking it here leaves the evaluation
		// screen as the next one the helper receives.
		AppRun.next();
		EvaluateActivity evaluate = evaluations(main);
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("很专业"));
		assertEquals(View.VISIBLE, evaluate.findViewById(R.id.ll_select_type).getVisibility());

		evaluate.findViewById(R.id.ll_shangwu).performClick();
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("态度亲切友好，商务接待礼貌"));
		// The business tab replaces the list rather than adding to it.
		assertTrue(!AppRun.texts(evaluate).contains("很专业"));

		evaluate.findViewById(R.id.ll_shenghuo).performClick();
		AppRun.waitUntil(() -> true);
		// Back on the life tab, the life rows are shown again.
		assertTrue(AppRun.texts(evaluate).contains("开车平稳安全，很专业"));
	}

	/** The driver's life evaluations in the stand-in (it runs in another class loader). */
	@SuppressWarnings("unchecked")
	private static List<Object> standInEvaluations(String driver) throws ReflectiveOperationException {
		// The list returned comes straight from the backend's driver map, so adding to it changes
		// what the server answers.
		Object backend = System.getProperties().get(Backend.class.getName());
		Field db = backend.getClass().getDeclaredField("db");
		db.setAccessible(true);
		for (Map<String, Object> d : (List<Map<String, Object>>) ((Map<String, Object>) db.get(backend)).get("drivers")) {
			if (driver.equals(d.get("driverCode"))) {
				return (List<Object>) d.get("evaluations");
			}
		}
		// Failing here instead of returning null gives a clear message when the data lacks the
		// driver.
		throw new AssertionError("no driver " + driver);
	}

	@Test
	public void aLoadedSecondPageIsStillThereAfterTheOtherTab() throws ReflectiveOperationException {
		AppRun.fresh();
		// Ten added rows plus the one seeded row fill a page of ten and leave one for the second
		// page, hence counts of 10 and then 11.
		for (int i = 0; i < 10; i++) {
			standInEvaluations("1002").add(new HashMap<>(Map.of("evalOption", "1", "evalContent", "第" + i + "条", "evalStar", 4)));
		}
		MainActivity main = AppRun.mainAs("1002", "222222");
		AppRun.dialog("您有1条必读公告，请注意查收").findViewById(R.id.btn_ok).performClick();
		AppRun.next();
		EvaluateActivity evaluate = evaluations(main);
		ListView list = (ListView) evaluate.findViewById(R.id.lv_evaluate);
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 10);
		// Selecting the last row and waiting until the list cannot scroll down leaves it at its
		// end before the drag.
		list.setSelection(9);
		AppRun.waitUntil(() -> !list.canScrollVertically(1));
		View layout = evaluate.findViewById(R.id.refresh_view);
		AppRun.drag(layout, layout.getWidth() / 2f, layout.getHeight() - 10, -500);
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 11);

		evaluate.findViewById(R.id.ll_shangwu).performClick();
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("态度亲切友好，商务接待礼貌"));
		evaluate.findViewById(R.id.ll_shenghuo).performClick();
		// There is no wait before this check: the count must be 11 right after switching back, so
		// the tab keeps its pages instead of reloading only the first.
		assertEquals(11, list.getAdapter().getCount());
	}

	@Test
	public void anEvaluationWithOptionsAndNoTextShowsTheOptionsAlone() throws ReflectiveOperationException {
		AppRun.fresh();
		// Options "1,3" with no evalContent; added to the three seeded rows this makes four.
		standInEvaluations("1001").add(new HashMap<>(Map.of("evalOption", "1,3", "evalStar", 4)));
		EvaluateActivity evaluate = evaluations(AppRun.mainAs("1001", "123456"));
		ListView list = (ListView) evaluate.findViewById(R.id.lv_evaluate);
		AppRun.waitUntil(() -> list.getAdapter().getCount() == 4);
		// Codes 1 and 3 appear as their words, and no comma follows them because there is no text.
		assertTrue(AppRun.rows(list), AppRun.rows(list).contains("\n路线熟悉，服务专业\n"));
	}
}
