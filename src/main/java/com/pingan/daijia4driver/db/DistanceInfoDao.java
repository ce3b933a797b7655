package com.pingan.daijia4driver.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.pingan.daijia4driver.db.model.DistanceInfo;

/**
 * Keeps each order's running distance in SQLite, so the metering of a drive survives a restart of
 * the service. Rows are found by the id insertAndGet returns.
 */
public class DistanceInfoDao {

	static final String TABLE = "distance_info";
	static final String ID = "_id";
	static final String DISTANCE = "distance";
	static final String LATITUDE = "latitude";
	static final String LONGITUDE = "longitude";
	static final String UPDATE_TIME = "update_time";

	private DBHelper mHelper;

	public DistanceInfoDao(Context context) {
		mHelper = new DBHelper(context);
	}

	/**
	 * Returns null when no row has this id.
	 */
	public DistanceInfo getById(int id) {
		SQLiteDatabase db = mHelper.getReadableDatabase();
		Cursor cursor = db.query(TABLE, null, ID + "=?", new String[]{String.valueOf(id)}, null, null, null);
		try {
			if (!cursor.moveToFirst()) {
				return null;
			}
			DistanceInfo info = new DistanceInfo();
			info.setId(cursor.getInt(cursor.getColumnIndexOrThrow(ID)));
			info.setDistance(cursor.getFloat(cursor.getColumnIndexOrThrow(DISTANCE)));
			info.setLatitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LATITUDE)));
			info.setLongitude(cursor.getDouble(cursor.getColumnIndexOrThrow(LONGITUDE)));
			info.setUpdateTime(cursor.getLong(cursor.getColumnIndexOrThrow(UPDATE_TIME)));
			return info;
		} finally {
			cursor.close();
		}
	}

	/**
	 * Returns the new row's id, or -1 when the insert fails.
	 */
	public int insertAndGet(DistanceInfo info) {
		long id = mHelper.getWritableDatabase().insert(TABLE, null, toValues(info));
		if (id != -1) {
			info.setId((int) id);
		}
		return (int) id;
	}

	/**
	 * Writes distance, position and update time to the row of info's id.
	 */
	public void updateDistance(DistanceInfo info) {
		mHelper.getWritableDatabase().update(TABLE, toValues(info), ID + "=?", new String[]{String.valueOf(info.getId())});
	}

	public void delete(int id) {
		mHelper.getWritableDatabase().delete(TABLE, ID + "=?", new String[]{String.valueOf(id)});
	}

	private ContentValues toValues(DistanceInfo info) {
		ContentValues values = new ContentValues();
		values.put(DISTANCE, info.getDistance());
		values.put(LATITUDE, info.getLatitude());
		values.put(LONGITUDE, info.getLongitude());
		values.put(UPDATE_TIME, info.getUpdateTime());
		return values;
	}
}
