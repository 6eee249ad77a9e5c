package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区信息,不保存到数据库. The full community of the server replies ("communityList", "community"),
 * of a rental, and of a house (HouseInfoEntity keeps it as JSON text). CommunitySimpleEntity holds
 * the first six fields only.
 */
public class CommunityEntity implements ListItem {

	private String communityId;//小区ID
	private String communityName;//小区名称
	private String baiduLat;//百度纬度
	private String baiduLon;//百度经度
	private String address;//地址
	private String userCreateFlag;//"1"表示用户自建的小区
	private String regionId;//区域ID
	private String regionName;//区域名称
	private String subregionId;//板块ID
	private String subregionName;//板块名称
	private String buildTime;//建造年代
	private String description;//小区简介
	private String rentals;//小区其他房源数量
	private List<ResourcesEntity> resources;//小区图片

	public String getCommunityId() {
		return communityId;
	}

	public String getCommunityName() {
		return communityName;
	}

	public String getBaiduLat() {
		return baiduLat;
	}

	public String getBaiduLon() {
		return baiduLon;
	}

	public String getAddress() {
		return address;
	}

	public String getUserCreateFlag() {
		return userCreateFlag;
	}

	public String getRegionId() {
		return regionId;
	}

	public String getRegionName() {
		return regionName;
	}

	public String getSubregionId() {
		return subregionId;
	}

	public String getSubregionName() {
		return subregionName;
	}

	public String getBuildTime() {
		return buildTime;
	}

	public String getDescription() {
		return description;
	}

	public String getRentals() {
		return rentals;
	}

	/**
	 * May be null (never parsed) or empty.
	 */
	public List<ResourcesEntity> getResources() {
		return resources;
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the reads in CREATOR exactly. The pictures go last, with writeList.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(communityId);
		dest.writeString(communityName);
		dest.writeString(baiduLat);
		dest.writeString(baiduLon);
		dest.writeString(address);
		dest.writeString(userCreateFlag);
		dest.writeString(regionId);
		dest.writeString(regionName);
		dest.writeString(subregionId);
		dest.writeString(subregionName);
		dest.writeString(buildTime);
		dest.writeString(description);
		dest.writeString(rentals);
		// A null list comes back null, not empty.
		dest.writeList(resources);
	}

	@Override
	public CommunityEntity newObject() {
		return new CommunityEntity();
	}

	public static final Parcelable.Creator<CommunityEntity> CREATOR = new Parcelable.Creator<CommunityEntity>() {
		@Override
		public CommunityEntity[] newArray(int size) {
			return new CommunityEntity[size];
		}

		// Reads in the order writeToParcel wrote.
		@SuppressWarnings("unchecked")
		@Override
		public CommunityEntity createFromParcel(Parcel in) {
			CommunityEntity entity = new CommunityEntity();
			entity.communityId = in.readString();
			entity.communityName = in.readString();
			entity.baiduLat = in.readString();
			entity.baiduLon = in.readString();
			entity.address = in.readString();
			entity.userCreateFlag = in.readString();
			entity.regionId = in.readString();
			entity.regionName = in.readString();
			entity.subregionId = in.readString();
			entity.subregionName = in.readString();
			entity.buildTime = in.readString();
			entity.description = in.readString();
			entity.rentals = in.readString();
			entity.resources = in.readArrayList(ResourcesEntity.class.getClassLoader());
			return entity;
		}
	};

	/**
	 * Every call reassigns all fields with whatever JsonUtil returns for each key, whether or not
	 * the key is present. The keys of the first six fields are those of CommunitySimpleEntity.
	 */
	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		communityId = JsonUtil.getString(jsonObject, "communityId");
		communityName = JsonUtil.getString(jsonObject, "communityName");
		baiduLat = JsonUtil.getString(jsonObject, "baiduLat");
		baiduLon = JsonUtil.getString(jsonObject, "baiduLon");
		address = JsonUtil.getString(jsonObject, "address");
		userCreateFlag = JsonUtil.getString(jsonObject, "userCreateFlag");
		regionId = JsonUtil.getString(jsonObject, "regionId");
		regionName = JsonUtil.getString(jsonObject, "regionName");
		subregionId = JsonUtil.getString(jsonObject, "subregionId");
		subregionName = JsonUtil.getString(jsonObject, "subregionName");
		buildTime = JsonUtil.getString(jsonObject, "buildTime");
		description = JsonUtil.getString(jsonObject, "description");
		rentals = JsonUtil.getString(jsonObject, "rentals");
		resources = JsonUtil.parsListFromJson(jsonObject, "resources", new ResourcesEntity());
	}

	/**
	 * Returns null: a community is not saved to the database as a row of its own.
	 */
	@Override
	public ContentValues toContentValues() {
		return null;
	}
}
