package com.caldanor.linyi.main.government.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Progress of one application: the item, its legal and promised time limits and the steps it has
 * gone through.
 */
public class ServiceItemDetail {

    private String ITEM_NAME;
    private String LAW_TIME;
    private String TIME_LIMIT;
    /**
     * Starts empty, so an answer without steps shows none.
     */
    private List<Course> COURSELIST = new ArrayList<Course>();

    public String getITEM_NAME() {
        return ITEM_NAME;
    }

    public void setITEM_NAME(String ITEM_NAME) {
        this.ITEM_NAME = ITEM_NAME;
    }

    public String getLAW_TIME() {
        return LAW_TIME;
    }

    public void setLAW_TIME(String LAW_TIME) {
        this.LAW_TIME = LAW_TIME;
    }

    public String getTIME_LIMIT() {
        return TIME_LIMIT;
    }

    public void setTIME_LIMIT(String TIME_LIMIT) {
        this.TIME_LIMIT = TIME_LIMIT;
    }

    public List<Course> getCOURSELIST() {
        return COURSELIST;
    }

    public void setCOURSELIST(List<Course> COURSELIST) {
        this.COURSELIST = COURSELIST;
    }

    /**
     * One step: the node reached, who handled it and when (as text).
     */
    public static class Course {
        private String CURRENT_NODE_NAME;
        private String USER_NAME;
        private String SEND_TIME;

        public String getCURRENT_NODE_NAME() {
            return CURRENT_NODE_NAME;
        }

        public void setCURRENT_NODE_NAME(String CURRENT_NODE_NAME) {
            this.CURRENT_NODE_NAME = CURRENT_NODE_NAME;
        }

        public String getUSER_NAME() {
            return USER_NAME;
        }

        public void setUSER_NAME(String USER_NAME) {
            this.USER_NAME = USER_NAME;
        }

        public String getSEND_TIME() {
            return SEND_TIME;
        }

        public void setSEND_TIME(String SEND_TIME) {
            this.SEND_TIME = SEND_TIME;
        }
    }
}
