package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行卡卡BIN查询结果,不保存到数据库. Read from the "cardBin" object of the cardBin reply and
 * passed to the card-add screens as the "CardBinEntity" extra.
 */
public class CardBinEntity implements ListItem {

	private String cardType;//卡类型 01借记卡 02贷记卡 03准贷记卡
	private String issueName;//发卡行名称
	private String issueCode;//发卡行编号
	private String supportFlag;//是否支持,"true"表示支持

	public String getCardType() {
		return cardType;
	}

	public String getIssueName() {
		return issueName;
	}

	public String getIssueCode() {
		return issueCode;
	}

	/**
	 * The flag as text: callers compare it with "true".
	 */
	public String isSupportFlag() {
		return supportFlag;
	}

	@Override
	public String toString() {
		return "";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Write order must match the reads in CREATOR exactly.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(cardType);
		dest.writeString(issueName);
		dest.writeString(issueCode);
		dest.writeString(supportFlag);
	}

	@Override
	public CardBinEntity newObject() {
		return new CardBinEntity();
	}

	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		cardType = JsonUtil.getString(json, "cardType");
		issueName = JsonUtil.getString(json, "issueName");
		issueCode = JsonUtil.getString(json, "issueCode");
		supportFlag = JsonUtil.getString(json, "supportFlag");
	}

	@Override
	public ContentValues toContentValues() {
		// Not saved to the database.
		return null;
	}

	public static final Parcelable.Creator<CardBinEntity> CREATOR = new Parcelable.Creator<CardBinEntity>() {

		@Override
		public CardBinEntity[] newArray(int size) {
			return new CardBinEntity[size];
		}

		// Reads in the order writeToParcel wrote.
		@Override
		public CardBinEntity createFromParcel(Parcel in) {
			CardBinEntity entity = new CardBinEntity();
			entity.cardType = in.readString();
			entity.issueName = in.readString();
			entity.issueCode = in.readString();
			entity.supportFlag = in.readString();
			return entity;
		}
	};
}
