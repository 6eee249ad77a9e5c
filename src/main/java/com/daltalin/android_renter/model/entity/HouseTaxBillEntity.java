/*
 * Models one house tax bill as twenty-one text fields and moves it between three forms. The forms
 * are a JSON object, a Parcel for passing between Android components, and a database row written
 * through ContentValues and read through a Cursor. parsFromJson sets only the keys the JSON
 * carries. writeToParcel and CREATOR.createFromParcel mirror each other by position.
 * toContentValues and the Cursor constructor share one set of column names. Those names mix
 * snake_case with camelCase keys such as connectionAddress and billStatus, so a table used with
 * this entity has to spell them exactly as written.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseTaxBillEntity implements ListItem {

    private String houseNo;// --房产物业编号
    /**
     * Unlike most fields, its column key is camelCase ("connectionAddress"), both in
     * toContentValues and in the Cursor constructor.
     */
    private String connectionAddress;
    private String houseAddress;// --房产物业地址
    private String taxSeq;// --购房序列号
    private String passportNo;// 身份证号
    private String passportType;// 证件类型
    private String payCurrent;// 纳税币种
    private String payYear;// --纳税年度
    private String passportDate;// --出生年月日
    private String taxBegin;// --开始日期
    private String taxEnd;// --结束日期
    private String notifyNo;// --缴款通知单号
    /**
     * Amounts, like every other value here, are kept as the text received; nothing in this class
     * parses them or does arithmetic on them.
     */
    private String delayAmt;// --滞纳金
    private String paiedAmt;// --已缴纳金
    private String imposeCatalog;// --缴纳类型
    private String delayDays;// --迟延天数
    /**
     * Stored under the camelCase column key "billStatus", not a snake_case name like its
     * neighbours.
     */
    private String billStatus;// --缴款状态
    private String clearStatus;// --清分状态
    private String resv;// 保留字段
    private String isPost;// --是否邮寄
    /**
     * Last in the Parcel order, last in the JSON checks, and stored under the bill_id column.
     */
    private String billId;

    public String getHouseNo() {
        return houseNo;
    }

    public void setHouseNo(String houseNo) {
        this.houseNo = houseNo;
    }

    public String getConnectionAddress() {
        return connectionAddress;
    }

    public void setConnectionAddress(String connectionAddress) {
        this.connectionAddress = connectionAddress;
    }

    public String getHouseAddress() {
        return houseAddress;
    }

    public void setHouseAddress(String houseAddress) {
        this.houseAddress = houseAddress;
    }

    public String getTaxSeq() {
        return taxSeq;
    }

    public void setTaxSeq(String taxSeq) {
        this.taxSeq = taxSeq;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getPassportType() {
        return passportType;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }

    public String getPayCurrent() {
        return payCurrent;
    }

    public void setPayCurrent(String payCurrent) {
        this.payCurrent = payCurrent;
    }

    public String getPayYear() {
        return payYear;
    }

    public void setPayYear(String payYear) {
        this.payYear = payYear;
    }

    public String getPassportDate() {
        return passportDate;
    }

    public void setPassportDate(String passportDate) {
        this.passportDate = passportDate;
    }

    public String getTaxBegin() {
        return taxBegin;
    }

    public void setTaxBegin(String taxBegin) {
        this.taxBegin = taxBegin;
    }

    public String getTaxEnd() {
        return taxEnd;
    }

    public void setTaxEnd(String taxEnd) {
        this.taxEnd = taxEnd;
    }

    public String getNotifyNo() {
        return notifyNo;
    }

    public void setNotifyNo(String notifyNo) {
        this.notifyNo = notifyNo;
    }

    public String getDelayAmt() {
        return delayAmt;
    }

    public void setDelayAmt(String delayAmt) {
        this.delayAmt = delayAmt;
    }

    public String getPaiedAmt() {
        return paiedAmt;
    }

    public void setPaiedAmt(String paiedAmt) {
        this.paiedAmt = paiedAmt;
    }

    public String getImposeCatalog() {
        return imposeCatalog;
    }

    public void setImposeCatalog(String imposeCatalog) {
        this.imposeCatalog = imposeCatalog;
    }

    public String getDelayDays() {
        return delayDays;
    }

    public void setDelayDays(String delayDays) {
        this.delayDays = delayDays;
    }

    public String getBillStatus() {
        return billStatus;
    }

    public void setBillStatus(String billStatus) {
        this.billStatus = billStatus;
    }

    public String getClearStatus() {
        return clearStatus;
    }

    public void setClearStatus(String clearStatus) {
        this.clearStatus = clearStatus;
    }

    public String getResv() {
        return resv;
    }

    public void setResv(String resv) {
        this.resv = resv;
    }

    public String getIsPost() {
        return isPost;
    }

    public void setIsPost(String isPost) {
        this.isPost = isPost;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    @Override
    public int describeContents() {
        // Zero, since the parcel written below carries only strings and no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Concatenates the values in declaration order for logging; a null field prints as the
        // text null.
        return "HouseTaxBillEntity [houseNo=" + houseNo
                + ", connectionAddress=" + connectionAddress
                + ", houseAddress=" + houseAddress + ", taxSeq=" + taxSeq
                + ", passportNo=" + passportNo + ", passportType="
                + passportType + ", payCurrent=" + payCurrent + ", payYear="
                + payYear + ", passportDate=" + passportDate + ", taxBegin="
                + taxBegin + ", taxEnd=" + taxEnd + ", notifyNo=" + notifyNo
                + ", delayAmt=" + delayAmt + ", paiedAmt=" + paiedAmt
                + ", imposeCatalog=" + imposeCatalog + ", delayDays="
                + delayDays + ", billStatus=" + billStatus + ", clearStatus="
                + clearStatus + ", resv=" + resv + ", isPost=" + isPost + "]";
    }

    /**
     * Twenty-one strings are written in this order, and createFromParcel reads them in exactly the
     * same order. Position, not name, ties each value to its field, so both lists must change
     * together.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(houseNo);
        dest.writeString(connectionAddress);
        dest.writeString(houseAddress);
        dest.writeString(taxSeq);
        dest.writeString(passportNo);
        dest.writeString(passportType);
        dest.writeString(payCurrent);
        dest.writeString(payYear);
        dest.writeString(passportDate);
        dest.writeString(taxBegin);
        dest.writeString(taxEnd);
        dest.writeString(notifyNo);
        dest.writeString(delayAmt);
        dest.writeString(paiedAmt);
        dest.writeString(imposeCatalog);
        dest.writeString(delayDays);
        dest.writeString(billStatus);
        dest.writeString(clearStatus);
        dest.writeString(resv);
        dest.writeString(isPost);
        dest.writeString(billId);
    }

    /**
     * Android finds this public static field named CREATOR when unparceling; newArray returns an
     * array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<HouseTaxBillEntity> CREATOR = new Parcelable.Creator<HouseTaxBillEntity>() {

        public HouseTaxBillEntity[] newArray(int size) {
            return new HouseTaxBillEntity[size];
        }

        // Reads twenty-one strings into a new instance through the setters, houseNo first and
        // billId last, matching writeToParcel; a field written as null comes back as null.
        public HouseTaxBillEntity createFromParcel(Parcel source) {
            HouseTaxBillEntity detail = new HouseTaxBillEntity();
            detail.setHouseNo(source.readString());
            detail.setConnectionAddress(source.readString());
            detail.setHouseAddress(source.readString());
            detail.setTaxSeq(source.readString());
            detail.setPassportNo(source.readString());
            detail.setPassportType(source.readString());
            detail.setPayCurrent(source.readString());
            detail.setPayYear(source.readString());
            detail.setPassportDate(source.readString());
            detail.setTaxBegin(source.readString());
            detail.setTaxEnd(source.readString());
            detail.setNotifyNo(source.readString());
            detail.setDelayAmt(source.readString());
            detail.setPaiedAmt(source.readString());
            detail.setImposeCatalog(source.readString());
            detail.setDelayDays(source.readString());
            detail.setBillStatus(source.readString());
            detail.setClearStatus(source.readString());
            detail.setResv(source.readString());
            detail.setIsPost(source.readString());
            detail.setBillId(source.readString());

            return detail;
        }
    };

    @Override
    public HouseTaxBillEntity newObject() {
        // Supplies a fresh instance, all fields null, for a caller to fill with parsFromJson.
        return new HouseTaxBillEntity();
    }

    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        // A null json returns without touching any field and without throwing.
        if (null != json) {
            // Each key is checked with has() first because JSONObject.getString throws
            // JSONException for an absent key. A missing key therefore leaves that field at its
            // earlier value, which is null on a fresh instance. Only houseNo is trimmed: " H01 "
            // is stored as "H01", while other values keep their spaces.
            if (json != null && json.has("houseNo"))
                this.setHouseNo(json.getString("houseNo").trim());
            if (json != null && json.has("connectionAddress"))
                this.setConnectionAddress(json.getString("connectionAddress"));
            if (json != null && json.has("houseAddress"))
                this.setHouseAddress(json.getString("houseAddress"));
            if (json != null && json.has("taxSeq"))
                this.setTaxSeq(json.getString("taxSeq"));
            if (json != null && json.has("passportNo"))
                this.setPassportNo(json.getString("passportNo"));
            if (json != null && json.has("passportType"))
                this.setPassportType(json.getString("passportType"));
            if (json != null && json.has("payCurrent"))
                this.setPayCurrent(json.getString("payCurrent"));
            if (json != null && json.has("payYear"))
                this.setPayYear(json.getString("payYear"));
            if (json != null && json.has("passportDate"))
                this.setPassportDate(json.getString("passportDate"));
            if (json != null && json.has("taxBegin"))
                this.setTaxBegin(json.getString("taxBegin"));
            if (json != null && json.has("taxEnd"))
                this.setTaxEnd(json.getString("taxEnd"));
            if (json != null && json.has("notifyNo"))
                this.setNotifyNo(json.getString("notifyNo"));
            if (json != null && json.has("delayAmt"))
                this.setDelayAmt(json.getString("delayAmt"));
            if (json != null && json.has("paiedAmt"))
                this.setPaiedAmt(json.getString("paiedAmt"));
            if (json != null && json.has("imposeCatalog"))
                this.setImposeCatalog(json.getString("imposeCatalog"));
            if (json != null && json.has("delayDays"))
                this.setDelayDays(json.getString("delayDays"));
            if (json != null && json.has("billStatus"))
                this.setBillStatus(json.getString("billStatus"));
            if (json != null && json.has("resv"))
                this.setResv(json.getString("resv"));
            if (json != null && json.has("isPost"))
                this.setIsPost(json.getString("isPost"));
            if (json != null && json.has("billId"))
                this.setBillId(json.getString("billId"));
        }
    }

    @Override
    public ContentValues toContentValues() {
        // Builds a row keyed by column name; a null field is put as a null value. The key set must
        // stay in step with the names the Cursor constructor reads, or a row written here would
        // not read back into the same fields.
        ContentValues values = new ContentValues();
        values.put("house_no", this.houseNo);
        values.put("connectionAddress", this.connectionAddress);
        values.put("house_address", this.houseAddress);
        values.put("tax_seq", this.taxSeq);
        values.put("passport_no", this.passportNo);
        values.put("passport_type", this.passportType);
        values.put("pay_current", this.payCurrent);
        values.put("pay_year", this.payYear);
        values.put("passport_date", this.passportDate);
        values.put("tax_begin", this.taxBegin);
        values.put("tax_end", this.taxEnd);
        values.put("notify_no", this.notifyNo);
        values.put("delay_amt", this.delayAmt);
        values.put("paied_amt", this.paiedAmt);
        values.put("impose_catalog", this.imposeCatalog);
        values.put("delay_days", this.delayDays);
        values.put("billStatus", this.billStatus);
        values.put("resv", this.resv);
        values.put("is_post", this.isPost);
        values.put("bill_id", this.billId);
        return values;
    }

    /**
     * Empty constructor used by newObject and createFromParcel; every field starts null.
     */
    public HouseTaxBillEntity() {
    }

    /**
     * Reads the cursor's current row, so the caller must have moved the cursor onto a row first.
     * Each column is found by name with getColumnIndex, so the column order in the query does not
     * matter. The query must still include every name read below, spelled as in toContentValues.
     */
    public HouseTaxBillEntity(Cursor cursor) {

        // getColumnIndex returns -1 when the name is not among the cursor's columns, so a renamed
        // column here or in toContentValues breaks this lookup.
        this.houseNo = cursor.getString(cursor.getColumnIndex("house_no"));
        this.connectionAddress = cursor.getString(cursor
                .getColumnIndex("connectionAddress"));
        this.houseAddress = cursor.getString(cursor
                .getColumnIndex("house_address"));
        this.taxSeq = cursor.getString(cursor.getColumnIndex("tax_seq"));
        this.passportNo = cursor.getString(cursor
                .getColumnIndex("passport_no"));
        this.passportType = cursor.getString(cursor
                .getColumnIndex("passport_type"));
        this.payCurrent = cursor.getString(cursor.getColumnIndex("pay_current"));
        this.payYear = cursor.getString(cursor.getColumnIndex("pay_year"));
        this.passportDate = cursor.getString(cursor
                .getColumnIndex("passport_date"));
        this.taxBegin = cursor.getString(cursor.getColumnIndex("tax_begin"));
        this.taxEnd = cursor.getString(cursor.getColumnIndex("tax_end"));
        this.notifyNo = cursor.getString(cursor.getColumnIndex("notify_no"));
        this.delayAmt = cursor.getString(cursor.getColumnIndex("delay_amt"));
        this.paiedAmt = cursor.getString(cursor.getColumnIndex("paied_amt"));
        this.imposeCatalog = cursor.getString(cursor
                .getColumnIndex("impose_catalog"));
        this.delayDays = cursor.getString(cursor.getColumnIndex("delay_days"));
        this.billStatus = cursor.getString(cursor.getColumnIndex("billStatus"));
        this.resv = cursor.getString(cursor.getColumnIndex("resv"));
        this.isPost = cursor.getString(cursor.getColumnIndex("is_post"));
        this.billId = cursor.getString(cursor.getColumnIndex("bill_id"));
    }
}
