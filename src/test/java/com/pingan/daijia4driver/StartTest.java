package com.pingan.daijia4driver;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.pingan.daijia4driver.activties.DriverAgreementActivity;
import com.pingan.daijia4driver.activties.WelcomeActivity;
import com.pingan.daijia4driver.utils.SpUtils;

/**
 * The app's start: the launcher activity from the manifest, the 2 s splash, then the screen it
 * routes to. With -Dstart.driver and -Dstart.password the agreement counts as accepted and that
 * driver is logged in automatically. Prints the screen reached and saves it to target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

	@Test
	public void startsFromTheLauncher() throws Exception {
		AppRun.fresh();
		String driver = System.getProperty("start.driver", "");
		if (!driver.isEmpty()) {
			SpUtils.saveBoolean("isAgree", true);
			SpUtils.saveString("key_driver_code", driver);
			SpUtils.saveString("key_driver_pwd", System.getProperty("start.password", ""));
		}
		Activity welcome = AppRun.launch();
		assertEquals(WelcomeActivity.class, welcome.getClass());
		Activity reached = AppRun.next();
		System.out.println("Reached " + reached.getClass().getName() + ":\n" + AppRun.texts(reached));
		AppRun.png(reached, new File("target/start.png"));
		if (driver.isEmpty()) {
			assertEquals(DriverAgreementActivity.class, reached.getClass());
		}
	}
}
