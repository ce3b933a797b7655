/*
 * Checks through Robolectric that driver 1005's score of 6 shows on the mine tab row and again on
 * the DaijiafenActivity screen that row opens.
 */
package com.pingan.daijia4driver.activties.personal;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class DaijiafenActivityTest {

	@Test
	public void theRowOnTheMineTabShowsTheDriversScore() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1005", "555555");
		main.findViewById(R.id.rb_mine).performClick();
		// Waiting for the row text first makes sure the score has loaded before its screen is
		// opened.
		AppRun.waitUntil(() -> AppRun.texts(main).contains("6分"));
		main.findViewById(R.id.rl_daijiafen_mine).performClick();
		DaijiafenActivity score = AppRun.next();
		assertEquals("代驾分", ((TextView) score.findViewById(R.id.tv_nav_title)).getText().toString());
		assertEquals("6", ((TextView) score.findViewById(R.id.tv_daijiafen_over_score)).getText().toString());
	}
}
