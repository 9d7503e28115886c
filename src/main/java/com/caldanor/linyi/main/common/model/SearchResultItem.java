/*
 * Plain Serializable data holder for one search hit, with a getter and setter per field and no
 * logic. It has to be Serializable so that the SearchResult holding a list of these can itself be
 * serialized.
 */
package com.caldanor.linyi.main.common.model;

import java.io.Serializable;

/**
 * One search hit. News hits are copied into news list items by HomeMsgNewsConverter; app hits
 * are shown by the search result adapters and opened through their type and gotoUrl.
 */
public class SearchResultItem implements Serializable {

    /**
     * An int, so it stays 0 when never set.
     */
    private int id;
    /**
     * May be empty; SearchResultAdapter then sends the type of the whole result group in its
     * place.
     */
    private String type;
    private String title;
    private String content;
    private String source;
    /**
     * A path relative to the server, not a full URL: SearchResultAdapter adds a fixed prefix
     * before loading the icon.
     */
    private String imgUrl;
    /**
     * Copied unchanged into the ClickEvent when an app hit is tapped.
     */
    private String gotoUrl;
    private long createTime;
    private int commentCount;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }
}
