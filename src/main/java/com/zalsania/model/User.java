/*
 * Plain mutable holder for one user's id, nickname, password, email, avatar address and type, read
 * and written through getters and setters. Unlike the other model classes it does not implement
 * Parcelable, so it cannot be written to a Parcel directly.
 */
package com.zalsania.model;

/**
 * 用户类，包含持久化的信息
 */
public class User {														//用户对象只保留必要的属性
	
	private long mUserID;											//用户序列号(暂设定)
	private String mUserNickName;									//用户昵称
	private String mUserPassword;									//用户密码
	private String mUserEmail;										//用户邮箱
	private String mUserAvatarUrl;									//用户头像地址
	private int mUserType;											//用户类型（暂设定）
	
	/**
	 * Strings start as null, and the id and type start as 0, until they are set.
	 */
	public User() {	}
	
	public long getUserID() {
		return mUserID;
	}

	public void setUserID(long userID) {
		this.mUserID = userID;
	}

	public String getUserNickName() {
		return mUserNickName;
	}

	public void setUserNickName(String userNickName) {
		this.mUserNickName = userNickName;
	}

	public String getUserPassword() {
		return mUserPassword;
	}

	public void setUserPassword(String userPassword) {
		this.mUserPassword = userPassword;
	}
	
	public String getUserEmail() {
		return mUserEmail;
	}

	public void setUserEmail(String userEmail) {
		this.mUserEmail = userEmail;
	}

	public String getUserAvatarUrl() {
		return mUserAvatarUrl;
	}

	public void setUserAvatarUrl(String userAvatarUrl) {
		this.mUserAvatarUrl = userAvatarUrl;
	}

	public int getUserType() {
		return mUserType;
	}

	public void setUserType(int userType) {
		this.mUserType = userType;
	}

}
