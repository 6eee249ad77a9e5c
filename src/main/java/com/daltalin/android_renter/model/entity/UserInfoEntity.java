/*
 * Holds a user's profile as fourteen strings and converts it from the server's JSON and to and
 * from a Parcel. parsFromJson copies each key that is present through the matching setter.
 * writeToParcel and CREATOR flatten and rebuild all fourteen fields in one fixed order, the latter
 * also through the setters. toContentValues returns null, so there is no database row form. Every
 * value, including isPayPwdSet, stays as the raw string received, and nothing parses or checks it.
 */
package com.daltalin.android_renter.model.entity;

import android.content.ContentValues;
import android.os.Parcel;
import android.os.Parcelable;

import com.daltalin.android_renter.model.net.ListItem;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详细信息
 * 
 */
public class UserInfoEntity implements ListItem{
	
	/**
	 * 用户id
	 */
	private String userId;
	
	/**
	 * 业务流水号
	 */
	private String intUserId;

	/**
	 * 用户姓名
	 */
	private String userName;

	/**
	 * 用户昵称
	 */
	private String nickName;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 性别
	 */
	private String gender;

	/**
	 * 来源
	 */
	private String fromOther;

	/**
	 * 用户状态
	 */
	private String status;

	/**
	 * 角色
	 */
	private String role;

	/**
	 * 是否设置支付密码
	 */
	private String isPayPwdSet;

	/**
	 * 添加时间
	 */
	private String addTime;

	/**
	 * 修改时间
	 */
	private String updTime;
	
	/**
	 * 用户级别
	 */
	private String userLevel;
	
	/**
	 * 真实姓名
	 */
	private String realName;
	
	/**
	 * 用户id
	 */
	public String getUserId() {
		return userId;
	}

	/**
	 * 用户id
	 */
	public void setUserId(String userId) {
		this.userId = userId;
	}

	/**
	 * 业务流水号
	 */
	public String getIntUserId() {
		return intUserId;
	}

	/**
	 * 业务流水号
	 */
	public void setIntUserId(String intUserId) {
		this.intUserId = intUserId;
	}

	/**
	 * 用户姓名
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * 用户姓名
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * 用户昵称
	 */
	public String getNickName() {
		return nickName;
	}

	/**
	 * 用户昵称
	 */
	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	/**
	 * 手机号
	 */
	public String getMobile() {
		return mobile;
	}

	/**
	 * 手机号
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * 性别
	 */
	public String getGender() {
		return gender;
	}

	/**
	 * 性别
	 */
	public void setGender(String gender) {
		this.gender = gender;
	}

	/**
	 * 来源
	 */
	public String getFromOther() {
		return fromOther;
	}

	/**
	 * 来源
	 */
	public void setFromOther(String fromOther) {
		this.fromOther = fromOther;
	}

	/**
	 * 用户状态
	 */
	public String getStatus() {
		return status;
	}

	/**
	 * 用户状态
	 */
	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * 角色
	 */
	public String getRole() {
		return role;
	}

	/**
	 * 角色
	 */
	public void setRole(String role) {
		this.role = role;
	}

	/**
	 * 是否设置支付密码
	 */
	public String getIsPayPwdSet() {
		return isPayPwdSet;
	}

	/**
	 * 是否设置支付密码
	 */
	public void setIsPayPwdSet(String isPayPwdSet) {
		this.isPayPwdSet = isPayPwdSet;
	}

	/**
	 * 添加时间
	 */
	public String getAddTime() {
		return addTime;
	}

	/**
	 * 添加时间
	 */
	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	/**
	 * 修改时间
	 */
	public String getUpdTime() {
		return updTime;
	}

	/**
	 * 修改时间
	 */
	public void setUpdTime(String updTime) {
		this.updTime = updTime;
	}

	/**
	 * 用户级别
	 */
	public String getUserLevel() {
		return userLevel;
	}

	/**
	 * 用户级别
	 */
	public void setUserLevel(String userLevel) {
		this.userLevel = userLevel;
	}
	
	/**
	 * 真实姓名
	 */
	public String getRealName() {
		return realName;
	}

	/**
	 * 真实姓名
	 */
	public void setRealName(String realName) {
		this.realName = realName;
	}

	@Override
	public String toString() {
		return "UserInfoEntity [userId=" + userId + ", intUserId=" + intUserId
				+ ", userName=" + userName + ", nickName=" + nickName
				+ ", mobile=" + mobile + ", gender=" + gender + ", fromOther="
				+ fromOther + ", status=" + status + ", role=" + role
				+ ", isPayPwdSet=" + isPayPwdSet + ", addTime=" + addTime
				+ ", updTime=" + updTime + "]";
	}

	@Override
	public int describeContents() {
		// Returns 0 because the flattened form contains only strings and no file descriptors.
		return 0;
	}
	
