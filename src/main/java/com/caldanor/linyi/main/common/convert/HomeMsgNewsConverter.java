/*
 * Copies each search result item into a new NewsItem so search hits can be shown as news, filling
 * fields a search result lacks with fixed defaults.
 */
package com.caldanor.linyi.main.common.convert;

import com.caldanor.linyi.main.common.model.SearchResult;
import com.caldanor.linyi.main.common.model.SearchResultItem;
import com.caldanor.linyi.main.news.model.PageBean.NewsItem;

import java.util.ArrayList;
import java.util.List;

public class HomeMsgNewsConverter {
	public static ArrayList<NewsItem> toNewsItems(SearchResult searchResult) {
		ArrayList<NewsItem> dataListNewItems = new ArrayList<NewsItem>();
		List<SearchResultItem> values = searchResult.getValue();
		// Output keeps the input order and size, so an empty value list gives an empty list.
		for (int i = 0; i < searchResult.getValue().size(); i++) {
			NewsItem newsItem = new NewsItem();
			SearchResultItem item = values.get(i);
			newsItem.setImgUrl(item.getImgUrl());
			newsItem.setCreateTime(item.getCreateTime());
			newsItem.setCommentCount(item.getCommentCount());
			newsItem.setGotoUrl(item.getGotoUrl());
			newsItem.setContent(item.getContent());
			newsItem.setTitle(item.getTitle());
			newsItem.setType(item.getType());
			newsItem.setSource(item.getSource());
			newsItem.setId(item.getId());
			// Every item gets not-top, zero likes and an empty city code; these are never taken
			// from the search item.
			newsItem.setIsTop(0);
			newsItem.setLikeCount(0);
			newsItem.setCityCode("");
			dataListNewItems.add(newsItem);
		}
		return dataListNewItems;
	}

}
