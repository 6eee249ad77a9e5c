/*
 * Models one house tax payment order as eighteen text fields, filled from a JSON object and passed
 * between Android components as a Parcel. parsFromJson routes every key through getJsonString, so
 * an absent key becomes an empty string rather than null. writeToParcel and
 * CREATOR.createFromParcel copy the fields in one fixed order. toContentValues returns null, so
 * the type has no database row form.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class HouseTaxOrderEntity implements ListItem {

    private String orderId;// 订单号
    private String billId;// 缴费编号
    private String intOrderId;// 机构订单号
    /**
     * The amount fields are kept as the text received, with no parsing or arithmetic in this
     * class.
     */
    private String orderAmt;// 订单金额
    private String payFee;// 订单服务费
    private String payAmt;// 订单支付金额
    private String payerId;// 支付用户账号
    private String passportType;// 证件类型
    private String passportNo;// 证件号码
    private String payCardNo;// 支付银行卡号
    private String payCardType;// 支付卡类型
    private String payCardUsername;// 持卡人姓名
    private String payCardBankName;// 开户银行名
    private String payStatus;// 交易状态
    private String deliverStatus;// 发货状态
    private String isDeliverNotified;// 是否调用过发货通知
    /**
     * Both time fields are plain strings; no date format is imposed or checked here.
     */
    private String addTime;// 下单时间
    private String updTime;// 更新时间

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getBillId() {
        return billId;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public String getIntOrderId() {
        return intOrderId;
    }

    public void setIntOrderId(String intOrderId) {
        this.intOrderId = intOrderId;
    }

    public String getOrderAmt() {
        return orderAmt;
    }

    public void setOrderAmt(String orderAmt) {
        this.orderAmt = orderAmt;
    }

    public String getPayFee() {
        return payFee;
    }

    public void setPayFee(String payFee) {
        this.payFee = payFee;
    }

    public String getPayAmt() {
        return payAmt;
    }

    public void setPayAmt(String payAmt) {
        this.payAmt = payAmt;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
    }

    public String getPassportType() {
        return passportType;
    }

    public void setPassportType(String passportType) {
        this.passportType = passportType;
    }

    public String getPassportNo() {
        return passportNo;
    }

    public void setPassportNo(String passportNo) {
        this.passportNo = passportNo;
    }

    public String getPayCardNo() {
        return payCardNo;
    }

    public void setPayCardNo(String payCardNo) {
        this.payCardNo = payCardNo;
    }

    public String getPayCardType() {
        return payCardType;
    }

    public void setPayCardType(String payCardType) {
        this.payCardType = payCardType;
    }

    public String getPayCardUsername() {
        return payCardUsername;
    }

    public void setPayCardUsername(String payCardUsername) {
        this.payCardUsername = payCardUsername;
    }

    public String getPayCardBankName() {
        return payCardBankName;
    }

    public void setPayCardBankName(String payCardBankName) {
        this.payCardBankName = payCardBankName;
    }

    public String getPayStatus() {
        return payStatus;
    }

    public void setPayStatus(String payStatus) {
        this.payStatus = payStatus;
    }

    public String getDeliverStatus() {
        return deliverStatus;
    }

    public void setDeliverStatus(String deliverStatus) {
        this.deliverStatus = deliverStatus;
    }

    public String getIsDeliverNotified() {
        return isDeliverNotified;
    }

    public void setIsDeliverNotified(String isDeliverNotified) {
        this.isDeliverNotified = isDeliverNotified;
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

    @Override
    public int describeContents() {
        // Zero, because the parcel holds only strings and no file descriptors.
        return 0;
    }

    @Override
    public String toString() {
        // Concatenates every field in declaration order for logging; a null field prints as the
        // text null.
        return "HouseTaxOrderEntity [orderId=" + orderId + ", billId=" + billId
                + ", intOrderId=" + intOrderId + ", orderAmt=" + orderAmt
                + ", payFee=" + payFee + ", payAmt=" + payAmt + ", payerId="
                + payerId + ", passportType=" + passportType + ", passportNo="
                + passportNo + ", payCardNo=" + payCardNo + ", payCardType="
                + payCardType + ", payCardUsername=" + payCardUsername
                + ", payCardBankName=" + payCardBankName + ", payStatus="
                + payStatus + ", deliverStatus=" + deliverStatus
                + ", isDeliverNotified=" + isDeliverNotified + ", addTime="
                + addTime + ", updTime=" + updTime + "]";
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Eighteen strings are written, orderId first and updTime last. createFromParcel reads
        // them back by position in this same order, so adding or moving a field means editing both
        // lists together.
        dest.writeString(orderId);
        dest.writeString(billId);
        dest.writeString(intOrderId);
        dest.writeString(orderAmt);
        dest.writeString(payFee);
        dest.writeString(payAmt);
        dest.writeString(payerId);
        dest.writeString(passportType);
        dest.writeString(passportNo);
        dest.writeString(payCardNo);
        dest.writeString(payCardType);
        dest.writeString(payCardUsername);
        dest.writeString(payCardBankName);
        dest.writeString(payStatus);
        dest.writeString(deliverStatus);
        dest.writeString(isDeliverNotified);
        dest.writeString(addTime);
        dest.writeString(updTime);
    }

    /**
     * Android locates this public static field named CREATOR to rebuild instances; newArray only
     * sizes an array of nulls for the framework to fill.
     */
    public static final Parcelable.Creator<HouseTaxOrderEntity> CREATOR = new Parcelable.Creator<HouseTaxOrderEntity>() {

        public HouseTaxOrderEntity[] newArray(int size) {
            return new HouseTaxOrderEntity[size];
        }

        public HouseTaxOrderEntity createFromParcel(Parcel source) {
            // Fills a new instance through the setters in writeToParcel's order; a value written
            // as null reads back as null.
            HouseTaxOrderEntity detail = new HouseTaxOrderEntity();
            detail.setOrderId(source.readString());
            detail.setBillId(source.readString());
            detail.setIntOrderId(source.readString());
            detail.setOrderAmt(source.readString());
            detail.setPayFee(source.readString());
            detail.setPayAmt(source.readString());
            detail.setPayerId(source.readString());
            detail.setPassportType(source.readString());
            detail.setPassportNo(source.readString());
            detail.setPayCardNo(source.readString());
            detail.setPayCardType(source.readString());
            detail.setPayCardUsername(source.readString());
            detail.setPayCardBankName(source.readString());
            detail.setPayStatus(source.readString());
            detail.setDeliverStatus(source.readString());
            detail.setIsDeliverNotified(source.readString());
            detail.setAddTime(source.readString());
            detail.setUpdTime(source.readString());

            return detail;
        }
    };

    @Override
    public HouseTaxOrderEntity newObject() {
        // Supplies a fresh instance, all fields null, for a caller to fill with parsFromJson.
        return new HouseTaxOrderEntity();
    }

    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        // A null json leaves every field as it was. A non-null json overwrites all eighteen
        // fields, even ones set earlier: an instance holding payStatus "1" that parses
        // {"orderId":"A1"} ends with orderId "A1" and payStatus "".
        if (null != json) {
            this.setOrderId(getJsonString(json, "orderId"));
            this.setBillId(getJsonString(json, "billId"));
            this.setIntOrderId(getJsonString(json, "intOrderId"));
            this.setOrderAmt(getJsonString(json, "orderAmt"));
            this.setPayFee(getJsonString(json, "payFee"));
            this.setPayAmt(getJsonString(json, "payAmt"));
            this.setPayerId(getJsonString(json, "payerId"));
            this.setPassportType(getJsonString(json, "passportType"));
            this.setPassportNo(getJsonString(json, "passportNo"));
            this.setPayCardNo(getJsonString(json, "payCardNo"));
            this.setPayCardType(getJsonString(json, "payCardType"));
            this.setPayCardUsername(getJsonString(json, "payCardUsername"));
            this.setPayCardBankName(getJsonString(json, "payCardBankName"));
            this.setPayStatus(getJsonString(json, "payStatus"));
            this.setDeliverStatus(getJsonString(json, "deliverStatus"));
            this.setIsDeliverNotified(getJsonString(json, "isDeliverNotified"));
            this.setAddTime(getJsonString(json, "addTime"));
            this.setUpdTime(getJsonString(json, "updTime"));

        }
    }

    /**
     * Returns "" when json is null or lacks the key; otherwise JSONObject.getString gives the
     * value as text. The has() check keeps getString from throwing for an absent key, so the
     * declared JSONException does not come from a missing field. For example, {"payFee":5} yields
     * "5", and a missing "payFee" yields "".
     */
    private String getJsonString(JSONObject json, String key)
            throws JSONException {
        return json != null && json.has(key) ? json.getString(key) : "";
    }

    @Override
    public ContentValues toContentValues() {
        // Returns null instead of a ContentValues, so there is no column mapping for this type.
        return null;
    }

}
