/*
 * Wraps a list of SearchResult entries on top of BaseBean; the list starts empty, so getResult is
 * non-null until setResult is given null.
 */
package com.caldanor.linyi.main.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.caldanor.linyi.base.bean.BaseBean;

public class ItemListResult extends BaseBean implements Serializable {
    private List<SearchResult> result = new ArrayList<SearchResult>();
    
    public List<SearchResult> getResult() {
        return result;
    }

    public void setResult(List<SearchResult> result) {
        this.result = result;
    }
}
