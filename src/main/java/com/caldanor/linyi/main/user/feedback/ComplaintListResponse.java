/*
 * Binds the list of applications that can be complained about through StateListResponse with
 * BusinessAppraiseItem elements. Items and their nested ApplyDate are Serializable, so a whole
 * item can travel in an Intent. The declaration time is a nested object holding a millisecond long
 * rather than text.
 */
package com.caldanor.linyi.main.user.feedback;

import java.io.Serializable;

/**
 * 描述：可投诉办件列表返回数据
 */
public class ComplaintListResponse extends StateListResponse<ComplaintListResponse.BusinessAppraiseItem> {

	/**
	 * 办件记录，投诉页通过 Intent 传递
	 */
	public static class BusinessAppraiseItem implements Serializable {
		// 申请人名称
		private String SQRMC;
		// 事项名称
		private String SXMC;
		// 收件单位
		private String SJDW;
		// 收件单位代码
		private String SJDWDM;
		// 事项编码
		private String SXBM;
		// 事项ID
		private String SXID;
		// 申报流水号
		private String SBLSH;
		// 申报时间
		private ApplyDate SBSJ;

		public String getSQRMC() {
			return SQRMC;
		}

		public void setSQRMC(String SQRMC) {
			this.SQRMC = SQRMC;
		}

		public String getSXMC() {
			return SXMC;
		}

		public void setSXMC(String SXMC) {
			this.SXMC = SXMC;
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

		public String getSBLSH() {
			return SBLSH;
		}

		public void setSBLSH(String SBLSH) {
			this.SBLSH = SBLSH;
		}

		/**
		 * May be null if the date was never set, so check it before calling getTime().
		 */
		public ApplyDate getSBSJ() {
			return SBSJ;
		}

		public void setSBSJ(ApplyDate SBSJ) {
			this.SBSJ = SBSJ;
		}

		/**
		 * 日期对象，time 为毫秒
		 */
		public static class ApplyDate implements Serializable {
			/**
			 * A primitive long, so an unset time reads as 0, not null.
			 */
			private long time;

			public long getTime() {
				return time;
			}

			public void setTime(long time) {
				this.time = time;
			}
		}
	}
}
