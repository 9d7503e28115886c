/*
 * Binds a response whose result is a list of CustomerInfo, together with a state string and an
 * error message string.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

/**
 * 描述：result 为用户实名信息列表的返回数据（accountSecurityInfo）
 */
public class ResultBean {
	// 返回的状态 "1" 成功
	private String state;
	// 返回的错误信息
	private String error;
	private List<CustomerInfo> result;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	/**
	 * May be null if never set, and an empty list has no entry 0, so check it before taking the
	 * first record.
	 */
	public List<CustomerInfo> getResult() {
		return result;
	}

	public void setResult(List<CustomerInfo> result) {
		this.result = result;
	}
}
