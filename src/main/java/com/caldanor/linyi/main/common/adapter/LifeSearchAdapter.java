package com.caldanor.linyi.main.common.adapter;

import android.content.Context;

/**
 * The service search results of SearchNewActivity; the same rows as SearchResultAdapter.
 */
public class LifeSearchAdapter extends SearchResultAdapter {

    public LifeSearchAdapter(Context context) {
        super(context);
    }
}
