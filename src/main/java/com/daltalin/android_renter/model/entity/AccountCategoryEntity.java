/*
 * Models one money category record and converts it between three forms. The first is a local
 * database row, read by the Cursor constructor and written by toContentValues under the same
 * column names. The second is a Parcel, written by writeToParcel and read by CREATOR, which must
 * keep the same field order. The third is a server JSON object whose keys differ in part from the
 * field names. The name can also gain a parent name as a hyphen-joined prefix through
 * addNamePrefix and lose it through removeNamePrefix. No value is checked in any conversion.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资金分类实体
 */
public class AccountCategoryEntity implements ListItem {

	/** 分类id */
	private int catalogId;
	/** 分类名称 */
	private String catalogName;
	/** 收支标志 */
	private String inoutType;
	/** 父分类id */
	private int parentId;
	/** 分类排序 */
	private int sort;
	/** 所属用户id */
	private int userId;
	/** 有效性标志 */
	private int valid;
	/** 添加时间 */
	private String addTime;
	/** 更新时间 */
	private String updTime;
	
	/**
	 * Prepends the given name and a hyphen to the current name in place, so "Food" with name
	 * "Life" becomes "Life-Food"; calling it twice stacks the prefixes.
	 */
	public void addNamePrefix(String name){
		catalogName=name+"-"+catalogName;
	}
	/**
	 * Cuts everything up to and including the first hyphen and returns this same object so calls
	 * can chain. Only the first hyphen counts: "A-B-Food" becomes "B-Food", so a prefix that
	 * itself holds a hyphen is not fully removed. A null, empty or hyphen-free name is left
	 * unchanged.
	 */
	public AccountCategoryEntity removeNamePrefix(){
		if(TextUtils.isEmpty(catalogName)) return this;
		if(!catalogName.contains("-")) return this;
		int index=catalogName.indexOf("-");
		catalogName=catalogName.substring(index+1);
		return this;
	}
	public AccountCategoryEntity() {
	}

	/**
	 * Reads the row the cursor currently points at without moving it; the cursor must sit on a row
	 * and contain every column named here, since each value is found by column name.
	 */
	public AccountCategoryEntity(Cursor cursor) {
		catalogId = cursor.getInt(cursor.getColumnIndex("category_id"));
		catalogName = cursor.getString(cursor.getColumnIndex("cate_name"));
		inoutType = cursor.getString(cursor.getColumnIndex("inout_type"));
		parentId = cursor.getInt(cursor.getColumnIndex("parent_id"));
		sort = cursor.getInt(cursor.getColumnIndex("sort"));
		userId = cursor.getInt(cursor.getColumnIndex("user_id"));
		valid = cursor.getInt(cursor.getColumnIndex("valid"));
		updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
		addTime = cursor.getString(cursor.getColumnIndex("add_time"));
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// This write order is the Parcel layout: createFromParcel reads the same fields in exactly
		// this order, so a field added or moved here must change there too.
		dest.writeInt(catalogId);
		dest.writeString(catalogName);
		dest.writeString(inoutType);
		dest.writeInt(parentId);
		dest.writeInt(sort);
		dest.writeInt(userId);
		dest.writeInt(valid);
		dest.writeString(addTime);
		dest.writeString(updTime);
	}

	public static final Parcelable.Creator<AccountCategoryEntity> CREATOR = new Parcelable.Creator<AccountCategoryEntity>() {

		@Override
		public AccountCategoryEntity[] newArray(int size) {
			return new AccountCategoryEntity[size];
		}

		@Override
		public AccountCategoryEntity createFromParcel(Parcel source) {
			AccountCategoryEntity accountCategoryEntity = new AccountCategoryEntity();
			accountCategoryEntity.catalogId = source.readInt();
			accountCategoryEntity.catalogName = source.readString();
			accountCategoryEntity.inoutType = source.readString();
			accountCategoryEntity.parentId = source.readInt();
			accountCategoryEntity.sort = source.readInt();
			accountCategoryEntity.userId = source.readInt();
			accountCategoryEntity.valid = source.readInt();
			accountCategoryEntity.addTime = source.readString();
			accountCategoryEntity.updTime = source.readString();
			return accountCategoryEntity;
		}
	};

