package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.common.tools.JsonUtil;
import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图片资源(房源、小区图片),不保存到数据库. Parsed from the "resources" arrays of a rental or a
 * community; a picture added on the phone has only filePath, width, height, size, resType and
 * extend until it is uploaded and gets its resId.
 */
public class ResourcesEntity implements ListItem {

	private String resId;//资源ID,为空表示还没有上传
	private String resType;//资源类型 01图片 02语音 03视频
	private String url;//图片地址
	private String extend;//扩展名
	private String width;
	private String height;
	private String size;//文件大小
	private String filePath;//本地文件路径,不来自服务器

	public String getResId() {
		return resId;
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public String getResType() {
		return resType;
	}

	public void setResType(String resType) {
		this.resType = resType;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getExtend() {
		return extend;
	}

	public void setExtend(String extend) {
		this.extend = extend;
	}

	public String getWidth() {
		return width;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public String getHeight() {
		return height;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public String getSize() {
		return size;
	}

	public void setSize(String size) {
		this.size = size;
	}

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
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
	 * Write order must match the reads in CREATOR exactly. filePath is written too, so a picture
	 * passed to another screen keeps its local file.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(resId);
		dest.writeString(resType);
		dest.writeString(url);
		dest.writeString(extend);
		dest.writeString(width);
		dest.writeString(height);
		dest.writeString(size);
		dest.writeString(filePath);
	}

	@Override
	public ResourcesEntity newObject() {
		return new ResourcesEntity();
	}

	/**
	 * filePath is local only and is left as it was.
	 */
	@Override
	public void parsFromJson(JSONObject json) throws JSONException {
		resId = JsonUtil.getString(json, "resId");
		resType = JsonUtil.getString(json, "resType");
		url = JsonUtil.getString(json, "url");
		extend = JsonUtil.getString(json, "extend");
		width = JsonUtil.getString(json, "width");
		height = JsonUtil.getString(json, "height");
		size = JsonUtil.getString(json, "size");
	}

	@Override
	public ContentValues toContentValues() {
		// Not saved to the database.
		return null;
	}

	public static final Parcelable.Creator<ResourcesEntity> CREATOR = new Parcelable.Creator<ResourcesEntity>() {

		@Override
		public ResourcesEntity[] newArray(int size) {
			return new ResourcesEntity[size];
		}

		// Reads in the order writeToParcel wrote.
		@Override
		public ResourcesEntity createFromParcel(Parcel in) {
			ResourcesEntity entity = new ResourcesEntity();
			entity.resId = in.readString();
			entity.resType = in.readString();
			entity.url = in.readString();
			entity.extend = in.readString();
			entity.width = in.readString();
			entity.height = in.readString();
			entity.size = in.readString();
			entity.filePath = in.readString();
			return entity;
		}
	};
}
