/*
 * Holds one page of consultations or complaints plus a flag telling whether another page follows,
 * so a list can go on loading pages until hasNextPage is false. Both classes store values only
 * through getters and setters, with no checks.
 */
package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * One page of consultations or complaints.
 */
public class PageResult {

    private List<PageItem> items;
    /**
     * Defaults to false, so a page whose answer never sets it reads as the last page.
     */
    private boolean hasNextPage;

    public List<PageItem> getItems() {
        return items;
    }

    public void setItems(List<PageItem> items) {
        this.items = items;
    }

    public boolean isHasNextPage() {
        return hasNextPage;
    }

    public void setHasNextPage(boolean hasNextPage) {
        this.hasNextPage = hasNextPage;
    }

    /**
     * A consultation ("consults") or complaint ("complain"). isAnswered is 1 once it has an
     * answer; createTime is in milliseconds.
     */
    public static class PageItem {
        private int id;
        private String type;
        private String title;
        private String content;
        /**
         * Stored as an int, not a boolean, and unchecked, so values other than 0 and 1 pass
         * through unchanged.
         */
        private int isAnswered;
        /**
         * A long, since millisecond times outgrow an int: 1,500,000,000,000 ms is far above the
         * int maximum of 2,147,483,647.
         */
        private long createTime;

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

        public int getIsAnswered() {
            return isAnswered;
        }

        public void setIsAnswered(int isAnswered) {
            this.isAnswered = isAnswered;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }
    }
}
