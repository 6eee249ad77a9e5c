/*
 * Holds one record of six text values read from a JSON object and carried between Android
 * components in a Parcel. The values are verifyStatus, beginDate, statusDate, verifyInterval,
 * returnInterval and verifyAmt. parsFromJson fills an instance that newObject supplies.
 * writeToParcel and CREATOR.createFromParcel copy the same six fields in the same order, so the
 * two must change together. No database form is built, because toContentValues returns null.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class FundVerifyEntity implements ListItem {

    private String verifyStatus;
    private String beginDate;
    private String statusDate;
    private String verifyInterval;
    private String returnInterval;
    private String verifyAmt;

    public String getVerifyStatus() {
        return verifyStatus;
    }

    public void setVerifyStatus(String verifyStatus) {
        this.verifyStatus = verifyStatus;
    }

    public String getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(String beginDate) {
        this.beginDate = beginDate;
    }

    public String getStatusDate() {
        return statusDate;
    }

    public void setStatusDate(String statusDate) {
        this.statusDate = statusDate;
    }

    public String getVerifyInterval() {
        return verifyInterval;
    }

    public void setVerifyInterval(String verifyInterval) {
        this.verifyInterval = verifyInterval;
    }

    public String getReturnInterval() {
        return returnInterval;
    }

    public void setReturnInterval(String returnInterval) {
        this.returnInterval = returnInterval;
    }

    public String getVerifyAmt() {
        return verifyAmt;
    }

    public void setVerifyAmt(String verifyAmt) {
        this.verifyAmt = verifyAmt;
    }

    @Override
    public String toString() {
        return "FundVerifyEntity [verifyStatus=" + verifyStatus
                + ", beginDate=" + beginDate + ", statusDate=" + statusDate
                + ", verifyInterval=" + verifyInterval + ", returnInterval="
                + returnInterval + ", verifyAmt=" + verifyAmt + "]";
    }

    @Override
    public ContentValues toContentValues() {
        // Returns null rather than a ContentValues, so this type gives no row mapping for storage.
        return null;
    }

    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        // Each key is read through JsonUtil.getString and passed straight to its setter; the JSON
        // key names are the same as the field names, one for one.
        this.setVerifyStatus(JsonUtil.getString(json, "verifyStatus"));
        this.setBeginDate(JsonUtil.getString(json, "beginDate"));
        this.setStatusDate(JsonUtil.getString(json, "statusDate"));
        this.setVerifyInterval(JsonUtil.getString(json, "verifyInterval"));
        this.setReturnInterval(JsonUtil.getString(json, "returnInterval"));
        this.setVerifyAmt(JsonUtil.getString(json, "verifyAmt"));
    }

    @Override
    public FundVerifyEntity newObject() {
        // Gives a fresh empty instance whose fields are all null until parsFromJson or the setters
        // fill them.
        return new FundVerifyEntity();
    }

    @Override
    public int describeContents() {
        // Zero tells Android the parcel holds no file descriptors, only strings.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Position, not name, ties each string to its field: createFromParcel reads the six values
        // back in exactly this order, so a field added here must be read at the same place there.
        dest.writeString(verifyStatus);
        dest.writeString(beginDate);
        dest.writeString(statusDate);
        dest.writeString(verifyInterval);
        dest.writeString(returnInterval);
        dest.writeString(verifyAmt);
    }

    /**
     * Android looks up this public static field named CREATOR to rebuild instances from a Parcel;
     * newArray only sizes an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<FundVerifyEntity> CREATOR = new Parcelable.Creator<FundVerifyEntity>() {

        public FundVerifyEntity[] newArray(int size) {
            return new FundVerifyEntity[size];
        }

        // Reads the six strings in writeToParcel's order into a new instance through the setters;
        // a field written as null comes back as null.
        public FundVerifyEntity createFromParcel(Parcel source) {
            FundVerifyEntity detail = new FundVerifyEntity();
            detail.setVerifyStatus(source.readString());
            detail.setBeginDate(source.readString());
            detail.setStatusDate(source.readString());
            detail.setVerifyInterval(source.readString());
            detail.setReturnInterval(source.readString());
            detail.setVerifyAmt(source.readString());

            return detail;
        }
    };
}
