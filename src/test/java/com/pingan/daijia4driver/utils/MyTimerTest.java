/*
 * Runs MyTimer on Robolectric's paused main looper, where idle advances virtual time and each
 * listener call is recorded in ticks. The cases expect the first tick after one full period and
 * then one tick per period. After stop(), no tick arrives. A second start resets the count to a
 * fresh first period with the new length.
 */
package com.pingan.daijia4driver.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MyTimerTest {

	private final List<MyTimer> ticks = new ArrayList<MyTimer>();
	private final MyTimer timer = new MyTimer(new MyTimer.Listener() {
		@Override
		public void onTimer(MyTimer t) {
			ticks.add(t);
		}
	});

	private void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void ticksEveryPeriodAfterTheFirstPeriod() {
		timer.start(1000);
		idle(999);
		assertEquals(0, ticks.size());
		idle(1);
		assertEquals(1, ticks.size());
		assertSame(timer, ticks.get(0));
		// At a 1000 ms period, 3000 ms more brings ticks at 2000, 3000 and 4000 ms, four in all.
		idle(3000);
		assertEquals(4, ticks.size());
		assertTrue(timer.isRunnig());

		timer.stop();
		idle(5000);
		assertEquals(4, ticks.size());
		assertFalse(timer.isRunnig());
	}

	@Test
	public void startWhileRunningStartsOver() {
		timer.start(1000);
		idle(500);
		timer.start(5000);
		idle(4999);
		assertEquals(0, ticks.size());
		idle(1);
		assertEquals(1, ticks.size());
		idle(10000);
		assertEquals(3, ticks.size());
	}
}
