/*
 * Adds nothing to ParkListAdapter and only passes the context to its constructor.
 */
package com.caldanor.linyi.main.life.fragment;

import android.content.Context;

/**
 * 搜索页的停车场结果列表，与停车场列表显示相同
 */
public class ParkSearchAdapter extends ParkListAdapter {

    public ParkSearchAdapter(Context context) {
        super(context);
    }
}
