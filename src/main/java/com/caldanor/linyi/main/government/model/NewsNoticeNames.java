package com.caldanor.linyi.main.government.model;

/**
 * A headline of the scrolling notice bar.
 */
public class NewsNoticeNames {

    private String news_name;

    public String getNews_name() {
        return news_name;
    }

    public void setNews_name(String news_name) {
        this.news_name = news_name;
    }
}
