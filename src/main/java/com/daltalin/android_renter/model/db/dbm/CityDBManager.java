/*
 * Reads and writes city rows in the t_city SQLite table. Every public method opens a new helper
 * and writable database through initDatabase and releases both through closeDatabase in a finally
 * block, so no connection outlives a call and callers need no open or close order. Rows become
 * CityEntity objects through parsFromCursor and turn back into columns through toContentValues.
 * replaceCityList upserts by c_city_id inside one transaction, and getDefaultCity picks the row
 * whose c_default is "01".
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.CityEntity;

import java.util.ArrayList;
import java.util.List;

public class CityDBManager {

	private Context context;
	private SQLiteDatabase db;
	private SQLiteHelper openHelper;

	public CityDBManager(Context context) {
		this.context = context;
	}

	private void initDatabase() {
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}

	/**
	 * Closes the database before its helper. The null checks let this run even if initDatabase
	 * created the helper but failed to open the database.
	 */
	private void closeDatabase() {
		if (db != null) {
			if (db.isOpen())
				db.close();
		}
		if (openHelper != null)
			openHelper.close();
	}

	/**
	 * Throws an exception with the message "empty" when the table has no rows. A table that has
	 * rows but none flagged "01" returns null instead, so callers can tell the two cases apart.
	 */
	public CityEntity getDefaultCity() throws Exception {

		initDatabase();
		String sql = "select count(*) from t_city";
		Cursor cursor = null;
		CityEntity city = null;
		try {
			cursor = db.rawQuery(sql, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					int count = cursor.getInt(0);
					if (count <= 0) {
						throw new Exception("empty");
					}
				} else {
					throw new Exception("empty");
				}
				// The count cursor is closed before the variable is reused for the default-row
				// query, so the finally block only ever sees the second cursor.
				cursor.close();
				String county = "c_default = ? ";
				String[] param2 = { "01" };
				cursor = db.query("t_city", null, county,
						param2, null, null, null);
				// If several rows carry the "01" flag, only the first one the cursor returns is
				// read.
				if (cursor != null && cursor.moveToFirst()) {
					city = new CityEntity();
					city.parsFromCursor(cursor);
				}
			} else {
				throw new Exception("empty");
			}
		} finally {
			if (cursor != null && !cursor.isClosed()) {
				cursor.close();
			}

			closeDatabase();
		}
		return city;
	}

	public CityEntity queryCityByName(String name) {
		initDatabase();
		Cursor cursor = null;
		CityEntity city = null;
		try {
			String county = "c_city_name = ? ";
			String[] param = { name };
			cursor = db.query("t_city", null, county, param,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				city = new CityEntity();
				city.parsFromCursor(cursor);
			}
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}

		return city;
	}

	public void replaceCityList(List<CityEntity> cityList) {
		if (cityList == null)
			return;
		initDatabase();
		db.beginTransaction();
		try {
			Cursor cursor = null;
			for (int i = 0; i < cityList.size(); i++) {
				CityEntity city = cityList.get(i);
				ContentValues cv = city.toContentValues();
				String cityId = "c_city_id = ? ";
				String[] param = { city.getCityId() };
				cursor = db.query("t_city", null, cityId,
						param, null, null, null);
				// A row with the same c_city_id is updated in place, and otherwise the city is
				// inserted. For a list of two cities where only the first exists, the first is
				// updated and the second is inserted with c_default "00".
				if (cursor != null && cursor.moveToFirst()) {
					cursor.close();
					db.update("t_city", cv, cityId, param);
				} else {
					if (cursor != null)
						cursor.close();
					// new cities are never the default city
					cv.put("c_default", "00");
					db.insert("t_city", null, cv);
				}
			}
			// Success is marked only after the whole loop, so an exception in any iteration rolls
			// back every update and insert from the list.
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			closeDatabase();
		}
	}

	public int updateCity(CityEntity city) {

		initDatabase();
		try {
			String whereClause = "c_city_id = ? ";
			String[] whereArgs = { city.getCityId() };
			return db.update("t_city", city.toContentValues(),
					whereClause, whereArgs);
		} finally {
			closeDatabase();
		}
	}

	/**
	 * Returns null, not an empty list, when the table has no rows.
	 */
	public List<CityEntity> queryAllCity() {
		initDatabase();
		Cursor cursor = null;
		List<CityEntity> list = null;
		try {
			cursor = db.query("t_city", null, null, null,
					null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				list = new ArrayList<CityEntity>();
				do {
					CityEntity city = new CityEntity();
					city.parsFromCursor(cursor);
					list.add(city);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			closeDatabase();
		}
		return list;
	}
}
