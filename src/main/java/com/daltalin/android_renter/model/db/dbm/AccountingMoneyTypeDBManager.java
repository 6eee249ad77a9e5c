/*
 * Keeps the local t_money_type table, which the code comments call the fund-type list. It is read
 * whole, looked up by pmk_id, counted, and replaced or cleared. The constructor opens a writable
 * database, and each method closes it and the helper when done, so one instance handles one call.
 * clearAndinsert swaps the whole table in a single transaction, so readers see either the old rows
 * or the complete new set.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.MoneyTypeEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountingMoneyTypeDBManager {
    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public AccountingMoneyTypeDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * 查询所有
     */
    public List<MoneyTypeEntity> selectAll() {
        // Returns an empty list, not null, when the table has no rows.
        List<MoneyTypeEntity> moneyTypes = new ArrayList<>();
        try {
            Cursor cursor = db.query("t_money_type", null, null, null, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        MoneyTypeEntity moneyTypeEntity = new MoneyTypeEntity(cursor);
                        moneyTypes.add(moneyTypeEntity);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }
        } finally {
            db.close();
            openHelper.close();
        }

        return moneyTypes;
    }

    /**
     * 先删除以前的数据，再添加新的数据到本地
     * @param moneyTypes
     */
    public boolean clearAndinsert(List<MoneyTypeEntity> moneyTypes) {
        // The delete and the inserts share one transaction. If any insert returns -1 or throws,
        // endTransaction rolls back the delete too and the previous types stay. An empty list
        // commits an empty table.
        db.beginTransaction();
        try {
            // 先把过期的费用清空，再把最新的费用添加到数据库
            db.delete("t_money_type", null, null);
            int count = moneyTypes.size();
            for (int i = 0; i < count; i++) {
                long insertFlag = db.insert("t_money_type", null, moneyTypes.get(i).toContentValues());
                if (insertFlag == -1) {
                    return false;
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
     * 清空所有
     */
    public void deleteAll() {

        try {
            // Any exception from the delete is swallowed, so the caller cannot tell whether the
            // table was cleared.
            db.delete("t_money_type", null, null);
        } catch (Exception e) {
            // 删除失败时忽略
        } finally {
            db.close();
            openHelper.close();
        }
    }

    /**
     * 由id获取资金类型
     * @param moneyTypeId
     */
    public MoneyTypeEntity queryById(String moneyTypeId) {
        MoneyTypeEntity moneyTypeEntity = null;
        Cursor cursor = null;
        try {
            // Returns the first row whose pmk_id equals moneyTypeId, or null when there is none.
            cursor = db.query("t_money_type", null, "pmk_id = ? ", new String[] { moneyTypeId }, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    moneyTypeEntity = new MoneyTypeEntity(cursor);
                }
            }

        } finally {
            if (cursor != null && !cursor.isClosed()) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }

        return moneyTypeEntity;
    }

    /**
     * 获取数据库中所有条目数
     */
    public int getItemCount() {
        Cursor cursor = null;
        int count = 0;

        try {
            // All rows are fetched and counted with getCount, and 0 is returned if the query
            // yields no cursor.
            cursor = db.query("t_money_type", null, null, null, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return count;
    }

}
