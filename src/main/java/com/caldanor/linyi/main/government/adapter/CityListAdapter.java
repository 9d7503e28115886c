package com.caldanor.linyi.main.government.adapter;

import android.content.Context;

/**
 * The city list of the news home page; the same groups and city grid as CityExpandableAdapter.
 */
public class CityListAdapter extends CityExpandableAdapter {

    public CityListAdapter(Context context) {
        super(context);
    }
}