	/**
	 * 写入数据包
	 * 
	 * @param dest 数据包
	 * @param flags item flag
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Fourteen strings are written in field-declaration order. createFromParcel must read
		// exactly fourteen in the same order, or each later field receives its neighbour's value.
		dest.writeString(userId);
		dest.writeString(intUserId);
		dest.writeString(userName);
		dest.writeString(nickName);
		dest.writeString(mobile);
		dest.writeString(gender);
		dest.writeString(fromOther);
		dest.writeString(status);
		dest.writeString(role);
		dest.writeString(isPayPwdSet);
		dest.writeString(addTime);
		dest.writeString(updTime);
		// userLevel and realName come last, so createFromParcel reads them as the thirteenth and
		// fourteenth strings.
		dest.writeString(userLevel);
		dest.writeString(realName);
	}
	
	/**
	 * Parcelable.Creator
	 */
	public static final Parcelable.Creator<UserInfoEntity> CREATOR = new Parcelable.Creator<UserInfoEntity>() {
		
		@Override
		public UserInfoEntity[] newArray(int size) {
			// Part of the Parcelable.Creator contract; returns an array of the requested size with
			// every slot null.
			return new UserInfoEntity[size];
		}
		
		/**
		 * 解析数据包内容
		 * 
		 * @param source 数据包
		 * @return 解析后的UserInfoEntity对象
		 */
		@Override
		public UserInfoEntity createFromParcel(Parcel source) {
			// Builds an empty entity and fills it through the setters, matching the order of
			// writeToParcel one to one.
			UserInfoEntity userInfoEntity = new UserInfoEntity();
			userInfoEntity.setUserId(source.readString());
			userInfoEntity.setIntUserId(source.readString());
			userInfoEntity.setUserName(source.readString());
			userInfoEntity.setNickName(source.readString());
			userInfoEntity.setMobile(source.readString());
			userInfoEntity.setGender(source.readString());
			userInfoEntity.setFromOther(source.readString());
			userInfoEntity.setStatus(source.readString());
			userInfoEntity.setRole(source.readString());
			userInfoEntity.setIsPayPwdSet(source.readString());
			userInfoEntity.setAddTime(source.readString());
			userInfoEntity.setUpdTime(source.readString());
			userInfoEntity.setUserLevel(source.readString());
			// realName is the last read, matching the last write in writeToParcel.
			userInfoEntity.setRealName(source.readString());
			return userInfoEntity;
		}
	};

	@Override
	public UserInfoEntity newObject() {
		// Returns a new entity whose fourteen fields are all null until parsFromJson,
		// createFromParcel or the setters fill them.
		return new UserInfoEntity();
	}

	@Override
	public void parsFromJson(JSONObject jsonObject) throws JSONException {
		// A null object changes nothing, and each absent key keeps its field's current value. For
		// example, applying {"nickName":"a"} to a filled entity changes only nickName.
		if (jsonObject != null) {
			if (jsonObject.has("userId")) {
				setUserId(jsonObject.getString("userId"));
			}
			if (jsonObject.has("intUserId")) {
				setIntUserId(jsonObject.getString("intUserId"));
			}
			if (jsonObject.has("userName")) {
				setUserName(jsonObject.getString("userName"));
			}
			if (jsonObject.has("nickName")) {
				setNickName(jsonObject.getString("nickName"));
			}
			if (jsonObject.has("mobile")) {
				setMobile(jsonObject.getString("mobile"));
			}
			if (jsonObject.has("gender")) {
				setGender(jsonObject.getString("gender"));
			}
			if (jsonObject.has("fromOther")) {
				setFromOther(jsonObject.getString("fromOther"));
			}
			if (jsonObject.has("status")) {
				setStatus(jsonObject.getString("status"));
			}
			if (jsonObject.has("role")) {
				setRole(jsonObject.getString("role"));
			}
			if (jsonObject.has("isPayPwdSet")) {
				// getString turns non-string JSON values into text, so a boolean true is stored as
				// "true" and a number 1 as "1".
				setIsPayPwdSet(jsonObject.getString("isPayPwdSet"));
			}
			if (jsonObject.has("addTime")) {
				setAddTime(jsonObject.getString("addTime"));
			}
			if (jsonObject.has("updTime")) {
				setUpdTime(jsonObject.getString("updTime"));
			}
			if (jsonObject.has("userLevel")) {
				setUserLevel(jsonObject.getString("userLevel"));
			}
			if (jsonObject.has("realName")) {
				setRealName(jsonObject.getString("realName"));
			}
		}
	}
	
	@Override
	public ContentValues toContentValues() {
		// Returns null, so this entity provides no ContentValues row and callers must check for
		// null.
		return null;
	}
}
