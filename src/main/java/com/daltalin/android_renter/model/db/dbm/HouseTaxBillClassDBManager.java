/*
 * Stores bill classes per house in the table t_house_tax_bill_class, building HouseTaxClassEntity
 * objects from cursors and turning them back into ContentValues. As in the other managers, the
 * constructor opens a writable database and every public method closes it and the helper before
 * leaving, so each instance is good for one call. Only the batch insert asks the helper for the
 * database again. Lookup by house also filters on owner_id, while the batch replace and
 * clearHouseTaxClass match on house_id alone.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.HouseTaxClassEntity;

import java.util.ArrayList;
import java.util.List;

public class HouseTaxBillClassDBManager {

    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public HouseTaxBillClassDBManager(Context cx)
    {
        openHelper = new SQLiteHelper(cx);
        db = openHelper.getWritableDatabase();
        context = cx;
    }

    /***清空数据***/
    public void deleteAll()
    {
        try {
            db.delete("t_house_tax_bill_class", null, null);
        } finally {
            openHelper.close();
            db.close();
        }

    }

    /**返回所有数据**/
    public List<HouseTaxClassEntity> selectAll()
    {
        // Always returns a list, which is empty when the table has no rows.
        List<HouseTaxClassEntity> contactList = new ArrayList<HouseTaxClassEntity>();

        try{
            Cursor cursor = db.query("t_house_tax_bill_class", null, null, null, null, null, null);

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HouseTaxClassEntity contact = new HouseTaxClassEntity(cursor);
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
    public List<HouseTaxClassEntity> selectByHouseId(String houseId,String userId)
    {
        List<HouseTaxClassEntity> contactList = new ArrayList<HouseTaxClassEntity>();

        try{
            // The second argument is matched against owner_id, so callers pass the owner's id here
            // even though the parameter is named userId.
            Cursor cursor = db.query("t_house_tax_bill_class", null, "house_id=? and owner_id = ? ", new String[]{houseId,userId}, null, null, null);

            if(cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        HouseTaxClassEntity contact = new HouseTaxClassEntity(cursor);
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
        // insert returns -1 when the row is rejected, and this method maps that to false; a thrown
        // error first closes the connection and then propagates.
        long insertResult = -1;
        try {
            insertResult = db.insert("t_house_tax_bill_class", null, cv);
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
    public boolean insert(List<HouseTaxClassEntity> list,String houseId)
    {
        // The database is fetched from the helper again instead of relying on the constructor's
        // connection still being open.
        db = openHelper.getWritableDatabase();
        db.beginTransaction();
        //清除该房屋的相应账单分类数据
        db.delete("t_house_tax_bill_class","house_id=? ",new String[]{houseId});
        try{
            if(list != null)
            {
                for(int i=0;i<list.size();i++)
                {
                    ContentValues cv = list.get(i).toContentValues();

                    // Each result is only logged; a -1 neither stops the loop nor prevents the
                    // commit.
                    long insertResult = db.insert("t_house_tax_bill_class", null, cv);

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

    /***根据id删除一条数据***/
    public boolean delete(String classId)
    {
        int deleteResult = 0;

        try {
            // Matches on class_id only, so every row with that id is removed whatever its house;
            // the method returns false when nothing matched.
            deleteResult = db.delete("t_house_tax_bill_class", "class_id=? ", new String[]{classId});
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
    public boolean update(HouseTaxClassEntity entity)
    {
        // Replaces a class by deleting it by class_id and inserting the entity's values again. It
        // returns false without inserting when no row had that id. insert closes the connection
        // itself, and the finally block then closes it once more.
        try {
            int deleteResult = 0;
            try{
                deleteResult = db.delete("t_house_tax_bill_class", "class_id=?", new String[]{entity.getClassId()});

                if(deleteResult<=0)
                {
                    return false;
                }

                if(!insert(entity.toContentValues()))
                {
                    return false;
                }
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

        return true;
    }
    /***根据房屋id清除账单记录**/
    public void clearHouseTaxClass(String houseId)
    {
        try {
            // Removes the classes of this house for every owner, since only house_id is matched.
            db.delete("t_house_tax_bill_class", "house_id=? ", new String[]{houseId});
        } finally {
            db.close();
            openHelper.close();
        }

    }
}
