/*
 * Caches bill history for each house and the signed-in user in t_bill_history. updateBillHistory
 * replaces one house's rows for the current user inside a transaction and stamps each inserted row
 * with that user id. selectByUserId and selectMinTime read those rows back by user and house. The
 * constructor opens a writable database, and each method closes it and the helper, so an instance
 * covers a single call.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.BillHistoryEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class BillHistoryDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public BillHistoryDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * 清空所有数据
     */
    public void deleteAll() {
        try {
            db.delete("t_bill_history", null, null);
        } finally {
            openHelper.close();
            db.close();
        }
    }

    /**
     * 查询所有
     */
    public List<BillHistoryEntity> selectAll() {
        // Reads every row of every user and house, and returns an empty list when the table is
        // empty.
        List<BillHistoryEntity> historyEntities = new ArrayList<>();
        try {
            Cursor cursor = db.query("t_bill_history", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BillHistoryEntity historyEntity = new BillHistoryEntity(cursor);
                        historyEntities.add(historyEntity);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } finally {
            db.close();
            openHelper.close();
        }

        return historyEntities;
    }

    /**
     * 查询最小的add_time
     *
     * @param houseId
     */
    public String selectMinTime(String houseId) {
        // An empty string means there is no history for this user and house.
        String updateTime = "";
        try {
            String user_id = MyPreferences.getInstance().getUserId(context);
            // An aggregate query returns one row even when nothing matches, with NULL in it, so
            // the isNull check keeps the empty-string default in that case.
            Cursor cursor = db.query("t_bill_history", new String[] { "min(add_time)" },
                    "user_id=? and house_id=? ", new String[] { user_id, houseId }, null, null, "add_time desc");
            if (cursor != null) {
                if (cursor.moveToFirst() && !cursor.isNull(0)) {
                    updateTime = cursor.getString(0);
                }
                cursor.close();
            }
        } finally {
            db.close();
            openHelper.close();
        }
        return updateTime;

    }

    /**
     * 根据用户id查询所有数据集
     *
     * @param user_id
     * @param house_id
     */
    public List<BillHistoryEntity> selectByUserId(String user_id, String house_id) {
        List<BillHistoryEntity> historyEntities = new ArrayList<>();
        try {
            // Newest add_time comes first. Unlike selectMinTime, the user id is a parameter here
            // and is not read from preferences.
            Cursor cursor = db.query("t_bill_history", null, "user_id=? and house_id=? ",
                    new String[] { user_id, house_id }, null, null, "add_time desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        BillHistoryEntity historyEntity = new BillHistoryEntity(cursor);
                        historyEntities.add(historyEntity);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } finally {
            db.close();
            openHelper.close();
        }
        return historyEntities;
    }

    /**
     * 更新账单历史
     *
     * @param house_id
     * @param historyEntities
     */
    public void updateBillHistory(String house_id, List<BillHistoryEntity> historyEntities) {
        try {
            // The delete and the inserts below run in one transaction, so the house's history for
            // this user is replaced as a whole or left as it was.
            String user_id = MyPreferences.getInstance().getUserId(context);
            // 开始事务
            db.beginTransaction();
            // 删除当前用户该房源的历史数据
            db.delete("t_bill_history", "user_id=? and house_id=? ", new String[] { user_id, house_id });
            // A null list leaves the house's history empty once the delete commits.
            if (historyEntities != null) {
                int count = historyEntities.size();
                for (int i = 0; i < count; i++) {
                    BillHistoryEntity entity = historyEntities.get(i);
                    ContentValues cv = entity.toContentValues();
                    // user_id is set on each row so that selectByUserId and selectMinTime find it
                    // for the current user.
                    cv.put("user_id", user_id);
                    // Insert results are only logged. A -1 does not stop the loop, so the
                    // transaction still commits the other rows.
                    long insertResult = db.insert("t_bill_history", null, cv);
                    LogUtil.d("insert BillHistory:" + insertResult);
                }
            }
            // endTransaction commits only after this mark. An exception before it rolls back the
            // delete and any inserts, which keeps the old history.
            db.setTransactionSuccessful();
        } finally {
            // 事务提交（如果前面没有事务成功的标记 则所有事物回滚）
            db.endTransaction();
            openHelper.close();
            db.close();
        }

    }
}
