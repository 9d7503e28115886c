/*
 * One hot search word, held as a single content string with plain access.
 */
package com.caldanor.linyi.main.news.model;

/**
 * 热门搜索词
 */
public class ContentItem {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
