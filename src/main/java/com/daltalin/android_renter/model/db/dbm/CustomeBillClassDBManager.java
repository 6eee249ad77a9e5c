/*
 * Keeps customer bill classes in the t_customer_bill_class table as CustomerBillClassEntity rows.
 * The constructor opens a writable database, and each public method closes the helper and the
 * database when it finishes, including the early-return paths for null input, so an instance
 * serves a single call. Rows can be removed by class id, by house id or all at once, and are read
 * back per house for one user, newest first.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.CustomerBillClassEntity;

import java.util.ArrayList;
import java.util.List;

public class CustomeBillClassDBManager {

	private SQLiteHelper openHelper;
	private SQLiteDatabase db;

	public CustomeBillClassDBManager(Context context) {
		this.openHelper = new SQLiteHelper(context);
		this.db = openHelper.getWritableDatabase();
	}

	public void deleteAll() {
		try {
			db.delete("t_customer_bill_class", null, null);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	public void insertCustomeBillClass(CustomerBillClassEntity classEntity) {
		try {
			db.insert("t_customer_bill_class", null,
					classEntity.toContentValues());
		} finally {
			openHelper.close();
			db.close();
		}
	}

	/**
	 * Adds rows without clearing the old ones. A null list leaves the table untouched.
	 */
	public void updateCustomerClass(List<CustomerBillClassEntity> list) {
		if (list != null) {
			try {
				db.beginTransaction();
				// All inserts share one transaction, so an exception on any entity undoes the
				// whole batch.
				for (int i = 0; i < list.size(); i++) {
					CustomerBillClassEntity entity = list.get(i);
					long result = db.insert("t_customer_bill_class",
							null, entity.toContentValues());
					LogUtil.d("insert Utility result ----->" + result);
				}
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				openHelper.close();
				db.close();
			}
		} else {
			openHelper.close();
			db.close();
		}

	}

	/**
	 * Matches the house's rows where the user is either owner or payer, newest add_time first.
	 * userId is bound twice, once for each placeholder. For user U in house H, a row with owner U
	 * and a row with payer U both match. Returns null, not an empty list, when nothing matches.
	 */
	public List<CustomerBillClassEntity> queryClassById(String houseId,
			String userId) {
		Cursor cursor = null;
		List<CustomerBillClassEntity> classList = null;
		try {
			String[] columns = null;
			String selection = "house_id = ? and (owner_id = ? or payer_id = ? )";
			String[] selectionArgs = { houseId, userId, userId };
			String groupBy = null;
			String having = null;
			String orderBy = "add_time desc";
			cursor = db.query("t_customer_bill_class", columns,
					selection, selectionArgs, groupBy, having, orderBy);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					classList = new ArrayList<CustomerBillClassEntity>();
					do {
						CustomerBillClassEntity entity = new CustomerBillClassEntity();
						entity.parsFromCursor(cursor);
						classList.add(entity);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} finally {
			openHelper.close();
			db.close();
		}
		return classList;
	}

	public void deleteBillClassById(String id) {
		try {
			String[] payArgs = { id };
			db.delete("t_customer_bill_class",
					"class_id = ? ", payArgs);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	public void updateBillClass(CustomerBillClassEntity entity) {
		// A null entity still closes the connection, so the instance ends in the same state as
		// after an update.
		if (entity == null) {
			openHelper.close();
			db.close();
			return;
		}
		try {
			String whereClause = "class_id = ? ";
			String[] whereArgs = { entity.getClassId() };
			db.update("t_customer_bill_class",
					entity.toContentValues(), whereClause, whereArgs);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	/**
	 * Removes every class of one house, whatever its owner or payer.
	 */
	public void clearBillClassByHouseId(String houseId) {
		try {
			String whereClause = "house_id = ? ";
			String[] whereArgs = { houseId };
			db.delete("t_customer_bill_class", whereClause,
					whereArgs);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	public void clearBillClass() {
		try {
			db.delete("t_customer_bill_class", null, null);
		} finally {
			db.close();
			openHelper.close();
		}
	}
}
