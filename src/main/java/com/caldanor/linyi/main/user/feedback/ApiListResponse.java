/*
 * Binds the list of applications (the user's own and those awaiting a rating) through
 * StateListResponse with ApplyRecord elements. ApplyRecord is Serializable, so a whole record can
 * be put into an Intent extra. Its eleven fields are all Strings, set and read with no checks.
 */
package com.caldanor.linyi.main.user.feedback;

import java.io.Serializable;

/**
 * 描述：办件列表返回数据（我的办件、待评价办件）
 */
public class ApiListResponse extends StateListResponse<ApiListResponse.ApplyRecord> {

	/**
	 * 办件记录，评价页通过 Intent 传递
	 */
	public static class ApplyRecord implements Serializable {
		// 申报流水号
		private String SBLSH;
		// 收件单位
		private String SJDW;
		// 收件单位代码
		private String SJDWDM;
		// 申报时间
		private String SBSJCHAR;
		// 申请人名称
		private String SQRMC;
		// 事项编码
		private String SXBM;
		// 事项ID
		private String SXID;
		// 事项名称
		private String SXMC;
		// 申报项目名称
		private String SBXMMC;
		// 查询密码
		private String CXMM;
		// 办件状态
		private String STATE;

		public String getSBLSH() {
			return SBLSH;
		}

		public void setSBLSH(String SBLSH) {
			this.SBLSH = SBLSH;
		}

		public String getSJDW() {
			return SJDW;
		}

		public void setSJDW(String SJDW) {
			this.SJDW = SJDW;
		}

		public String getSJDWDM() {
			return SJDWDM;
		}

		public void setSJDWDM(String SJDWDM) {
			this.SJDWDM = SJDWDM;
		}

		/**
		 * The declaration time is kept as text here, unlike ComplaintListResponse, where SBSJ is
		 * an object holding a millisecond long.
		 */
		public String getSBSJCHAR() {
			return SBSJCHAR;
		}

		public void setSBSJCHAR(String SBSJCHAR) {
			this.SBSJCHAR = SBSJCHAR;
		}

		public String getSQRMC() {
			return SQRMC;
		}

		public void setSQRMC(String SQRMC) {
			this.SQRMC = SQRMC;
		}

		public String getSXBM() {
			return SXBM;
		}

		public void setSXBM(String SXBM) {
			this.SXBM = SXBM;
		}

		public String getSXID() {
			return SXID;
		}

		public void setSXID(String SXID) {
			this.SXID = SXID;
		}

		public String getSXMC() {
			return SXMC;
		}

		public void setSXMC(String SXMC) {
			this.SXMC = SXMC;
		}

		public String getSBXMMC() {
			return SBXMMC;
		}

		public void setSBXMMC(String SBXMMC) {
			this.SBXMMC = SBXMMC;
		}

		public String getCXMM() {
			return CXMM;
		}

		public void setCXMM(String CXMM) {
			this.CXMM = CXMM;
		}

		/**
		 * The state is a raw String; this class fixes no set of allowed values.
		 */
		public String getSTATE() {
			return STATE;
		}

		public void setSTATE(String STATE) {
			this.STATE = STATE;
		}
	}
}
