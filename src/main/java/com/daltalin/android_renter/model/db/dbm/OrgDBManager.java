/*
 * Reads, clears and bulk-loads organization rows in the t_org table of the app's SQLite database.
 * The constructor opens a writable database. All three methods close both the database and the
 * helper before returning, so one instance serves a single call and a new instance is needed for
 * the next. queryOrgList maps each row, column by column, into an OrgEntity in ascending hot
 * order. insertOrg writes entities through their own ContentValues inside one transaction.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.OrgEntity;

import java.util.ArrayList;
import java.util.List;

public class OrgDBManager {
	SQLiteHelper openHelper;
	SQLiteDatabase db;

	public OrgDBManager(Context context) {
		super();
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}

	public List<OrgEntity> queryOrgList(String catalogCode) {
		List<OrgEntity> orgList = null;
		try {
			Cursor cursor = null;
			// A null or empty code drops the filter and returns every organization; otherwise only
			// rows whose catalog_code equals the argument match.
			if (catalogCode == null || catalogCode.equals("")) {
				cursor = db.query("t_org", null, null, null,
						null, null, "hot asc");
			} else {
				cursor = db.query("t_org", null,
						"catalog_code = ?",
						new String[] { catalogCode }, null, null, "hot asc");
			}

			// With no matching rows the method returns null rather than an empty list, so callers
			// must check for null; for example, a catalog code with zero rows gives null.
			if (cursor == null || !cursor.moveToFirst()) {
				if (cursor != null) {
					cursor.close();
				}
				return orgList;
			}

			orgList = new ArrayList<OrgEntity>();

			do {
				OrgEntity org = new OrgEntity();

				org.setOrgId(cursor.getString(cursor
						.getColumnIndex("org_id")));
				org.setOrgName(cursor.getString(cursor
						.getColumnIndex("org_name")));
				org.setCatalogCode(cursor.getString(cursor
						.getColumnIndex("catalog_code")));
				org.setAreaCode(cursor.getString(cursor
						.getColumnIndex("area_code")));
				org.setIsPay(cursor.getString(cursor
						.getColumnIndex("is_pay")));
				org.setIsDeduct(cursor.getString(cursor
						.getColumnIndex("is_deduct")));
				org.setBillNoType(cursor.getString(cursor
						.getColumnIndex("bill_no_type")));
				org.setHot(cursor.getString(cursor
						.getColumnIndex("hot")));

				orgList.add(org);

			} while (cursor.moveToNext());

			cursor.close();
		} finally {
			// The close runs in finally, so even if a column read throws, the database is closed
			// and this instance cannot be used again.
			db.close();
			openHelper.close();
		}
		return orgList;
	}

	public void clearOrgTable() {
		try {
			db.delete("t_org", null, null);
		} finally {
			db.close();
			openHelper.close();
		}

	}

	public void insertOrg(List<OrgEntity> orgList) {
		// A null list writes nothing, but it still closes the database, so the instance is spent
		// just as after a real insert.
		if (orgList == null) {
			db.close();
			openHelper.close();
			return;
		}

		try {
			// All inserts share one transaction. If any insert throws, setTransactionSuccessful is
			// skipped and endTransaction rolls back every row. SQLiteDatabase.insert returns -1 on
			// a failed row instead of throwing, so such a row is simply missing while the others
			// commit.
			db.beginTransaction(); // 批处理
			// 插入新数据
			for (int i = 0; i < orgList.size(); i++) {
				OrgEntity orgEntity = orgList.get(i);
				ContentValues cv = orgEntity.toContentValues();
				db.insert("t_org", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}

}
