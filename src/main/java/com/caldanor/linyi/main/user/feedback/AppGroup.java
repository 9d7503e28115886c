/*
 * Represents one group on the add-app page: a name and a list of AppEntity. Each entity has an id,
 * a name, an icon address and two added-state ints.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

/**
 * 应用分组（添加应用页）：分组名称及组内应用
 */
public class AppGroup {
	// 分组名称
	private String name;
	// 组内应用，未解析时为 null
	private List<AppEntity> list;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<AppEntity> getList() {
		return list;
	}

	public void setList(List<AppEntity> list) {
		this.list = list;
	}

	/**
	 * 单个应用
	 */
	public static class AppEntity {
		private String appId;
		private String appName;
		// 图标地址
		private String imgUrl;
		// 服务端记录的添加状态 0 未添加 1 已添加
		private int hasAdded;
		// 用户在本页切换后的添加状态，-1 表示未切换（以 hasAdded 为准）
		private int costomerHasAdded = -1;

		public String getAppId() {
			return appId;
		}

		public void setAppId(String appId) {
			this.appId = appId;
		}

		public String getAppName() {
			return appName;
		}

		public void setAppName(String appName) {
			this.appName = appName;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public int getHasAdded() {
			return hasAdded;
		}

		public void setHasAdded(int hasAdded) {
			this.hasAdded = hasAdded;
		}

		/**
		 * The effective state follows one rule. When this returns -1, the user has not toggled and
		 * hasAdded decides: hasAdded 1 with -1 here shows the app as added. A value of 0 here
		 * means the user removed it on this page.
		 */
		public int getCostomerHasAdded() {
			return costomerHasAdded;
		}

		public void setCostomerHasAdded(int costomerHasAdded) {
			this.costomerHasAdded = costomerHasAdded;
		}
	}
}
