package com.caldanor.linyi.main.government.model;

/**
 * Answer of an online application. state 0 means failure; data holds the receipt number and the
 * password with which the applicant follows the case.
 */
public class ItemApplyResponse {

    private int state;
    private ApplyReceipt data;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public ApplyReceipt getData() {
        return data;
    }

    public void setData(ApplyReceipt data) {
        this.data = data;
    }

    public static class ApplyReceipt {
        private String receiveNum;
        private String password;

        public String getReceiveNum() {
            return receiveNum;
        }

        public void setReceiveNum(String receiveNum) {
            this.receiveNum = receiveNum;
        }

        public String getPassword() {
            return password;
        }

        public void setPassword(String password) {
            this.password = password;
        }
    }
}
