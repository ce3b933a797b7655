/*
 * Opens the app's SQLite database file and, on first open, creates the distance table with column
 * names taken from DistanceInfoDao's constants.
 */
package com.pingan.daijia4driver.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's own database; it holds the distance table of DistanceInfoDao.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "daijia4driver.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs instead of
	 * onCreate.
	 */
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// AUTOINCREMENT never reuses ids, so an id a caller keeps cannot match a newer row after
		// its own row is deleted.
		db.execSQL("CREATE TABLE " + DistanceInfoDao.TABLE + " (" + DistanceInfoDao.ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ DistanceInfoDao.DISTANCE + " REAL, " + DistanceInfoDao.LATITUDE + " REAL, " + DistanceInfoDao.LONGITUDE + " REAL, "
				+ DistanceInfoDao.UPDATE_TIME + " INTEGER)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
