/*
 * Wraps data for the web page: a type string, a request id string and a UserInfo payload. All
 * three are set and read as given, with no checks.
 */
package com.caldanor.linyi.main.news.model;

/**
 * 传给网页 bridgeToWeb 的数据：type 为 "user"（用户信息）或 "image"（图片）
 */
public class LifeJsBean {
    private String type;
    private String reqid;
    private UserInfo data;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getReqid() {
        return reqid;
    }

    public void setReqid(String reqid) {
        this.reqid = reqid;
    }

    public UserInfo getData() {
        return data;
    }

    public void setData(UserInfo data) {
        this.data = data;
    }
}
