/*
 * Groups life apps under a category name. Each LifeApp is a ClickEvent that also carries an icon
 * address, and the setter stores the caller's list itself, with no copy or null check.
 */
package com.caldanor.linyi.main.life.fragment.bean;

import com.caldanor.linyi.main.common.model.ClickEvent;

import java.util.List;

/**
 * 城市生活分类：分类名称及其下的生活应用
 */
public class LifeCategory {
    // 分类名称
    private String name;
    // 分类下的应用
    private List<LifeApp> list;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<LifeApp> getList() {
        return list;
    }

    public void setList(List<LifeApp> list) {
        this.list = list;
    }

    /**
     * 生活应用：点击事件字段（id、type、name、gotoUrl…）交给 MyApplication.clickEvent 分发，另带图标地址
     */
    public static class LifeApp extends ClickEvent {
        /**
         * The icon address is stored as given; no prefix is added and no check is made here.
         */
        private String imgUrl;

        public String getImgUrl() {
            return imgUrl;
        }

        public void setImgUrl(String imgUrl) {
            this.imgUrl = imgUrl;
        }
    }
}
