/*
 * One page of feedback: the page number, a next-page flag and the items. Each item is a user
 * message or a manager reply, with an avatar address, nickname, text and a long creation time.
 */
package com.caldanor.linyi.main.user.feedback;

import java.util.List;

/**
 * 意见反馈分页数据
 */
public class PageInfo {
	// 当前页
	private int page;
	/**
	 * A primitive boolean: false when never set, which a caller reads as the last page.
	 */
	private boolean hasNextPage;
	private List<UserItem> items;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<UserItem> getItems() {
		return items;
	}

	public void setItems(List<UserItem> items) {
		this.items = items;
	}

	/**
	 * 一条反馈或管理员回复
	 */
	public static class UserItem {
		// 是否管理员回复
		private boolean isManager;
		// 头像地址
		private String imgUrl;
		private String nickName;
		private String msg;
		/**
		 * A primitive long, so an unset time reads as 0 rather than null.
		 */
		private long createTime;

		public boolean isIsManager() {
			return isManager;
		}

		public void setIsManager(boolean isManager) {
			this.isManager = isManager;
		}

		public String getImgUrl() {
			return imgUrl;
		}

		public void setImgUrl(String imgUrl) {
			this.imgUrl = imgUrl;
		}

		public String getNickName() {
			return nickName;
		}

		public void setNickName(String nickName) {
			this.nickName = nickName;
		}

		public String getMsg() {
			return msg;
		}

		public void setMsg(String msg) {
			this.msg = msg;
		}

		public long getCreateTime() {
			return createTime;
		}

		public void setCreateTime(long createTime) {
			this.createTime = createTime;
		}
	}
}
