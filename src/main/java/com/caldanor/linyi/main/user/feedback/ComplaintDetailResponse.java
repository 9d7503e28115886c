/*
 * Holds a response envelope whose data is a list of ComplaintDetail records, each of which may
 * carry a nested TimeStamp. The accessors only store and return what a caller sets. Nothing here
 * validates, converts or derives values, so unset ints read as 0 and unset references read as
 * null. The envelope fields match those in ComplaintResponse, ObjectListResponse and
 * StatusResponse, which differ only in the type of data.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

public class ComplaintDetailResponse {
	
	private int zip;
	private int total;
	private String route;
	/**
	 * setData keeps the caller's list reference and getData returns that same reference, so an
	 * edit through either one shows up in this response.
	 */
	private List<ComplaintDetail> data;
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
	public void setData(List<ComplaintDetail> data) {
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
	public List<ComplaintDetail> getData() {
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
	
	/**
	 * As a non-static inner class, a ComplaintDetail can only be created through an enclosing
	 * ComplaintDetailResponse instance. Its upper-case accessor names differ from its field names.
	 * A mapper that works through bean accessors keys on the accessor names, so renaming a field
	 * leaves that mapping alone while renaming an accessor changes it.
	 */
	public class ComplaintDetail{
		/**
		 * Kept as text here, whereas ComplaintRecord in ComplaintResponse holds its status as an
		 * int under the same STATUS accessor name.
		 */
		private String status;
		private TimeStamp reportTime;
		private String itemId;//事项id
		private String itemCode;//事项编码
		private String recordId;
		private String statisticsIndex;
		private String itemName;//事项名称
		private String remark;
		private String userId;
		public void setSTATUS(String status) {
			this.status = status;
		}
		public void setFTIME(TimeStamp reportTime) {
			this.reportTime = reportTime;
		}
		public void setSXID(String itemId) {
			this.itemId = itemId;
		}
		public void setSXBM(String itemCode) {
			this.itemCode = itemCode;
		}
		public void setID(String recordId) {
			this.recordId = recordId;
		}
		public void setID_TONGJI_INDEX(String statisticsIndex) {
			this.statisticsIndex = statisticsIndex;
		}
		public void setSXMC(String itemName) {
			this.itemName = itemName;
		}
		public void setREMARK(String remark) {
			this.remark = remark;
		}
		public void setUSID(String userId) {
			this.userId = userId;
		}
		public String getSTATUS() {
			return status;
		}
		public TimeStamp getFTIME() {
			return reportTime;
		}
		public String getSXID() {
			return itemId;
		}
		public String getSXBM() {
			return itemCode;
		}
		public String getID() {
			return recordId;
		}
		public String getID_TONGJI_INDEX() {
			return statisticsIndex;
		}
		public String getSXMC() {
			return itemName;
		}
		public String getREMARK() {
			return remark;
		}
		public String getUSID() {
			return userId;
		}
		/**
		 * Also a non-static inner class, so a TimeStamp needs an enclosing ComplaintDetail, which
		 * in turn needs a ComplaintDetailResponse. Its time is a String, unlike the long time in
		 * ComplaintResponse's DateValue. None of the parts are checked against each other or
		 * against time.
		 */
		public class TimeStamp{
			private int date;
			private int seconds;
			private int hours;
			private int month;
			private int year;
			private int timezoneOffset;
			private int minutes;
			private String time;
			private int day;
			public void setDate(int date) {
				this.date = date;
			}
			public void setSeconds(int seconds) {
				this.seconds = seconds;
			}
			public void setHours(int hours) {
				this.hours = hours;
			}
			public void setMonth(int month) {
				this.month = month;
			}
			public void setYear(int year) {
				this.year = year;
			}
			public void setTimezoneOffset(int timezoneOffset) {
				this.timezoneOffset = timezoneOffset;
			}
			public void setMinutes(int minutes) {
				this.minutes = minutes;
			}
			public void setTime(String time) {
				this.time = time;
			}
			public void setDay(int day) {
				this.day = day;
			}
			public int getDate() {
				return date;
			}
			public int getSeconds() {
				return seconds;
			}
			public int getHours() {
				return hours;
			}
			public int getMonth() {
				return month;
			}
			public int getYear() {
				return year;
			}
			public int getTimezoneOffset() {
				return timezoneOffset;
			}
			public int getMinutes() {
				return minutes;
			}
			public String getTime() {
				return time;
			}
			public int getDay() {
				return day;
			}
		}
		
		
	}
}