	/**
	 * Returns a blank instance of this type, so code that holds only a ListItem can create a new
	 * object and then fill it through parsFromJson.
	 */
	@Override
	public AccountCategoryEntity newObject() {
		return new AccountCategoryEntity();
	}

	/**
	 * Sets only the fields whose keys are present, so missing keys keep earlier values and a null
	 * object changes nothing. Three keys are renamed on the way in: tallyType sets inoutType,
	 * orderNum sets sort and validFlag sets valid. A value that getInt cannot read as a number
	 * throws JSONException, and fields assigned before it keep their new values.
	 */
	@Override
	public void parsFromJson(JSONObject object) throws JSONException {
		if (object != null) {
			if (object.has("catalogId"))
				catalogId = object.getInt("catalogId");
			if (object.has("catalogName"))
				catalogName = object.getString("catalogName");
			if (object.has("tallyType"))
				inoutType = object.getString("tallyType");
			if (object.has("parentId"))
				parentId = object.getInt("parentId");
			if (object.has("orderNum"))
				sort = object.getInt("orderNum");
			if (object.has("userId"))
				userId = object.getInt("userId");
			if (object.has("validFlag"))
				valid = object.getInt("validFlag");
			if (object.has("addTime"))
				addTime = object.getString("addTime");
			if (object.has("updTime"))
				updTime = object.getString("updTime");
		}
	}

	/**
	 * Uses the same column names the Cursor constructor reads, so a row stored from these values
	 * reads back into the same fields.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues val = new ContentValues();
		val.put("category_id", catalogId);
		val.put("cate_name", catalogName);
		val.put("inout_type", inoutType);
		val.put("parent_id", parentId);
		val.put("sort", sort);
		val.put("user_id", userId);
		val.put("valid", valid);
		val.put("add_time", addTime);
		val.put("upd_time", updTime);
		return val;
	}

	/**
	 * 取得分类id
	 * 
	 * @return
	 */
	public int getCatalogId() {
		return catalogId;
	}

	/**
	 * 设置分类id
	 * 
	 * @param catalogId
	 */
	public void setCatalogId(int catalogId) {
		this.catalogId = catalogId;
	}

	/**
	 * 取得分类名称
	 * 
	 * @return
	 */
	public String getCatalogName() {
		return catalogName;
	}

	/**
	 * 设置分类名称
	 * 
	 * @param catalogName
	 */
	public void setCatalogName(String catalogName) {
		this.catalogName = catalogName;
	}

	/**
	 * 取得收支标志
	 * 
	 * @return
	 */
	public String getInoutType() {
		return inoutType;
	}

	/**
	 * 设置收支标志
	 * 
	 * @param inoutType
	 */
	public void setInoutType(String inoutType) {
		this.inoutType = inoutType;
	}

	/**
	 * 取得父分类id
	 * 
	 * @return
	 */
	public int getParentId() {
		return parentId;
	}

	/**
	 * 设置父分类id
	 * 
	 * @param parentId
	 */
	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * 取得分类排序
	 * 
	 * @return
	 */
	public int getSort() {
		return sort;
	}

	/**
	 * 设置分类排序
	 * 
	 * @param sort
	 */
	public void setSort(int sort) {
		this.sort = sort;
	}

	/**
	 * 取得所属用户id
	 * 
	 * @return
	 */
	public int getUserId() {
		return userId;
	}

	/**
	 * 设置所属用户id
	 * 
	 * @param userId
	 */
	public void setUserId(int userId) {
		this.userId = userId;
	}

	/**
	 * 取得有效性标志
	 * 
	 * @return
	 */
	public int getValid() {
		return valid;
	}

	/**
	 * 设置有效性标志
	 * 
	 * @param valid
	 */
	public void setValid(int valid) {
		this.valid = valid;
	}

	/**
	 * 取得添加时间
	 * 
	 * @return
	 */
	public String getAddTime() {
		return addTime;
	}

	/**
	 * 设置添加时间
	 * 
	 * @param addTime
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * 取得更新时间
	 * 
	 * @return
	 */
	public String getUpdTime() {
		return updTime;
	}

	/**
	 * 设置更新时间
	 * 
	 * @param updTime
	 */
	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

}
