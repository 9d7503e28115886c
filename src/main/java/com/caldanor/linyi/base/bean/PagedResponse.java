/*
 * One page of messages in a single category. Pages are requested until hasNextPage is false. Each
 * MessageItem keeps its id, read state, push time, open mode, title and expiry, and its Value
 * holds the link to open. Value extends LinkValue and, unlike ExtraBean.Value, names its link
 * gotoUrl, which matches the gotoUrl that MyApplication.clickEvent reads. Message ids here are
 * ints, while ExtraBean keeps msgid as a string.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 某一分类下的消息, 分页返回: {"result":{"items":[...],"hasNextPage":..}}
 */
public class PagedResponse {
    /**
     * The page sits under "result", so callers read getResult().getItems().
     */
    private PageInfo result;

    public PageInfo getResult() {
        return result;
    }

    public void setResult(PageInfo result) {
        this.result = result;
    }

    public static class PageInfo {
        /**
         * false stops paging; a missing key also reads as false, so the list then ends after this
         * page.
         */
        private boolean hasNextPage;
        private List<MessageItem> items;

        /**
         * The boolean getter uses the is prefix, so the property is still named hasNextPage.
         */
        public boolean isHasNextPage() {
            return hasNextPage;
        }

        public void setHasNextPage(boolean hasNextPage) {
            this.hasNextPage = hasNextPage;
        }

        public List<MessageItem> getItems() {
            return items;
        }

        public void setItems(List<MessageItem> items) {
            this.items = items;
        }

        public static class MessageItem {
            /**
             * Numeric id, unlike the string msgid in ExtraBean.
             */
            private int msgId;
            /**
             * 0 未读, 1 已读
             */
            private int isRead;
            /**
             * Push time as a long, with the same units as pushtime in NoticeType.
             */
            private long pushTime;
            /**
             * 打开方式, "launch" 表示只打开应用
             */
            private String open;
            private String msgName;
            /**
             * "1" 表示已过期
             */
            private String expire;
            private Value value;

            public int getMsgId() {
                return msgId;
            }

            public void setMsgId(int msgId) {
                this.msgId = msgId;
            }

            public int getIsRead() {
                return isRead;
            }

            public void setIsRead(int isRead) {
                this.isRead = isRead;
            }

            public long getPushTime() {
                return pushTime;
            }

            public void setPushTime(long pushTime) {
                this.pushTime = pushTime;
            }

            public String getOpen() {
                return open;
            }

            public void setOpen(String open) {
                this.open = open;
            }

            public String getMsgName() {
                return msgName;
            }

            public void setMsgName(String msgName) {
                this.msgName = msgName;
            }

            public String getExpire() {
                return expire;
            }

            public void setExpire(String expire) {
                this.expire = expire;
            }

            public Value getValue() {
                return value;
            }

            public void setValue(Value value) {
                this.value = value;
            }

            /**
             * 点击消息后要打开的内容
             */
            public static class Value extends LinkValue {
                private String id;
                /**
                 * The same name as the gotoUrl that MyApplication.clickEvent reads, while
                 * ExtraBean.Value names its link url.
                 */
                private String gotoUrl;

                public String getId() {
                    return id;
                }

                public void setId(String id) {
                    this.id = id;
                }

                public String getGotoUrl() {
                    return gotoUrl;
                }

                public void setGotoUrl(String gotoUrl) {
                    this.gotoUrl = gotoUrl;
                }
            }
        }
    }
}
