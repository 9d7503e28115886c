/*
 * Holds a user's real-name record: the flags as "1" or "0" strings, plus the name, ID card, phones
 * and customer id, all plain Strings. It is Serializable, so the whole object can be stored and
 * restored as one unit.
 */
package com.caldanor.linyi.main.user.feedback;

import java.io.Serializable;

/**
 * 用户实名信息，序列化后保存在 MyApplication（saveCustObject）
 */
public class CustomerInfo implements Serializable {
	// 是否实名 "1" 已实名 "0" 未实名
	private String isRealName;
	private String custName;
	private String idCard;
	private String checkPhone;
	private String custId;
	private String mobilePhone;
	// 是否已设置密码 "1" 已设置
	private String isPassWord;

	/**
	 * Compare the flag as a String, as in "1".equals(getIsRealName()), which is also false when
	 * the flag is null.
	 */
	public String getIsRealName() {
		return isRealName;
	}

	public void setIsRealName(String isRealName) {
		this.isRealName = isRealName;
	}

	public String getCustName() {
		return custName;
	}

	public void setCustName(String custName) {
		this.custName = custName;
	}

	public String getIdCard() {
		return idCard;
	}

	public void setIdCard(String idCard) {
		this.idCard = idCard;
	}

	public String getCheckPhone() {
		return checkPhone;
	}

	public void setCheckPhone(String checkPhone) {
		this.checkPhone = checkPhone;
	}

	public String getCustId() {
		return custId;
	}

	public void setCustId(String custId) {
		this.custId = custId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getIsPassWord() {
		return isPassWord;
	}

	public void setIsPassWord(String isPassWord) {
		this.isPassWord = isPassWord;
	}
}
