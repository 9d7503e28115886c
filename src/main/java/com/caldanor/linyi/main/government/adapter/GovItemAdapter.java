package com.caldanor.linyi.main.government.adapter;

import android.content.Context;

/**
 * Government item search results of SearchActivity; the same rows as GovNewsAdapter.
 */
public class GovItemAdapter extends GovNewsAdapter {

    public GovItemAdapter(Context context) {
        super(context);
    }
}
