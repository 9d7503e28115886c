/*
 * Holds one consultation or complaint with its answers and this user's reactions to it. The
 * question and QuestionAnswer share type, title, content and createTime fields of the same types,
 * so those values carry over from one to the other without conversion. All members only store
 * values; the answers list is the one field with a default, an empty ArrayList.
 */
package com.caldanor.linyi.main.government.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A consultation ("consults") or complaint ("complain") with its answers. hasCollectioned and
 * usefulStatus are 1 when this user has collected it or found it useful, 0 when not.
 */
public class QuestionDetail {

    private int id;
    private String type;
    private String title;
    private String content;
    private long createTime;
    /**
     * hasCollectioned and usefulStatus are int flags with no range check; the counts below are
     * separate numbers, so changing a flag through its setter does not move usefulCount or
     * uselessCount.
     */
    private int hasCollectioned;
    /**
     * Stored on its own and not derived from answers.size(), so the two can differ.
     */
    private int commentCount;
    private int usefulCount;
    private int uselessCount;
    private int usefulStatus;
    /**
     * Starts empty: a question without answers still shows itself.
     */
    private List<QuestionAnswer> answers = new ArrayList<QuestionAnswer>();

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

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getHasCollectioned() {
        return hasCollectioned;
    }

    public void setHasCollectioned(int hasCollectioned) {
        this.hasCollectioned = hasCollectioned;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public int getUsefulCount() {
        return usefulCount;
    }

    public void setUsefulCount(int usefulCount) {
        this.usefulCount = usefulCount;
    }

    public int getUselessCount() {
        return uselessCount;
    }

    public void setUselessCount(int uselessCount) {
        this.uselessCount = uselessCount;
    }

    public int getUsefulStatus() {
        return usefulStatus;
    }

    public void setUsefulStatus(int usefulStatus) {
        this.usefulStatus = usefulStatus;
    }

    public List<QuestionAnswer> getAnswers() {
        return answers;
    }

    /**
     * Passing null drops the empty default, after which getAnswers returns null.
     */
    public void setAnswers(List<QuestionAnswer> answers) {
        this.answers = answers;
    }

    /**
     * An answer to the question. The detail screen also builds one from the question itself, to
     * show it as the head of the answer list.
     */
    public static class QuestionAnswer {
        /**
         * An int like the question's own id, so that id fits here unchanged; no link back to a
         * QuestionDetail object is kept.
         */
        private int questionId;
        private String type;
        private String title;
        /**
         * Has no counterpart in QuestionDetail, so an answer built from the question leaves it
         * null unless set.
         */
        private String answerName;
        private String content;
        /**
         * A long like the question's createTime, so a question's time copies over without
         * conversion.
         */
        private long createTime;

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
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

        public String getAnswerName() {
            return answerName;
        }

        public void setAnswerName(String answerName) {
            this.answerName = answerName;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
