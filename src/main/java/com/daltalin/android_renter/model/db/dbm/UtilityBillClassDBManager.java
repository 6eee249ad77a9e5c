/*
 * Manages bill categories in t_utility_bill_class, scoped by house_id and identified by class_id.
 * The constructor opens a writable database, and every method closes the helper and database,
 * either in finally or in its null branch, so one instance serves one call. Entities go to rows
 * through toContentValues and come back through parsFromCursor. Despite its name, updateBillClass
 * only appends rows; removing old categories takes clearBillClassByHouseId, clearBillClass or
 * deleteAll.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.UtilityBillClassEntity;

import java.util.ArrayList;
import java.util.List;

public class UtilityBillClassDBManager {

	private SQLiteHelper openHelper;
	private SQLiteDatabase db;

	public UtilityBillClassDBManager(Context context) {
		super();
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}

	/**
	 * 清空表数据
	 */
	public void deleteAll() {
		try {
			db.delete("t_utility_bill_class", null, null);
		} finally {
			openHelper.close();
			db.close();
		}
	}

	/**
	 * 插入数据
	 * 
	 * @param billClassEntity
	 */
	public void inertBillClass(UtilityBillClassEntity billClassEntity) {
		// A null entity inserts nothing.
		if (billClassEntity != null) {
			try {
				db.insert("t_utility_bill_class", null,
						billClassEntity.toContentValues());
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
	 * 批量插入账单类别
	 * 
	 * @param billList
	 */
	public void updateBillClass(List<UtilityBillClassEntity> billList) {

		// A null list skips the transaction and only closes the database.
		if (billList != null) {
			try {
				db.beginTransaction();
				// One transaction covers the whole list: a thrown error rolls back every row,
				// while an insert that returns -1 just leaves that row out.
				for (int i = 0; i < billList.size(); i++) {
					UtilityBillClassEntity bill = billList.get(i);
					db.insert("t_utility_bill_class", null,
							bill.toContentValues());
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
	 * 根据houseID 查询账单类别表，houseID相同，需要根据账单的所有者和支付者同时过滤
	 * **/
	public List<UtilityBillClassEntity> queryUtilityClassById(String houseId,
			String userId) {
		List<UtilityBillClassEntity> billClassList = null;
		try {
			// userId is bound twice to fill both placeholders, so a row matches when the user is
			// its owner or its payer in that house. For example, for house h1 and user u1, rows
			// (h1, owner u1, payer u2) and (h1, owner u3, payer u1) match, but (h2, owner u1) does
			// not.
			Cursor cursor = db.query(
					"t_utility_bill_class",
					null,
					"house_id = ? and ( owner_id = ? or payer_id = ? )",
					new String[] { houseId, userId, userId },
					null, null, null);
			// Both the null-cursor case and the no-rows case return null rather than an empty
			// list.
			if (cursor == null) {
				return billClassList;
			}
			if (!cursor.moveToFirst()) {
				cursor.close();
				return billClassList;
			}

			billClassList = new ArrayList<UtilityBillClassEntity>();

			do {
				UtilityBillClassEntity classEntity = new UtilityBillClassEntity();
				classEntity.parsFromCursor(cursor);
				billClassList.add(classEntity);
			} while (cursor.moveToNext());
			cursor.close();
		} finally {
			openHelper.close();
			db.close();
		}
		return billClassList;
	}

	public void deleteUtilityClass(String classId) {
		try {
			db.delete("t_utility_bill_class",
					"class_id = ? ",
					new String[] { classId });
		} finally {
			openHelper.close();
			db.close();
		}
	}

	public void updatePayer(UtilityBillClassEntity entity) {
		if (entity != null) {
			try {
				// The update writes every value from the entity's ContentValues, not only the
				// payer, to the row whose class_id matches getClassId.
				db.update("t_utility_bill_class",
						entity.toContentValues(),
						"class_id = ? ",
						new String[] { entity.getClassId() });
			} finally {
				openHelper.close();
				db.close();
			}
		} else {
			openHelper.close();
			db.close();
		}
	}

	/**
	 * 根据hosueID删除
	 * 
	 * @param hosueID
	 */
	public void clearBillClassByHouseId(String hosueID) {
		try {
			// Removes every category of the house, whoever its owner or payer is.
			db.delete("t_utility_bill_class",
					"house_id = ? ",
					new String[] { hosueID });
		} finally {
			db.close();
			openHelper.close();
		}
	}

	public void clearBillClass() {
		try {
			db.delete("t_utility_bill_class",
					null, null);
		} finally {
			db.close();
			openHelper.close();
		}
	}
}
