/*
 * Stores and reads per-user, per-category budget rows in the t_budget table. Each public method
 * opens its own helper and writable database through initDatabase and releases both in a finally
 * block via closeDatabase. No connection outlives a call, so one instance can serve any number of
 * calls. A budget row is keyed by the pair c_user_id and c_category_id, and replaceBudget uses
 * that pair to choose between update and insert.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.TallyBudgetEntity;

/**
 * @info 账户预算数据库管理
 */

public class AccountBudgetDBManager {

    /**
     * Kept so that initDatabase can build a fresh helper on every call, since each call closes the
     * previous one.
     */
    private Context context;
    private SQLiteHelper openHelper;
    private SQLiteDatabase db;

    public AccountBudgetDBManager(Context context) {
        this.context = context;
    }

    private void initDatabase() {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
    }

    private void closeDatabase() {
        if (null != db)
            db.close();

        if (null != openHelper)
            openHelper.close();
    }

    /**
     * @param cv 待更新参数缓存
     * @return 更新的行数或插入的行ID; -1 失败
     * @info 替换预算
     */
    public long replaceBudget(ContentValues cv) {
        // Stays -1 when cv is null, and no database is opened in that case.
        long result = -1;
        if (null != cv) {
            initDatabase();
            try {
                Cursor cursor = db.query("t_budget", null,
                        "c_user_id = ? and c_category_id = ? ",
                        new String[]{cv.getAsString("c_user_id"),
                                cv.getAsString("c_category_id")}, null, null, null);
                // The key comes from cv itself, so cv must carry c_user_id and c_category_id. An
                // existing row is updated and the result is the number of rows changed. Otherwise
                // the insert returns the new row id, or -1 if it fails.
                if (null != cursor && cursor.moveToFirst()) {
                    cursor.close();
                    result = db.update("t_budget", cv,
                            "c_user_id = ? and c_category_id = ? ",
                            new String[]{cv.getAsString("c_user_id"),
                                    cv.getAsString("c_category_id")});
                } else {
                    if (null != cursor)
                        cursor.close();
                    result = db.insert("t_budget", null, cv);
                }
            } finally {
                closeDatabase();
            }
        }

        return result;
    }

    /**
     * @param category 类型
     * @param userID   用户ID
     * @return null 失败; 预算模型 成功
     * @info 获取预算
     */
    public TallyBudgetEntity queryBudgetByUserAndCategory(String category, String userID) {
        initDatabase();
        Cursor cursor = null;
        TallyBudgetEntity accountBudgetEntity = null;
        try {
            cursor = db.query("t_budget", null,
                    "c_user_id = ? and c_category_id = ? ", new String[]{userID, category}, null, null, null);
            // Only the first matching row is parsed. With no match the method returns null.
            if (null != cursor && cursor.moveToFirst()) {
                accountBudgetEntity = new TallyBudgetEntity();
                accountBudgetEntity.parseFromCursor(cursor);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            closeDatabase();
        }

        return accountBudgetEntity;
    }


    /**
     * @param userId 用户ID
     * @return 更新的行数
     * @info 清除预算
     */
    public int resetBudget(String userId) {
        initDatabase();
        int result;
        try {
            ContentValues cv = new ContentValues();
            // Zeroes c_amt on every budget row of this user across all categories. The result is
            // how many rows changed, which is 0 if the user has none.
            cv.put("c_amt", "0");
            result = db.update("t_budget", cv, "c_user_id = ? ", new String[]{userId});

        } finally {
            closeDatabase();
        }

        return result;
    }
}
