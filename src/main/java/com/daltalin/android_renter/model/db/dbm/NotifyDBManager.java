/*
 * Stores notification settings in the table t_notify, converting rows to and from NotifyEntity.
 * The queries and both deletes add the user id from MyPreferences to their filter, so rows of
 * other users are left out. The batch insert upserts: for each entity it looks for a row with the
 * same user, house and class id and updates it, or inserts a new row when none exists. As in the
 * other managers, each public method closes the database and helper, so one instance serves one
 * call.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.NotifyEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class NotifyDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public NotifyDBManager(Context cx)
    {
        openHelper = new SQLiteHelper(cx);
        db = openHelper.getWritableDatabase();
        context = cx;
    }

    /**返回当前用户所有数据**/
    public List<NotifyEntity> selectByUserId()
    {
        // Returns an empty list when the current user has no rows; no order clause is given, so
        // SQLite decides the order.
        List<NotifyEntity> contactList = new ArrayList<NotifyEntity>();

        try{
            Cursor cursor = db.query("t_notify", null, "user_id=? ", new String[]{MyPreferences.getInstance().getUserId(context)}, null, null, null);

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NotifyEntity contact = new NotifyEntity(cursor);
                        contactList.add(contact);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } finally {
            db.close();
            openHelper.close();
        }

        return contactList;
    }
    /**根据房屋ID 返回所有数据**/
    public List<NotifyEntity> selectByHouseId(String houseId)
    {
        List<NotifyEntity> contactList = new ArrayList<NotifyEntity>();

        try{
            Cursor cursor = db.query("t_notify", null, "user_id=? and house_id=? ", new String[]{MyPreferences.getInstance().getUserId(context),houseId}, null, null, null);

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        NotifyEntity contact = new NotifyEntity(cursor);
                        contactList.add(contact);
                    } while (cursor.moveToNext());
                }
                cursor.close();
            }

        } finally {
            db.close();
            openHelper.close();
        }

        return contactList;
    }

    private String getString(Cursor cursor,String key)
    {
        return cursor.getString(cursor.getColumnIndex(key));
    }

    /***添加一条记录***/
    public boolean insert(ContentValues cv)
    {
        // The values are stored as given, with no check for an existing row; a rejected insert
        // returns false, and a thrown error closes the connection and is rethrown.
        long insertResult = -1;
        try {
            insertResult = db.insert("t_notify", null, cv);
        } catch (Throwable e) {
            db.close();
            openHelper.close();
            throw e;
        }

        if(insertResult == -1)
        {
            db.close();
            openHelper.close();
            return false;
        }

        db.close();
        openHelper.close();
        return true;
    }
    /***添加/修改一组记录***/
    public boolean insert(List<NotifyEntity> list)
    {
        // The database is obtained from the helper again so that the transaction has a connection
        // to work on.
        db = openHelper.getWritableDatabase();
        db.beginTransaction();
        Cursor cursor = null;
        try{
            // A null or empty list skips the loop but still commits and returns true.
            if(list != null && !list.isEmpty())
            {
                for(int i=0;i<list.size();i++)
                {
                    // The previous iteration's cursor is closed before it is replaced, so at most
                    // one is open; the last one is closed in the finally block.
                    if(cursor != null)
                        cursor.close();
                    // Existence is checked by the current user, house id and class id, and
                    // moveToFirst below succeeds when at least one such row exists.
                    cursor = db.query("t_notify", null, "user_id=? and house_id=? and class_id=? ", new String[]{MyPreferences.getInstance().getUserId(context),list.get(i).getHouseId(),list.get(i).getClassId()}, null, null, null);
                    ContentValues cv = list.get(i).toContentValues();
                    if(cursor != null && cursor.moveToFirst())
                    {
                        // The update uses the same three keys, so every matching row receives all
                        // the columns in cv.
                        db.update("t_notify", cv, "user_id=? and house_id=? and class_id=? ", new String[]{MyPreferences.getInstance().getUserId(context),list.get(i).getHouseId(),list.get(i).getClassId()});
                    }
                    else
                    {
                        long insertResult = db.insert("t_notify", null, cv);
                        LogUtil.d("insert Notify:" + insertResult);
                    }
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
            // Since setTransactionSuccessful was not reached, endTransaction rolls back every
            // update and insert made so far.
            return false;
        } finally {
            if(cursor != null)
                cursor.close();
            db.endTransaction();
            db.close();
            openHelper.close();
        }

        return true;
    }


    /***根据id删除一条数据***/
    public boolean delete(String classId,String classType)
    {
        int deleteResult = 0;

        try {
            // The filter also includes class_type, so a row with the same class id but another
            // type is kept; the method returns false when nothing matched.
            deleteResult = db.delete("t_notify", "user_id=? and class_id=? and class_type=? ", new String[]{MyPreferences.getInstance().getUserId(context), classId, classType});
        } catch (Throwable e) {
            db.close();
            openHelper.close();
            throw e;
        }

        if(deleteResult<=0)
        {
            db.close();
            openHelper.close();
            return false;
        }

        db.close();
        openHelper.close();
        return true;
    }
    /***删除当前用户所有数据***/
    public boolean delete()
    {
        int deleteResult = 0;

        try {
            // Deletes only the current user's rows; false here just means that user had none.
            deleteResult = db.delete("t_notify", "user_id=? ", new String[]{MyPreferences.getInstance().getUserId(context)});
        } catch (Throwable e) {
            db.close();
            openHelper.close();
            throw e;
        }

        if(deleteResult<=0)
        {
            db.close();
            openHelper.close();
            return false;
        }

        db.close();
        openHelper.close();
        return true;
    }


}
