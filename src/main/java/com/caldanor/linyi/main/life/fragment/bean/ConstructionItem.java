/*
 * Adds a start-time string to ServiceHall, so one object can serve as both a map marker and a list
 * row for a site.
 */
package com.caldanor.linyi.main.life.fragment.bean;

import com.caldanor.linyi.main.government.model.ServiceHall;

/**
 * 建筑工地列表项（地图标注与列表共用）。
 * id、name、lat、lng 沿用 ServiceHall，地图信息窗按 ServiceHall 读取标注对象。
 */
public class ConstructionItem extends ServiceHall {
    // 开工时间
    private String startTime;

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }
}
