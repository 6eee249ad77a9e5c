/*
 * Stores bank cards as PayCardEntity rows in t_pay_card, keyed by user_id and card_no. isExistCard
 * and the list insert take the user id of the logged-in user from MyPreferences through the stored
 * Context; the other methods take it as an argument. The constructor opens a writable database,
 * and most methods close the database and helper in finally, so an instance is good for one call;
 * the single-argument delete leaves both open. Rows become entities through the
 * PayCardEntity(Cursor) constructor and go back through toContentValues.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.PayCardEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * @Comment 此类用于操作paycard表
 */
public class PayCardDBManager {
	SQLiteHelper openHelper;
	SQLiteDatabase db;
	Context context;

	public PayCardDBManager(Context context) {
		super();
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
		this.context = context;
	}

	/**
	 * @comment 当前登录用户是否存在该银行卡
	 * @param card_no
	 *            银行卡号
	 * @return
	 */
	public boolean isExistCard(String card_no) {
		boolean isExist = false;
		try {
			// The user id comes from preferences, not from the caller, so the answer covers only
			// the currently logged-in user.
			String userId = MyPreferences.getInstance().getUserId(context);
			Cursor cursor = db.query("t_pay_card", null,
					"user_id=? and card_no=? ", new String[] { userId, card_no },
					null, null, null);
			if (cursor != null) {
				// Any matching row counts, so duplicate rows for the same card still give true.
				if (cursor.moveToFirst()) {
					isExist = true;
				}
				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return isExist;
	}

	/**
	 * @comment 按数据库中的user_id查询
	 * @return
	 */
	public List<PayCardEntity> selectByIntUserId(String ibnUserid) {
		// The list starts empty, so no match yields an empty list rather than null.
		List<PayCardEntity> cards = new ArrayList<PayCardEntity>();
		try {
			Cursor cursor = db.query("t_pay_card", null,
					"user_id=? ", new String[] { ibnUserid }, null, null, null);
			LogUtil.d("args-->" + ibnUserid);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PayCardEntity payCard = new PayCardEntity(cursor);
						cards.add(payCard);
						LogUtil.d("cardinfo-->" + payCard.toString());
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return cards;
	}

	/**
	 * @comment 查询用户除指定卡号以外的卡
	 * @return
	 */
	public List<PayCardEntity> selectByIntUserIdExcludeCard(String[] args) {
		List<PayCardEntity> cards = new ArrayList<PayCardEntity>();
		try {
			Cursor cursor = db.query("t_pay_card", null,
					"user_id=? and card_no !=? ", args, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						PayCardEntity payCard = new PayCardEntity(cursor);
						cards.add(payCard);
					} while (cursor.moveToNext());
				}
				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return cards;
	}

	/**
	 * Reads a text column by name from the cursor's current row.
	 */
	private String getString(Cursor cursor, String tag) {
		return cursor.getString(cursor.getColumnIndex(tag));
	}

	/**
	 * @comment 根据cv新增一张银行卡
	 * @param cv
	 * @return
	 */
	public boolean insert(ContentValues cv) {
		try {
			long insertResult = db.insert("t_pay_card", null,
					cv);
			// insert returns -1 on failure and the new row id otherwise, so any other value counts
			// as success.
			if (insertResult == -1) {
				return false;
			} else {
				return true;
			}
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * @comment 用新得到的数据覆盖原来的数据
	 * @param list
	 * @return
	 */
	public boolean insert(List<PayCardEntity> list) {
		// Fetches the writable database from the helper again before the transaction; if it is
		// still open, the helper hands back the same instance.
		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		// 先删除这个人所有paycard
		String userId = MyPreferences.getInstance().getUserId(context);
		// The delete runs inside the transaction, so replacing the old cards is all-or-nothing. If
		// an insert throws, the catch returns false, endTransaction rolls back, and the deleted
		// cards come back. A null list commits the delete alone, which clears the user's cards and
		// returns true.
		db.delete("t_pay_card", "user_id=? ",
				new String[] { userId });
		try {
			if (list != null) {
				for (int i = 0; i < list.size(); i++) {
					PayCardEntity contactEntity = list.get(i);
					ContentValues cv = contactEntity.toContentValues();
					// user_id is overwritten with the logged-in user, so every new row belongs to
					// the user whose cards were just removed, whatever the entity held.
					cv.put("user_id", userId);
					db.insert("t_pay_card", null, cv);
					LogUtil.d("insert pay card:" + cv.toString());
				}
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}

		return true;
	}

	/**
	 * @comment 删除一个人的指定paycard
	 * @return
	 */
	public boolean delete(String userid, String card_no) {
		int result = 0;
		try {
			result = db.delete("t_pay_card",
					"user_id=? and card_no=? ", new String[] { userid, card_no });
		} finally {
			db.close();
			openHelper.close();
		}
		// delete returns the number of rows removed; true needs at least one match.
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * @comment 删除一个人的所有paycard
	 * @param userid
	 */
	public boolean delete(String userid) {
		// True only when the user had at least one card; removing zero rows gives false.
		int result = db.delete("t_pay_card", "user_id=? ",
				new String[] { userid });
		if (result > 0) {
			return true;
		} else {
			return false;
		}
	}
}
