package com.caldanor.linyi.main.government.model;

import java.util.List;

/**
 * Answer whose data is a plain array; the entries are kept as parsed JSON objects.
 */
public class ArrayResponse {

    private List<Object> data;

    public List<Object> getData() {
        return data;
    }

    public void setData(List<Object> data) {
        this.data = data;
    }
}
