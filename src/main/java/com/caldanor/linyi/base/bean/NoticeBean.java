/*
 * Scrolling notices for the home page. The upper-case NAME field and its getter match the JSON
 * key, so a name-based mapper fills it.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 首页滚动公告: {"data":[{"NAME":..}]}
 */
public class NoticeBean {
    private List<NoticeDetailBean> data;

    public List<NoticeDetailBean> getData() {
        return data;
    }

    public void setData(List<NoticeDetailBean> data) {
        this.data = data;
    }

    public static class NoticeDetailBean {
        private String NAME;

        public String getNAME() {
            return NAME;
        }

        public void setNAME(String NAME) {
            this.NAME = NAME;
        }
    }
}
