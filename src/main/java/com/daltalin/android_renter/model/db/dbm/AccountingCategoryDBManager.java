/*
 * Reads and writes income and expense categories in t_cate_inoutcoming, and can also join them
 * with the common-category table. The constructor opens the writable database once, and almost
 * every method closes the database and helper in its finally block. An instance therefore serves a
 * single such call, and a new one is needed for the next. getParentEntity is the exception: it
 * leaves the connection open until close() is called. Categories form two levels: parent_id 0
 * marks a main category, and sub-categories carry their parent's ID in parent_id.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.AccountCategoryEntity;

import java.util.ArrayList;
import java.util.List;

public class AccountingCategoryDBManager {

    /**
     * Opened in the constructor and shared by every method, so once a method closes them the
     * instance cannot run further queries.
     */
    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public AccountingCategoryDBManager(Context context) {
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * Releases the connection after getParentEntity, the only query here that does not close it
     * itself.
     */
    public void close() {

        db.close();
        openHelper.close();
    }

    public List<AccountCategoryEntity> test() {
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        // The inner join on category_id=cate_id returns only categories that also appear in the
        // common-category table. Each row holds the columns of both tables.
        String sqlString = "select * from t_cate_inoutcoming,t_cate_inoutcoming_incommon where category_id=cate_id";
        try {
            Cursor cursor = db.rawQuery(sqlString, null);
            AccountCategoryEntity entity = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);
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

    public int getSortMinValueByMainCate(int mainCateIndex, String type) {
        // Exceptions are swallowed, so 1000 is returned only when the query or the read of its
        // result throws.
        int value = 1000;
        try {

            // mainCateIndex is concatenated into the SQL as an int, while type is bound as a
            // parameter. An aggregate like min() over no matching rows still yields one row, so
            // moveToFirst succeeds.
            String sql = "select min(sort) from t_cate_inoutcoming where parent_id=" + mainCateIndex
                    + " and inout_type=?";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            db.close();
            openHelper.close();
        }
        return value;
    }

    public int getMaxCateValue() {
        // -1 is returned only when an exception is swallowed. The max is taken over every category
        // ID regardless of type or user.
        int value = -1;
        try {

            String sql = "select max(category_id) from t_cate_inoutcoming";
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null) {
                cursor.moveToFirst();
                value = cursor.getInt(0);
            }
            cursor.close();
        } catch (Exception e) {

        } finally {
            db.close();
            openHelper.close();
        }
        return value;
    }

    public int getCategoryCount() {
        Cursor cursor = null;
        int count = 0;
        try {
            // Counts by loading every row of the table into a cursor and reading its size.
            cursor = db.query("t_cate_inoutcoming", null, null,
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

    public AccountCategoryEntity getParentEntity(int id) {
        AccountCategoryEntity entity = null;
        try {

            // Nothing here closes the database, so the caller has to call close() afterwards. A
            // missing row or any exception gives null.
            String sql = "select * from t_cate_inoutcoming where category_id=" + id;
            Cursor cursor = db.rawQuery(sql, null);
            if (cursor != null && cursor.moveToFirst()) {
                entity = new AccountCategoryEntity(cursor);

            }
            cursor.close();
        } catch (Exception e) {

        }
        return entity;
    }

    public List<AccountCategoryEntity> getCommonCategory(String type) {
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        try {
            String subString;
            // The IN list is fixed in code. Type "02" selects IDs 47, 49, 50, 51, 53, 116, 117 and
            // 118, and any other type selects only ID 126. For example, type "01" produces where
            // inout_type='01' and category_id in (126).
            if ("02".equals(type)) {
                subString = " in (47,49,50,51,53,116,117,118)";
            } else {
                subString = " in (126)";
            }
            String sql = "select * from t_cate_inoutcoming where inout_type=?"
                    + " and category_id"
                    + subString;

            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            AccountCategoryEntity entity = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);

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

    public List<AccountCategoryEntity> getSubCateByName(String type,
                                                        String keyword, String userId) {
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        try {
            // The keyword is wrapped in % by SQLite string concatenation, so "foo" matches any
            // name containing foo. Rows of user 0 are returned alongside the user's own rows. Main
            // categories (parent_id 0) and rows with valid other than 1 are left out.
            String sql = "select * from t_cate_inoutcoming where inout_type=?"
                    + " and cate_name like '%' || ? || '%'"
                    + " and (user_id = ? or user_id = 0) and parent_id != 0 and valid = 1 ";

            // String.valueOf turns a null argument into the text "null", so a null keyword
            // searches for names containing "null" instead of failing.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type),
                    String.valueOf(keyword), String.valueOf(userId)});
            AccountCategoryEntity entity = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);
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

    public List<AccountCategoryEntity> getSubCateByParentID(
            int mainCateIndex, String type, int userid) {
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        try {
            // user_id must equal userid exactly. So userid 0 gives only rows stored under user 0,
            // and a real user gets only their own sub-categories, not user 0's.
            String sql = "select * from t_cate_inoutcoming where parent_id="
                    + mainCateIndex + " and inout_type=? and user_id=" + userid + " and valid = 1 ";

            // Rows of user 0 keep the stored sort order. A user's own categories are ordered by
            // name with the LOCALIZED collation that Android registers for SQLite.
            if (0 == userid) {
                sql += " order by sort asc";
            } else {
                sql += " order by cate_name COLLATE LOCALIZED asc";
            }
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            AccountCategoryEntity entity = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);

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

    public List<AccountCategoryEntity> getAllMainCategory(String type) {
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        try {
            // There is no valid = 1 filter here, so main categories with any valid value are
            // returned.
            String sql = "select * from t_cate_inoutcoming where "
                    + "parent_id=0 and "
                    + "inout_type=?"
                    + " order by sort asc";
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(type)});
            AccountCategoryEntity entity = null;
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);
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

    public AccountCategoryEntity getEntityByID(int id) {

        // Returns null when no row has this category_id.
        String sqlString = "select * from t_cate_inoutcoming where category_id=" + id;
        Cursor cursor = null;
        AccountCategoryEntity entity = null;

        try {
            cursor = db.rawQuery(sqlString, null);

            if (null != cursor && cursor.moveToFirst()) {
                entity = new AccountCategoryEntity(cursor);
            }
        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }
        return entity;
    }


    public List<AccountCategoryEntity> selectAll() {
        // An empty table gives an empty list, not null.
        List<AccountCategoryEntity> list = new ArrayList<AccountCategoryEntity>();
        try {
            Cursor cursor = db.query("t_cate_inoutcoming", null, null,
                    null, null, null, null);

            if (cursor != null) {
                AccountCategoryEntity entity = null;
                if (cursor.moveToFirst()) {
                    do {
                        entity = new AccountCategoryEntity(cursor);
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


    /**
     * Upserts each non-null entity into t_cate_inoutcoming. Returns false only when an exception
     * rolls the batch back, and true otherwise.
     */
    public boolean replaceAccountCategory(List<AccountCategoryEntity> list) {
        if (null != list) {
            // One transaction covers the whole list. A return from inside try still runs finally,
            // and endTransaction without setTransactionSuccessful rolls back every update and
            // insert made so far.
            db.beginTransaction();
            try {
                for (int i = 0; i < list.size(); i++) {
                    AccountCategoryEntity entity = list.get(i);
                    ContentValues initvalues = null;
                    if (null != entity) {
                        // A row matches only when category_id, inout_type, parent_id and user_id
                        // all agree. Each value is turned into text with +"" for binding, and null
                        // entities are skipped.
                        Cursor cursor = db.query(
                                "t_cate_inoutcoming",
                                null,
                                "category_id = ? and inout_type = ? and parent_id = ? and user_id = ? ",
                                new String[]{entity.getCatalogId() + "",
                                        entity.getInoutType() + "",
                                        entity.getParentId() + "",
                                        entity.getUserId() + ""}, null, null, null);

                        // The cursor is used only to test whether the row exists, so it is closed
                        // before the write. Duplicate entities in the list simply update the same
                        // row again.
                        if (null != cursor && cursor.moveToFirst()) {
                            if (!cursor.isClosed()) {
                                cursor.close();
                            }
                            initvalues = entity.toContentValues();

                            db.update("t_cate_inoutcoming",
                                    initvalues,
                                    "category_id = ? and inout_type = ? and parent_id = ? and user_id = ? ",
                                    new String[]{entity.getCatalogId() + "",
                                            entity.getInoutType() + "",
                                            entity.getParentId() + "",
                                            entity.getUserId() + ""});
                        } else {
                            if (null != cursor && !cursor.isClosed()) {
                                cursor.close();
                            }

                            initvalues = entity.toContentValues();

                            db.insert("t_cate_inoutcoming", null,
                                    initvalues);
                        }
                    }
                }

                db.setTransactionSuccessful();
                return true;
            } catch (Exception ex) {
                ex.printStackTrace();
                return false;
            } finally {
                db.endTransaction();
                db.close();
                openHelper.close();
            }
        }

        // A null list writes nothing but still closes the connection and reports success.
        db.close();
        openHelper.close();
        return true;
    }

    public void deleteAll() {
        try {
            // A null where clause deletes every row in the table. Any failure is swallowed.
            db.delete("t_cate_inoutcoming", null, null);
        } catch (Exception e) {

        } finally {
            db.close();
            openHelper.close();
        }
    }

    /**
     * @param parentC   父类别ID
     * @param childC    类别ID
     * @param inoutType 收支类型
     * @return AccountCategoryEntity
     * @info 根据父类别、类别和收支类型查询类别
     */
    public AccountCategoryEntity getByCategory(String parentC, String childC, String inoutType) {
        AccountCategoryEntity categoryEntity = null;
        Cursor cursor = null;
        try {
            // IDs arrive as strings and are bound as parameters. The first row matching all three
            // is returned, or null if none matches.
            cursor = db.query("t_cate_inoutcoming", null,
                    "parent_id = ? and category_id = ? and inout_type = ? ",
                    new String[]{parentC, childC, inoutType}, null, null, null);

            if (null != cursor && cursor.moveToFirst()) {
                categoryEntity = new AccountCategoryEntity(cursor);
            }
        } finally {
            if (null != cursor) {
                cursor.close();
            }
            db.close();
            openHelper.close();
        }

        return categoryEntity;
    }
}
