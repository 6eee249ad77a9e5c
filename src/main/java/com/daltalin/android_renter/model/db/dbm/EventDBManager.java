/*
 * Stores events in the t_event table as EventEntity objects, and limits most reads and writes to
 * rows whose target_id is the user id read from MyPreferences. The constructor opens a writable
 * database, and each public method closes it and the helper in its finally block. Only the list
 * insert fetches the database again before using it. A list insert replaces the current user's
 * events in one transaction, while setReaded and update change single events chosen by event_id.
 */
package com.daltalin.android_renter.model.db.dbm;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.daltalin.android_renter.common.tools.LogUtil;
import com.daltalin.android_renter.model.db.SQLiteHelper;
import com.daltalin.android_renter.model.entity.EventEntity;
import com.daltalin.android_renter.model.shared.MyPreferences;

import java.util.ArrayList;
import java.util.List;

public class EventDBManager {

	private Context context;

	public EventDBManager(Context context) {
		this.openHelper = new SQLiteHelper(context);
		this.db = openHelper.getWritableDatabase();
		this.context = context;
	}

	SQLiteDatabase db;
	SQLiteHelper openHelper;

	public List<EventEntity> selectAll() {
		List<EventEntity> list = new ArrayList<EventEntity>();
		try {
			Cursor cursor = db.query("t_event", null, null, null,
					null, null, null);
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						EventEntity event = new EventEntity(cursor);
						list.add(event);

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
	 * Uses the current user's id as target_id and orders results newest first by add_time. Returns
	 * an empty list when nothing matches.
	 */
	public List<EventEntity> selectByUserId() {
		List<EventEntity> list = new ArrayList<EventEntity>();
		try {
			Cursor cursor = db.query("t_event", null,
					"target_id=? ", new String[] { MyPreferences.getInstance()
							.getUserId(context) }, null, null, "add_time desc");
			if (cursor != null) {
				if (cursor.moveToFirst())
					do {
						EventEntity event = new EventEntity(cursor);
						list.add(event);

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
	 * 增加
	 * */
	public boolean insert(List<EventEntity> list) {
		// Getting the writable database again gives this call an open connection even after the
		// constructor's connection was closed.
		db = openHelper.getWritableDatabase();
		db.beginTransaction();
		try {
			// The old events are deleted inside the transaction, so an exception during the
			// inserts brings them back. A null list simply clears the user's events.
			db.delete("t_event", "target_id=? ",
					new String[] { MyPreferences.getInstance()
							.getUserId(context) });

			if (list != null)
				for (int i = 0; i < list.size(); i++) {
					EventEntity event = list.get(i);
					ContentValues cv = event.toContentValues();
					long insert = db.insert("t_event", null, cv);
					LogUtil.d("insert event:" + insert);
				}
			db.setTransactionSuccessful();
		} catch (Exception e) {

			e.printStackTrace();
			// The result is false here. The transaction was not marked successful, so the
			// delete and the inserts are rolled back.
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

	public boolean delete() {
		// Returns false when the current user had no events to delete.
		try {
			int ret = db.delete("t_event", "target_id=? ",
					new String[] { MyPreferences.getInstance()
							.getUserId(context) });

			if (ret <= 0)
				return false;

			return true;
		} finally {
			db.close();
			openHelper.close();
		}
	}

	/**
	 * Marks the event read only if it belongs to the current user. Returns true even when zero rows
	 * changed, and false if an exception occurred.
	 */
	public boolean setReaded(String eventId) {

		try {
			ContentValues cv = new ContentValues();
			cv.put("is_read", "1");
			int update = db.update("t_event", cv,
					"event_id=? and target_id=? ", new String[] { eventId,
							MyPreferences.getInstance().getUserId(context) });

			LogUtil.d("update event:" + update);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
			openHelper.close();
		}
		return true;
	}

	/**
	 * 修改
	 * */
	public boolean update(EventEntity event) {
		// Overwrites an event with every column from toContentValues, but only if it belongs to
		// the current user. Like setReaded, it returns true even when no row changed, and false
		// only when an exception is caught.
		try {
			int update = db.update("t_event", event
					.toContentValues(), "event_id=? and target_id=? ",
					new String[] { event.getEventId(),
							MyPreferences.getInstance().getUserId(context) });

			LogUtil.d("update event:" + update);
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		} finally {
			db.close();
			openHelper.close();
		}
		return true;
	}
}
