/*
 * Keeps search-field definitions in t_search_item, looked up by the pair search_type and org_id.
 * The constructor opens a writable database, and each method closes the database and helper on
 * every path, so one instance serves one call. querySearchItem copies the first matching row,
 * field by field, into a SearchItemEntity. insertSearchItem only adds rows and never removes
 * existing ones, so clearSearchItem, called on its own instance, is the way to drop old
 * definitions.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.SearchItemEntity;

import java.util.List;

public class SearchItemDBManager {
	private SQLiteHelper openHelper;
	private SQLiteDatabase db;

	public SearchItemDBManager(Context context) {
		super();
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}

	/**
	 * 根据searchType和orgId查询
	 */
	public SearchItemEntity querySearchItem(String searchType, String orgID) {

		SearchItemEntity entity = null;

		// Both keys are required. A null or empty value returns null before the query.
		if (searchType == null || searchType.equals("")
				|| orgID == null || orgID.equals("")) {
			db.close();
			openHelper.close();
			return entity;
		}

		try {

			Cursor cursor = db.query("t_search_item", null,
					"search_type = ? and org_id = ? ",
					new String[] { searchType, orgID }, null, null, null);

			// Only the first matching row is read; other rows with the same pair are ignored. With
			// no match, entity stays null and null is returned.
			if (cursor != null && cursor.moveToFirst()) {

				entity = new SearchItemEntity();

				entity.setCatalogCode(cursor.getString(cursor
						.getColumnIndex("catalog_code")));
				entity.setOrgID(cursor.getString(cursor
						.getColumnIndex("org_id")));
				entity.setItemName(cursor.getString(cursor
						.getColumnIndex("item_name")));
				entity.setItemLength(cursor.getString(cursor
						.getColumnIndex("item_length")));
				entity.setItemPattern(cursor.getString(cursor
						.getColumnIndex("item_pattern")));
				entity.setSearchType(cursor.getString(cursor
						.getColumnIndex("search_type")));
				entity.setNeedPwd(cursor.getString(cursor
						.getColumnIndex("need_pwd")));
				// The cursor is closed on both branches before the finally closes the database.
				cursor.close();

			} else if (cursor != null) {
				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}

		return entity;
	}

	/**
	 * 清除数据
	 */
	public void clearSearchItem() {
		try{
			db.delete("t_search_item", null, null);
		}finally{
			db.close();
			openHelper.close();	
		}
	}

	/**
	 * 插入数据
	 */
	public void insertSearchItem(List<SearchItemEntity> entitys) {

		// A null list returns without starting a transaction.
		if (entitys == null) {
			db.close();
			openHelper.close();
			return;
		}

		try {
			// All inserts share one transaction, so a thrown error rolls back the whole list. A
			// row whose insert returns -1 is skipped without failing the rest.
			db.beginTransaction(); // 批处理
			// 插入新数据
			for (int i = 0; i < entitys.size(); i++) {
				SearchItemEntity entity = entitys.get(i);
				ContentValues cv = entity.toContentValues();
				db.insert("t_search_item", null, cv);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
	}
}
