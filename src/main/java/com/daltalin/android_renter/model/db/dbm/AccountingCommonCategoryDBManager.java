/*
 * Manages common categories in t_cate_inoutcoming_incommon: counting, listing, per-user lookup,
 * wholesale replacement and per-row upsert. The constructor opens the writable database, and each
 * method closes the database and helper before returning, so one instance serves one call. Rows
 * are identified by cate_id, inout_type and userid. Both replace methods use this triple to decide
 * between update and insert.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.CommonCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountingCommonCategoryDBManager {

	SQLiteHelper openHelper;
	SQLiteDatabase db;
	Context context;

	public AccountingCommonCategoryDBManager(Context context) {
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
		this.context = context;
	}

	
	public int getCategoryCount() {
		Cursor cursor = null;
		int count = 0;
		try {
			cursor = db.query(
					"t_cate_inoutcoming_incommon", null, null,
					null, null, null, null);
			if (null != cursor) {
				count = cursor.getCount();
			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.close();
			openHelper.close();
		}
		return count;
	}

	public List<CommonCategoryEntity> selectAll() {
		
		// Rows come back ordered by cate_id ascending. An empty table gives an empty list.
		String sqlString = "select * from t_cate_inoutcoming_incommon order by cate_id asc";
		List<CommonCategoryEntity> list = new ArrayList<CommonCategoryEntity>();
		try {
			Cursor cursor = db.rawQuery(sqlString, null);
			if (cursor != null) {
				CommonCategoryEntity entity = null;
				if (cursor.moveToFirst()) {
					do {
						entity = new CommonCategoryEntity(cursor);
						list.add(entity);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return list;
	}


	public boolean clearAndinsert(List<CommonCategoryEntity> list) {
		// The delete and all inserts share one transaction. If any insert returns -1 or an
		// exception occurs, returning before setTransactionSuccessful makes endTransaction roll
		// back, so the old rows survive. A null list throws inside the try and also yields false.
		db.beginTransaction();
		try {
			db.delete("t_cate_inoutcoming_incommon", null,
					null);
			for (int i = 0; i < list.size(); i++) {
				long orderIndex = -1;
				ContentValues initValues = list.get(i).toContentValues();
				orderIndex = db.insert(
						"t_cate_inoutcoming_incommon",
						null, initValues);
				if (orderIndex == -1) {
					return false;
				}
			}
		db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
		return true;
	}

	public boolean replaceCommonCategory(List<CommonCategoryEntity> list) {
		db.beginTransaction();
		try {
			// A null list throws inside the try, is caught, and returns false after rollback. Null
			// entries are skipped.
			for (int i = 0; i < list.size(); i++) {
				CommonCategoryEntity entity = list.get(i);
				ContentValues initvalues = null;
				if(null != entity){
					// inout_type is bound directly as the entity's string, while the numeric IDs
					// are turned into text with +"".
					Cursor cursor = db.query("t_cate_inoutcoming_incommon", null, "cate_id = ? and inout_type = ? and userid = ? ", 
							new String[] { entity.getCatalogId()+"", entity.getInoutType(), entity.getUserId()+"" }, null, null, null);
					
					if(null != cursor && cursor.moveToFirst()){
						cursor.close();
						initvalues = entity.toContentValues();
						db.update("t_cate_inoutcoming_incommon", initvalues, "cate_id = ? and inout_type = ? and userid = ? ", 
								new String[] { entity.getCatalogId()+"", entity.getInoutType(), entity.getUserId()+"" });
					}else{
						if(null != cursor){
							cursor.close();
						}
						initvalues = entity.toContentValues();
						db.insert("t_cate_inoutcoming_incommon", null, initvalues);
					}
				}
			}
			
			db.setTransactionSuccessful();
		} catch (Exception ex) {
			ex.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
		return true;
	}
	public void deleteAll() {
		try {
			db.delete("t_cate_inoutcoming_incommon", null,
					null);
		} catch (Exception e) {

		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * @info 根据类型、用户ID获取常用类别
	 * @param userId 用户ID
	 * @param tallyType 账目类型
	 * @return null 失败; List<CommonCategoryEntity>
	 */
	public List<CommonCategoryEntity> queryCategory(String userId, String tallyType) {
		Cursor cursor = null;
		List<CommonCategoryEntity> entityList = null;
		try {
			cursor = db.query("t_cate_inoutcoming_incommon", null, 
					 "inout_type = ? and userid = ? ", 
					new String[] { tallyType, userId }, null, null, null);
			
			// Returns null rather than an empty list when the user has no rows of this type, so
			// callers must check for null.
			if(null != cursor && cursor.moveToFirst()){
				entityList = new ArrayList<CommonCategoryEntity>();
				CommonCategoryEntity categoryEntity = null;
				do {
					categoryEntity = new CommonCategoryEntity(cursor);
					entityList.add(categoryEntity);
				}while (cursor.moveToNext());

			}
		} finally {
			if (null != cursor) {
				cursor.close();
			}
			db.close();
			openHelper.close();
		}
		
		return entityList;
	}
	
	/**
	 * @param entity 待存常用类别实体对象
	 * @return 更新的行数或插入的行ID; -1 失败
	 * @info 替换常用类别
	 */
	public long replaceCommonCategory(CommonCategoryEntity entity) {
		// Returns the rows changed by the update or the inserted row id. It is -1 for a null
		// entity or a failed insert.
		long resultIndex = -1;
		// Both branches close the connection, so the instance is spent even when entity is null.
		if(null != entity){
			try {
				Cursor cursor = db.query("t_cate_inoutcoming_incommon", null, "cate_id = ? and inout_type = ? and userid = ? ", 
						new String[] { entity.getCatalogId()+"", entity.getInoutType(), entity.getUserId()+"" }, null, null, null);
				
				// This single upsert runs without a transaction, unlike the list overload, so the
				// existence check and the write are separate statements.
				if(null != cursor && cursor.moveToFirst()){
					cursor.close();
					resultIndex = db.update("t_cate_inoutcoming_incommon", entity.toContentValues(), "cate_id = ? and inout_type = ? and userid = ? ", 
							new String[] { entity.getCatalogId()+"", entity.getInoutType(), entity.getUserId()+"" });
				}else{
					if(null != cursor){
						cursor.close();
					}
					resultIndex = db.insert("t_cate_inoutcoming_incommon", null, entity.toContentValues());
				}
			} finally {
				db.close();
				openHelper.close();
			}
		} else {
			db.close();
			openHelper.close();
		}
		
		return resultIndex;
	}
}
