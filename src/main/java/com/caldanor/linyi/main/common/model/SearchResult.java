package com.caldanor.linyi.main.common.model;

import java.io.Serializable;
import java.util.List;

/**
 * One group of a search answer: the kind of result (type, e.g. "news" or "app"), the entries
 * found and the total count the server reports, which can exceed the entries sent.
 */
public class SearchResult implements Serializable {

    private String type;
    private int count;
    private List<SearchResultItem> value;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public List<SearchResultItem> getValue() {
        return value;
    }

    public void setValue(List<SearchResultItem> value) {
        this.value = value;
    }
}
