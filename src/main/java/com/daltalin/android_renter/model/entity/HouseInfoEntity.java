package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.daltalin.android_renter.R;
import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房屋信息: a house of the listHouse reply ("houseList"), kept in t_house and passed between
 * screens as a Parcel. The community is held as JSON text (column c_community). The bill-class,
 * bill-group and house-tax-class lists come only from the server and are not stored in t_house.
 */
public class HouseInfoEntity implements ListItem {

	private String houseId;//房屋ID
	private String ownerId;//房东ID
	private String houseName;//房屋名称(备注)
	private String houseType;//房屋类型
	private String houseAddress;//房屋地址
	private String districtCode;//区县编码
	private String cityCode;//城市编码
	private String provinceCode;//省份编码
	private String lng;//经度
	private String lat;//纬度
	private String isDel;//是否删除
	private String addTime;
	private String updTime;
	private String userId;//本地用户ID,不来自服务器
	private String buildingNo;//楼号
	private String houseNo;//门牌号
	private String community;//小区信息,JSON文本

	private List<UtilityBillClassEntity> utilityBillClassList;//水电煤账单分类
	private List<CustomerBillClassEntity> customerBillClassList;//自定义账单分类
	private List<BillGroupEntity> billGroupList;//账单分组
	private List<HouseTaxClassEntity> houseTaxClassList;//房产税账单分类

	public String getHouseId() {
		return houseId;
	}

	public void setHouseId(String houseId) {
		this.houseId = houseId;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
	}

	public String getHouseName() {
		return houseName;
	}

	public void setHouseName(String houseName) {
		this.houseName = houseName;
	}

	public void setHouseType(String houseType) {
		this.houseType = houseType;
	}

	public String getHouseAddress() {
		return houseAddress;
	}

	public void setHouseAddress(String houseAddress) {
		this.houseAddress = houseAddress;
	}

	public void setDistrictCode(String districtCode) {
		this.districtCode = districtCode;
	}

	public void setCityCode(String cityCode) {
		this.cityCode = cityCode;
	}

	public void setProvinceCode(String provinceCode) {
		this.provinceCode = provinceCode;
	}

	public void setLng(String lng) {
		this.lng = lng;
	}

	public void setLat(String lat) {
		this.lat = lat;
	}

