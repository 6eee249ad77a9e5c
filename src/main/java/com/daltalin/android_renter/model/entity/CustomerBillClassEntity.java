/*
 * Holds one billing category record for a house as plain strings and moves it between three forms:
 * a JSON object from the network, an Android Parcel, and a database row written as ContentValues
 * and read back through a Cursor. Each round trip depends on a matching order or key. The parcel
 * is read back in exactly the order it is written, and parsFromCursor looks up the same column
 * names that toContentValues puts. Most JSON keys equal the field names, but four differ, so that
 * mapping exists only in parsFromJson. No value is converted or checked: amounts, dates and flags
 * stay as the strings received.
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

/**
 * Every field is a String and starts as null until a setter, parsFromJson, parsFromCursor or
 * CREATOR fills it.
 */
public class CustomerBillClassEntity implements ListItem {
	
	/**
	 * 账单分类标识
	 */
	private String classId;
	/**
	 * 房屋标识
	 */
	private String houseId;
	/**
	 * 房东id
	 */
	private String ownerId;
	/**
	 * 账单类型
	 */
	private String billType;
	/**
	 * 账单金额
	 */
	private String billAmt;
	/**
	 * 是否需要进入群管理账单module
	 */
	private String needGroup;
	/**
	 * 是否定期
	 */
	private String isCycled;
	/**
	 * 应付日期
	 */
	private String beginDay;
	/**
	 * 缴费周期
	 */
	private String payCycle;
	/**
	 * 下次付款日
	 */
	private String nextDay;
	/**
	 * 入账卡号
	 */
	private String receiveCardNo;
	/**
	 * 入账户名
	 */
	private String receiveCardUsername;
	/**
	 * 入账卡类型
	 */
	private String receiveCardType;
	/**
	 * 付款人Id
	 * */
	private String payerId;
	/**
	 * 是否已删除
	 */
	private String isDel;
	/**
	 * 创建时间
	 */
	private String addTime;
	/**
	 * 更新时间
	 */
	private String updTime;
	/**
	 * 付款人手机号
	 */
	private String payerMobile;
	/**
	 * 付款人昵称
	 */
	private String payerNickname;
	/**
	 * 入账银行编号
	 */
	private String receiverBankCode;
	/**
	 * 入账银行名称
	 */
	private String receiverBankName;
	/**
	 * 付款人认证等级
	 */
	private String userLevel;
	
	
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
	
