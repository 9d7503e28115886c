/*
 * Carries a response envelope whose data is a list of ComplaintRecord entries. Each entry is a
 * flat set of text fields plus an int status and a nested DateValue. Every accessor only stores or
 * returns its field, with no parsing, validation or derived values, so unset ints read as 0 and
 * unset references as null. The envelope fields repeat those of ComplaintDetailResponse,
 * ObjectListResponse and StatusResponse, and only the element type of data differs. Unlike in
 * ComplaintDetailResponse, both nested types here are static, so neither needs an enclosing
 * instance.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

public class ComplaintResponse {
	/**
	 * total is stored independently of data and nothing checks it against data.size(). A response
	 * set with total 20 and a data list of 10 records keeps both values exactly as given.
	 */
	private int total;
	private String message;
	private int zip;
	private String route;
	private int encrypt;
	private int state;
	/**
	 * setData keeps the caller's list reference and getData returns that same reference, so
	 * changes through either side affect this response.
	 */
	private List<ComplaintRecord> data;
	public int getTotal() {
		return total;
	}
	public void setTotal(int total) {
		this.total = total;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public int getZip() {
		return zip;
	}
	public void setZip(int zip) {
		this.zip = zip;
	}
	public String getRoute() {
		return route;
	}
	public void setRoute(String route) {
		this.route = route;
	}
	public int getEncrypt() {
		return encrypt;
	}
	public void setEncrypt(int encrypt) {
		this.encrypt = encrypt;
	}
	public int getState() {
		return state;
	}
	public void setState(int state) {
		this.state = state;
	}
	public List<ComplaintRecord> getData() {
		return data;
	}
	public void setData(List<ComplaintRecord> data) {
		this.data = data;
	}
	
	/**
	 * Static nested, so a ComplaintRecord can be built with new
	 * ComplaintResponse.ComplaintRecord() and no enclosing response. Every field has a getter and
	 * setter pair, but the pairs use upper-case names unlike the field names and are listed in a
	 * different order, so find a field by its accessor. A mapper working through bean accessors
	 * keys on these accessor names, so renaming a field leaves it unaffected while renaming an
	 * accessor changes the mapping.
	 */
	public static class ComplaintRecord{
		/**
		 * Apart from status and writeDate, every field is a String, so values are kept verbatim
		 * and no field is limited to a fixed set of values.
		 */
		private String design;
		private String acceptTimeout;
		private String useful;
		private String assignStatus;
		private String exFlag;
		/**
		 * The only primitive field, so an absent value reads as 0 and cannot be told apart from an
		 * explicit 0.
		 */
		private int status;
		private String acceptTime;
		private String departmentName;
		private String phone;
		private String departmentId;
		private String powerType;
		private String dealTimeWarning;
		private String dealTimeout;
		private String complainType;
		private String content;
		private String assignedDeptName;
		private String replyIp;
		/**
		 * The only structured field. acceptTime, dealDate, satisfactionTime and commitmentTime
		 * remain Strings, so comparing any of them with writeDate needs a conversion first.
		 */
		private DateValue writeDate;
		private String email;
		private String accept;
		private String url;
		private String open;
		private String docId;
		private String userId;
		private String address;
		private String initLog;
		private String notUseful;
		private String smsAlertSent;
		private String itemId;
		private String itemCode;//事项编码
		private String pushState;
		private String regionId;
		private String userIp;
		private String acceptTimeWarning;
		private String commitmentTime;
		private String title;
		private String leaveMessage;
		private String satisfactionContent;
		private String checks;
		/**
		 * Exposed as ID and ID_TONGJI_INDEX, the same accessor names and String type that
		 * ComplaintDetail uses, as also holds for SXID, SXBM and SXMC.
		 */
		private String recordId;
		private String statisticsIndex;
		private String warning;
		private String itemName;
		private String projectCode;
		private String itemType;
		private String assignedDeptId;
		private String replyRecord;
		private String businessType;
		private String openId;
		private String idCardNumber;
		private String satisfactionTime;
		private String satisfaction;
		private String dealDate;
		private String requestText;
		private String replier;
		private String dealResult;
		private String userName;
		private String commitment;
		private String businessId;
		private String anonymous;
		private String dispenseTimeout ;
		
		
		public String getNOTUSEFUL() {
			return notUseful;
		}
		public void setNOTUSEFUL(String notUseful) {
			this.notUseful = notUseful;
		}
		/**
		 * The LY pair backs leaveMessage. Like the WARN, TYPE, ZJHM, PLEASE and REPLAYER pairs
		 * below, the accessor name shares nothing with the field name, so check both the field and
		 * the accessors before changing either.
		 */
		public String getLY() {
			return leaveMessage;
		}
		public void setLY(String leaveMessage) {
			this.leaveMessage = leaveMessage;
		}
		public String getSATISFYCONTENT() {
			return satisfactionContent;
		}
		public void setSATISFYCONTENT(String satisfactionContent) {
			this.satisfactionContent = satisfactionContent;
		}
		public String getCHECKS() {
			return checks;
		}
		public void setCHECKS(String checks) {
			this.checks = checks;
		}
		public String getID() {
			return recordId;
		}
		public void setID(String recordId) {
			this.recordId = recordId;
		}
		public String getID_TONGJI_INDEX() {
			return statisticsIndex;
		}
		public void setID_TONGJI_INDEX(String statisticsIndex) {
			this.statisticsIndex = statisticsIndex;
		}
		public String getWARN() {
			return warning;
		}
		public void setWARN(String warning) {
			this.warning = warning;
		}
		public String getSXMC() {
			return itemName;
		}
		public void setSXMC(String itemName) {
			this.itemName = itemName;
		}
		
		public String getPROJECTCODE() {
			return projectCode;
		}
		public void setPROJECTCODE(String projectCode) {
			this.projectCode = projectCode;
		}
		public String getTYPE() {
			return itemType;
		}
		public void setTYPE(String itemType) {
			this.itemType = itemType;
		}
		/**
		 * GIVE_DEPT_ID and GIVE_DEPT_NAME back assignedDeptId and assignedDeptName, and
		 * GIVE_STATUS backs assignStatus. Each value is set separately, so nothing keeps an id and
		 * its name in step; the same holds for DEPART_ID and DEPART_NAME.
		 */
		public String getGIVE_DEPT_ID() {
			return assignedDeptId;
		}
		public void setGIVE_DEPT_ID(String assignedDeptId) {
			this.assignedDeptId = assignedDeptId;
		}
		public String getREPLYTORECORD() {
			return replyRecord;
		}
		public void setREPLYTORECORD(String replyRecord) {
			this.replyRecord = replyRecord;
		}
		public String getBUSI_TYPE() {
			return businessType;
		}
		public void setBUSI_TYPE(String businessType) {
			this.businessType = businessType;
		}
		public String getOPENID() {
			return openId;
		}
		public void setOPENID(String openId) {
			this.openId = openId;
		}
		public String getZJHM() {
			return idCardNumber;
		}
		public void setZJHM(String idCardNumber) {
			this.idCardNumber = idCardNumber;
		}
		public String getSATISFYTIME() {
			return satisfactionTime;
		}
		public void setSATISFYTIME(String satisfactionTime) {
			this.satisfactionTime = satisfactionTime;
		}
		public String getSATISFY() {
			return satisfaction;
		}
		public void setSATISFY(String satisfaction) {
			this.satisfaction = satisfaction;
		}
		public String getDEAL_DATE() {
			return dealDate;
		}
		public void setDEAL_DATE(String dealDate) {
			this.dealDate = dealDate;
		}
		public String getPLEASE() {
			return requestText;
		}
		public void setPLEASE(String requestText) {
			this.requestText = requestText;
		}
		public String getREPLAYER() {
			return replier;
		}
		public void setREPLAYER(String replier) {
			this.replier = replier;
		}
		public String getDEAL_RESULT() {
			return dealResult;
		}
		public void setDEAL_RESULT(String dealResult) {
			this.dealResult = dealResult;
		}
		public String getUSERNAME() {
			return userName;
		}
		public void setUSERNAME(String userName) {
			this.userName = userName;
		}
		public String getCOMMITMENT() {
			return commitment;
		}
		public void setCOMMITMENT(String commitment) {
			this.commitment = commitment;
		}
		public String getBUSI_ID() {
			return businessId;
		}
		public void setBUSI_ID(String businessId) {
			this.businessId = businessId;
		}
		/**
		 * The value is a String, not a boolean, and the getter starts with get, so bean tools
		 * treat it as an ordinary get-property rather than an is-property.
		 */
		public String getISANONYMOUS() {
			return anonymous;
		}
		public void setISANONYMOUS(String anonymous) {
			this.anonymous = anonymous;
		}
		public String getDISPENSETIMEOUT() {
			return dispenseTimeout;
		}
		public void setDISPENSETIMEOUT(String dispenseTimeout) {
			this.dispenseTimeout = dispenseTimeout;
		}
		public String getDESIGN() {
			return design;
		}
		public void setDESIGN(String design) {
			this.design = design;
		}
		public String getACCEPTTIMEOUT() {
			return acceptTimeout;
		}
		public void setACCEPTTIMEOUT(String acceptTimeout) {
			this.acceptTimeout = acceptTimeout;
		}
		public String getUSEFUL() {
			return useful;
		}
		public void setUSEFUL(String useful) {
			this.useful = useful;
		}
		public String getGIVE_STATUS() {
			return assignStatus;
		}
		public void setGIVE_STATUS(String assignStatus) {
			this.assignStatus = assignStatus;
		}
		public String getEX_FLAG() {
			return exFlag;
		}
		public void setEX_FLAG(String exFlag) {
			this.exFlag = exFlag;
		}
		/**
		 * Returns Integer although the field and setSTATUS use int, so the value is boxed on each
		 * call and is never null. Callers comparing two results should use equals rather than ==.
		 */
		public Integer getSTATUS() {
			return status;
		}
		public void setSTATUS(int status) {
			this.status = status;
		}
		public String getACCEPTTIME() {
			return acceptTime;
		}
		public void setACCEPTTIME(String acceptTime) {
			this.acceptTime = acceptTime;
		}
		public String getDEPART_NAME() {
			return departmentName;
		}
		public void setDEPART_NAME(String departmentName) {
			this.departmentName = departmentName;
		}
		public String getPHONE() {
			return phone;
		}
		public void setPHONE(String phone) {
			this.phone = phone;
		}
		public String getDEPART_ID() {
			return departmentId;
		}
		public void setDEPART_ID(String departmentId) {
			this.departmentId = departmentId;
		}
		public String getPOWERTYPE() {
			return powerType;
		}
		public void setPOWERTYPE(String powerType) {
			this.powerType = powerType;
		}
		/**
		 * DEALTIMEWARN, ACCEPTTIMEWARN, DEALTIMEOUT and ACCEPTTIMEOUT are four independent
		 * Strings, and nothing here sets one from another.
		 */
		public String getDEALTIMEWARN() {
			return dealTimeWarning;
		}
		public void setDEALTIMEWARN(String dealTimeWarning) {
			this.dealTimeWarning = dealTimeWarning;
		}
		public String getDEALTIMEOUT() {
			return dealTimeout;
		}
		public void setDEALTIMEOUT(String dealTimeout) {
			this.dealTimeout = dealTimeout;
		}
		public String getCOMPLAIN_TYPE() {
			return complainType;
		}
		public void setCOMPLAIN_TYPE(String complainType) {
			this.complainType = complainType;
		}
		public String getCONTENT() {
			return content;
		}
		public void setCONTENT(String content) {
			this.content = content;
		}
		public String getGIVE_DEPT_NAME() {
			return assignedDeptName;
		}
		public void setGIVE_DEPT_NAME(String assignedDeptName) {
			this.assignedDeptName = assignedDeptName;
		}
		public String getREPLY_IP() {
			return replyIp;
		}
		public void setREPLY_IP(String replyIp) {
			this.replyIp = replyIp;
		}
		/**
		 * Returns the stored DateValue object itself, so any change a caller makes to it also
		 * changes this record.
		 */
		public DateValue getWRITE_DATE() {
			return writeDate;
		}
		public void setWRITE_DATE(DateValue writeDate) {
			this.writeDate = writeDate;
		}
		public String getEMAIL() {
			return email;
		}
		public void setEMAIL(String email) {
			this.email = email;
		}
		public String getACCEPT() {
			return accept;
		}
		public void setACCEPT(String accept) {
			this.accept = accept;
		}
		public String getURL() {
			return url;
		}
		public void setURL(String url) {
			this.url = url;
		}
		public String getOPEN() {
			return open;
		}
		public void setOPEN(String open) {
			this.open = open;
		}
		public String getDOC_ID() {
			return docId;
		}
		public void setDOC_ID(String docId) {
			this.docId = docId;
		}
		public String getUSER_ID() {
			return userId;
		}
		public void setUSER_ID(String userId) {
			this.userId = userId;
		}
		public String getADDRESS() {
			return address;
		}
		public void setADDRESS(String address) {
			this.address = address;
		}
		public String getINITLOG() {
			return initLog;
		}
		public void setINITLOG(String initLog) {
			this.initLog = initLog;
		}
		/**
		 * The SMS_ALERT_ALREADY pair backs smsAlertSent. It holds whatever text is set, with no
		 * boolean conversion.
		 */
		public String getSMS_ALERT_ALREADY() {
			return smsAlertSent;
		}
		public void setSMS_ALERT_ALREADY(String smsAlertSent) {
			this.smsAlertSent = smsAlertSent;
		}
		public String getSXID() {
			return itemId;
		}
		public void setSXID(String itemId) {
			this.itemId = itemId;
		}
		public String getSXBM() {
			return itemCode;
		}
		public void setSXBM(String itemCode) {
			this.itemCode = itemCode;
		}
		public String getPUSHSTATE() {
			return pushState;
		}
		public void setPUSHSTATE(String pushState) {
			this.pushState = pushState;
		}
		public String getREGION_ID() {
			return regionId;
		}
		public void setREGION_ID(String regionId) {
			this.regionId = regionId;
		}
		public String getUSER_IP() {
			return userIp;
		}
		public void setUSER_IP(String userIp) {
			this.userIp = userIp;
		}
		public String getACCEPTTIMEWARN() {
			return acceptTimeWarning;
		}
		public void setACCEPTTIMEWARN(String acceptTimeWarning) {
			this.acceptTimeWarning = acceptTimeWarning;
		}
		public String getCOMMITMENTTIME() {
			return commitmentTime;
		}
		public void setCOMMITMENTTIME(String commitmentTime) {
			this.commitmentTime = commitmentTime;
		}
		public String getTITLE() {
			return title;
		}
		public void setTITLE(String title) {
			this.title = title;
		}



		/**
		 * Static nested, so a DateValue can be created on its own, unlike TimeStamp in
		 * ComplaintDetailResponse. The fields are stored independently: setting time leaves year,
		 * month, day and the other parts unchanged, and setting a part leaves time unchanged.
		 */
		public static class DateValue{
			/**
			 * A long, unlike the String time in TimeStamp, so values above 2,147,483,647 fit
			 * without overflow.
			 */
			private long time;
			private int minutes;
			private int seconds;
			private int hours;
			private int month;
			private int year;
			private int timezoneOffset;
			private int day;
			private int date;
			public long getTime() {
				return time;
			}
			public void setTime(long time) {
				this.time = time;
			}
			public int getMinutes() {
				return minutes;
			}
			public void setMinutes(int minutes) {
				this.minutes = minutes;
			}
			public int getSeconds() {
				return seconds;
			}
			public void setSeconds(int seconds) {
				this.seconds = seconds;
			}
			public int getHours() {
				return hours;
			}
			public void setHours(int hours) {
				this.hours = hours;
			}
			public int getMonth() {
				return month;
			}
			public void setMonth(int month) {
				this.month = month;
			}
			public int getYear() {
				return year;
			}
			public void setYear(int year) {
				this.year = year;
			}
			public int getTimezoneOffset() {
				return timezoneOffset;
			}
			public void setTimezoneOffset(int timezoneOffset) {
				this.timezoneOffset = timezoneOffset;
			}
			public int getDay() {
				return day;
			}
			public void setDay(int day) {
				this.day = day;
			}
			public int getDate() {
				return date;
			}
			public void setDate(int date) {
				this.date = date;
			}
			
		}
	}

	

	
}
