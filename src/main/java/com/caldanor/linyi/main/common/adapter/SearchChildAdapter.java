package com.caldanor.linyi.main.common.adapter;

import android.content.Context;

import com.caldanor.linyi.main.common.model.SearchResultItem;

import java.util.List;

/**
 * All hits of one service group, shown by SearchAppActivity with the rows of SearchResultAdapter.
 * Hits without a type of their own open as apps.
 */
public class SearchChildAdapter extends SearchResultAdapter {

    public SearchChildAdapter(Context context, List<SearchResultItem> items) {
        super(context);
        setData(items, "app");
    }
}