	public String getNeedGroup() {
		return needGroup;
	}
	public void setNeedGroup(String needGroup) {
		this.needGroup = needGroup;
	}
	public String getIsCycled() {
		return isCycled;
	}
	public void setIsCycled(String isCycled) {
		this.isCycled = isCycled;
	}
	public String getBeginDay() {
		return beginDay;
	}
	public void setBeginDay(String beginDay) {
		this.beginDay = beginDay;
	}
	public String getPayCycle() {
		return payCycle;
	}
	public void setPayCycle(String payCycle) {
		this.payCycle = payCycle;
	}
	public String getNextDay() {
		return nextDay;
	}
	public void setNextDay(String nextDay) {
		this.nextDay = nextDay;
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
	public String getIsDel() {
		return isDel;
	}
	public void setIsDel(String isDel) {
		this.isDel = isDel;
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
	public String getPayerMobile() {
		return payerMobile;
	}
	public void setPayerMobile(String payerMobile) {
		this.payerMobile = payerMobile;
	}
	public String getPayerNickname() {
		return payerNickname;
	}
	public void setPayerNickname(String payerNickname) {
		this.payerNickname = payerNickname;
	}
	public String getReceiverBankCode() {
		return receiverBankCode;
	}
	public void setReceiverBankCode(String receiverBankCode) {
		this.receiverBankCode = receiverBankCode;
	}
	public String getReceiverBankName() {
		return receiverBankName;
	}
	public void setReceiverBankName(String receiverBankName) {
		this.receiverBankName = receiverBankName;
	}
	
	
	public String getUserLevel() {
		return userLevel;
	}
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}

	@Override
	public String toString() {
		// Lists all 22 fields by name, including payer mobile and card number, in an order that
		// differs from the parcel order.
		return "CustomerBillClassEntity [classId=" + classId + ", houseId="
				+ houseId + ", ownerId=" + ownerId + ", billType=" + billType
				+ ", billAmt=" + billAmt + ", needGroup=" + needGroup
				+ ", isCycled=" + isCycled + ", beginDay=" + beginDay
				+ ", payCycle=" + payCycle + ", nextDay=" + nextDay
				+ ", receiveCardNo=" + receiveCardNo + ", receiveCardUsername="
				+ receiveCardUsername + ", receiveCardType=" + receiveCardType
				+ ", payerId=" + payerId + ", isDel=" + isDel + ", addTime="
				+ addTime + ", updTime=" + updTime + ", payerMobile="
				+ payerMobile + ", payerNickname=" + payerNickname
				+ ", userLevel=" + userLevel + ", receiverBankCode=" + receiverBankCode
				+ ", receiverBankName=" + receiverBankName + "]";
	}
	
	@Override
	public int describeContents() {
		// Zero means the parcel carries no file descriptors, since every field is written as a
		// plain string.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		// Writes the 22 fields in a fixed order that createFromParcel reads back one for one. A
		// field added, removed or moved here must change there at the same position, or every
		// later value lands in the wrong property.
		out.writeString(classId);
		out.writeString(houseId);
		out.writeString(ownerId);
		out.writeString(billType);
		out.writeString(billAmt);
		out.writeString(needGroup);
		out.writeString(isCycled);
		out.writeString(beginDay);
		out.writeString(payCycle);
		out.writeString(nextDay);
		out.writeString(receiveCardNo);
		out.writeString(receiveCardUsername);
		out.writeString(receiveCardType);
		out.writeString(payerId);
		out.writeString(isDel);
		out.writeString(addTime);
		out.writeString(updTime);
		out.writeString(payerMobile);
		out.writeString(payerNickname);
		out.writeString(receiverBankCode);
		out.writeString(receiverBankName);
		out.writeString(userLevel);
	}

	/**
	 * Android looks up this static field by name to rebuild instances from a Parcel, so it must
	 * stay public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<CustomerBillClassEntity> CREATOR = new Parcelable.Creator<CustomerBillClassEntity>() {

		@Override
		public CustomerBillClassEntity[] newArray(int size) {
			return new CustomerBillClassEntity[size];
		}

		@Override
		public CustomerBillClassEntity createFromParcel(Parcel source) {
			// Starts from an empty instance and fills it through setters in the same sequence
			// writeToParcel used, so a null written there comes back as null here.
			CustomerBillClassEntity bill = new CustomerBillClassEntity();
			bill.setClassId(source.readString());
			bill.setHouseId(source.readString());
			bill.setOwnerId(source.readString());
			bill.setBillType(source.readString());
			bill.setBillAmt(source.readString());
			bill.setNeedGroup(source.readString());
			bill.setIsCycled(source.readString());
			bill.setBeginDay(source.readString());
			bill.setPayCycle(source.readString());
			bill.setNextDay(source.readString());
			bill.setReceiveCardNo(source.readString());
			bill.setReceiveCardUsername(source.readString());
			bill.setReceiveCardType(source.readString());
			bill.setPayerId(source.readString());
			bill.setIsDel(source.readString());
			bill.setAddTime(source.readString());
			bill.setUpdTime(source.readString());
			bill.setPayerMobile(source.readString());
			bill.setPayerNickname(source.readString());
			bill.setReceiverBankCode(source.readString());
			bill.setReceiverBankName(source.readString());
			bill.setUserLevel(source.readString());
			return bill;
		}
	};

	@Override
	public CustomerBillClassEntity newObject() {
		// Returns a new, empty instance that shares nothing with this one's fields.
		return new CustomerBillClassEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// A null object leaves every field as it was. When a key is absent, needGroup, isCycled,
		// beginDay, payCycle, nextDay, payerId, payerMobile and payerNickname are reset to an
		// empty string. The other fields keep their previous value, so reusing one instance for a
		// second object can carry over the earlier classId or billAmt.
		if (json != null) {
			if(json.has("classId")) {
				// JSONObject.getString coerces non-string values, so a numeric classId such as 105
				// is stored as the text "105".
				setClassId(json.getString("classId"));
			}
			if(json.has("houseId")) {
				setHouseId(json.getString("houseId"));
			}
			if(json.has("ownerId")) {
				setOwnerId(json.getString("ownerId"));
			}
			if(json.has("billType")) {
				setBillType(json.getString("billType"));
			}
			// The amount is kept as the text received; no rounding, number parsing or currency
			// handling happens here.
			if(json.has("billAmt")){
				setBillAmt(json.getString("billAmt"));
			}
			if(json.has("needGroup")){
				setNeedGroup(json.getString("needGroup"));
			}else{
				setNeedGroup("");
			}
			if(json.has("isCycled")){
				setIsCycled(json.getString("isCycled"));
			}else{
				setIsCycled("");
			}
			if(json.has("beginDay")){
				setBeginDay(json.getString("beginDay"));
			}else{
				setBeginDay("");
			}
			if(json.has("payCycle")){
			  setPayCycle(json.getString("payCycle"));
			}else{
				setPayCycle("");
			}
			if(json.has("nextDay")){
				setNextDay(json.getString("nextDay"));
			}else{
				setNextDay("");
			}
			if(json.has("receiveCardNo")) {
				setReceiveCardNo(json.getString("receiveCardNo"));
			}
			if(json.has("receiveCardUsername")) {
				setReceiveCardUsername(json.getString("receiveCardUsername"));
			}
			if(json.has("receiveCardType")) {
				setReceiveCardType(json.getString("receiveCardType"));
			}
			if(json.has("payerId")){
				setPayerId(json.getString("payerId"));
			}else{
				setPayerId("");
			}
			if(json.has("isDel")) {
				setIsDel(json.getString("isDel"));
			}
			if(json.has("addTime")){
				setAddTime(json.getString("addTime"));
			}
			if(json.has("updTime")){
				setUpdTime(json.getString("updTime"));
			}
			if(json.has("payerMobile")){
				setPayerMobile(json.getString("payerMobile"));
			}else{
				setPayerMobile("");
			}
			// The JSON key is payerNickName with a capital N, while the field and its database
			// column use payerNickname.
			if(json.has("payerNickName")){
				setPayerNickname(json.getString("payerNickName"));
			}else{
				setPayerNickname("");
			}
			// The bank code arrives under receiveCardBank and the bank name under
			// receiveCardBankName; they are stored as receiverBankCode and receiverBankName.
			if(json.has("receiveCardBank")){
				setReceiverBankCode(json.getString("receiveCardBank"));
			}
			if(json.has("receiveCardBankName")){
				setReceiverBankName(json.getString("receiveCardBankName"));
			}
			// userLevel comes from the payerLevel key through JsonUtil.getString, with no has()
			// check first, and toContentValues stores it under the payer_level column.
			setUserLevel(JsonUtil.getString(json, "payerLevel"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		// Column names are the snake_case forms of the fields, except that userLevel goes to
		// payer_level. parsFromCursor reads these same 22 names, so a renamed column must change
		// in both places.
		ContentValues val = new ContentValues();
		val.put("add_time", addTime);
		val.put("begin_day", beginDay);
		val.put("bill_amt", billAmt);
		val.put("bill_type", billType);
		val.put("class_id", classId);
		val.put("house_id", houseId);
		val.put("is_cycled", isCycled);
		val.put("is_del", isDel);
		val.put("need_group", needGroup);
		val.put("next_day", nextDay);
		val.put("owner_id", ownerId);
		val.put("pay_cycle", payCycle);
		val.put("payer_id", payerId);
		val.put("receive_card_no", receiveCardNo);
		val.put("receive_card_type", receiveCardType);
		val.put("receive_card_username", receiveCardUsername);
		val.put("upd_time", updTime);
		val.put("payer_mobile", payerMobile);
		val.put("payer_nickname", payerNickname);
		val.put("receiver_bank_code", receiverBankCode);
		val.put("receiver_bank_name", receiverBankName);
		val.put("payer_level", userLevel);
		return val;
	}

	/**
	 * Copies the row the cursor currently points at into this object, so the caller must move the
	 * cursor to a row first. A null cursor changes nothing, and every column is read as a string
	 * whatever its stored type.
	 */
	public void parsFromCursor(Cursor cursor) {
		if (cursor != null) {
			setAddTime(cursor.getString(cursor.getColumnIndex("add_time")));
			setBeginDay(cursor.getString(cursor.getColumnIndex("begin_day")));
			setBillAmt(cursor.getString(cursor.getColumnIndex("bill_amt")));
			setBillType(cursor.getString(cursor.getColumnIndex("bill_type")));
			setClassId(cursor.getString(cursor.getColumnIndex("class_id")));
			setHouseId(cursor.getString(cursor.getColumnIndex("house_id")));
			setIsCycled(cursor.getString(cursor.getColumnIndex("is_cycled")));
			setIsDel(cursor.getString(cursor.getColumnIndex("is_del")));
			setNeedGroup(cursor.getString(cursor.getColumnIndex("need_group")));
			setNextDay(cursor.getString(cursor.getColumnIndex("next_day")));
			setOwnerId(cursor.getString(cursor.getColumnIndex("owner_id")));
			setPayCycle(cursor.getString(cursor.getColumnIndex("pay_cycle")));
			setPayerId(cursor.getString(cursor.getColumnIndex("payer_id")));
			setReceiveCardNo(cursor.getString(cursor.getColumnIndex("receive_card_no")));
			setReceiveCardType(cursor.getString(cursor.getColumnIndex("receive_card_type")));
			setReceiveCardUsername(cursor.getString(cursor.getColumnIndex("receive_card_username")));
			setUpdTime(cursor.getString(cursor.getColumnIndex("upd_time")));
			setPayerMobile(cursor.getString(cursor.getColumnIndex("payer_mobile")));
			setPayerNickname(cursor.getString(cursor.getColumnIndex("payer_nickname")));
			setReceiverBankCode(cursor.getString(cursor.getColumnIndex("receiver_bank_code")));
			setReceiverBankName(cursor.getString(cursor.getColumnIndex("receiver_bank_name")));
			setUserLevel(cursor.getString(cursor.getColumnIndex("payer_level")));
		}
	}

}
