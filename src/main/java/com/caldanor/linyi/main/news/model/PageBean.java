/*
 * One page of news: the items plus a flag telling whether another page can be fetched.
 */
package com.caldanor.linyi.main.news.model;

import java.util.List;

/**
 * 新闻分页数据
 */
public class PageBean {
    private List<NewsItem> items;
    /**
     * A primitive boolean, so it is false when never set, which reads as no next page.
     */
    private boolean hasNextPage;

    public List<NewsItem> getItems() {
        return items;
    }

    public void setItems(List<NewsItem> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * 单条新闻，字段同 common.model.NewsItem
     */
    public static class NewsItem extends com.caldanor.linyi.main.common.model.NewsItem {
    }
}
