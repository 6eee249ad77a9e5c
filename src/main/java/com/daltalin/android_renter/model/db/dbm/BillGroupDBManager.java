/*
 * Manages the t_bill_group table of bill groups for each house. It can clear the table, remove one
 * house's groups, insert one or many groups, update a group by its group id, and list the groups a
 * user owns or pays. The constructor opens a writable database, and the methods that run database
 * work close the helper and then the database in their finally blocks, so an instance is used for
 * one call. Rows are written through BillGroupEntity.toContentValues and read back through
 * parsFromCursor.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.BillGroupEntity;

import java.util.ArrayList;
import java.util.List;

public class BillGroupDBManager {

    private SQLiteHelper openHelper;
    private SQLiteDatabase db;
    public BillGroupDBManager(Context context){
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
    }

    /**
     * 删除所有
     */
    public void deleteAll(){
        try {
            db.delete("t_bill_group",null,null);
        } finally {
            openHelper.close();
            db.close();
        }
    }
    /**
     * 插入单个
     */
    public void insertBillGroup(BillGroupEntity billGroup){
        try {
            db.insert("t_bill_group",null,billGroup.toContentValues());
        } finally {
            openHelper.close();
            db.close();
        }
    }
    /**
     * 根据房源id删除组
     */
    public void deleteGroupById(String houseId){
        try {
            String whereClause = "house_id = ? ";
            // Removes every group of the given house, whoever the owner or payer is.
            db.delete("t_bill_group",whereClause,new String[]{houseId});
        } finally {
            openHelper.close();
            db.close();
        }
    }
    /**
     * 插入费用组条目集
     */
    public void insertGroupList(List<BillGroupEntity> groupList){
        if (groupList != null){
            try {
                // Inserts the whole batch in a single transaction. Insert results are ignored, so
                // a failed row does not undo the others.
                db.beginTransaction();
                int count = groupList.size();
                for (int i = 0; i < count; i++) {
                    BillGroupEntity entity = groupList.get(i);
                    db.insert("t_bill_group", null, entity.toContentValues());
                }
                db.setTransactionSuccessful();
            } finally {
                db.endTransaction();
                openHelper.close();
                db.close();
            }

        }
    }
    /**
     * 获取费用组列表
     */
    public List<BillGroupEntity>  queryBillGroupById(String houseId,String user_id){
        List<BillGroupEntity> billGroupList = null;
        try {
            // The user id is bound twice, once for owner_id and once for payer_id, so groups where
            // the user is either party match.
            String whereClause = "house_id = ? and ( owner_id = ? or payer_id = ? )";
            Cursor cursor = db.query("t_bill_group",null,whereClause,new String[]{houseId,user_id,user_id},null,null,null);
            if (cursor == null){
                return billGroupList;
            }
            if (!cursor.moveToFirst()){
                cursor.close();
                return billGroupList;
            }
            // Null is returned when there is no cursor or no rows, so a list exists only when at
            // least one group matched.
            billGroupList = new ArrayList<>();
            do {
                BillGroupEntity billGroup = new BillGroupEntity();
                billGroup.parsFromCursor(cursor);
                billGroupList.add(billGroup);
            } while (cursor.moveToNext());
            cursor.close();
        } finally {
            openHelper.close();
            db.close();
        }

        return billGroupList;
    }
    /**
     * 更新费用组条目
     * @param values
     */
    public void updateBillGroup(ContentValues values){
        if (values != null){
            try {
                String whereClause = "bill_group_id = ? ";
                // The row key is read from the bill_group_id inside values, so values must carry
                // that key along with the columns to change.
                db.update("t_bill_group",values,whereClause,new String[]{values.getAsString("bill_group_id")});
            } finally {
                openHelper.close();
                db.close();
            }
        }
    }
}
