/*
 * Holds the same response envelope as the other feedback responses, but with data typed as a list
 * of plain Object, so this one class can carry any element type. The accessors only store and
 * return fields, so unset ints read as 0.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

/**
 * 描述：一个字段为一个对象的返回数据
 */
public class ObjectListResponse {
	//加密方法
	private int encrypt;
	//返回的错误信息
	private String message;
	//返回的json接口地址
	private String route;
	//返回的状态
	private int state;
	//数据总数
	private int total;
	//是否压缩
	private int zip;
	//数据
	private List<Object> data;
	public int getEncrypt() {
		return encrypt;
	}
	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public int getZip() {
		return zip;
	}
	public void setZip(int zip) {
		this.zip = zip;
	}
	/**
	 * Elements come back as plain Object, so callers must check and cast each one. The list is the
	 * same reference that setData stored.
	 */
	public List<Object> getData() {
		return data;
	}
	public void setData(List<Object> data) {
		this.data = data;
	}
	
}
