/*
 * Holds a list-shaped answer: a state code, a message and a list of T, each read and written
 * through plain getters and setters with no checks or defaults.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

/**
 * 描述：{"state":..,"message":..,"data":[...]} 格式的列表返回数据, T 为列表元素
 */
public class StateListResponse<T> {
	// 返回的状态 0 失败 1 成功
	private int state;
	// 返回的错误信息
	private String message;
	private List<T> data;

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public List<T> getData() {
		return data;
	}

	public void setData(List<T> data) {
		this.data = data;
	}
}
