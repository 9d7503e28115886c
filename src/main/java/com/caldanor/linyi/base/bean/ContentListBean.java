/*
 * Paged list of content columns that reuses StatResponse.StatItem for its entries, so both
 * responses parse into the same item type. total is the overall count, which can be larger than
 * the entries in data.
 */
package com.caldanor.linyi.base.bean;

import java.util.List;

/**
 * 资讯栏目列表, 与 StatResponse 同一格式: {"total":..,"data":[{"ID":..,"NAME":..,"CTIME":..}]}
 */
public class ContentListBean {
    private int total;
    private List<StatResponse.StatItem> data;

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public List<StatResponse.StatItem> getData() {
        return data;
    }

    public void setData(List<StatResponse.StatItem> data) {
        this.data = data;
    }
}
