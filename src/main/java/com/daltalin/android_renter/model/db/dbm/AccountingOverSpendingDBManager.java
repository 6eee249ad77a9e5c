/*
 * Stores over-spending records in t_overspending, one at a time or as a batch, and reads them back
 * for the current user. Records created locally have no remote_id until updateByLocalId writes the
 * server's id, and queryUnSubmit lists those still missing one. Each method closes the database
 * and the helper that the constructor opened, so a manager instance is good for a single call.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.AccountOverSpendingEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class AccountingOverSpendingDBManager {
    SQLiteHelper openHelper;
    SQLiteDatabase db;
    Context context;

    public AccountingOverSpendingDBManager(Context context){
        openHelper = new SQLiteHelper(context);
        db = openHelper.getWritableDatabase();
        this.context = context;
    }

    /**
     * Returns the number of rows whose remote_id was set, which is 0 when localId matches no row.
     */
    public int updateByLocalId(String localId, String remoteId) {
        int result = 0;
        try {
            ContentValues cv = new ContentValues();
            cv.put("remote_id", remoteId);
            result = db.update("t_overspending", cv, "pmk_id = ? ", new String[] { localId });
        } finally {
            db.close();
            openHelper.close();
        }
        return result;
    }

    /**
     * Runs without a transaction. Returns false when insert reports -1 or throws.
     */
    public boolean insert(AccountOverSpendingEntity entity) {
        try {
            long insertFlag = db.insert("t_overspending", null, entity.toContentValues());
            if (insertFlag == -1) {
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            db.close();
            openHelper.close();
        }
        return true;
    }

    public List<AccountOverSpendingEntity> selectAll() {
        // Newest records come first by the time column, for the user id read from the intUserid
        // preference.
        String sqlString = "select * from t_overspending where user_id=? order by time desc";
        String userId = String.valueOf(MyPreferences.getInstance().getPreferenceData(context, "intUserid"));
        List<AccountOverSpendingEntity> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sqlString, new String[] { userId });
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    do {
                        AccountOverSpendingEntity entity = new AccountOverSpendingEntity(cursor);
                        list.add(entity);
                    } while (cursor.moveToNext());
                }
            }
        } catch (Exception e) {
            // Exceptions while reading are printed and swallowed, so the caller receives the rows
            // read so far, or an empty list.
            e.printStackTrace();
        } finally {
            cursor.close();
            db.close();
            openHelper.close();
        }

        return list;
    }

    public List<AccountOverSpendingEntity> queryUnSubmit() {
        List<AccountOverSpendingEntity> overList = null;
        Cursor cursor = null;
        try {
            // Uses getUserId rather than the intUserid preference that selectAll reads. Returns
            // null when no record is waiting for upload.
            String uid = MyPreferences.getInstance().getUserId(context);
            cursor = db.query("t_overspending", null, "remote_id is null and user_id = ? ",
                    new String[] {uid}, null, null, null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    overList = new ArrayList<>();
                    do {
                        AccountOverSpendingEntity entity = new AccountOverSpendingEntity(cursor);
                        overList.add(entity);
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
        return overList;
    }

    public void insertArray(List<AccountOverSpendingEntity> list) {
        // A null list only closes the database and returns.
        if (list == null) {
            db.close();
            openHelper.close();
            return;
        }
        try {
            // All inserts share one transaction and commit together. Insert results are not
            // checked, so a row that fails with -1 is skipped while the rest are still committed.
            db.beginTransaction();
            int count = list.size();
            for (int i = 0; i < count; i++) {
                db.insert("t_overspending", null, list.get(i).toContentValues());
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            db.close();
            openHelper.close();
        }

    }
}
