/*
 * Reads and writes the t_account_item bookkeeping table in the SQLite database that SQLiteHelper
 * opens, and most queries are limited to the user id kept in MyPreferences. The constructor opens
 * a writable database, and every public method closes both the database and the helper in its
 * finally block, so one instance serves a single call and callers create a new manager for each
 * operation. Rows start with a null remote_id. queryUnSubmit picks those rows for upload,
 * updateAccountingByLocalId stamps the server id on them afterwards, and deleteSyncData then
 * removes every row that carries an id.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.AccountItemEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountingItemDBManager {

    /**
     * @Fields openHelper
     * 初始化数据库
     */
    SQLiteHelper openHelper;
    /**
     * @Fields db 数据库初始化
     */
    SQLiteDatabase db;
    /**
     * @Fields context
     * 上下文，用于获取用户id
     */
    Context context;

    /**
     * Opening the writable database here, and not in each method, ties each instance to one call,
     * because the methods below close it when they finish.
     */
    public AccountingItemDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * Returns every row of the current user under the given main category, or an empty list when
     * none match. parentID is written into the SQL text, and only the user id is bound as an
     * argument.
     */
    public List<AccountItemEntity> getItemByParentID(int parentID) {
        String sqlString = "select * from t_account_item where main_cate_id=" + parentID
                + " and user_id=?";
        // The stored preference value is turned into a string so it can be bound to the single
        // placeholder.
        String userId = String.valueOf(MyPreferences.getInstance().getPreferenceData(context, "intUserid"));
        List<AccountItemEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { userId });

            if (cursor != null) {
                // moveToFirst is false on an empty result, which leaves the list empty instead of
                // reading a row that is not there.
                if (cursor.moveToFirst()) {
                    do {
                        AccountItemEntity entity = new AccountItemEntity(cursor);
                        list.add(entity);
                    } while (cursor.moveToNext());
                }
            }

        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }
        return list;
    }

    /**
     * 获取日期范围内的所有数据
     * @param cate_id 根据主分类id筛选的数据（为0不筛选）
     * @param startDateInMillisecond 开始时间
     * @param endDateInMillisecond 结束时间
     * @return 所有数据
     */
    public List<AccountItemEntity> getDataByTypeSpan(int cate_id, long startDateInMillisecond, long endDateInMillisecond) {
        // BETWEEN includes both ends, so a row whose bill_time equals endDateInMillisecond is
        // returned. In queryPayments the upper bound is exclusive instead. Both millisecond values
        // are written into the SQL text.
        String sqlString = "select * from t_account_item where user_id=? and bill_time"
                + " between "+startDateInMillisecond+ " and " +endDateInMillisecond;
        String userId = String.valueOf(MyPreferences.getInstance().getPreferenceData(context, "intUserid"));
        // Zero means no category filter. For cate_id 3 the query gains " and main_cate_id=3" after
        // the time range.
        if (cate_id != 0) {
            sqlString += " and main_cate_id="+cate_id;
        }
        List<AccountItemEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { userId });

            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        AccountItemEntity entity = new AccountItemEntity(cursor);
                        list.add(entity);
                    } while (cursor.moveToNext());
                }
            }

        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }
        return list;
    }

    /**
     * 添加一条记账数据
     * @param item 支出或收入条目
     * @return 插入是否成功
     */
    public boolean insert(AccountItemEntity item) {
        // The insert runs inside a transaction. insert reports -1 for a failed row, and returning
        // before setTransactionSuccessful makes endTransaction roll back.
        db.beginTransaction();
        try {
            long insertFlag = db.insert("t_account_item", null, item.toContentValues());
            if (insertFlag == -1) {
                return false;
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
        // Reached only when the insert gave a row id and no exception was thrown.
        return true;
    }
    /**
     *
     * @param startDateInMillisecond
     *            开始时间
     * @param endDateInMillisecond
     *            结束时间
     * @param inouttype
     *            收支类型
     * @param cate_id
     *            主分类
     * @param minAmt
     *            金额最小
     * @param maxAmt
     *            金额最大
     * @param moneyTypeId
     *            资金类型Id
     */
    public List<AccountItemEntity> queryPayments(
            String startDateInMillisecond,
            String endDateInMillisecond,
            String inouttype,
            String cate_id,
            String minAmt,
            String maxAmt,
            String moneyTypeId) {
        // Each filter appends a placeholder and its value in the same order, so clause and
        // keysList must stay in step. For example, with inouttype "1", maxAmt "500" and the other
        // optional arguments empty, the arguments become start, end, user id, "1", "500".
        List<String> keysList = new ArrayList<>();
        // The date range is half-open, so rows at exactly endDateInMillisecond are left out.
        String clause = "bill_time >= ?  and bill_time < ? and user_id = ? ";// 限定查询条件
        keysList.add(startDateInMillisecond);// 限定查询条件对应值
        keysList.add(endDateInMillisecond);// 限定查询条件对应值
        // 加用户id限制
        String userId = MyPreferences.getInstance().getPreferenceData(context, "intUserid");
        keysList.add(userId);

        if (!TextUtils.isEmpty(inouttype)) {
            clause = clause + " and inout_type = ? ";
            keysList.add(inouttype);
        }
        if (!TextUtils.isEmpty(cate_id)) {
            clause = clause + " and main_cate_id = ? ";
            keysList.add(cate_id);
        }
        // An amount of "0" is treated like an empty one and adds no bound. The same holds for
        // maxAmt below.
        if (!TextUtils.isEmpty(minAmt) && !minAmt.equals("0")) {
            clause = clause + " and amt >= ? ";
            keysList.add(minAmt);
        }
        if (!TextUtils.isEmpty(maxAmt) && !maxAmt.equals("0")) {
            clause = clause + " and amt <= ? ";
            keysList.add(maxAmt);
        }
        if (!TextUtils.isEmpty(moneyTypeId)) {
            clause = clause + " and money_type_id = ? ";
            keysList.add(moneyTypeId);
        }
        Cursor cursor = null;
        List<AccountItemEntity> accountItemEntities = null;
        try {
            String[] arguments = keysList.toArray(new String[0]);


            // Newest bills come first, and add_time breaks ties between rows with the same
            // bill_time.
            cursor = db.query("t_account_item", null, clause, arguments, null, null, "bill_time desc,add_time desc");
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    // The list is created only when a row exists, so callers get null, not an
                    // empty list, when nothing matches.
                    accountItemEntities = new ArrayList<>();
                    do {
                        AccountItemEntity accountItemEntity = new AccountItemEntity(cursor);
                        accountItemEntities.add(accountItemEntity);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return accountItemEntities;
    }

    /**
     * @param localId
     */
    public AccountItemEntity queryByLocalId(String localId) {
        AccountItemEntity accountItemEntity = null;
        Cursor cursor = null;
        try {

            // pmk_id is the local key, and no user filter is applied. The first matching row is
            // returned, or null if there is none.
            cursor = db.query("t_account_item", null, "pmk_id = ? ", new String[] {localId}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    accountItemEntity = new AccountItemEntity(cursor);
                }
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return accountItemEntity;
    }

    /**
     * 删除记账
     * @param localId
     */
    public boolean deleteByLocalId(String localId) {
        int deleteFlag = 0;
        try {
            // True when at least one row with this pmk_id was removed, false when none matched.
            deleteFlag = db.delete("t_account_item", "pmk_id = ? ", new String[] { localId });
            if (deleteFlag > 0) {
                return true;
            }
        } finally {
            db.close();
            openHelper.close();
        }
        return false;
    }

    /**
     * 同步之后，更新
     * @param entity
     */
    public boolean uploadEntity(AccountItemEntity entity) {
        // A null entity still closes the database opened by the constructor before reporting
        // failure.
        if (entity == null) {
            db.close();
            openHelper.close();
            return false;
        }
        int uploadFalg = 0;
        try {
            // Overwrites every column from toContentValues on the row whose pmk_id matches the
            // entity's own key. Returns true only if a row was updated.
            uploadFalg = db.update("t_account_item", entity.toContentValues(), "pmk_id = ? ",
                    new String[] { entity.getPmkID() });
            if (uploadFalg > 0) {
                return true;
            }
        } finally {
            db.close();
            openHelper.close();
        }

        return false;
    }

    public List<AccountItemEntity> queryUnSubmit(){
        List<AccountItemEntity> list = null;
        Cursor cursor = null;
        try {
            String uid = MyPreferences.getInstance().getUserId(context);
            // A null remote_id marks a row the server has not received yet. Returns null when the
            // user has no such rows.
            cursor = db.query("t_account_item", null, "remote_id is null and user_id = ? ",
                    new String[] {uid}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    list = new ArrayList<>();
                    do {
                        AccountItemEntity entity = new AccountItemEntity(cursor);
                        list.add(entity);
                    }while (cursor.moveToNext());
                }
            }
        }finally {
            if (cursor != null) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }
        return list;
    }

    public int deleteSyncData() {
        int deleteNum = 0;
        try {
            // Removes uploaded rows for all users, since no user_id condition is applied, and
            // returns how many rows were deleted.
            deleteNum = db.delete("t_account_item", "remote_id is not null ", null);
        } finally {
            db.close();
            openHelper.close();
        }

        return deleteNum;
    }

    /**
     * 更新remote Id
     * @param localId
     * @param remoteId
     */
    public int updateAccountingByLocalId(String localId, String remoteId) {
        int result = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("remote_id", remoteId);
            // Setting remote_id takes the row out of queryUnSubmit and makes it eligible for
            // deleteSyncData. The result is the number of rows updated, which is 0 when localId
            // matches nothing.
            result = db.update("t_account_item", cv, "pmk_id = ? ", new String[] { localId });
        } finally {
            db.close();
            openHelper.close();
        }
        return result;
    }

}
