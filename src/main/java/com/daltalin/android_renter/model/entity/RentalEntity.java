/*
 * Holds one rental listing as received from the network. Almost every attribute is kept as an
 * unparsed string, alongside one nested CommunityEntity and a list of ResourcesEntity items.
 * parsFromJson fills every field from a JSON object through JsonUtil, and writeToParcel with
 * CREATOR carries the whole object across an Android Parcel in one fixed field order. Three fields
 * are reachable through two accessor pairs each, and CREATOR uses one of those aliases, so
 * renaming a field must cover both pairs. There is no database row form: toContentValues returns
 * null.
 */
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
 * As a ListItem it supplies newObject, parsFromJson and toContentValues next to the Parcelable
 * methods; only the first two yield a usable result here.
 */
public class RentalEntity implements ListItem{

	/**
	 * Read from the JSON key "rentalId". Every string field in this class takes its JSON key from
	 * its own field name, unlike ReceiveCardEntity's renamed keys.
	 */
	private String rentalId;//出租ID
	private String title;//标题
	private String description;//租住简介
	
	private String buildingNum;//楼号
	private String houseNum;//户号
	private String orientation;
	
	/**
	 * Reachable through both getFloorNum/setFloorNum and getFloorNo/setFloorNo; all four read or
	 * write this one field.
	 */
	private String floorNo;//楼层
	private String floorTotal;//楼层总数
	
	private String hallNum;//户型-厅
	private String roomNum;//户型-室
	private String kitchenNum;//厨房
	private String toiletNum;//卫/洗
	
	/**
	 * Also exposed as getEquipment/setEquipment. CREATOR restores it through setEquipment, so both
	 * pairs must keep pointing here.
	 */
	private String fitment;//房屋配置
	private String decoration;
	private String rentalArea;//租住面积
	private String rentalType;
	private String rentalRoom;
	
	/**
	 * Kept as the raw JSON text, like the area and room counts; a caller doing arithmetic must
	 * parse it first.
	 */
	private String rentalPrice;//价格
	private String brokerage;
	private String payWay;
	private String publishBy;
	private String sourceFrom;
	
	private String userId;
	private String rentalStatus;
	private String houseId;
	private String addTime;
	private String updTime;
	
	private String elevator;
	/**
	 * Taken as a string from the JSON key "distance"; nothing in this class computes it.
	 */
	private String distance;
	
	private String pubName;//发布人姓名
	private String pubMobile;//发布人电话
	/**
	 * Stored as whatever string JsonUtil yields for "isFavor"; no boolean conversion happens here.
	 */
	private String isFavor;//是否收藏
	/**
	 * Nested object, filled by JsonUtil.getEntity from "community" and parcelled with
	 * writeParcelable, which also accepts null.
	 */
	private CommunityEntity community;//小区信息
	/**
	 * Shared by getResources/setResources and getResouces/setResouces, which all hand out or
	 * replace the same list reference.
	 */
	private List<ResourcesEntity> resources;
	/**
	 * Read as a string from "isIllegal"; no flag logic is applied in this class.
	 */
	private String isIllegal;//是否违规
	private String pubTime;//发布时间
	private String genderRequired;
	
	public String getGenderRequired() {
    	return genderRequired;
    }

	public void setGenderRequired(String genderRequired) {
    	this.genderRequired = genderRequired;
    }

	public List<ResourcesEntity> getResources() {
    	return resources;
    }

	public void setResources(List<ResourcesEntity> resources) {
    	this.resources = resources;
    }

	public String getPubTime() {
    	return pubTime;
    }

	public void setPubTime(String pubTime) {
    	this.pubTime = pubTime;
    }

	

	/**
	 * Alias of getResources: both return the identical list object, so edits made through one are
	 * seen through the other.
	 */
	public List<ResourcesEntity> getResouces() {
    	return resources;
    }

	/**
	 * Alias of setResources. CREATOR calls setResources, but either one replaces the same field.
	 */
	public void setResouces(List<ResourcesEntity> resouces) {
    	this.resources = resouces;
    }

	public String getIsFavor() {
    	return isFavor;
    }

	public void setIsFavor(String isFavor) {
    	this.isFavor = isFavor;
    }

	public String getPubName() {
    	return pubName;
    }

	public void setPubName(String pubName) {
    	this.pubName = pubName;
    }

