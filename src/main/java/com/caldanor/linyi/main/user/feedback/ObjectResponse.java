/*
 * Binds an account response: a state string, a message and an AccountData. AccountData holds the
 * account, phone, name, ID card number and id, all as Strings.
 */
package com.caldanor.linyi.main.user.feedback;

/**
 * 描述：data 为单个账户对象的返回数据（登录、注册、验证码校验、修改密码）
 */
public class ObjectResponse {
	// 返回的状态 "1" 成功 "0" 失败
	private String state;
	// 返回的信息
	private String message;
	// 账户信息
	private AccountData data;

	/**
	 * The state is text, so test it with "1".equals(getState()); comparing with == would check
	 * identity, not content.
	 */
	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	/**
	 * May be null if the response carried no account, so check it before reading its fields.
	 */
	public AccountData getData() {
		return data;
	}

	public void setData(AccountData data) {
		this.data = data;
	}

	/**
	 * 账户信息
	 */
	public static class AccountData {
		// 账号
		private String ACCOUNT;
		private String PHONE;
		private String NAME;
		// 身份证号
		private String CARD_NO;
		private String ID;

		public String getACCOUNT() {
			return ACCOUNT;
		}

		public void setACCOUNT(String ACCOUNT) {
			this.ACCOUNT = ACCOUNT;
		}

		public String getPHONE() {
			return PHONE;
		}

		public void setPHONE(String PHONE) {
			this.PHONE = PHONE;
		}

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String NAME) {
			this.NAME = NAME;
		}

		public String getCARD_NO() {
			return CARD_NO;
		}

		public void setCARD_NO(String CARD_NO) {
			this.CARD_NO = CARD_NO;
		}

		public String getID() {
			return ID;
		}

		public void setID(String ID) {
			this.ID = ID;
		}
	}
}
