/*
 * Holds one page of ServiceHall items together with paging details such as page, limit, offset,
 * row bounds, totals and first or last page flags. Each value is stored and returned exactly as
 * set. No method computes one value from another, so whoever fills an instance must keep page,
 * totalPages, nextPage, prePage and the boolean flags consistent.
 */
package com.caldanor.linyi.main.user.feedback;

import com.caldanor.linyi.main.government.model.ServiceHall;
import java.util.List;

public class PageInfo2 {
	/**
	 * hasPrePage, hasNextPage, firstPage and lastPage are plain flags, and nothing here recomputes
	 * them when page, prePage or nextPage change.
	 */
	private boolean hasPrePage;
	private int startRow;
	private int offset;
	private boolean lastPage;
	private int prePage;
	private boolean hasNextPage;
	private int nextPage;
	private int endRow;
	private int totalCount;
	private boolean firstPage;
	private int totalPages;
	private int limit;
	private int page;
	/**
	 * Untyped, so callers must check and cast its elements. It is unrelated to items and nothing
	 * here fills it.
	 */
	private List<?> slider;
	/**
	 * setItems keeps the caller's list reference, and getItems returns it unchanged, or null if
	 * setItems was never called.
	 */
	private List<ServiceHall> items;
	
	public boolean isHasPrePage() {
		return hasPrePage;
	}
	public void setHasPrePage(boolean hasPrePage) {
		this.hasPrePage = hasPrePage;
	}
	public int getStartRow() {
		return startRow;
	}
	public void setStartRow(int startRow) {
		this.startRow = startRow;
	}
	public int getOffset() {
		return offset;
	}
	public void setOffset(int offset) {
		this.offset = offset;
	}
	public boolean isLastPage() {
		return lastPage;
	}
	public void setLastPage(boolean lastPage) {
		this.lastPage = lastPage;
	}
	public int getPrePage() {
		return prePage;
	}
	public void setPrePage(int prePage) {
		this.prePage = prePage;
	}
	public boolean isHasNextPage() {
		return hasNextPage;
	}
	public void setHasNextPage(boolean hasNextPage) {
		this.hasNextPage = hasNextPage;
	}
	public int getNextPage() {
		return nextPage;
	}
	public void setNextPage(int nextPage) {
		this.nextPage = nextPage;
	}
	public int getEndRow() {
		return endRow;
	}
	public void setEndRow(int endRow) {
		this.endRow = endRow;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
	public boolean isFirstPage() {
		return firstPage;
	}
	public void setFirstPage(boolean firstPage) {
		this.firstPage = firstPage;
	}
	public int getTotalPages() {
		return totalPages;
	}
	public void setTotalPages(int totalPages) {
		this.totalPages = totalPages;
	}
	public int getLimit() {
		return limit;
	}
	public void setLimit(int limit) {
		this.limit = limit;
	}
	public int getPage() {
		return page;
	}
	public void setPage(int page) {
		this.page = page;
	}
	public List<?> getSlider() {
		return slider;
	}
	public void setSlider(List<?> slider) {
		this.slider = slider;
	}
	public List<ServiceHall> getItems() {
		return items;
	}
	public void setItems(List<ServiceHall> items) {
		this.items = items;
	}
	
}
