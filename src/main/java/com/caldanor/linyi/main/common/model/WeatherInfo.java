/*
 * Holds a weather type, a weather description and a temperature range, all as strings with plain
 * accessors and no parsing, so the range stays as text.
 */
package com.caldanor.linyi.main.common.model;

public class WeatherInfo {
	
	private String weatherType;
	private String weather;
	private String tempRange;

	public String getWeatherType() {
		return weatherType;
	}
	public void setWeatherType(String weatherType) {
		this.weatherType = weatherType;
	}
	public String getWeather() {
		return weather;
	}
	public void setWeather(String weather) {
		this.weather = weather;
	}
	public String getTempRange() {
		return tempRange;
	}
	public void setTempRange(String tempRange) {
		this.tempRange = tempRange;
	}
}
