/*
 * Represents one payment card linked to a user, with account and card types, card number, issuing
 * bank name and code, and the holder's real name. It moves that card between JSON, an Android
 * Parcel, a ContentValues row and a Cursor row, keeping all eight values as strings. The bank
 * fields arrive under issIns* keys in JSON but are stored in bank_name and bank_code. realName is
 * stored in a column spelled realname without an underscore, and toContentValues and the Cursor
 * constructor use the same spellings so a row reads back intact.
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

public class PayCardEntity implements ListItem {

	private String userId;
	private String fftId;
	private String acctType;
	private String cardType;
	private String cardNo;
	private String bankName;
	private String realName;
	private String bankCode;

	public String getBankName() {
		return bankName;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getFftId() {
		return fftId;
	}

	public void setFftId(String fftId) {
		this.fftId = fftId;
	}

	public String getAcctType() {
		return acctType;
	}

	public void setAcctType(String acctType) {
		this.acctType = acctType;
	}

	public String getCardType() {
		return cardType;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public String getCardNo() {
		return cardNo;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getBankCode() {
		return bankCode;
	}

	public void setBankCode(String bankCode) {
		this.bankCode = bankCode;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// createFromParcel reads these eight strings back in this exact order, from userId to
		// bankCode, so both lists must change together.
		dest.writeString(userId);
		dest.writeString(fftId);
		dest.writeString(acctType);
		dest.writeString(cardType);
		dest.writeString(cardNo);
		dest.writeString(bankName);
		dest.writeString(realName);
		dest.writeString(bankCode);
	}

	public static final Parcelable.Creator<PayCardEntity> CREATOR = new Parcelable.Creator<PayCardEntity>() {
		@Override
		public PayCardEntity[] newArray(int size) {
			return new PayCardEntity[size];
		}

		@Override
		public PayCardEntity createFromParcel(Parcel source) {
			PayCardEntity entity = new PayCardEntity();
			entity.setUserId(source.readString());
			entity.setFftId(source.readString());
			entity.setAcctType(source.readString());
			entity.setCardType(source.readString());
			entity.setCardNo(source.readString());
			entity.setBankName(source.readString());
			entity.setRealName(source.readString());
			entity.setBankCode(source.readString());
			return entity;
		}
	};

	@Override
	public PayCardEntity newObject() {
		return new PayCardEntity();
	}

	@Override
	public void parsFromJson(JSONObject itemObject) throws JSONException {
		if (itemObject != null) {
			if (itemObject.has("userId"))
				setUserId(itemObject.getString("userId"));
			if (itemObject.has("fftId"))
				setFftId(itemObject.getString("fftId"));
			if (itemObject.has("acctType"))
				setAcctType(itemObject.getString("acctType"));
			if (itemObject.has("cardType"))
				setCardType(itemObject.getString("cardType"));
			if (itemObject.has("cardNo"))
				setCardNo(itemObject.getString("cardNo"));
			// The bank name arrives under the key issInsName, not bankName, and is copied only
			// when that key is present.
			if (itemObject.has("issInsName"))
				setBankName(itemObject.getString("issInsName"));
			// These two use JsonUtil.getString with no has() check, so, unlike the fields above,
			// they are set on every call with whatever that helper returns for the key, even when
			// the key is absent.
			setRealName(JsonUtil.getString(itemObject, "realName"));
			setBankCode(JsonUtil.getString(itemObject, "issInsCode"));
		}
	}

	@Override
	public ContentValues toContentValues() {
		ContentValues val = new ContentValues();
		val.put("user_id", userId);
		val.put("fft_id", fftId);
		val.put("acct_type", acctType);
		val.put("card_type", cardType);
		val.put("card_no", cardNo);
		val.put("bank_name", bankName);
		// The column is realname with no underscore, unlike the other snake_case columns; the
		// Cursor constructor reads the same spelling.
		val.put("realname", realName);
		val.put("bank_code", bankCode);
		return val;
	}

	public PayCardEntity() {
	}

	/**
	 * Reads the cursor's current row, so the cursor must already be positioned on a row that
	 * contains all eight columns written by toContentValues.
	 */
	public PayCardEntity(Cursor cursor) {
		this.userId = cursor.getString(cursor.getColumnIndex("user_id"));
		this.fftId = cursor.getString(cursor.getColumnIndex("fft_id"));
		this.acctType = cursor.getString(cursor.getColumnIndex("acct_type"));
		this.cardType = cursor.getString(cursor.getColumnIndex("card_type"));
		this.cardNo = cursor.getString(cursor.getColumnIndex("card_no"));
		this.bankName = cursor.getString(cursor.getColumnIndex("bank_name"));
		this.realName = cursor.getString(cursor.getColumnIndex("realname"));
		this.bankCode = cursor.getString(cursor.getColumnIndex("bank_code"));
	}
}