	public String getPubMobile() {
    	return pubMobile;
    }

	public void setPubMobile(String pubMobile) {
    	this.pubMobile = pubMobile;
    }

	public String getRentalId() {
    	return rentalId;
    }

	public void setRentalId(String rentalId) {
    	this.rentalId = rentalId;
    }

	public String getTitle() {
    	return title;
    }

	public void setTitle(String title) {
    	this.title = title;
    }

	public String getDescription() {
    	return description;
    }

	public void setDescription(String description) {
    	this.description = description;
    }

	public String getBuildingNum() {
    	return buildingNum;
    }

	public void setBuildingNum(String buildingNum) {
    	this.buildingNum = buildingNum;
    }

	public String getHouseNum() {
    	return houseNum;
    }

	public void setHouseNum(String houseNum) {
    	this.houseNum = houseNum;
    }

	public String getOrientation() {
    	return orientation;
    }

	public void setOrientation(String orientation) {
    	this.orientation = orientation;
    }

	/**
	 * Alias of getFloorNo over the same field.
	 */
	public String getFloorNum() {
    	return floorNo;
    }

	/**
	 * Same effect as setFloorNo; only the parameter name differs.
	 */
	public void setFloorNum(String floorNum) {
    	this.floorNo = floorNum;
    }

	public String getFloorTotal() {
    	return floorTotal;
    }

	public void setFloorTotal(String floorTotall) {
    	this.floorTotal = floorTotall;
    }

	public String getHallNum() {
    	return hallNum;
    }

	public void setHallNum(String hallNum) {
    	this.hallNum = hallNum;
    }

	public String getRoomNum() {
    	return roomNum;
    }

	public void setRoomNum(String roomNum) {
    	this.roomNum = roomNum;
    }

	public String getKitchenNum() {
    	return kitchenNum;
    }

	public void setKitchenNum(String kitchenNum) {
    	this.kitchenNum = kitchenNum;
    }

	public String getToiletNum() {
    	return toiletNum;
    }

	public void setToiletNum(String toiletNum) {
    	this.toiletNum = toiletNum;
    }

	/**
	 * Returns fitment, the same value getFitment gives.
	 */
	public String getEquipment() {
    	return fitment;
    }

	/**
	 * Writes fitment; CREATOR relies on this alias when restoring from a Parcel.
	 */
	public void setEquipment(String equipment) {
    	this.fitment = equipment;
    }

	public String getDecoration() {
    	return decoration;
    }

	public void setDecoration(String decoration) {
    	this.decoration = decoration;
    }

	public String getRentalArea() {
    	return rentalArea;
    }

	public void setRentalArea(String rentalArea) {
    	this.rentalArea = rentalArea;
    }

	public String getRentalType() {
    	return rentalType;
    }

	public void setRentalType(String rentalType) {
    	this.rentalType = rentalType;
    }

	public String getRentalRoom() {
    	return rentalRoom;
    }

	public void setRentalRoom(String rentalRoom) {
    	this.rentalRoom = rentalRoom;
    }

	public String getRentalPrice() {
    	return rentalPrice;
    }

	public void setRentalPrice(String rentalPrice) {
    	this.rentalPrice = rentalPrice;
    }

	public String getBrokerage() {
    	return brokerage;
    }

	public void setBrokerage(String brokerage) {
    	this.brokerage = brokerage;
    }

	public String getPayWay() {
    	return payWay;
    }

	public void setPayWay(String payWay) {
    	this.payWay = payWay;
    }

	public String getPublishBy() {
    	return publishBy;
    }

	public void setPublishBy(String publishBy) {
    	this.publishBy = publishBy;
    }

	public String getSourceFrom() {
    	return sourceFrom;
    }

	public void setSourceFrom(String sourceFrom) {
    	this.sourceFrom = sourceFrom;
    }

	public String getUserId() {
    	return userId;
    }

	public void setUserId(String userId) {
    	this.userId = userId;
    }

	public String getRentalStatus() {
    	return rentalStatus;
    }

	public void setRentalStatus(String rentalStatus) {
    	this.rentalStatus = rentalStatus;
    }

	public String getHouseId() {
    	return houseId;
    }

	public void setHouseId(String houseId) {
    	this.houseId = houseId;
    }

	public String getAddTime() {
    	return addTime;
    }

