/*
 * Holds one contact of a user (mobile, nickname, relation id, contact id, level and timestamps,
 * all as strings) and converts it between server JSON, a local database row and an Android Parcel.
 * parsFromJson reads server key names such as ownerId and contactsMobile. toContentValues and the
 * Cursor constructor share snake_case column names such as user_id and contacts_id, and
 * writeToParcel and CREATOR share one field sequence. Because the three forms use different names,
 * renaming a field means updating each mapping separately.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactEntity  implements ListItem {

    private String userId;  //用户ID
    private String mobile;//手机号
    private String nickname;  //昵称
    private String rid; //关系ID
    private String contactsId; //联系人ID
    private String addTime;
    private String updTime;

    private String userLevel;

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public String getContactsId() {
        return contactsId;
    }

    public void setContactsId(String contactsId) {
        this.contactsId = contactsId;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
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

    public String getUserLevel() {
        return userLevel;
    }

    public void setUserLevel(String userLevel) {
        this.userLevel = userLevel;
    }

    //<editor-fold desc="接口实现">
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This sequence puts contactsId before rid, unlike the field declarations, and
     * createFromParcel reads in the same sequence. Since every value is a String, a mismatch would
     * silently swap values rather than fail.
     */
    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(userId);
        out.writeString(mobile);
        out.writeString(nickname);
        out.writeString(contactsId);
        out.writeString(rid);
        out.writeString(addTime);
        out.writeString(updTime);
        out.writeString(userLevel);
    }

    @Override
    public ContactEntity newObject() {
        return new ContactEntity();
    }

    public static final Parcelable.Creator<ContactEntity> CREATOR = new Parcelable.Creator<ContactEntity>() {
        @Override
        public ContactEntity[] newArray(int size) {
            return new ContactEntity[size];
        }


        @Override
        public ContactEntity createFromParcel(Parcel in) {
            // Reads the eight strings through the setters in the order writeToParcel wrote them.
            ContactEntity contactsData = new ContactEntity();

            contactsData.setUserId(in.readString());
            contactsData.setMobile(in.readString());
            contactsData.setNickname(in.readString());
            contactsData.setContactsId(in.readString());
            contactsData.setRid(in.readString());
            contactsData.setAddTime(in.readString());
            contactsData.setUpdTime(in.readString());
            contactsData.setUserLevel(in.readString());
            return contactsData;
        }
    };

    //</editor-fold>


    public ContactEntity() {

    }

    /**
     * Each key is copied only when present, so missing keys keep the current value and a null
     * object changes nothing. Server names differ from field names: ownerId fills userId,
     * contactsNickName fills nickname and contactsLevel fills userLevel. getString also turns
     * non-string values into text, so {"rid":12} sets rid to "12".
     */
    @Override
    public void parsFromJson(JSONObject jsonObject) throws JSONException {

        if (jsonObject != null) {

            if (jsonObject.has("ownerId")) {
                userId = jsonObject.getString("ownerId");
            }

            if (jsonObject.has("contactsMobile")) {
                mobile = jsonObject.getString("contactsMobile");
            }

            if (jsonObject.has("contactsNickName")) {
                nickname = jsonObject.getString("contactsNickName");
            }

            if (jsonObject.has("rid")) {
                rid = jsonObject.getString("rid");
            }

            if (jsonObject.has("contactsId")) {
                contactsId = jsonObject.getString("contactsId");
            }

            if (jsonObject.has("addTime")) {
                addTime = jsonObject.getString("addTime");
            }


            if (jsonObject.has("updTime")) {
                updTime = jsonObject.getString("updTime");
            }


            if (jsonObject.has("contactsLevel")) {
                userLevel = jsonObject.getString("contactsLevel");
            }
        }
    }

    @Override
    public ContentValues toContentValues() {
        // These column names must match the ones the Cursor constructor reads, or a stored contact
        // can't be read back; null fields are stored as null.
        ContentValues cv = new ContentValues();
        cv.put("user_id", userId);
        cv.put("mobile", mobile);
        cv.put("nickname", nickname);
        cv.put("rid", rid);
        cv.put("contacts_id", contactsId);
        cv.put("add_time", addTime);
        cv.put("upd_time", updTime);
        cv.put("user_level", userLevel);
        return cv;
    }

    /**
     * Builds the contact from the cursor's current row, which must contain all eight columns that
     * toContentValues writes.
     */
    public ContactEntity(Cursor cursor) {

        userId = cursor.getString(cursor.getColumnIndex("user_id"));
        mobile = cursor.getString(cursor.getColumnIndex("mobile"));
        nickname = cursor.getString(cursor.getColumnIndex("nickname"));
        rid = cursor.getString(cursor.getColumnIndex("rid"));
        contactsId = cursor.getString(cursor.getColumnIndex("contacts_id"));
        addTime = cursor.getString(cursor.getColumnIndex("add_time"));
        updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
        userLevel = cursor.getString(cursor.getColumnIndex("user_level"));
    }

}
