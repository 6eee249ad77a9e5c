/*
 * Reads and writes rows of the SQLite table t_house, turning each row into a HouseInfoEntity and
 * turning entities back into rows through toContentValues. The constructor opens a writable
 * database from SQLiteHelper. Every public method closes both the database and the helper before
 * it returns, so an instance serves exactly one call and a new HouseDBManager is needed for the
 * next one. Rows are scoped to a local user through user_id. The bulk save and the two name
 * updates take that id from MyPreferences, while the queries and deleteHouseById are given their
 * ids by the caller.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.HouseInfoEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class HouseDBManager {
	/**
	 * Opened once in the constructor and closed by whichever public method runs first; no method
	 * in this class opens it again.
	 */
	private SQLiteDatabase db;
	private SQLiteHelper openHelper;
	private Context context;

	public HouseDBManager(Context context) {
		this.context = context;
		openHelper = new SQLiteHelper(context);
		// The connection stays open from here until the first method call closes it, so a manager
		// that is built but never used keeps it open.
		db = openHelper.getWritableDatabase();
	}
	//清除房屋表全部数据
	public void deleteAll() {
		try {
			// A null where clause removes every row of t_house for all users, not just the current
			// one.
			db.delete("t_house", null, null);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	/**
	 * Replaces the current user's saved houses with houseList in one transaction: it first deletes
	 * all t_house rows for that user, then stamps each entry with the same user id and inserts it.
	 * If any step throws, setTransactionSuccessful is skipped and endTransaction rolls back, so
	 * the old rows survive. A null list writes nothing and only closes the connection, while an
	 * empty list clears the user's houses.
	 */
	public void insertOrUpdateHouseList(List<HouseInfoEntity> houseList) {
		if (houseList != null) {
			try {
				db.beginTransaction();
				db.delete("t_house", "user_id = ? ", new String[] {MyPreferences.getInstance().getUserId(context) });
				for (int i = 0; i < houseList.size(); i++) {
					HouseInfoEntity house = houseList.get(i);
					// This overwrites whatever user id the caller's entity carried, which changes
					// the caller's objects, and it makes the new rows match the delete filter on
					// the next sync.
					house.setUserId(MyPreferences.getInstance().getUserId(context));
					ContentValues values = house.toContentValues();
					// insert returns -1 rather than throwing when a row is rejected, so such a row
					// does not roll back the batch.
					db.insert("t_house", null, values);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
				openHelper.close();
			}
		} else {
			db.close();
			openHelper.close();
		}
	}
	/**
	 * 查询用户的房屋信息
	 */
	public List<HouseInfoEntity> queryHouseByUserId(String userId) {
		// The list stays null unless the cursor has at least one row, so a user with no saved
		// houses gets null rather than an empty list.
		List<HouseInfoEntity> houses = null;
		Cursor cursor = null;
		try {
			// A null column list selects every column, so each getColumnIndex lookup below finds
			// its column; the newest upd_time comes first.
			cursor = db.query("t_house", null, "user_id = ? ", new String[] {userId }, null, null, "upd_time desc");
			if (cursor != null && cursor.moveToFirst()) {
				houses = new ArrayList<HouseInfoEntity>();
				do {
					HouseInfoEntity house = new HouseInfoEntity();
					// Columns are looked up by name, so this mapping must match the column names
					// of t_house exactly.
					house.setHouseId(cursor.getString(cursor.getColumnIndex("house_id")));
					house.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
					house.setHouseName(cursor.getString(cursor.getColumnIndex("house_name")));
					house.setHouseType(cursor.getString(cursor.getColumnIndex("house_type")));
					house.setHouseAddress(cursor.getString(cursor.getColumnIndex("house_addr")));
					house.setDistrictCode(cursor.getString(cursor.getColumnIndex("district_code")));
					house.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
					house.setProvinceCode(cursor.getString(cursor.getColumnIndex("province_code")));
					house.setLng(cursor.getString(cursor.getColumnIndex("lng")));
					house.setLat(cursor.getString(cursor.getColumnIndex("lat")));
					house.setIsDel(cursor.getString(cursor.getColumnIndex("is_del")));
					house.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
					house.setUpdTime(cursor.getString(cursor.getColumnIndex("upd_time")));
					house.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					house.setBuildingNo(cursor.getString(cursor.getColumnIndex("building_no")));
					house.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
					house.setCommunity(cursor.getString(cursor.getColumnIndex("c_community")));
					houses.add(house);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
			openHelper.close();
		}
		return houses;
	}
	/**
	 * 查询业主房屋信息
	 */
	public List<HouseInfoEntity> queryOwnerHouse(String ownerId) {
		// Unlike queryHouseByUserId, this filters on owner_id alone, so it returns rows saved
		// under any local user for that owner. No match gives null here too.
		List<HouseInfoEntity> houses = null;
		Cursor cursor = null;
		try {
			cursor = db.query("t_house", null, "owner_id = ? ", new String[] {ownerId }, null, null, "upd_time desc");
			if (cursor != null && cursor.moveToFirst()) {
				houses = new ArrayList<HouseInfoEntity>();
				do {
					HouseInfoEntity house = new HouseInfoEntity();
					house.setHouseId(cursor.getString(cursor.getColumnIndex("house_id")));
					house.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
					house.setHouseName(cursor.getString(cursor.getColumnIndex("house_name")));
					house.setHouseType(cursor.getString(cursor.getColumnIndex("house_type")));
					house.setHouseAddress(cursor.getString(cursor.getColumnIndex("house_addr")));
					house.setDistrictCode(cursor.getString(cursor.getColumnIndex("district_code")));
					house.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
					house.setProvinceCode(cursor.getString(cursor.getColumnIndex("province_code")));
					house.setLng(cursor.getString(cursor.getColumnIndex("lng")));
					house.setLat(cursor.getString(cursor.getColumnIndex("lat")));
					house.setIsDel(cursor.getString(cursor.getColumnIndex("is_del")));
					house.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
					house.setUpdTime(cursor.getString(cursor.getColumnIndex("upd_time")));
					house.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
					house.setBuildingNo(cursor.getString(cursor.getColumnIndex("building_no")));
					house.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
					house.setCommunity(cursor.getString(cursor.getColumnIndex("c_community")));
					houses.add(house);
				} while (cursor.moveToNext());
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
			openHelper.close();
		}

		return houses;
	}

	/**
	 * Returns a single entity built from the first row that matches both the owner and the house
	 * id, or null if none matches. With no order clause, SQLite decides which row comes first
	 * among duplicates.
	 */
	public HouseInfoEntity queryHouse(String ownerId, String houseId) {
		HouseInfoEntity house = null;
		Cursor cursor = null;
		try {
			cursor = db.query("t_house", null, "owner_id = ? and house_id = ? ", new String[] { ownerId, houseId }, null, null, null);
			if (cursor != null && cursor.moveToFirst()) {
				house = new HouseInfoEntity();
				house.setHouseId(cursor.getString(cursor.getColumnIndex("house_id")));
				house.setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
				house.setHouseName(cursor.getString(cursor.getColumnIndex("house_name")));
				house.setHouseType(cursor.getString(cursor.getColumnIndex("house_type")));
				house.setHouseAddress(cursor.getString(cursor.getColumnIndex("house_addr")));
				house.setDistrictCode(cursor.getString(cursor.getColumnIndex("district_code")));
				house.setCityCode(cursor.getString(cursor.getColumnIndex("city_code")));
				house.setProvinceCode(cursor.getString(cursor.getColumnIndex("province_code")));
				house.setLng(cursor.getString(cursor.getColumnIndex("lng")));
				house.setLat(cursor.getString(cursor.getColumnIndex("lat")));
				house.setIsDel(cursor.getString(cursor.getColumnIndex("is_del")));
				house.setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
				house.setUpdTime(cursor.getString(cursor.getColumnIndex("upd_time")));
				house.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
				house.setBuildingNo(cursor.getString(cursor.getColumnIndex("building_no")));
				house.setHouseNo(cursor.getString(cursor.getColumnIndex("house_no")));
				house.setCommunity(cursor.getString(cursor.getColumnIndex("c_community")));
			}
		} finally {
			if (cursor != null)
				cursor.close();
			db.close();
			openHelper.close();
		}
		return house;

	}


	/**
	 * Removes only the copy saved by userId; the same house saved under other user ids remains.
	 */
	public void deleteHouseById(String houseId,String userId) {
		try {
			db.delete("t_house", "house_id = ? and user_id = ? ", new String[] { houseId,userId });
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * Overwrites the row keyed by the entity's own house id and user id with every value from
	 * toContentValues. If no row matches, nothing is inserted. A null house only closes the
	 * connection.
	 */
	public void updateHouse(HouseInfoEntity house) {
		if (house != null) {
			try {
				ContentValues values = house.toContentValues();
				db.update("t_house", values, "house_id = ? and user_id = ? ", new String[] {house.getHouseId(),house.getUserId()});
			} finally {
				db.close();
				openHelper.close();
			}
		} else {
			db.close();
			openHelper.close();
		}
	}
	/**
	 * 修改房屋备注
	 */
	public void updateHouseRemark(String house_name, String houseId) {
		// Only house_name changes; the row is matched by houseId together with the current user id
		// from MyPreferences.
		try {
			ContentValues values = new ContentValues();
			values.put("house_name", house_name);
			db.update("t_house", values, "user_id = ? and house_id = ? ", new String[] {
					MyPreferences.getInstance().getUserId(context), houseId });
		} finally {
			db.close();
			openHelper.close();
		}
	}
	//修改列表中该联系人所有关联房屋的备注名
	public void updateHouseName(String remarkName, String contactId) {
		// Every house of this owner under the current user gets the same name, remarkName followed
		// by the houses string resource; for example, remark "A" becomes "A" plus that resource
		// text.
		try {
			ContentValues values = new ContentValues();
			values.put("house_name", remarkName+context.getString(R.string.houses));
			db.update("t_house", values, "owner_id = ? and user_id = ? ", new String[] {
					contactId, MyPreferences.getInstance().getUserId(context) });
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * Behaves like deleteAll: it wipes t_house for all users and then closes the connection.
	 */
	public void clearHouse() {
		try {
			db.delete("t_house", null, null);
		} finally {
			openHelper.close();
			db.close();
		}
	}

}
