/*
 * One page of saved government items: the AgreementRecord list as given, plus a flag for whether a
 * further page exists.
 */
package com.caldanor.linyi.main.user.feedback;

import com.caldanor.linyi.main.government.model.AgreementRecord;

import java.util.List;

/**
 * 收藏的政务事项分页数据
 */
public class GovPageInfo {
	private boolean hasNextPage;
	private List<AgreementRecord> items;

	public boolean isHasNextPage() {
		return hasNextPage;
	}

	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}

	public List<AgreementRecord> getItems() {
		return items;
	}

	public void setItems(List<AgreementRecord> items) {
		this.items = items;
	}
}
