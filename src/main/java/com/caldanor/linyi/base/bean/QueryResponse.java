/*
 * Full-text search results: the overall total, a message and one page of records. The upper-case
 * field names match the JSON keys, so a name-based mapper fills them. TYPE decides how a record is
 * treated: "content" marks a news item and every other value marks a service item.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 全文检索结果: {"total":..,"message":..,"data":[{"ID","TNAME","TIME","ORG_NAME","TYPE","CODE"}]}
 */
public class QueryResponse {
    /**
     * Total matches across all pages; data holds only the current page.
     */
    private int total;
    private String message;
    private List<RecordItem> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<RecordItem> getData() {
        return data;
    }

    public void setData(List<RecordItem> data) {
        this.data = data;
    }

    public static class RecordItem {
        private String ID;
        /**
         * Record title as returned by the search.
         */
        private String TNAME;
        private String TIME;
        private String ORG_NAME;
        /**
         * "content" 为资讯, 其余为办事事项
         */
        private String TYPE;
        /**
         * Kept beside ID; records of different TYPE may use either one.
         */
        private String CODE;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getTNAME() {
            return TNAME;
        }

        public void setTNAME(String TNAME) {
            this.TNAME = TNAME;
        }

        public String getTIME() {
            return TIME;
        }

        public void setTIME(String TIME) {
            this.TIME = TIME;
        }

        public String getORG_NAME() {
            return ORG_NAME;
        }

        public void setORG_NAME(String ORG_NAME) {
            this.ORG_NAME = ORG_NAME;
        }

        public String getTYPE() {
            return TYPE;
        }

        public void setTYPE(String TYPE) {
            this.TYPE = TYPE;
        }

        public String getCODE() {
            return CODE;
        }

        public void setCODE(String CODE) {
            this.CODE = CODE;
        }
    }
}
