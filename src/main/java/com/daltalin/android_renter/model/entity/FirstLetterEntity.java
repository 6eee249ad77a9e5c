package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 城市列表右侧的索引字母. CitySelectorActivity makes one per letter (or the "hot" label) with the
 * list position to jump to; LetterSelectorView fills in the vertical band the letter takes on
 * screen and compares it with the touch Y. Not saved to the database.
 */
public class FirstLetterEntity implements ListItem {

	private String letter;//字母
	private int position;//列表中对应的位置
	private float topY;//字母区域的上边界
	private float bottomY;//字母区域的下边界

	public String getLetter() {
		return letter;
	}

	public void setLetter(String letter) {
		this.letter = letter;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public float getTopY() {
		return topY;
	}

	public void setTopY(float topY) {
		this.topY = topY;
	}

	public float getBottomY() {
		return bottomY;
	}

	public void setBottomY(float bottomY) {
		this.bottomY = bottomY;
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
		dest.writeString(letter);
		dest.writeInt(position);
		dest.writeFloat(topY);
		dest.writeFloat(bottomY);
	}

	@Override
	public FirstLetterEntity newObject() {
		return new FirstLetterEntity();
	}

	/**
	 * Only the letter comes as text; position and the band are set by the screens.
	 */
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		letter = JsonUtil.getString(json, "letter");
	}

	@Override
	public ContentValues toContentValues() {
		// Not saved to the database.
		return null;
	}

	public static final Parcelable.Creator<FirstLetterEntity> CREATOR = new Parcelable.Creator<FirstLetterEntity>() {
		@Override
		public FirstLetterEntity[] newArray(int size) {
			return new FirstLetterEntity[size];
		}

		@Override
		public FirstLetterEntity createFromParcel(Parcel source) {
			FirstLetterEntity entity = new FirstLetterEntity();
			entity.letter = source.readString();
			entity.position = source.readInt();
			entity.topY = source.readFloat();
			entity.bottomY = source.readFloat();
			return entity;
		}
	};
}
