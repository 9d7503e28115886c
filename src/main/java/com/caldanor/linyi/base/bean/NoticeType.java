/*
 * Message categories for the message centre, one entry per type. Each entry holds the category's
 * display name, the title and push time of its newest message and its unread count. pushtime is
 * epoch milliseconds kept as a long, and counts is an int, so both can be used directly without
 * parsing.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 消息分类列表: {"result":[{"type":..,"typeName":..,"msgName":..,"pushtime":..,"counts":..}]}
 */
public class NoticeType {
    private List<NoticeTypeItem> result;

    public List<NoticeTypeItem> getResult() {
        return result;
    }

    public void setResult(List<NoticeTypeItem> result) {
        this.result = result;
    }

    public static class NoticeTypeItem {
        /**
         * gov, ops, pers, sys
         */
        private String type;
        /**
         * Display name shown for the category; the type value is the stable key for logic.
         */
        private String typeName;
        /**
         * 该分类最新一条消息的标题
         */
        private String msgName;
        /**
         * 最新一条消息的推送时间(毫秒)
         */
        private long pushtime;
        /**
         * 未读条数
         */
        private int counts;

        public String getType() {
            return type;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getTypeName() {
            return typeName;
        }

        public void setTypeName(String typeName) {
            this.typeName = typeName;
        }

        public String getMsgName() {
            return msgName;
        }

        public void setMsgName(String msgName) {
            this.msgName = msgName;
        }

        public long getPushtime() {
            return pushtime;
        }

        public void setPushtime(long pushtime) {
            this.pushtime = pushtime;
        }

        public int getCounts() {
            return counts;
        }

        public void setCounts(int counts) {
            this.counts = counts;
        }
    }
}
