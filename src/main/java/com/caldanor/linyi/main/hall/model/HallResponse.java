/*
 * Plain holders with no logic: HallResponse carries a count and a list, and HallItem keeps every
 * value, coordinates included, as the text it arrived as. The getters and setters keep the
 * upper-case field names as they stand.
 */
package com.caldanor.linyi.main.hall.model;

import java.util.List;

/**
 * 政务大厅列表返回数据（getPubHallListByPage）
 */
public class HallResponse {
	// 大厅总数
	private int total;
	// 大厅列表
	private List<HallItem> data;

	/**
	 * total defaults to 0 and data to null until set, so callers have to check data before
	 * iterating it.
	 */
	public int getTotal() {
		return total;
	}

	public void setTotal(int total) {
		this.total = total;
	}

	public List<HallItem> getData() {
		return data;
	}

	public void setData(List<HallItem> data) {
		this.data = data;
	}

	/**
	 * 单个大厅，经纬度以字符串返回
	 */
	public static class HallItem {
		private String NAME;
		private String ADDRESS;
		/**
		 * Latitude and longitude stay strings; turning them into numbers, and handling blank or
		 * malformed text, is left to the caller.
		 */
		private String LATITUDE;
		private String LONGITUDE;
		private String TELPHONE;
		private String WORK_TIME;
		private String WORK_INTERVAL;

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String NAME) {
			this.NAME = NAME;
		}

		public String getADDRESS() {
			return ADDRESS;
		}

		public void setADDRESS(String ADDRESS) {
			this.ADDRESS = ADDRESS;
		}

		public String getLATITUDE() {
			return LATITUDE;
		}

		public void setLATITUDE(String LATITUDE) {
			this.LATITUDE = LATITUDE;
		}

		public String getLONGITUDE() {
			return LONGITUDE;
		}

		public void setLONGITUDE(String LONGITUDE) {
			this.LONGITUDE = LONGITUDE;
		}

		public String getTELPHONE() {
			return TELPHONE;
		}

		public void setTELPHONE(String TELPHONE) {
			this.TELPHONE = TELPHONE;
		}

		public String getWORK_TIME() {
			return WORK_TIME;
		}

		public void setWORK_TIME(String WORK_TIME) {
			this.WORK_TIME = WORK_TIME;
		}

		public String getWORK_INTERVAL() {
			return WORK_INTERVAL;
		}

		public void setWORK_INTERVAL(String WORK_INTERVAL) {
			this.WORK_INTERVAL = WORK_INTERVAL;
		}
	}
}
