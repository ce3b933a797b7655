package com.pingan.daijia4driver.activties.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class EvaluateActivityTest {

	private static EvaluateActivity evaluations(MainActivity main) {
		main.findViewById(R.id.rb_mine).performClick();
		main.findViewById(R.id.user_evaluate).performClick();
		return AppRun.next();
	}

	@Test
	public void aLifeDriverSeesHisEvaluationsOnOnePage() {
		AppRun.fresh();
		EvaluateActivity evaluate = evaluations(AppRun.mainAs("1001", "123456"));
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("准时到达"));

		// No tabs for one role; option codes become words, "6" is skipped, and a row without
		// text drops the last comma.
		assertEquals(View.GONE, evaluate.findViewById(R.id.ll_select_type).getVisibility());
		String shown = AppRun.texts(evaluate);
		assertTrue(shown, shown.contains("开车平稳安全，态度亲切友好，开车很稳，服务周到\n"));
		assertTrue(shown, shown.contains("路线熟悉，准时到达\n"));
		assertTrue(shown, shown.contains("\n开车平稳安全\n"));

		// The next page (offset 10) is empty.
		View layout = evaluate.findViewById(R.id.refresh_view);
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
		AppRun.next();
		EvaluateActivity evaluate = evaluations(main);
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("很专业"));
		assertEquals(View.VISIBLE, evaluate.findViewById(R.id.ll_select_type).getVisibility());

		evaluate.findViewById(R.id.ll_shangwu).performClick();
		AppRun.waitUntil(() -> AppRun.texts(evaluate).contains("态度亲切友好，商务接待礼貌"));
		assertTrue(!AppRun.texts(evaluate).contains("很专业"));

		evaluate.findViewById(R.id.ll_shenghuo).performClick();
		AppRun.waitUntil(() -> true);
		assertTrue(AppRun.texts(evaluate).contains("开车平稳安全，很专业"));
	}
}
