/*
 * Holds a city's name, code and web rank as plain strings; the code and rank accessors are spelled
 * getCitycode and getWebrank, which differ from the field names.
 */
package com.caldanor.linyi.main.common.model;

public class CityInfo {
	private String cityName;
	private String cityCode;
	private String webRank;
	
	public String getWebrank() {
		return webRank;
	}
	public void setWebrank(String webRank) {
		this.webRank = webRank;
	}
	public String getCityName() {
		return cityName;
	}
	public void setCityName(String cityName) {
		this.cityName = cityName;
	}
	public String getCitycode() {
		return cityCode;
	}
	public void setCitycode(String cityCode) {
		this.cityCode = cityCode;
	}
	
}
