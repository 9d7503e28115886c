/*
 * Carries one user's profile fields as plain strings behind getters and setters, and is
 * Serializable so the whole object can be written out and read back.
 */
package com.caldanor.linyi.main.user.feedback;

import java.io.Serializable;

/**
 * 用户资料（cust/detail）
 */
public class UserInfo implements Serializable {
	// 头像地址
	private String imgUrl;
	private String nickName;
	// 性别
	private String sex;
	/**
	 * Kept as text, so no date format is checked here.
	 */
	private String birthday;

	public String getImgUrl() {
		return imgUrl;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
}