	public void setIsDel(String isDel) {
		this.isDel = isDel;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBuildingNo() {
		return buildingNo;
	}

	public void setBuildingNo(String buildingNo) {
		this.buildingNo = buildingNo;
	}

	public String getHouseNo() {
		return houseNo;
	}

	public void setHouseNo(String houseNo) {
		this.houseNo = houseNo;
	}

	/**
	 * The community as JSON text; empty or "null" means the house has none.
	 */
	public String getCommunity() {
		return community;
	}

	public void setCommunity(String community) {
		this.community = community;
	}

	/**
	 * The community parsed from getCommunity(), or null when there is none or the text does not
	 * parse.
	 */
	public CommunityEntity getCommunityEntity() {
		if (TextUtils.isEmpty(community) || community.equals("null")) {
			return null;
		}
		try {
			CommunityEntity communityEntity = new CommunityEntity();
			communityEntity.parsFromJson(new JSONObject(community));
			return communityEntity;
		} catch (JSONException e) {
			return null;
		}
	}

	/**
	 * 房屋分组名称: community name, then the building number and the door number when present,
	 * e.g. "阳光小区3号楼502室". Empty when the house has no community (or it has no name), which
	 * callers read as "group not completed yet".
	 */
	public String getGroupName(Context context) {
		CommunityEntity communityEntity = getCommunityEntity();
		if (communityEntity == null || TextUtils.isEmpty(communityEntity.getCommunityName())) {
			return "";
		}
		StringBuilder sb = new StringBuilder(communityEntity.getCommunityName());
		if (!TextUtils.isEmpty(buildingNo)) {
			sb.append(buildingNo).append(context.getString(R.string.house_building));
		}
		if (!TextUtils.isEmpty(houseNo)) {
			sb.append(houseNo).append(context.getString(R.string.house_door));
		}
		return sb.toString();
	}

	public List<UtilityBillClassEntity> getUtilityBillClassList() {
		return utilityBillClassList;
	}

	/**
	 * Mutable: callers remove a class from it after deleting it.
	 */
	public List<CustomerBillClassEntity> getCustomerBillClassList() {
		return customerBillClassList;
	}

	public List<BillGroupEntity> getBillGroupList() {
		return billGroupList;
	}

	public List<HouseTaxClassEntity> getHouseTaxClassList() {
		return houseTaxClassList;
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
	 * Write order must match the reads in CREATOR exactly. The four lists go last, with writeList;
	 * a null list comes back null.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(houseId);
		dest.writeString(ownerId);
		dest.writeString(houseName);
		dest.writeString(houseType);
		dest.writeString(houseAddress);
		dest.writeString(districtCode);
		dest.writeString(cityCode);
		dest.writeString(provinceCode);
		dest.writeString(lng);
		dest.writeString(lat);
		dest.writeString(isDel);
		dest.writeString(addTime);
		dest.writeString(updTime);
		dest.writeString(userId);
		dest.writeString(buildingNo);
		dest.writeString(houseNo);
		dest.writeString(community);
		dest.writeList(utilityBillClassList);
		dest.writeList(customerBillClassList);
		dest.writeList(billGroupList);
		dest.writeList(houseTaxClassList);
	}

	@Override
	public HouseInfoEntity newObject() {
		return new HouseInfoEntity();
	}

	public static final Parcelable.Creator<HouseInfoEntity> CREATOR = new Parcelable.Creator<HouseInfoEntity>() {
		@Override
		public HouseInfoEntity[] newArray(int size) {
			return new HouseInfoEntity[size];
		}

		// Reads in the order writeToParcel wrote. readArrayList gives mutable lists.
		@SuppressWarnings("unchecked")
		@Override
		public HouseInfoEntity createFromParcel(Parcel in) {
			HouseInfoEntity entity = new HouseInfoEntity();
			entity.houseId = in.readString();
			entity.ownerId = in.readString();
			entity.houseName = in.readString();
			entity.houseType = in.readString();
			entity.houseAddress = in.readString();
			entity.districtCode = in.readString();
			entity.cityCode = in.readString();
			entity.provinceCode = in.readString();
			entity.lng = in.readString();
			entity.lat = in.readString();
			entity.isDel = in.readString();
			entity.addTime = in.readString();
			entity.updTime = in.readString();
			entity.userId = in.readString();
			entity.buildingNo = in.readString();
			entity.houseNo = in.readString();
			entity.community = in.readString();
			entity.utilityBillClassList = in.readArrayList(UtilityBillClassEntity.class.getClassLoader());
			entity.customerBillClassList = in.readArrayList(CustomerBillClassEntity.class.getClassLoader());
			entity.billGroupList = in.readArrayList(BillGroupEntity.class.getClassLoader());
			entity.houseTaxClassList = in.readArrayList(HouseTaxClassEntity.class.getClassLoader());
			return entity;
		}
	};

	/**
	 * "community" is a nested object in the reply and is kept as its JSON text. The nested lists
	 * use the names of the listAllBillClassAndLatestBillGroup reply: utilityBillClassList,
	 * customBillClassList, billGroupList and houseTaxBillClassList. userId is local and is left
	 * as it was.
	 */
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		houseId = JsonUtil.getString(json, "houseId");
		ownerId = JsonUtil.getString(json, "ownerId");
		houseName = JsonUtil.getString(json, "houseName");
		houseType = JsonUtil.getString(json, "houseType");
		houseAddress = JsonUtil.getString(json, "houseAddress");
		districtCode = JsonUtil.getString(json, "districtCode");
		cityCode = JsonUtil.getString(json, "cityCode");
		provinceCode = JsonUtil.getString(json, "provinceCode");
		lng = JsonUtil.getString(json, "lng");
		lat = JsonUtil.getString(json, "lat");
		isDel = JsonUtil.getString(json, "isDel");
		addTime = JsonUtil.getString(json, "addTime");
		updTime = JsonUtil.getString(json, "updTime");
		buildingNo = JsonUtil.getString(json, "buildingNo");
		houseNo = JsonUtil.getString(json, "houseNo");
		community = JsonUtil.getString(json, "community");
		utilityBillClassList = JsonUtil.parsListFromJson(json, "utilityBillClassList", new UtilityBillClassEntity());
		customerBillClassList = JsonUtil.parsListFromJson(json, "customBillClassList", new CustomerBillClassEntity());
		billGroupList = JsonUtil.parsListFromJson(json, "billGroupList", new BillGroupEntity());
		houseTaxClassList = JsonUtil.parsListFromJson(json, "houseTaxBillClassList", new HouseTaxClassEntity());
	}

	/**
	 * Keys are the columns of t_house (DBContract.HOUSE_COLUMNS); HouseDBManager reads the same
	 * names back. The lists are not part of the row.
	 */
	@Override
	public ContentValues toContentValues() {
		ContentValues cv = new ContentValues();
		cv.put("house_id", houseId);
		cv.put("house_name", houseName);
		cv.put("house_addr", houseAddress);
		cv.put("owner_id", ownerId);
		cv.put("house_type", houseType);
		cv.put("district_code", districtCode);
		cv.put("city_code", cityCode);
		cv.put("province_code", provinceCode);
		cv.put("lng", lng);
		cv.put("lat", lat);
		cv.put("is_del", isDel);
		cv.put("add_time", addTime);
		cv.put("upd_time", updTime);
		cv.put("user_id", userId);
		cv.put("building_no", buildingNo);
		cv.put("house_no", houseNo);
		cv.put("c_community", community);
		return cv;
	}
}
