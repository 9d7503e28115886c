/*
 * Carries what a tapped item should open: an id, an open type, a display name, a code, a go-to
 * URL, a share flag and URL, and a comefrom tag naming where the tap came from. It is Serializable
 * so it can travel where serialized objects are needed.
 */
package com.caldanor.linyi.main.common.model;

import java.io.Serializable;

public class ClickEvent implements Serializable{
	
	/**
	 * Defaults to 0, the same value MessageSubAdapter sends when a message's id is blank.
	 */
	private int id =0;
	
	private String type;
	
	private String name;

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	private String code;
	
	private String comefrom;
	
	private String gotoUrl;
	
	private String isShare;
	
	private String shareUrl;
	
	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getComefrom() {
		return comefrom;
	}

	public void setComefrom(String comefrom) {
		this.comefrom = comefrom;
	}

	public String getGotoUrl() {
		return gotoUrl;
	}

	public void setGotoUrl(String gotoUrl) {
		this.gotoUrl = gotoUrl;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getIsShare() {
		return isShare;
	}

	public void setIsShare(String isShare) {
		this.isShare = isShare;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
