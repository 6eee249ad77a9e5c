/*
 * Holds one bill group as plain strings and moves it between four forms: a server JSON object, an
 * Android Parcel, ContentValues for a database row, and a Cursor row read back. parsFromJson fills
 * an instance, such as one made by newObject. writeToParcel and CREATOR copy all seventeen fields
 * in one fixed order. toContentValues and parsFromCursor share the snake_case column constants
 * declared near the end. No field is parsed or checked, so amounts, counts, times and the closed
 * flag stay as whatever text the source gave.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

public class BillGroupEntity implements ListItem {
    /**
     * 账单ID
     */
    private String billGroupId;
    /**
     * classId, houseId and ownerId have no description, but each is copied through every
     * conversion under its own JSON key and column.
     */
    private String classId;
    private String houseId;
    private String ownerId;
    /**
     * 账单类型
     */
    private String billType;
    /**
     * 总金额
     */
    private String billAmt;
    /**
     * 已支付总金额
     */
    private String paidAmt;
    /**
     * 支付次数
     */
    private String paidTimes;
    /**
     * 收款人账户
     */
    private String receiveCardNo;
    /**
     * 收款人姓名
     */
    private String receiveCardUsername;
    /**
     * 收款人账户类型
     */
    private String receiveCardType;
    /**
     * 支付人ID
     */
    private String payerId;
    /**
     * 添加时间
     */
    private String addTime;
    /**
     * 更新时间
     */
    private String updTime;

    /**
     * Read from the JSON key receiveCardBankName, which lacks the r of the field name, and stored
     * in column receiver_card_bank_name.
     */
    private String receiverCardBankName;

    /**
     * Read from the JSON key receiveCardBank and stored in column receiver_card_bank.
     */
    private String receiverCardBank;
    /**
     * 是否关闭
     */
    private String isClosed;

    public String getBillGroupId() {
        return billGroupId;
    }

    public void setBillGroupId(String billGroupId) {
        this.billGroupId = billGroupId;
    }

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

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

    public String getBillType() {
        return billType;
    }

    public void setBillType(String billType) {
        this.billType = billType;
    }

    public String getBillAmt() {
        return billAmt;
    }

    public void setBillAmt(String billAmt) {
        this.billAmt = billAmt;
    }

    public String getPaidAmt() {
        return paidAmt;
    }

    public void setPaidAmt(String paidAmt) {
        this.paidAmt = paidAmt;
    }

    public String getPaidTimes() {
        return paidTimes;
    }

    public void setPaidTimes(String paidTimes) {
        this.paidTimes = paidTimes;
    }

    public String getReceiveCardNo() {
        return receiveCardNo;
    }

    public void setReceiveCardNo(String receiveCardNo) {
        this.receiveCardNo = receiveCardNo;
    }

    public String getReceiveCardUsername() {
        return receiveCardUsername;
    }

    public void setReceiveCardUsername(String receiveCardUsername) {
        this.receiveCardUsername = receiveCardUsername;
    }

    public String getReceiveCardType() {
        return receiveCardType;
    }

    public void setReceiveCardType(String receiveCardType) {
        this.receiveCardType = receiveCardType;
    }

    public String getPayerId() {
        return payerId;
    }

    public void setPayerId(String payerId) {
        this.payerId = payerId;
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

    public String getReceiverCardBankName() {
        return receiverCardBankName;
    }

    public void setReceiverCardBankName(String receiverCardBankName) {
        this.receiverCardBankName = receiverCardBankName;
    }

    public String getReceiverCardBank() {
        return receiverCardBank;
    }

    public void setReceiverCardBank(String receiverCardBank) {
        this.receiverCardBank = receiverCardBank;
    }

    public String getIsClosed() {
        return isClosed;
    }

    public void setIsClosed(String isClosed) {
        this.isClosed = isClosed;
    }

    /**
     * Lists the first fourteen fields in declaration order; receiverCardBankName, receiverCardBank
     * and isClosed do not appear in the text.
     */
    @Override
    public String toString() {
        return "BillGroupEntity [billGroupId=" + billGroupId + ", classId="
                + classId + ", houseId=" + houseId + ", ownerId=" + ownerId
                + ", billType=" + billType + ", billAmt=" + billAmt
                + ", paidAmt=" + paidAmt + ", paidTimes=" + paidTimes
                + ", receiveCardNo=" + receiveCardNo + ", receiveCardUsername="
                + receiveCardUsername + ", receiveCardType=" + receiveCardType
                + ", payerId=" + payerId + ", addTime=" + addTime + ", updTime="
                + updTime + "]";
    }


    /**
     * Zero because only strings are written, with no file descriptors in the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The order of these writes is the parcel format: createFromParcel reads the same seventeen
     * strings in the same order. Adding, removing or moving a field must change both places
     * together, or every later field shifts into the wrong setter. The flags argument is ignored.
     * A null field is written as a null string and reads back as null.
     */
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeString(billGroupId);
        dest.writeString(classId);
        dest.writeString(houseId);
        dest.writeString(ownerId);
        dest.writeString(billType);
        dest.writeString(billAmt);
        dest.writeString(paidAmt);
        dest.writeString(paidTimes);
        dest.writeString(receiveCardNo);
        dest.writeString(receiveCardUsername);
        dest.writeString(receiveCardType);
        dest.writeString(payerId);
        dest.writeString(addTime);
        dest.writeString(updTime);
        dest.writeString(receiverCardBankName);
        dest.writeString(receiverCardBank);
        dest.writeString(isClosed);
    }

    /**
     * Returns a blank instance with every field null, which a caller can then fill through
     * parsFromJson.
     */
    @Override
    public BillGroupEntity newObject() {
        return new BillGroupEntity();
    }

    @Override
    public void parsFromJson(JSONObject json) throws JSONException {
        // A null object leaves the instance unchanged rather than throwing.
        if (json != null) {
            // Each key is copied only when present, so a missing key keeps whatever value the
            // field already held. A JSONException from getString propagates to the caller.
            if (json.has("billGroupId")) {
                setBillGroupId(json.getString("billGroupId"));
            }

            if (json.has("classId")) {
                setClassId(json.getString("classId"));
            }

            if (json.has("houseId")) {
                setHouseId(json.getString("houseId"));
            }

            if (json.has("ownerId")) {
                setOwnerId(json.getString("ownerId"));
            }

            if (json.has("billType")) {
                setBillType(json.getString("billType"));
            }

            if (json.has("billAmt")) {
                setBillAmt(json.getString("billAmt"));
            }

            if (json.has("paidAmt")) {
                setPaidAmt(json.getString("paidAmt"));
            }

            if (json.has("paidTimes")) {
                setPaidTimes(json.getString("paidTimes"));
            }

            if (json.has("receiveCardNo")) {
                setReceiveCardNo(json.getString("receiveCardNo"));
            }

            if (json.has("receiveCardUsername")) {
                setReceiveCardUsername(json.getString("receiveCardUsername"));
            }

            if (json.has("receiveCardType")) {
                setReceiveCardType(json.getString("receiveCardType"));
            }

            if (json.has("payerId")) {
                setPayerId(json.getString("payerId"));
            }

            if (json.has("addTime")) {
                setAddTime(json.getString("addTime"));
            }

            if (json.has("updTime")) {
                setUpdTime(json.getString("updTime"));
            }

            // The JSON keys are receiveCardBank and receiveCardBankName, while the setters and
            // columns use receiver; a server key spelled receiverCardBank would not be read.
            if (json.has("receiveCardBank")) {
                setReceiverCardBank(json.getString("receiveCardBank"));
            }

            if (json.has("receiveCardBankName")) {
                setReceiverCardBankName(json.getString("receiveCardBankName"));
            }
            // Unlike every key above, isClosed is not guarded by has: the setter runs on each call
            // with whatever JsonUtil.getString returns for the key.
            setIsClosed(JsonUtil.getString(json,"isClosed"));
        }
    }

    /**
     * Rebuilds an entity from a parcel written by writeToParcel.
     */
    public static final Parcelable.Creator<BillGroupEntity> CREATOR = new Parcelable.Creator<BillGroupEntity>() {
        // Returns an array of the requested size with every slot null.
        @Override
        public BillGroupEntity[] newArray(int arg0) {
            return new BillGroupEntity[arg0];
        }

        // Reads must keep the exact write order. For example, the fifteenth string is
        // receiverCardBankName and the sixteenth is receiverCardBank, matching the writes rather
        // than the order of the getters.
        @Override
        public BillGroupEntity createFromParcel(Parcel arg0) {
            BillGroupEntity billGroupEntity = new BillGroupEntity();
            billGroupEntity.setBillGroupId(arg0.readString());
            billGroupEntity.setClassId(arg0.readString());
            billGroupEntity.setHouseId(arg0.readString());
            billGroupEntity.setOwnerId(arg0.readString());
            billGroupEntity.setBillType(arg0.readString());
            billGroupEntity.setBillAmt(arg0.readString());
            billGroupEntity.setPaidAmt(arg0.readString());
            billGroupEntity.setPaidTimes(arg0.readString());
            billGroupEntity.setReceiveCardNo(arg0.readString());
            billGroupEntity.setReceiveCardUsername(arg0.readString());
            billGroupEntity.setReceiveCardType(arg0.readString());
            billGroupEntity.setPayerId(arg0.readString());
            billGroupEntity.setAddTime(arg0.readString());
            billGroupEntity.setUpdTime(arg0.readString());
            billGroupEntity.setReceiverCardBankName(arg0.readString());
            billGroupEntity.setReceiverCardBank(arg0.readString());
            billGroupEntity.setIsClosed(arg0.readString());
            return billGroupEntity;
        }
    };

    /**
     * Column names for the local table. toContentValues writes and parsFromCursor reads through
     * these same constants, so a stored row reads back only if the table has columns with exactly
     * these names.
     */
    public static final String ADD_TIME = "add_time";

    public static final String BILL_AMT = "bill_amt";

    public static final String BILL_GROUP_ID = "bill_group_id";

    public static final String BILL_TYPE = "bill_type";

    public static final String CLASS_ID = "class_id";

    public static final String HOUSE_ID = "house_id";

    public static final String OWNER_ID = "owner_id";

    public static final String PAID_AMT = "paid_amt";

    public static final String PAID_TIMES = "paid_times";

    public static final String PAYER_ID = "payer_id";

    public static final String RECEIVE_CARD_NO = "receive_card_no";

    public static final String RECEIVE_CARD_TYPE = "receive_card_type";

    public static final String RECEIVE_CARD_USERNAME = "receive_card_username";

    public static final String UPD_TIME = "upd_time";

    /**
     * These column names spell receiver, unlike the JSON keys parsed above.
     */
    public static final String RECEIVER_CARD_BANK = "receiver_card_bank";

    public static final String RECEIVER_CARD_BANK_NAME = "receiver_card_bank_name";

    public static final String IS_CLOSED = "is_closed";

    /**
     * Puts all seventeen fields, nulls included. ContentValues keeps a key whose value is null, so
     * an insert or update writes NULL into that column rather than skipping it.
     */
    @Override
    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        values.put(ADD_TIME, addTime);
        values.put(BILL_AMT, billAmt);
        values.put(BILL_GROUP_ID, billGroupId);
        values.put(BILL_TYPE, billType);
        values.put(CLASS_ID, classId);
        values.put(HOUSE_ID, houseId);
        values.put(OWNER_ID, ownerId);
        values.put(PAID_AMT, paidAmt);
        values.put(PAID_TIMES, paidTimes);
        values.put(PAYER_ID, payerId);
        values.put(RECEIVE_CARD_NO, receiveCardNo);
        values.put(RECEIVE_CARD_TYPE, receiveCardType);
        values.put(RECEIVE_CARD_USERNAME, receiveCardUsername);
        values.put(UPD_TIME, updTime);
        values.put(RECEIVER_CARD_BANK, receiverCardBank);
        values.put(RECEIVER_CARD_BANK_NAME, receiverCardBankName);
        values.put(IS_CLOSED, isClosed);
        return values;
    }

    /**
     * Fills the instance from the row the cursor currently points at, so the caller must move the
     * cursor to a row first. Unlike parsFromJson, this overwrites every field, with null for a
     * NULL column.
     */
    public void parsFromCursor(Cursor cursor) {
        if (cursor != null) {
            // getColumnIndex returns -1 for a column missing from the query's projection, so every
            // constant must be selected.
            setAddTime(cursor.getString(cursor.getColumnIndex(ADD_TIME)));
            setBillAmt(cursor.getString(cursor.getColumnIndex(BILL_AMT)));
            setBillGroupId(cursor.getString(cursor.getColumnIndex(BILL_GROUP_ID)));
            setBillType(cursor.getString(cursor.getColumnIndex(BILL_TYPE)));
            setClassId(cursor.getString(cursor.getColumnIndex(CLASS_ID)));
            setHouseId(cursor.getString(cursor.getColumnIndex(HOUSE_ID)));
            setOwnerId(cursor.getString(cursor.getColumnIndex(OWNER_ID)));
            setPaidAmt(cursor.getString(cursor.getColumnIndex(PAID_AMT)));
            setPaidTimes(cursor.getString(cursor.getColumnIndex(PAID_TIMES)));
            setPayerId(cursor.getString(cursor.getColumnIndex(PAYER_ID)));
            setReceiveCardNo(cursor.getString(cursor.getColumnIndex(RECEIVE_CARD_NO)));
            setReceiveCardType(cursor.getString(cursor.getColumnIndex(RECEIVE_CARD_TYPE)));
            setReceiveCardUsername(cursor.getString(cursor.getColumnIndex(RECEIVE_CARD_USERNAME)));
            setUpdTime(cursor.getString(cursor.getColumnIndex(UPD_TIME)));
            setReceiverCardBank(cursor.getString(cursor.getColumnIndex(RECEIVER_CARD_BANK)));
            setReceiverCardBankName(cursor.getString(cursor.getColumnIndex(RECEIVER_CARD_BANK_NAME)));
            setIsClosed(cursor.getString(cursor.getColumnIndex(IS_CLOSED)));
        }
    }
}
