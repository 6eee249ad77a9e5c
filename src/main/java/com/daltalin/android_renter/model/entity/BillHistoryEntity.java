/*
 * Holds one bill record, with every value kept as a string, and moves it between four forms: a
 * JSON object read by parsFromJson, a database row read by the Cursor constructor, ContentValues
 * written by toContentValues, and a Parcel written by writeToParcel and read back by CREATOR. The
 * Cursor constructor and toContentValues use the same snake_case column names. writeToParcel and
 * createFromParcel must handle the fields in the same order. Only getPayFee changes a value on the
 * way out; every other getter returns the stored field as is.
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
 * 账单实体
 */
public class BillHistoryEntity implements ListItem{
	
	/**
	 * Set only from the cursor's user_id column, from the parcel or by setUserId; parsFromJson
	 * never reads it and toContentValues never writes it.
	 */
	private String userId;
	private String billId;
	private String classId;
	private String houseId;
	private String catalog;
	private String orgId;
	private String orgName;
	private String billNo;
	private String billBarcode;
	private String billAmt;
	private String billMonth;
	private String billProc;//费用项目
	private String payerId;
	private String payerNickname;//收费人名字
	private String payerMobile;//收费人电话
	/**
	 * Kept apart from orderId: each has its own JSON key, its own column (ord_id versus order_id)
	 * and its own parcel slot.
	 */
	private String ordId;
	private String paySeqNo;
	/**
	 * May hold the literal text "null" when it came from JSON. getPayFee hides that, but
	 * writeToParcel and toContentValues pass on the raw value.
	 */
	private String payFee;
	private String payAmt;
	private String payTxStatus;
	private String clearSeqNo;
	private String clearBatchNo;
	private String clearTxStatus;
	private String deliverTxStatus;
	private String isDeliverNotify;
	private String addTime;
	private String updTime;
	private String billType;
	private String ownerId;
	private String receiveCardNo;
	//收款人银行卡姓名
	private String receiveCardUsername;
	//账单对应的订单编号
	private String orderId;
	private String payCardNo;

	/**
	 * 用户编号
	 */
	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getBillId() {
		return billId;
	}

