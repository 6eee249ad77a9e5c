/*
 * Stores and queries contact rows in the t_contact table as ContactEntity objects, and scopes
 * several operations to the user id kept in MyPreferences. The constructor opens one writable
 * database, and every public method closes both the database and the helper in its finally block.
 * Only the list insert reopens the database first, so any other method has to be the first call on
 * an instance. The list insert and update each wrap a delete followed by inserts in one
 * transaction, so the old rows stay when something fails.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.ContactEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class ContactDBManager {

	Context context;

	public ContactDBManager(Context context) {
		this.openHelper = new SQLiteHelper(context);
		this.db = openHelper.getWritableDatabase();
		this.context = context;
	}

	SQLiteDatabase db;
	SQLiteHelper openHelper;

	public List<ContactEntity> selectAll() {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		try {
			Cursor cursor = db.query("t_contact", null, null, null,
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						ContactEntity contact = new ContactEntity(cursor);
						list.add(contact);

					} while (cursor.moveToNext());

				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return list;
	}

	/**
	 * Returns an empty list, never null, when no contact has this user_id.
	 */
	public List<ContactEntity> selectByIntUserId(String strUserId) {
		List<ContactEntity> list = new ArrayList<ContactEntity>();
		try {
			Cursor cursor = db.query("t_contact", null, "user_id=? ",
					new String[] { strUserId }, null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						ContactEntity contact = new ContactEntity(cursor);
						list.add(contact);

					} while (cursor.moveToNext());

				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return list;
	}

	/**
	 * Looks up the nickname only among the current user's contacts. It returns an empty string
	 * when no row matches, and the first row's nickname if several match.
	 */
	public String searchNameByContactId(String id) {
		String result = "";
		try {
			Cursor cursor = db.query("t_contact",
					new String[] { "nickname" }, "contacts_id=? and user_id=? ",
					new String[] { id,
							MyPreferences.getInstance().getUserId(context) },
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					result = cursor.getString(0);

				cursor.close();
			}
		} finally {
			db.close();
			openHelper.close();
		}
		return result;
	}

	private String getString(Cursor cursor, String key) {
		return cursor.getString(cursor.getColumnIndex(key));
	}

	/**
	 * 增加
	 * */
	public boolean insert(ContentValues cv) {
		try {
			long ret = db.insert("t_contact", null, cv);

			// SQLiteDatabase.insert reports failure as -1 rather than throwing, and that value is
			// turned into false here.
			if (ret == -1)
				return false;

			return true;
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * Replaces all of the current user's contacts with the list. The delete runs inside the
	 * transaction, so a null list leaves the user with no contacts, and an exception during the
	 * inserts brings the old rows back.
	 */
	public boolean insert(List<ContactEntity> list) {
		// Getting the writable database again gives this call an open connection even after the
		// constructor's connection was closed.
		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		db.delete("t_contact", "user_id=? ",
				new String[] { MyPreferences.getInstance().getUserId(context) });
		try {
			if (list != null)
				for (int i = 0; i < list.size(); i++) {
					ContactEntity contact = list.get(i);
					ContentValues cv = contact.toContentValues();
					long insert = db.insert("t_contact", null, cv);
					LogUtil.d("insert contact:" + insert);
				}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
			// The result is false on failure. Since the transaction was never marked
			// successful, the finally block rolls back the delete and every insert.
			return false;
		} finally {
			db.endTransaction();
			db.close();
			openHelper.close();
		}
		return true;
	}

	/**
	 * 删除
	 * */
	public boolean delete(String userId, String mobile) {
		try {
			int ret = db.delete("t_contact",
					"user_id=? and mobile=? ", new String[] { userId, mobile });

			// Returns false when no row matched this user and mobile pair, and true when one or
			// more rows were removed.
			if (ret <= 0)
				return false;

			return true;
		} finally {
			db.close();
			openHelper.close();
		}
	}

	public boolean delete(String userId) {
		try {
			int ret = db.delete("t_contact", "user_id=? ",
					new String[] { userId });

			if (ret <= 0)
				return false;

			return true;
		} finally {
			db.close();
			openHelper.close();
		}
	}

	public boolean deleteByRid(String rid) {
		try {
			int ret = db.delete("t_contact", "rid=? ",
					new String[] { rid });

			if (ret <= 0)
				return false;

			return true;
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * 修改
	 * */
	public boolean update(ContactEntity contact) {
		// Replaces the contact keyed by user id and mobile. A contact with no existing row is not
		// inserted, and the method returns false.
		db.beginTransaction();
		try {
			int ret = db.delete("t_contact",
					"user_id=? and mobile=? ",
					new String[] { contact.getUserId(), contact.getMobile() });

			if (ret <= 0)
				return false;
			// Delete and insert share one transaction, so a failed insert keeps the old row.
			if (db.insert("t_contact", null, contact.toContentValues()) == -1)
				return false;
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
}
