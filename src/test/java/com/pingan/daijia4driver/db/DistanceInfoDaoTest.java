/*
 * Checks that a distance record written through DistanceInfoDao persists when a second DAO is
 * opened on the same application context, and that delete removes it. The test inserts a row and
 * reads it back by the id that insertAndGet returns, with -1 taken as failure. It updates the row,
 * reads it through a fresh DAO, compares every field, then deletes it and expects getById to give
 * null.
 */
package com.pingan.daijia4driver.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.pingan.daijia4driver.db.model.DistanceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DistanceInfoDaoTest {

	@Test
	public void distanceSurvivesANewDaoUntilDeleted() {
		DistanceInfoDao dao = new DistanceInfoDao(RuntimeEnvironment.getApplication());
		DistanceInfo info = new DistanceInfo();
		info.setDistance(0);
		info.setLatitude(39.915);
		info.setLongitude(116.404);
		int id = dao.insertAndGet(info);
		assertNotEquals(-1, id);

		DistanceInfo saved = dao.getById(id);
		// Starting from 0 the sum is exactly 1.25f, so the float comparison below can use a delta
		// of zero.
		saved.setDistance(saved.getDistance() + 1.25f);
		saved.setLatitude(39.92);
		saved.setUpdateTime(1234L);
		dao.updateDistance(saved);

		// a restarted service opens the database again
		DistanceInfo resumed = new DistanceInfoDao(RuntimeEnvironment.getApplication()).getById(id);
		assertEquals(1.25f, resumed.getDistance(), 0);
		assertEquals(39.92, resumed.getLatitude(), 0);
		assertEquals(116.404, resumed.getLongitude(), 0);
		assertEquals(1234L, resumed.getUpdateTime());

		dao.delete(id);
		assertNull(dao.getById(id));
	}
}