	public void setBillId(String billId) {
		this.billId = billId;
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

	public String getCatalog() {
		return catalog;
	}

	public void setCatalog(String catalog) {
		this.catalog = catalog;
	}

	public String getOrgId() {
		return orgId;
	}

	public void setOrgId(String orgId) {
		this.orgId = orgId;
	}

	public String getOrgName() {
		return orgName;
	}

	public void setOrgName(String orgName) {
		this.orgName = orgName;
	}

	public String getBillNo() {
		return billNo;
	}

	public void setBillNo(String billNo) {
		this.billNo = billNo;
	}

	public String getBillBarcode() {
		return billBarcode;
	}

	public void setBillBarcode(String billBarcode) {
		this.billBarcode = billBarcode;
	}

	public String getBillAmt() {
		return billAmt;
	}

	public void setBillAmt(String billAmt) {
		this.billAmt = billAmt;
	}

	public String getBillMonth() {
		return billMonth;
	}

	public void setBillMonth(String billMonth) {
		this.billMonth = billMonth;
	}

	public String getBillProc() {
		return billProc;
	}

	public void setBillProc(String billProc) {
		this.billProc = billProc;
	}

	public String getPayerId() {
		return payerId;
	}

	public void setPayerId(String payerId) {
		this.payerId = payerId;
	}

	public String getPayerNickname() {
		return payerNickname;
	}

	public void setPayerNickname(String payerNickname) {
		this.payerNickname = payerNickname;
	}

	public String getPayerMobile() {
		return payerMobile;
	}

	public void setPayerMobile(String payerMobile) {
		this.payerMobile = payerMobile;
	}

	public String getOrdId() {
		return ordId;
	}

	public void setOrdId(String ordId) {
		this.ordId = ordId;
	}

	public String getPaySeqNo() {
		return paySeqNo;
	}

	public void setPaySeqNo(String paySeqNo) {
		this.paySeqNo = paySeqNo;
	}

	public String getPayFee() {
		// Only the exact text "null" is mapped to an empty string. For example, "null" gives ""
		// while "12.50" comes back unchanged, and a field that is really null still returns null.
		// The text form is what org.json's getString produces for a JSON null.
		if("null".equals(payFee)){
			return "";
		}else{
			return payFee;
		}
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

	public String getPayTxStatus() {
		return payTxStatus;
	}

	public void setPayTxStatus(String payTxStatus) {
		this.payTxStatus = payTxStatus;
	}

	public String getClearSeqNo() {
		return clearSeqNo;
	}

	public void setClearSeqNo(String clearSeqNo) {
		this.clearSeqNo = clearSeqNo;
	}

	public String getClearBatchNo() {
		return clearBatchNo;
	}

	public void setClearBatchNo(String clearBatchNo) {
		this.clearBatchNo = clearBatchNo;
	}

	public String getClearTxStatus() {
		return clearTxStatus;
	}

	public void setClearTxStatus(String clearTxStatus) {
		this.clearTxStatus = clearTxStatus;
	}

	public String getDeliverTxStatus() {
		return deliverTxStatus;
	}

	public void setDeliverTxStatus(String deliverTxStatus) {
		this.deliverTxStatus = deliverTxStatus;
	}

	public String getIsDeliverNotify() {
		return isDeliverNotify;
	}

	public void setIsDeliverNotify(String isDeliverNotify) {
		this.isDeliverNotify = isDeliverNotify;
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

	public String getBillType() {
		return billType;
	}

	public void setBillType(String billType) {
		this.billType = billType;
	}

	public String getOwnerId() {
		return ownerId;
	}

	public void setOwnerId(String ownerId) {
		this.ownerId = ownerId;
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

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getPayCardNo() {
		return payCardNo;
	}

	public void setPayCardNo(String payCardNo) {
		this.payCardNo = payCardNo;
	}

	@Override
	public int describeContents() {
		// No file descriptors are written, so no content flags are reported.
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The order of these writes is the parcel format. createFromParcel reads the same fields
		// in the same order, so any field added, removed or moved here needs the same change
		// there, or every later field lands in the wrong slot.
		dest.writeString(userId);
		dest.writeString(billId);
		dest.writeString(classId);
		dest.writeString(houseId);
		dest.writeString(catalog);
		dest.writeString(orgId);
		dest.writeString(orgName);
		dest.writeString(billNo);
		dest.writeString(billBarcode);
		dest.writeString(billAmt);
		dest.writeString(billMonth);
		dest.writeString(billProc);
		dest.writeString(payerId);
		dest.writeString(payerNickname);
		dest.writeString(payerMobile);
		dest.writeString(ordId);
		dest.writeString(paySeqNo);
		dest.writeString(payFee);
		dest.writeString(payAmt);
		dest.writeString(payTxStatus);
		dest.writeString(clearSeqNo);
		dest.writeString(clearBatchNo);
		dest.writeString(clearTxStatus);
		dest.writeString(deliverTxStatus);
		dest.writeString(isDeliverNotify);
		dest.writeString(addTime);
		dest.writeString(updTime);
		dest.writeString(billType);
		dest.writeString(ownerId);
		dest.writeString(receiveCardNo);
		dest.writeString(receiveCardUsername);
		dest.writeString(orderId);
		dest.writeString(payCardNo);
	}
	
	/**
	 * Android finds this field by name to rebuild instances from a Parcel, so it has to stay
	 * public, static, final and named CREATOR.
	 */
	public static final Parcelable.Creator<BillHistoryEntity> CREATOR = new Creator<BillHistoryEntity>() {
		
		@Override
		public BillHistoryEntity[] newArray(int size) {
			return new BillHistoryEntity[size];
		}
		
		@Override
		public BillHistoryEntity createFromParcel(Parcel source) {
			// Starts from the no-arg constructor and assigns fields directly, in exactly the order
			// writeToParcel wrote them.
			BillHistoryEntity entity = new BillHistoryEntity();
			entity.userId = source.readString();
			entity.billId = source.readString();
			entity.classId = source.readString();
			entity.houseId = source.readString();
			entity.catalog = source.readString();
			entity.orgId = source.readString();
			entity.orgName = source.readString();
			entity.billNo = source.readString();
			entity.billBarcode = source.readString();
			entity.billAmt = source.readString();
			entity.billMonth = source.readString();
			entity.billProc = source.readString();
			entity.payerId = source.readString();
			entity.payerNickname = source.readString();
			entity.payerMobile = source.readString();
			entity.ordId = source.readString();
			entity.paySeqNo = source.readString();
			entity.payFee = source.readString();
			entity.payAmt = source.readString();
			entity.payTxStatus = source.readString();
			entity.clearSeqNo = source.readString();
			entity.clearBatchNo = source.readString();
			entity.clearTxStatus = source.readString();
			entity.deliverTxStatus = source.readString();
			entity.isDeliverNotify = source.readString();
			entity.addTime = source.readString();
			entity.updTime = source.readString();
			entity.billType = source.readString();
			entity.ownerId = source.readString();
			
			entity.receiveCardNo = source.readString();
			entity.receiveCardUsername = source.readString();
			
			entity.orderId = source.readString();
			entity.payCardNo = source.readString();
			
			return entity;
		}
	};

	@Override
	public BillHistoryEntity newObject() {
		// Returns a fresh empty instance, not a copy of this one; all its fields are null until
		// something fills them.
		return new BillHistoryEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		// A null object leaves the entity unchanged. Each key is tested with has() before
		// getString, so a missing key never throws; it only leaves that field at its previous
		// value.
		if(json != null){
			if(json.has("ownerId")){
				ownerId = json.getString("ownerId");
			}
			if(json.has("billId")){
				billId = json.getString("billId");
			}
			if(json.has("classId")){
				classId = json.getString("classId");
			}
			if(json.has("houseId")){
				houseId = json.getString("houseId");
			}
			if(json.has("catalog")){
				catalog = json.getString("catalog");
			}
			// orgId and payFee are the only fields reset to an empty string when their key is
			// absent. Every other missing key keeps what the object already held, so an instance
			// reused for a second parse can carry values over from the first.
			if(json.has("orgId")){
				orgId = json.getString("orgId");
			}else{
				orgId = "";
			}
			if(json.has("orgName")){
				orgName = json.getString("orgName");
			}
			if(json.has("billNo")){
				billNo = json.getString("billNo");
			}
			if(json.has("billBarcode")){
				billBarcode = json.getString("billBarcode");
			}
			if(json.has("billAmt")){
				billAmt = json.getString("billAmt");
			}
			if(json.has("billMonth")){
				billMonth = json.getString("billMonth");
			}
			if(json.has("billProc")){
				billProc = json.getString("billProc");
			}
			if(json.has("payerId")){
				payerId = json.getString("payerId");
			}
			if(json.has("payerNickname")){
				payerNickname = json.getString("payerNickname");
			}
			if(json.has("payerMobile")){
				payerMobile = json.getString("payerMobile");
			}
			if(json.has("ordId")){
				ordId = json.getString("ordId");
			}
			if(json.has("paySeqNo")){
				paySeqNo = json.getString("paySeqNo");
			}
			if(json.has("payFee")){
				// A JSON null comes back from getString as the text "null", which getPayFee later
				// shows as empty.
				payFee = json.getString("payFee");
			}else{
				payFee = "";
			}
			if(json.has("payAmt")){
				payAmt = json.getString("payAmt");
			}
			if(json.has("payTxStatus")){
				payTxStatus = json.getString("payTxStatus");
			}
			if(json.has("clearSeqNo")){
				clearSeqNo = json.getString("clearSeqNo");
			}
			if(json.has("clearBatchNo")){
				clearBatchNo = json.getString("clearBatchNo");
			}
			if(json.has("clearTxStatus")){
				clearTxStatus = json.getString("clearTxStatus");
			}
			if(json.has("deliverTxStatus")){
				deliverTxStatus = json.getString("deliverTxStatus");
			}
			if(json.has("isDeliverNotify")){
				isDeliverNotify = json.getString("isDeliverNotify");
			}
			if(json.has("addTime")){
				addTime = json.getString("addTime");
			}
			if(json.has("updTime")){
				updTime = json.getString("updTime");
			}
			if(json.has("billType")){
				billType = json.getString("billType");
			}
			
			if(json.has("receiveCardNo")){
				receiveCardNo = json.getString("receiveCardNo");
			}
			
			if(json.has("receiveCardUsername")){
				receiveCardUsername = json.getString("receiveCardUsername");
			}
			if(json.has("orderId")){
				orderId = json.getString("orderId");
			}
			if(json.has("payCardNo")){
				payCardNo = json.getString("payCardNo");
			}
			
		}
	}

	@Override
	public ContentValues toContentValues() {
		// Keys are the column names the Cursor constructor reads back. user_id is the only column
		// that constructor reads which is not put here.
		ContentValues val = new ContentValues();
		val.put("bill_id", billId);
		val.put("class_id", classId);
		val.put("house_id", houseId);
		val.put("catalog", catalog);
		val.put("org_id", orgId);
		val.put("org_name", orgName);
		val.put("bill_no", billNo);

		val.put("bill_barcode", billBarcode);
		val.put("bill_amt", billAmt);
		val.put("bill_month", billMonth);
		
		val.put("bill_proc", billProc);
		val.put("payer_id", payerId);
		val.put("payer_nickname", payerNickname);
		
		val.put("payer_mobile", payerMobile);
		val.put("ord_id", ordId);
		val.put("pay_seq_no", paySeqNo);
		
		val.put("pay_fee", payFee);
		val.put("pay_amt", payAmt);
		val.put("pay_tx_status", payTxStatus);
		
		val.put("clear_seq_no", clearSeqNo);
		val.put("clear_batch_no", clearBatchNo);
		val.put("clear_tx_status", clearTxStatus);
		
		val.put("deliver_tx_status", deliverTxStatus);
		val.put("is_deliver_notify", isDeliverNotify);
		val.put("add_time", addTime);
		
		val.put("upd_time", updTime);
		val.put("bill_type", billType);
		val.put("owner_id", ownerId);
		
		val.put("receive_card_no", receiveCardNo);
		val.put("receive_card_username", receiveCardUsername);
		
		val.put("order_id", orderId);
		val.put("pay_card_no", payCardNo);
		
		return val;
	}

	/**
	 * Needed by CREATOR and newObject, which build empty instances and fill the fields afterwards.
	 */
	public BillHistoryEntity() {
		super();
	}

	/**
	 * Reads the row the cursor currently points at, so the caller must move it to a row first. It
	 * expects every column named here, user_id included, to be in the result set. The mapping
	 * matches toContentValues key for key, plus user_id.
	 */
	public BillHistoryEntity(Cursor cursor){
		super();
		userId = cursor.getString(cursor.getColumnIndex("user_id"));
		billId = cursor.getString(cursor.getColumnIndex("bill_id"));
		classId = cursor.getString(cursor.getColumnIndex("class_id"));
		houseId = cursor.getString(cursor.getColumnIndex("house_id"));
		catalog = cursor.getString(cursor.getColumnIndex("catalog"));
		orgId = cursor.getString(cursor.getColumnIndex("org_id"));
		orgName = cursor.getString(cursor.getColumnIndex("org_name"));
		billNo = cursor.getString(cursor.getColumnIndex("bill_no"));
		
		billBarcode = cursor.getString(cursor.getColumnIndex("bill_barcode"));
		billAmt = cursor.getString(cursor.getColumnIndex("bill_amt"));
		billMonth = cursor.getString(cursor.getColumnIndex("bill_month"));
		
		billProc = cursor.getString(cursor.getColumnIndex("bill_proc"));
		payerId = cursor.getString(cursor.getColumnIndex("payer_id"));
		payerNickname = cursor.getString(cursor.getColumnIndex("payer_nickname"));
		
		payerMobile = cursor.getString(cursor.getColumnIndex("payer_mobile"));
		ordId = cursor.getString(cursor.getColumnIndex("ord_id"));
		paySeqNo = cursor.getString(cursor.getColumnIndex("pay_seq_no"));
		
		payFee = cursor.getString(cursor.getColumnIndex("pay_fee"));
		payAmt = cursor.getString(cursor.getColumnIndex("pay_amt"));
		payTxStatus = cursor.getString(cursor.getColumnIndex("pay_tx_status"));
		
		clearSeqNo = cursor.getString(cursor.getColumnIndex("clear_seq_no"));
		clearBatchNo = cursor.getString(cursor.getColumnIndex("clear_batch_no"));
		clearTxStatus = cursor.getString(cursor.getColumnIndex("clear_tx_status"));
		
		deliverTxStatus = cursor.getString(cursor.getColumnIndex("deliver_tx_status"));
		isDeliverNotify = cursor.getString(cursor.getColumnIndex("is_deliver_notify"));
		addTime = cursor.getString(cursor.getColumnIndex("add_time"));
		
		updTime = cursor.getString(cursor.getColumnIndex("upd_time"));
		billType = cursor.getString(cursor.getColumnIndex("bill_type"));
		ownerId = cursor.getString(cursor.getColumnIndex("owner_id"));
		
		receiveCardNo = cursor.getString(cursor.getColumnIndex("receive_card_no"));
		receiveCardUsername = cursor.getString(cursor.getColumnIndex("receive_card_username"));
		
		orderId = cursor.getString(cursor.getColumnIndex("order_id"));
		payCardNo = cursor.getString(cursor.getColumnIndex("pay_card_no"));
	}
}
