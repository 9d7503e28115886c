/*
 * Holds one news entry: its city code, source, type, title, content, image and go-to URLs,
 * creation time, comment, like and unlike counts, and int flags for pinning, the user's like and
 * unlike status, and whether it is collected. It is a plain bean with a getter and a setter for
 * each field and no logic of its own.
 */
package com.caldanor.linyi.main.common.model;

public class NewsItem {

    private String cityCode;
    /**
     * Counts and flags are ints that read 0 until set; nothing here limits them to any range or
     * keeps them non-negative.
     */
    private int unLikeCount;
    private int likeCount;
    private String source;
    private String type;
    private String title;
    private String content;
    private String gotoUrl;
    private int commentCount;
    private String imgUrl;
    /**
     * createTime is a long, unlike the other numeric fields, and nothing in this class fixes its
     * unit.
     */
    private long createTime;
    /**
     * isTop, unLikeStatus, likeStatus and hasCollect are int flags rather than booleans, so the
     * meaning of each value is decided by the code that fills and reads them.
     */
    private int isTop;
    private int unLikeStatus;
    private int likeStatus;
    private int hasCollect;

    /**
     * id is an int here, while ShareContent keeps its id as a string.
     */
    private int id;

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public String getCityCode() {
        return cityCode;
    }

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    public int getUnLikeCount() {
        return unLikeCount;
    }

    public void setUnLikeCount(int unLikeCount) {
        this.unLikeCount = unLikeCount;
    }

    public int getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(int likeCount) {
        this.likeCount = likeCount;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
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

    public String getGotoUrl() {
        return gotoUrl;
    }

    public void setGotoUrl(String gotoUrl) {
        this.gotoUrl = gotoUrl;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getIsTop() {
        return isTop;
    }

    public void setIsTop(int isTop) {
        this.isTop = isTop;
    }

    public int getUnLikeStatus() {
        return unLikeStatus;
    }

    public void setUnLikeStatus(int unLikeStatus) {
        this.unLikeStatus = unLikeStatus;
    }

    public int getLikeStatus() {
        return likeStatus;
    }

    public void setLikeStatus(int likeStatus) {
        this.likeStatus = likeStatus;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