	public void setAddTime(String addTime) {
    	this.addTime = addTime;
    }

	public String getUpdTime() {
    	return updTime;
    }

	public void setUpdTime(String updTime) {
    	this.updTime = updTime;
    }

	public String getFloorNo() {
    	return floorNo;
    }

	public void setFloorNo(String floorNo) {
    	this.floorNo = floorNo;
    }

	public String getFitment() {
    	return fitment;
    }

	public void setFitment(String fitment) {
    	this.fitment = fitment;
    }

	public String getElevator() {
    	return elevator;
    }

	public void setElevator(String elevator) {
    	this.elevator = elevator;
    }

	public String getDistance() {
    	return distance;
    }

	public void setDistance(String distance) {
    	this.distance = distance;
    }

	public CommunityEntity getCommunity() {
    	return community;
    }

	public void setCommunity(CommunityEntity community) {
    	this.community = community;
    }

	public String getIsIllegal() {
    	return isIllegal;
    }

	public void setIsIllegal(String isIllegal) {
    	this.isIllegal = isIllegal;
    }

	@Override
    public String toString() {
	    return "";
    }

	/**
	 * Returning 0 declares no special objects, such as file descriptors, in the parcelled data.
	 */
	@Override
    public int describeContents() {
	    return 0;
    }

