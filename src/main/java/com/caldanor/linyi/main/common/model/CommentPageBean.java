package com.caldanor.linyi.main.common.model;

import java.util.List;

/**
 * One page of comments, as the comment list and "my comments" screens load it.
 */
public class CommentPageBean {

    private List<CommentItem> items;
    private boolean hasNextPage;

    public List<CommentItem> getItems() {
        return items;
    }

    public void setItems(List<CommentItem> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * What a comment and a reply to it both have. Praise state: praisedStatus as sent by the server
     * (1 praised by this user, 0 not); custompraisedStatus set on the client after a praise request
     * succeeds, -1 meaning "not touched here", and the adapter then shows praisedStatus instead.
     */
    public static class Comment {
        private int id;
        private String nickName;
        private String comment;
        private String objectType;
        private int objectId;
        private int praiseCount;
        private int praisedStatus;
        private int custompraisedStatus = -1;
        /**
         * 0 shown, 1 deleted (the adapter hides the text).
         */
        private int isDeleted;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getNickName() {
            return nickName;
        }

        public void setNickName(String nickName) {
            this.nickName = nickName;
        }

        public String getComment() {
            return comment;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }

        public String getObjectType() {
            return objectType;
        }

        public void setObjectType(String objectType) {
            this.objectType = objectType;
        }

        public int getObjectId() {
            return objectId;
        }

        public void setObjectId(int objectId) {
            this.objectId = objectId;
        }

        public int getPraiseCount() {
            return praiseCount;
        }

        public void setPraiseCount(int praiseCount) {
            this.praiseCount = praiseCount;
        }

        public int getPraisedStatus() {
            return praisedStatus;
        }

        public void setPraisedStatus(int praisedStatus) {
            this.praisedStatus = praisedStatus;
        }

        public int getCustompraisedStatus() {
            return custompraisedStatus;
        }

        public void setCustompraisedStatus(int custompraisedStatus) {
            this.custompraisedStatus = custompraisedStatus;
        }

        public int getIsDeleted() {
            return isDeleted;
        }

        public void setIsDeleted(int isDeleted) {
            this.isDeleted = isDeleted;
        }
    }

    /**
     * A comment with up to two replies shown under it. objectType and objectId name the news item,
     * consultation or government item the comment belongs to.
     */
    public static class CommentItem extends Comment {
        private String imgUrl;
        private String title;
        private String commentImgUrl;
        private String gotoUrl;
        private long createTime;
        private int replayCommentsCount;
        private List<ReplayComment> replayComments;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getCommentImgUrl() {
            return commentImgUrl;
        }

        public void setCommentImgUrl(String commentImgUrl) {
            this.commentImgUrl = commentImgUrl;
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

        public int getReplayCommentsCount() {
            return replayCommentsCount;
        }

        public void setReplayCommentsCount(int replayCommentsCount) {
            this.replayCommentsCount = replayCommentsCount;
        }

        public List<ReplayComment> getReplayComments() {
            return replayComments;
        }

        public void setReplayComments(List<ReplayComment> replayComments) {
            this.replayComments = replayComments;
        }

        /**
         * A reply to a comment.
         */
        public static class ReplayComment extends Comment {
        }
    }
}
