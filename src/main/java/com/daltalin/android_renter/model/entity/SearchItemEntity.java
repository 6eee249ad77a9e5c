/*
 * Holds one search-item record as seven strings and converts it between three forms: a Parcel, a
 * JSON object from the network, and a ContentValues row. parsFromJson fills the fields from
 * camelCase JSON keys, and toContentValues writes them under snake_case column names.
 * writeToParcel and CREATOR flatten and rebuild the object in one fixed field order. CREATOR and
 * parsFromJson both assign fields through the setters. No value is checked, so any field may be
 * null.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class SearchItemEntity implements ListItem {
	/**
	 * 目录编码
	 */
	private String catalogCode;
	
	/**
	 * org_id
	 */
	private String orgID;
	
	/**
	 * 项目名称
	 */
	private String itemName;
	
	/**
	 * 项目长度
	 */
	private String itemLength;
	
	/**
	 * 项目样式
	 */
	private String itemPattern;
	
	/**
	 * 查询方法
	 */
	private String searchType;
	
	/**
	 * pwd
	 */
	private String needPwd;

	/**
	 * 目录编码
	 * @return
	 */
	public String getCatalogCode() {
		return catalogCode;
	}

	/**
	 * 目录编码
	 * @param catalogCode
	 */
	public void setCatalogCode(String catalogCode) {
		this.catalogCode = catalogCode;
	}

	/**
	 * org_id
	 * @return
	 */
	public String getOrgID() {
		return orgID;
	}

	/**
	 * org_id
	 * @param orgID
	 */
	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}

	/**
	 * 项目名称
	 * @return
	 */
	public String getItemName() {
		return itemName;
	}

	/**
	 * 项目名称
	 * @param itemName
	 */
	public void setItemName(String itemName) {
		this.itemName = itemName;
	}

	/**
	 * 项目长度
	 * @return
	 */
	public String getItemLength() {
		return itemLength;
	}

	/**
	 * 项目长度
	 * @param itemLength
	 */
	public void setItemLength(String itemLength) {
		this.itemLength = itemLength;
	}

	/**
	 * 项目样式
	 * @return
	 */
	public String getItemPattern() {
		return itemPattern;
	}

	/**
	 * 项目样式
	 * @param itemPattern
	 */
	public void setItemPattern(String itemPattern) {
		this.itemPattern = itemPattern;
	}

	/**
	 * 查询方法
	 * @return
	 */
	public String getSearchType() {
		return searchType;
	}

	/**
	 * 查询方法
	 * @param searchType
	 */
	public void setSearchType(String searchType) {
		this.searchType = searchType;
	}
	
	/**
	 * pwd
	 */
	public String getNeedPwd() {
		return needPwd;
	}

	/**
	 * pwd
	 * @param needPwd
	 */
	public void setNeedPwd(String needPwd) {
		this.needPwd = needPwd;
	}

	@Override
	public int describeContents() {
		// Returns 0 because the flattened form holds only strings and no file descriptors.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fields are written in this exact order and createFromParcel reads them back in the same
		// order. Adding, removing or moving a field here without the same change there shifts
		// every later value into the wrong field. writeString accepts null, so unset fields come
		// back as null.
		dest.writeString(catalogCode);
		dest.writeString(orgID);
		dest.writeString(itemName);
		dest.writeString(itemLength);
		dest.writeString(itemPattern);
		dest.writeString(searchType);
		dest.writeString(needPwd);
	}
	
	/**
	 * Parcelable.Creator
	 */
	public static final Parcelable.Creator<SearchItemEntity> CREATOR = new Parcelable.Creator<SearchItemEntity>() {
		@Override
		public SearchItemEntity[] newArray(int size) {
			return new SearchItemEntity[size];
		}

		@Override
		public SearchItemEntity createFromParcel(Parcel source) {
			// Starts from an empty object and fills it through the setters, reading the strings in
			// the order writeToParcel wrote them.
			SearchItemEntity searchItemEntity = new SearchItemEntity();
			searchItemEntity.setCatalogCode(source.readString());
			searchItemEntity.setOrgID(source.readString());
			searchItemEntity.setItemName(source.readString());
			searchItemEntity.setItemLength(source.readString());
			searchItemEntity.setItemPattern(source.readString());
			searchItemEntity.setSearchType(source.readString());
			searchItemEntity.setNeedPwd(source.readString());
			return searchItemEntity;
		}
	};
	
	@Override
	public String toString() {
		return "SearchItemEntity [catalogCode=" + catalogCode + ", orgID="
				+ orgID + ", itemName=" + itemName + ", itemLength="
				+ itemLength + ", itemPattern=" + itemPattern
				+ ", searchType=" + searchType + ", needPwd=" + needPwd + "]";
	}

	@Override
	public SearchItemEntity newObject() {
		return new SearchItemEntity();
	}
	
	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// A null object leaves every field as it was instead of throwing. An absent key also
		// leaves its field unchanged, so a second call merges the new object over the values from
		// the first.
		if (jsonObject != null) {
			if (jsonObject.has("catalogCode")) {
				// getString returns the value as text even when the JSON holds a number; for
				// example "catalogCode": 12 is stored as "12".
				setCatalogCode(jsonObject.getString("catalogCode"));
			}
			if (jsonObject.has("orgId")) {
				// The JSON key is orgId, while the field is orgID and the column is org_id.
				setOrgID(jsonObject.getString("orgId"));
			}
			if (jsonObject.has("itemName")) {
				setItemName(jsonObject.getString("itemName"));
			}
			if (jsonObject.has("itemLength")) {
				setItemLength(jsonObject.getString("itemLength"));
			}
			if (jsonObject.has("itemPattern")) {
				setItemPattern(jsonObject.getString("itemPattern"));
			}
			if (jsonObject.has("searchType")) {
				setSearchType(jsonObject.getString("searchType"));
			}
			if (jsonObject.has("needPwd")) {
				setNeedPwd(jsonObject.getString("needPwd"));
			}
		}
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues values = new ContentValues();
		// Each column name is the snake_case form of a JSON key, so itemName from JSON ends up
		// under item_name. Null fields are put as null values rather than left out.
		values.put("catalog_code", getCatalogCode());
		values.put("org_id", getOrgID());
		values.put("item_name", getItemName());
		values.put("item_length", getItemLength());
		values.put("item_pattern", getItemPattern());
		values.put("search_type", getSearchType());
		values.put("need_pwd", getNeedPwd());
		return values;
	}
}
