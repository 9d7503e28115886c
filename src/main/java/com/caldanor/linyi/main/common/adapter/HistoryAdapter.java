package com.caldanor.linyi.main.common.adapter;

import android.content.Context;

/**
 * The history list of SearchNewActivity; the same rows as SearchHistoryAdapter.
 */
public class HistoryAdapter extends SearchHistoryAdapter {

    public HistoryAdapter(Context context) {
        super(context);
    }
}
