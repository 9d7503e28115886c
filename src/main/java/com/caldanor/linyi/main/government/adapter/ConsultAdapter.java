package com.caldanor.linyi.main.government.adapter;

import android.content.Context;

/**
 * Consultation search results of SearchActivity; the same rows as ConsultComplainAdapter.
 */
public class ConsultAdapter extends ConsultComplainAdapter {

    public ConsultAdapter(Context context, boolean showTypeIcon) {
        super(context, showTypeIcon);
    }
}
