/*
 * Holds one monthly budget record as seven strings and maps it between JSON, a Parcel and a
 * database row. The strings are the ids for the budget, user and catalog, the month, the amount
 * and two timestamps. parsFromJson reads camelCase server keys, and toContentValues writes
 * c_-prefixed columns that parseFromCursor reads back, so a row written by one can be loaded by
 * the other. The server budget id is kept in the c_remote_id column. writeToParcel and CREATOR
 * share one fixed field order.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 记账预算
 * 
 */
public class TallyBudgetEntity implements ListItem {
	
	/**
	 * 预算ID
	 */
	private String budgetid;

	/**
	 * 用户ID
	 */
	private String userid;

	/**
	 * 类目ID
	 */
	private String catalogid;

	/**
	 * 预算月份
	 */
	private String budgetMonth;

	/**
	 * 预算金额
	 */
	private String budgetAmt;

	/**
	 * 增加时间
	 */
	private String addTime;

	/**
	 * 更新时间
	 */
	private String updTime;

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// CREATOR reads these seven strings back in the same order. Changing one side alone moves
		// values into the wrong fields.
		dest.writeString(budgetid);
		dest.writeString(userid);
		dest.writeString(catalogid);
		dest.writeString(budgetMonth);
		dest.writeString(budgetAmt);
		dest.writeString(addTime);
		dest.writeString(updTime);
	}
	
	/**
	 * Parcelable.Creator
	 */
	public static final Parcelable.Creator<TallyBudgetEntity> CREATOR = new Parcelable.Creator<TallyBudgetEntity>() {
		@Override
		public TallyBudgetEntity[] newArray(int size) {
			return new TallyBudgetEntity[size];
		}

		@Override
		public TallyBudgetEntity createFromParcel(Parcel source) {
			TallyBudgetEntity tallyBudgetEntity = new TallyBudgetEntity();
			// Fields are assigned directly, in the order writeToParcel wrote them.
			tallyBudgetEntity.budgetid = source.readString();
			tallyBudgetEntity.userid = source.readString();
			tallyBudgetEntity.catalogid = source.readString();
			tallyBudgetEntity.budgetMonth = source.readString();
			tallyBudgetEntity.budgetAmt = source.readString();
			tallyBudgetEntity.addTime = source.readString();
			tallyBudgetEntity.updTime = source.readString();
			return tallyBudgetEntity;
		}
	};
	
	@Override
	public TallyBudgetEntity newObject() {
		return new TallyBudgetEntity();
	}
	
	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// A null object changes nothing. A missing key keeps that field's current value, so a
		// partial JSON object updates only the keys it carries.
		if (jsonObject != null) {
			// The budget id is read from the key bugetId, which differs from the field name
			// budgetid and the cursor column c_remote_id.
			if (jsonObject.has("bugetId")) {
				budgetid = jsonObject.getString("bugetId");
			}
			if (jsonObject.has("userId")) {
				userid = jsonObject.getString("userId");
			}
			if (jsonObject.has("catalogId")) {
				catalogid = jsonObject.getString("catalogId");
			}
			if (jsonObject.has("budgetMonth")) {
				budgetMonth = jsonObject.getString("budgetMonth");
			}
			if (jsonObject.has("budgetAmt")) {
				budgetAmt = jsonObject.getString("budgetAmt");
			}
			if (jsonObject.has("addTime")) {
				addTime = jsonObject.getString("addTime");
			}
			if (jsonObject.has("updTime")) {
				updTime = jsonObject.getString("updTime");
			}
		}
	}
	
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		// These column names are the ones parseFromCursor reads. For example, budgetAmt "200" is
		// put under c_amt and comes back through setBudgetAmt. Null fields are put as null values.
		cv.put("c_addtime", addTime);
		cv.put("c_amt", budgetAmt);
		cv.put("c_category_id", catalogid);
		cv.put("c_month", budgetMonth);
		cv.put("c_remote_id", budgetid);
		cv.put("c_updatetime", updTime);
		cv.put("c_user_id", userid);
		return cv;
	}
	
	/**
	 * parseFromCursor
	 * @param cursor
	 */
	public void parseFromCursor(Cursor cursor) {
		// The cursor must already be moved to a row, and a null cursor leaves the object
		// unchanged. Each column is looked up by name, so a query that lacks one of these seven
		// columns makes getColumnIndex return -1, which is not a valid index for getString.
		if (cursor != null) {
			setAddTime(cursor.getString(cursor.getColumnIndex("c_addtime")));
			setBudgetAmt(cursor.getString(cursor.getColumnIndex("c_amt")));
			// c_remote_id feeds budgetid, the reverse of the mapping in toContentValues.
			setBudgetid(cursor.getString(cursor.getColumnIndex("c_remote_id")));
			setBudgetMonth(cursor.getString(cursor.getColumnIndex("c_month")));
			setCatalogid(cursor.getString(cursor.getColumnIndex("c_category_id")));
			setUpdTime(cursor.getString(cursor.getColumnIndex("c_updatetime")));
			setUserid(cursor.getString(cursor.getColumnIndex("c_user_id")));
		}
	}

	/**
	 * getter-method
	 */
	public String getBudgetid() {
		return budgetid;
	}

	/**
	 * setter-method
	 */
	public void setBudgetid(String budgetid) {
		this.budgetid = budgetid;
	}

	/**
	 * getter-method
	 */
	public String getUserid() {
		return userid;
	}

	/**
	 * setter-method
	 */
	public void setUserid(String userid) {
		this.userid = userid;
	}

	/**
	 * getter-method
	 */
	public String getCatalogid() {
		return catalogid;
	}

	/**
	 * setter-method
	 */
	public void setCatalogid(String catalogid) {
		this.catalogid = catalogid;
	}

	/**
	 * getter-method
	 */
	public String getBudgetMonth() {
		return budgetMonth;
	}

	/**
	 * setter-method
	 */
	public void setBudgetMonth(String budgetMonth) {
		this.budgetMonth = budgetMonth;
	}

	/**
	 * getter-method
	 */
	public String getBudgetAmt() {
		return budgetAmt;
	}

	/**
	 * setter-method
	 */
	public void setBudgetAmt(String budgetAmt) {
		this.budgetAmt = budgetAmt;
	}

	/**
	 * getter-method
	 */
	public String getAddTime() {
		return addTime;
	}

	/**
	 * setter-method
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * getter-method
	 */
	public String getUpdTime() {
		return updTime;
	}

	/**
	 * setter-method
	 */
	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

}
