/*
 * Tests the mine tab for driver 1001. It waits for the profile figures to load, checks name, order
 * count and online hours with their units, and checks that the avatar, the evaluations entry and
 * the score entry start MydataMainActivity, EvaluateActivity and DaijiafenActivity with the
 * expected extras. page is set by the test and read by text.
 */
package com.pingan.daijia4driver.ui.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.personal.DaijiafenActivity;
import com.pingan.daijia4driver.activties.personal.EvaluateActivity;
import com.pingan.daijia4driver.activties.personal.MydataMainActivity;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

	/**
	 * page stays null until the MineFragment is found, so text throws a NullPointerException
	 * before then.
	 */
	private View page;

	private String text(int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	private static Intent started() {
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void theMineTabShowsTheDriversFiguresAndOpensHisDataEvaluationsAndScore() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		((ViewGroup) ((ViewGroup) main.findViewById(R.id.id_main).getParent()).getChildAt(1)).findViewById(R.id.rb_mine).performClick();
		for (Fragment f : main.getSupportFragmentManager().getFragments()) {
			if (f instanceof MineFragment) {
				page = f.getView();
			}
		}
		// The figures load asynchronously; the test waits on the grade and reads the other fields
		// after it.
		AppRun.waitUntil(() -> "12分".equals(text(R.id.tv_grade)));
		assertEquals("张建国", text(R.id.tv_name));
		assertEquals("12次", text(R.id.tv_drivering_count));
		assertEquals("6.5小时", text(R.id.tv_top_online_time));

		page.findViewById(R.id.civ_avatar).performClick();
		Intent data = started();
		assertEquals(MydataMainActivity.class.getName(), data.getComponent().getClassName());
		// drivingnum carries the count without its unit, 12, and role is 1 on this route.
		assertEquals("12", data.getStringExtra("drivingnum"));
		assertEquals("1", data.getStringExtra("role"));
		page.findViewById(R.id.user_evaluate).performClick();
		assertEquals(EvaluateActivity.class.getName(), started().getComponent().getClassName());

		page.findViewById(R.id.rl_daijiafen_mine).performClick();
		// AppRun.start launches the started intent so the score screen's own views can be checked.
		Activity score = AppRun.start(started());
		assertEquals(DaijiafenActivity.class, score.getClass());
		assertEquals("12", ((TextView) score.findViewById(R.id.tv_daijiafen_over_score)).getText().toString());
	}
}
