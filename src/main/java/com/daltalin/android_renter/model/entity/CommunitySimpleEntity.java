/*
 * Carries summary data about a residential community: its id, name, map coordinates kept as
 * strings, address and a user-created flag. It is filled from JSON by parsFromJson and passed
 * between Android components as a Parcel. It takes part in the ListItem contract but has no
 * database form, since toContentValues returns null, matching the class comment that it is not
 * saved.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 小区相关信息,不保存到数据库
 */
public class CommunitySimpleEntity implements ListItem {

    //<editor-fold desc="字段定义">
    private String communityId;
    private String communityName;
    private String baiduLat;
    private String baiduLon;
    private String address;
    private String userCreateFlag;
    //</editor-fold>


    //<editor-fold desc="方法定义">
    public String getCommunityId() {
        return communityId;
    }

    public void setCommunityId(String communityId) {
        this.communityId = communityId;
    }

    public String getCommunityName() {
        return communityName;
    }

    public void setCommunityName(String communityName) {
        this.communityName = communityName;
    }

    public String getBaiduLat() {
        return baiduLat;
    }

    public void setBaiduLat(String baiduLat) {
        this.baiduLat = baiduLat;
    }

    public String getBaiduLon() {
        return baiduLon;
    }

    public void setBaiduLon(String baiduLon) {
        this.baiduLon = baiduLon;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getUserCreateFlag() {
        return userCreateFlag;
    }

    public void setUserCreateFlag(String userCreateFlag) {
        this.userCreateFlag = userCreateFlag;
    }

    @Override
    public String toString() {
        return "";
    }
    //</editor-fold>


    //重写ListItem中的方法
    @Override
    public int describeContents() {

        return 0;
    }

    /**
     * Writes all six strings in declaration order; createFromParcel must read them in the same
     * order or values land in the wrong fields.
     */
    @Override
    public void writeToParcel(Parcel out, int i) {
        out.writeString(communityId);
        out.writeString(communityName);
        out.writeString(baiduLat);
        out.writeString(baiduLon);
        out.writeString(address);
        out.writeString(userCreateFlag);

    }

    @Override
    public CommunitySimpleEntity newObject() {
        return new CommunitySimpleEntity();
    }

    public static final Parcelable.Creator<CommunitySimpleEntity> CREATOR = new Parcelable.Creator<CommunitySimpleEntity>() {
        @Override
        public CommunitySimpleEntity[] newArray(int size) {
            return new CommunitySimpleEntity[size];
        }


        @Override
        public CommunitySimpleEntity createFromParcel(Parcel in) {
            // Assigns the private fields directly instead of through setters, which the nested
            // creator is allowed to do; the read sequence mirrors writeToParcel.
            CommunitySimpleEntity entity = new CommunitySimpleEntity();
            entity.communityId = in.readString();
            entity.communityName = in.readString();
            entity.baiduLat = in.readString();
            entity.baiduLon = in.readString();
            entity.address = in.readString();
            entity.userCreateFlag = in.readString();
            return entity;
        }
    };


    /**
     * Unlike the conditional parsing in the other entities here, every field is assigned
     * unconditionally from JsonUtil.getString. Each call therefore overwrites all six fields,
     * whether or not the key is present, with whatever that helper returns.
     */
    @Override
    public void parsFromJson(JSONObject jsonObject) throws JSONException {
        communityId = JsonUtil.getString(jsonObject, "communityId");
        communityName = JsonUtil.getString(jsonObject, "communityName");
        baiduLat = JsonUtil.getString(jsonObject, "baiduLat");
        baiduLon = JsonUtil.getString(jsonObject, "baiduLon");
        address = JsonUtil.getString(jsonObject, "address");
        userCreateFlag = JsonUtil.getString(jsonObject, "userCreateFlag");
    }

    /**
     * Returns null, so this type has no column mapping; any caller that uses the result has to
     * handle null.
     */
    @Override
    public ContentValues toContentValues() {
        return null;
    }

}
