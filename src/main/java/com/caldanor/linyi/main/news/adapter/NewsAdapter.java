/*
 * Search results use NewsListAdapter as it is; the constructor only forwards the context and type.
 */
package com.caldanor.linyi.main.news.adapter;

import android.content.Context;

/**
 * 搜索页新闻结果列表，与新闻列表显示相同
 */
public class NewsAdapter extends NewsListAdapter {

    public NewsAdapter(Context context, String type) {
        super(context, type);
    }
}
