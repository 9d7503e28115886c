package com.caldanor.linyi.main.common.adapter;

import android.content.Context;

import com.caldanor.linyi.main.news.model.ContentItem;

import java.util.ArrayList;

/**
 * The hot word tags of SearchNewActivity; the same tags as HotSearchTagAdapter.
 */
public class TagCloudAdapter extends HotSearchTagAdapter {

    public TagCloudAdapter(Context context, ArrayList<ContentItem> words) {
        super(context, words);
    }
}
