/*
 * Holds the same response envelope as the other feedback responses, but with data as a single
 * String rather than a list. Accessors only store and return fields, so unset ints read as 0 and
 * unset Strings as null.
 */
package com.caldanor.linyi.main.user.feedback;

public class StatusResponse {
	private int zip;
	private int total;
	private String route;
	/**
	 * A single String, so total is not derived from it and holds whatever value setTotal was
	 * given.
	 */
	private String data;
	private int encrypt;
	private int state;
	private String message;
	public void setZip(int zip) {
		this.zip = zip;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public void setData(String data) {
		this.data = data;
	}
	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}
	public void setState(int state) {
		this.state = state;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getZip() {
		return zip;
	}
	public int getTotal() {
		return total;
	}
	public String getRoute() {
		return route;
	}
	public String getData() {
		return data;
	}
	public int getEncrypt() {
		return encrypt;
	}
	public int getState() {
		return state;
	}
	public String getMessage() {
		return message;
	}
}
