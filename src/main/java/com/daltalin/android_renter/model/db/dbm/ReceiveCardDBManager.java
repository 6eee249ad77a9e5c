/*
 * Stores beneficiary cards as ReceiveCardEntity rows in t_receive_card, keyed by owner_id and
 * card_no. The constructor opens a writable database, and each method closes the database and
 * helper on every path, so a new instance is needed per call. Reads build entities through
 * ReceiveCardEntity(Cursor), while writes take ContentValues prepared by the caller.
 * updateOrInsertCard chooses between update and insert by first looking the card up.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.ReceiveCardEntity;

import java.util.ArrayList;
import java.util.List;

public class ReceiveCardDBManager {
	SQLiteHelper openHelper;
	SQLiteDatabase db;

	public ReceiveCardDBManager(Context context) {
		super();
		openHelper = new SQLiteHelper(context);
		db = openHelper.getWritableDatabase();
	}

	/**
	 * @comment 按数据库中的owner_id查询
	 * @return
	 */
	public List<ReceiveCardEntity> selectByUserId(String ibnUserid) {
		// The list starts empty, so an owner with no cards gets an empty list, not null.
		List<ReceiveCardEntity> cards = new ArrayList<ReceiveCardEntity>();
		try {
			Cursor cursor = db.query("t_receive_card", null,
					"owner_id=? ", new String[] { ibnUserid }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst()) {
					do {
						ReceiveCardEntity payCard = new ReceiveCardEntity(
								cursor);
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
	 * @comment 根据cv新增一张银行卡
	 * @param cv
	 * @return
	 */
	public boolean insert(ContentValues cv) {
		try {
			long insertResult = db.insert("t_receive_card",
					null, cv);
			// -1 is insert's failure value; any row id means the card was added.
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
	 * @comment 批量插入数据
	 * @param list
	 * @return
	 */
	public boolean insert(List<ContentValues> list) {
		// A null list returns false, while an empty list runs the loop zero times, commits nothing
		// and returns true.
		if (list == null) {
			db.close();
			openHelper.close();
			return false;
		}
		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			for (int i = 0; i < list.size(); i++) {
				ContentValues cv = list.get(i);
				// The per-row result is only logged. A row that returns -1 does not fail the
				// batch, and the remaining rows still commit.
				long insertResult = db.insert(
						"t_receive_card", null, cv);
				LogUtil.d("insert contact:" + insertResult);
			}
			db.setTransactionSuccessful();
		} catch (Exception e) {
			// The transaction is not marked successful, so the whole batch rolls back. The method
			// returns false.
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
	 * @comment 删除一个人的指定receiverCard
	 * @return
	 */
	public boolean delete(String ownerid, String card_no) {
		int result = 0;
		try{
			result = db.delete("t_receive_card",
					"owner_id=? and card_no=? ", new String[] { ownerid, card_no });
		}finally{
			db.close();
			openHelper.close();
		}
		// result is the number of rows deleted; zero means no card matched, which gives false.
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @comment 删除一个人的所有ReceiverCard
	 * @param ownerid
	 */
	public boolean delete(String ownerid) {
		int result = 0;
		try{
			result = db.delete("t_receive_card", "owner_id=? ",
					new String[] { ownerid });
		}finally{
			db.close();
			openHelper.close();
		}
		// Gives true when the owner had at least one card to remove.
		if (result <= 0) {
			return false;
		} else {
			return true;
		}
	}

	
	/**
	 * @comment 更新一个受益人的信息，不存在时插入
	 * @param cv
	 */
	public void updateOrInsertCard(ContentValues cv) {
		Cursor cursor = null;
		try {
			// The lookup key is read from cv itself, so cv must contain both card_no and owner_id.
			cursor = db.query("t_receive_card", null,
					"card_no = ? and owner_id = ? ",
					new String[] {
							cv.getAsString("card_no"),
							cv.getAsString("owner_id") }, null,
					null, null);
			if (cursor != null && cursor.moveToFirst()) { // 更新
				cursor.close();
				// When a card with the same card_no and owner_id exists, every column present in
				// cv overwrites it; otherwise the same cv is inserted as a new row. For example,
				// if ("c1", "o1") exists it is updated, and a new pair ("c2", "o1") is inserted.
				db.update("t_receive_card", cv,
						"card_no = ? and owner_id = ? ",
						new String[] {
								cv.getAsString("card_no"),
								cv.getAsString("owner_id") });
			} else {
				// 插入
				if (cursor != null) {
					cursor.close();
				}
				db.insert("t_receive_card", null, cv);
			}
		} finally {
			db.close();
			openHelper.close();
		}
		
	}
}
