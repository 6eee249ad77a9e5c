/*
 * Keeps tax bills in the table t_house_tax_bill, keyed by house_no for lookup, deletion and
 * replacement, with HouseTaxBillEntity converting rows in both directions. The constructor opens a
 * writable database, and each public method closes it and its helper before returning, so one
 * instance serves one call. The batch insert fetches the database from the helper again first and
 * swaps a house's whole bill set in one transaction. update deletes by house number and then
 * inserts a single row through insert(ContentValues).
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.HouseTaxBillEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseTaxBillDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public HouseTaxBillDBManager(Context cx)
    {
        openHelper = new SQLiteHelper(cx);
        db = openHelper.getWritableDatabase();
        context = cx;
    }

    /***清空数据***/
    public void deleteAll()
    {
        try {
            db.delete("t_house_tax_bill", null, null);
        } finally {
            openHelper.close();
            db.close();
        }

    }

    /**返回所有数据**/
    public List<HouseTaxBillEntity> selectAll()
    {
        List<HouseTaxBillEntity> contactList = new ArrayList<HouseTaxBillEntity>();

        try{
            Cursor cursor = db.query("t_house_tax_bill", null, null, null, null, null, null);

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HouseTaxBillEntity contact = new HouseTaxBillEntity(cursor);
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
    /**根据房屋号 返回所有数据**/
    public List<HouseTaxBillEntity> selectByHouseNo(String houseNo)
    {
        List<HouseTaxBillEntity> contactList = new ArrayList<HouseTaxBillEntity>();

        try{
            // Bills come back with the latest tax_begin first; an unknown house number yields an
            // empty list, not null.
            Cursor cursor = db.query("t_house_tax_bill", null, "house_no=? ", new String[]{houseNo}, null, null, "tax_begin desc");

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HouseTaxBillEntity contact = new HouseTaxBillEntity(cursor);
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
        // insert signals a rejected row with -1, which becomes false here; exceptions close the
        // connection and are rethrown.
        long insertResult = -1;
        try {
            insertResult = db.insert("t_house_tax_bill", null, cv);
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
    /***添加一组记录***/
    public boolean insert(List<HouseTaxBillEntity> list,String houseNo)
    {
        // The database is fetched from the helper again before the transaction begins.
        db = openHelper.getWritableDatabase();
        db.beginTransaction();
        try{
            //删除旧数据 生成新的
            db.delete("t_house_tax_bill", "house_no=? ", new String[]{houseNo});

            if(list != null)
            {
                for(int i=0;i<list.size();i++)
                {
                    ContentValues cv = list.get(i).toContentValues();

                    // The insert result is only logged, so a -1 does not stop the batch from
                    // committing.
                    long insertResult = db.insert("t_house_tax_bill", null, cv);

                    LogUtil.d("insert contact:" + insertResult);
                }
            }
            db.setTransactionSuccessful();
        }catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }

        return true;
    }

    /***根据房屋号删除数据***/
    public boolean delete(String houseNo)
    {
        int deleteResult = 0;

        try {
            // Removes all bills for the house number and returns false when it had none.
            deleteResult = db.delete("t_house_tax_bill", "house_no=? ", new String[]{houseNo});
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

    /***删除旧记录后重新添加***/
    public boolean update(HouseTaxBillEntity entity)
    {
        try {
            int deleteResult = 0;
            try{
                // Every bill with this house number is deleted but only this one entity is
                // inserted back; for example, three bills for one house become one.
                deleteResult = db.delete("t_house_tax_bill", "house_no=?", new String[]{entity.getHouseNo()});

                if(deleteResult<=0)
                {
                    return false;
                }

                // insert closes the connection before it returns, and the finally block then
                // closes it again.
                return insert(entity.toContentValues());
            }
            catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        finally {
            db.close();
            openHelper.close();
        }
    }
}
