/*
 * Checks the driver data screen that the avatar on driver 1001's mine tab opens: the page's full
 * text in order, which role icon shows, and the web page the recommend row opens.
 */
package com.pingan.daijia4driver.activties.personal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.pingan.daijia4driver.AppRun;
import com.pingan.daijia4driver.R;
import com.pingan.daijia4driver.activties.MainActivity;
import com.pingan.daijia4driver.activties.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class MydataMainActivityTest {

	@Test
	public void theAvatarOnTheMineTabShowsTheDriversData() {
		AppRun.fresh();
		MainActivity main = AppRun.mainAs("1001", "123456");
		main.findViewById(R.id.rb_mine).performClick();
		// Opening the data screen before 12次 appears would leave it without the count.
		AppRun.waitUntil(() -> AppRun.texts(main).contains("12次"));
		main.findViewById(R.id.civ_avatar).performClick();
		MydataMainActivity data = AppRun.next();
		AppRun.waitUntil(() -> AppRun.texts(data).contains("BJ2015001001"));

		// The city code 110100 shows as 北京; the order count comes from the mine tab.
		assertEquals("我的资料\n张建国\n司机工号：1001\n北京\n8年\n12次\n2015-06-01\nBJ2015001001\nSG1001\n推荐司机报名\n",
				AppRun.texts(data));
		// Only the life icon is visible, for a driver with the single life role.
		assertEquals(View.VISIBLE, data.findViewById(R.id.iv_shenghuo_icon).getVisibility());
		assertEquals(View.GONE, data.findViewById(R.id.iv_shangwu_icon).getVisibility());

		data.findViewById(R.id.rl_driver_recommend).performClick();
		// The row starts WebViewActivity and passes the recruit page in the url extra.
		Intent recruit = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), recruit.getComponent().getClassName());
		assertEquals("http://apph5.driver-portal.example/commend/sjzm.html", recruit.getStringExtra("url"));
	}
}
