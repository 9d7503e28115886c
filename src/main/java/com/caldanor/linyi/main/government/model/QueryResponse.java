package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * One page of documents (notices, policy files) with the total number available.
 */
public class QueryResponse {

    private int total;
    private List<DocumentItem> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<DocumentItem> getData() {
        return data;
    }

    public void setData(List<DocumentItem> data) {
        this.data = data;
    }

    /**
     * A document: id, title, creation time as text, and the stored attachment (DOCID is its path,
     * ATTACHNAME its file name).
     */
    public static class DocumentItem {
        private String ID;
        private String NAME;
        private String CTIME;
        private String DOCID;
        private String ATTACHNAME;

        public String getID() {
            return ID;
        }

        public void setID(String ID) {
            this.ID = ID;
        }

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }

        public String getCTIME() {
            return CTIME;
        }

        public void setCTIME(String CTIME) {
            this.CTIME = CTIME;
        }

        public String getDOCID() {
            return DOCID;
        }

        public void setDOCID(String DOCID) {
            this.DOCID = DOCID;
        }

        public String getATTACHNAME() {
            return ATTACHNAME;
        }

        public void setATTACHNAME(String ATTACHNAME) {
            this.ATTACHNAME = ATTACHNAME;
        }
    }
}
