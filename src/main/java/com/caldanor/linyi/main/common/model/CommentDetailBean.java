package com.caldanor.linyi.main.common.model;

/**
 * Detail of a government item as NewsActivity loads it: collection state, comment count and the
 * item itself (name and department, used for sharing).
 */
public class CommentDetailBean {

    /**
     * 1 when the user has collected the item, 0 when not.
     */
    private int hasCollect;
    private int commentCount;
    private ItemInfo item;

    public int getHasCollect() {
        return hasCollect;
    }

    public void setHasCollect(int hasCollect) {
        this.hasCollect = hasCollect;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public ItemInfo getItem() {
        return item;
    }

    public void setItem(ItemInfo item) {
        this.item = item;
    }
}