	/**
	 * The fields are written in a fixed order that createFromParcel must read back in exactly the
	 * same sequence. A field inserted on one side and not at the same spot on the other shifts
	 * every later value into the wrong field.
	 */
	@Override
    public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(rentalId);
		dest.writeString(title);
		dest.writeString(description);
		dest.writeString(buildingNum);
		dest.writeString(houseNum);
		dest.writeString(orientation);
		dest.writeString(floorNo);
		dest.writeString(floorTotal);
		dest.writeString(hallNum);
		dest.writeString(roomNum);
		dest.writeString(kitchenNum);
		dest.writeString(toiletNum);
		dest.writeString(fitment);
		dest.writeString(decoration);
		dest.writeString(rentalArea);
		dest.writeString(rentalType);
		dest.writeString(rentalRoom);
		dest.writeString(rentalPrice);
		dest.writeString(brokerage);
		dest.writeString(payWay);
		dest.writeString(publishBy);
		dest.writeString(sourceFrom);
		dest.writeString(userId);
		dest.writeString(rentalStatus);
		dest.writeString(houseId);
		dest.writeString(addTime);
		dest.writeString(updTime);
		dest.writeString(elevator);
		dest.writeString(distance);
		dest.writeString(pubName);
		dest.writeString(pubMobile);
		dest.writeString(isFavor);
		// writeParcelable records the nested object's class and then its own data; flags 0 asks
		// for no special write handling.
		dest.writeParcelable(community, 0);
		// writeList stores each element through writeValue, so the elements must be a type Parcel
		// can write; a null list reads back as null.
		dest.writeList(resources);
		dest.writeString(isIllegal);
		dest.writeString(pubTime);
		dest.writeString(genderRequired);
    }

	/**
	 * Returns a blank listing with every field null, ready for parsFromJson.
	 */
	@Override
    public RentalEntity newObject() {
	    return new RentalEntity();
    }

	/**
	 * Assigns every field on each call regardless of which keys are present. Re-parsing into a
	 * used object therefore replaces all earlier values with whatever JsonUtil returns for each
	 * key.
	 */
	@Override
    public void parsFromJson(JSONObject json) throws JSONException {
		rentalId = JsonUtil.getString(json, "rentalId");
		title = JsonUtil.getString(json, "title");
		description = JsonUtil.getString(json, "description");
		buildingNum = JsonUtil.getString(json, "buildingNum");
		houseNum = JsonUtil.getString(json, "houseNum");
		orientation = JsonUtil.getString(json, "orientation");
		floorNo = JsonUtil.getString(json, "floorNo");
		floorTotal = JsonUtil.getString(json, "floorTotal");
		hallNum = JsonUtil.getString(json, "hallNum");
		roomNum = JsonUtil.getString(json, "roomNum");
		kitchenNum = JsonUtil.getString(json, "kitchenNum");
		toiletNum = JsonUtil.getString(json, "toiletNum");
		fitment = JsonUtil.getString(json, "fitment");
		decoration = JsonUtil.getString(json, "decoration");
		rentalArea = JsonUtil.getString(json, "rentalArea");
		rentalType = JsonUtil.getString(json, "rentalType");
		rentalRoom = JsonUtil.getString(json, "rentalRoom");
		rentalPrice = JsonUtil.getString(json, "rentalPrice");
		brokerage = JsonUtil.getString(json, "brokerage");
		payWay = JsonUtil.getString(json, "payWay");
		publishBy = JsonUtil.getString(json, "publishBy");
		sourceFrom = JsonUtil.getString(json, "sourceFrom");
		userId = JsonUtil.getString(json, "userId");
		rentalStatus = JsonUtil.getString(json, "rentalStatus");
		houseId = JsonUtil.getString(json, "houseId");
		addTime = JsonUtil.getString(json, "addTime");
		updTime = JsonUtil.getString(json, "updTime");
		elevator =JsonUtil.getString(json, "elevator");
		distance = JsonUtil.getString(json, "distance");
		pubName = JsonUtil.getString(json, "pubName");
		pubMobile = JsonUtil.getString(json, "pubMobile");
		isFavor = JsonUtil.getString(json, "isFavor");
		// A blank CommunityEntity is passed to JsonUtil together with the key, and the result
		// replaces community.
		community = JsonUtil.getEntity(json, "community", new CommunityEntity());
		// A blank ResourcesEntity serves as the ListItem handed to JsonUtil for the elements of
		// the "resources" array.
		resources = JsonUtil.parsListFromJson(json, "resources", new ResourcesEntity());
		isIllegal = JsonUtil.getString(json, "isIllegal");
		pubTime = JsonUtil.getString(json, "pubTime");
		genderRequired = JsonUtil.getString(json, "genderRequired");
    }

	/**
	 * Returns null, so no ContentValues row is ever produced for a listing.
	 */
	@Override
    public ContentValues toContentValues() {
	    return null;
    }

	/**
	 * Android finds this public static final field by name to rebuild RentalEntity objects from a
	 * Parcel.
	 */
	public static final Parcelable.Creator<RentalEntity> CREATOR = new Parcelable.Creator<RentalEntity>() {

		public RentalEntity[] newArray(int size) {
			return new RentalEntity[size];
		}

		// Reads values back in writeToParcel's order, with one setter call per written field.
		public RentalEntity createFromParcel(Parcel in) {
			RentalEntity entity = new RentalEntity();
			entity.setRentalId(in.readString());
			entity.setTitle(in.readString());
			entity.setDescription(in.readString());
			entity.setBuildingNum(in.readString());
			entity.setHouseNum(in.readString());
			entity.setOrientation(in.readString());
			entity.setFloorNo(in.readString());
			entity.setFloorTotal(in.readString());
			entity.setHallNum(in.readString());
			entity.setRoomNum(in.readString());
			entity.setKitchenNum(in.readString());
			entity.setToiletNum(in.readString());
			// Restores fitment, which writeToParcel wrote right after toiletNum.
			entity.setEquipment(in.readString());
			entity.setDecoration(in.readString());
			entity.setRentalArea(in.readString());
			entity.setRentalType(in.readString());
			entity.setRentalRoom(in.readString());
			entity.setRentalPrice(in.readString());
			entity.setBrokerage(in.readString());
			entity.setPayWay(in.readString());
			entity.setPublishBy(in.readString());
			entity.setSourceFrom(in.readString());
			entity.setUserId(in.readString());
			entity.setRentalStatus(in.readString());
			entity.setHouseId(in.readString());
			entity.setAddTime(in.readString());
			entity.setUpdTime(in.readString());
			entity.setElevator(in.readString());
			entity.setDistance(in.readString());
			entity.setPubName(in.readString());
			entity.setPubMobile(in.readString());
			entity.setIsFavor(in.readString());
			// CommunityEntity's class loader lets the class recorded by writeParcelable be
			// resolved when reading.
			entity.setCommunity((CommunityEntity)in.readParcelable(CommunityEntity.class.getClassLoader()));
			
			// readArrayList returns a raw ArrayList that is assigned without a type check, so its
			// elements are whatever writeList stored.
			entity.setResources(in.readArrayList(ResourcesEntity.class.getClassLoader()));
			entity.setIsIllegal(in.readString());
			entity.setPubTime(in.readString());
			entity.setGenderRequired(in.readString());
			return entity;
		}
	};
	
}
