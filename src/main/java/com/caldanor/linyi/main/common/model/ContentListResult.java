/*
 * Wraps a list of content items on top of BaseBean's shared fields; each item carries a type and a
 * content string alongside whatever it inherits from OAuthToken.
 */
package com.caldanor.linyi.main.common.model;

import java.util.List;

import com.caldanor.linyi.base.bean.BaseBean;
import com.caldanor.linyi.main.user.feedback.OAuthToken;

public class ContentListResult extends BaseBean {
	private List<ContentItem> result;
	
	public List<ContentItem> getResult() {
		return result;
	}

	public void setResult(List<ContentItem> result) {
		this.result = result;
	}

	public static class ContentItem extends OAuthToken{
		/**
		 * Both strings default to empty, so they read as empty rather than null until a setter is
		 * called.
		 */
		private String type="";
		private String content="";
		public String getContent() {
			return content;
		}
		public void setContent(String content) {
			this.content = content;
		}
		public String getType() {
			return type;
		}
		public void setType(String type) {
			this.type = type;
		}
		
	}
}
