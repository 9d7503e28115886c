/*
 * Plain holder for one page of a news or notice list: a total count, a message and the items, each
 * item carrying an id, a name and a time as strings. The getters and setters only store and return
 * the fields, so whatever fills the object decides which of them may be null.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 资讯/公告列表: {"total":..,"message":..,"data":[{"ID":..,"NAME":..,"CTIME":..}]}
 */
public class StatResponse {
    private int total;
    private String message;
    private List<StatItem> data;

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

    public List<StatItem> getData() {
        return data;
    }

    public void setData(List<StatItem> data) {
        this.data = data;
    }

    /**
     * Field names are upper case exactly as the keys in the response, and CTIME is kept as the raw
     * string with no date parsing.
     */
    public static class StatItem {
        private String ID;
        private String NAME;
        private String CTIME;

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
    }
}
