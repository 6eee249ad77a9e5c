/*
 * Holds one commonly used category record for a user, with its use count, last-use time and
 * validity flag. It moves the record between three forms: JSON from the network through
 * parsFromJson, database rows through the Cursor constructor and toContentValues, and Android
 * Parcels through writeToParcel and CREATOR. The Cursor constructor reads the same column names
 * that toContentValues writes, so a saved row reads back into the same values. JSON uses its own
 * key names, such as tallyType for the entry type.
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
 * 用于常用分类数据
 */
public class CommonCategoryEntity implements ListItem {

    //<editor-fold desc="字段定义">
    private int userId; //用户ID
    private int catalogId;
    private String inoutType; //分录类型
    private int useTimes; //使用次数
    private String lastUseTime; //最后一次使用时间
    private int validFlag; //有效标识
    private String updTime;
    private String addTime;
    //</editor-fold>


    //<editor-fold desc="接口实现">
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields in a fixed sequence that createFromParcel reads back in the same sequence.
     * addTime goes before updTime here, although the fields are declared the other way round, so
     * reordering either side alone shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(userId);
        out.writeInt(catalogId);
        out.writeString(inoutType);
        out.writeInt(useTimes);
        out.writeString(lastUseTime);
        out.writeInt(validFlag);
        out.writeString(addTime);
        out.writeString(updTime);
    }

    @Override
    public CommonCategoryEntity newObject() {
        return new CommonCategoryEntity();
    }

    public static final Parcelable.Creator<CommonCategoryEntity> CREATOR = new Parcelable.Creator<CommonCategoryEntity>() {
        @Override
        public CommonCategoryEntity[] newArray(int size) {
            return new CommonCategoryEntity[size];
        }


        @Override
        public CommonCategoryEntity createFromParcel(Parcel in) {
            // Rebuilds the entity through its setters, reading int and String values in exactly
            // the sequence writeToParcel wrote them. A mismatch would read a string slot as an int
            // or swap the two timestamps.
            CommonCategoryEntity commonCategoryData = new CommonCategoryEntity();

            commonCategoryData.setUserId(in.readInt());
            commonCategoryData.setCatalogId(in.readInt());
            commonCategoryData.setInoutType(in.readString());
            commonCategoryData.setUseTimes(in.readInt());
            commonCategoryData.setLastUseTime(in.readString());
            commonCategoryData.setValidFlag(in.readInt());
            commonCategoryData.setAddTime(in.readString());
            commonCategoryData.setUpdTime(in.readString());


            return commonCategoryData;
        }
    };
    //</editor-fold>


    public CommonCategoryEntity() {

    }

    /**
     * Reads the row the cursor currently points at. The cursor must be positioned on a row whose
     * columns use the names toContentValues writes, such as cate_id for catalogId and count for
     * useTimes.
     */
    public CommonCategoryEntity(Cursor cursor) {

        userId = cursor.getInt(cursor.getColumnIndex("userid"));
        catalogId = cursor.getInt(cursor.getColumnIndex("cate_id"));
        inoutType = cursor.getString(cursor.getColumnIndex("inout_type"));
        useTimes = cursor.getInt(cursor.getColumnIndex("count"));
        lastUseTime = cursor.getString(cursor.getColumnIndex("lastUseTime"));
        validFlag = cursor.getInt(cursor.getColumnIndex("valid"));
        updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
        addTime = cursor.getString(cursor.getColumnIndex("add_time"));
    }

    /**
     * Only keys present in the object overwrite fields, so a partial object updates just those
     * fields; for example {"tallyType":"1","useTimes":5} sets inoutType to "1" and useTimes to 5
     * and leaves the rest as they were. A null object leaves the entity unchanged. A key whose
     * value can't be read as the needed type makes the get call throw JSONException, and fields
     * already set earlier in the same call stay changed.
     */
    @Override
    public void parsFromJson(JSONObject jsonObject) throws JSONException {
        if (jsonObject != null) {

            if (jsonObject.has("userId")) {
                userId = jsonObject.getInt("userId");
            }

            if (jsonObject.has("catalogId")) {
                catalogId = jsonObject.getInt("catalogId");
            }

            // The server calls the entry type tallyType, while the field and the database column
            // use inout-type names.
            if (jsonObject.has("tallyType")) {
                inoutType = jsonObject.getString("tallyType");
            }

            if (jsonObject.has("useTimes")) {
                useTimes = jsonObject.getInt("useTimes");
            }

            if (jsonObject.has("lastUseTime")) {
                lastUseTime = jsonObject.getString("lastUseTime");
            }

            if (jsonObject.has("validFlag")) {
                validFlag = jsonObject.getInt("validFlag");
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
        // Maps each field to its column name; string fields that are null go in as null values.
        ContentValues cv = new ContentValues();

        cv.put("userid", userId);
        cv.put("cate_id", catalogId);
        cv.put("inout_type", inoutType);
        cv.put("count", useTimes);
        cv.put("lastUseTime", lastUseTime);
        cv.put("valid", validFlag);
        cv.put("add_time", addTime);
        cv.put("upd_time", updTime);

        return cv;
    }

    //<editor-fold desc="字段getter和setter方法">
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public String getInoutType() {
        return inoutType;
    }

    public void setInoutType(String inoutType) {
        this.inoutType = inoutType;
    }

    public int getUseTimes() {
        return useTimes;
    }

    public void setUseTimes(int useTimes) {
        this.useTimes = useTimes;
    }

    public String getLastUseTime() {
        return lastUseTime;
    }

    public void setLastUseTime(String lastUseTime) {
        this.lastUseTime = lastUseTime;
    }

    public int getValidFlag() {
        return validFlag;
    }

    public void setValidFlag(int validFlag) {
        this.validFlag = validFlag;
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
    //</editor-fold>
}
