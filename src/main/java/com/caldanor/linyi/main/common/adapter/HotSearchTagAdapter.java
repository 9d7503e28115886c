package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.news.model.ContentItem;

import java.util.ArrayList;

/**
 * One tag per hot search word, laid out by TagCloudLayout. A tag's position is the index of its
 * word, which the screen's tag click listener reads back from its own word list.
 */
public class HotSearchTagAdapter extends BaseAdapter {

    private ArrayList<ContentItem> words;
    private LayoutInflater inflater;

    public HotSearchTagAdapter(Context context, ArrayList<ContentItem> words) {
        inflater = LayoutInflater.from(context);
        this.words = words != null ? words : new ArrayList<ContentItem>();
    }

    /**
     * Keeps the caller's list; the caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<ContentItem> words) {
        this.words = words != null ? words : new ArrayList<ContentItem>();
    }

    @Override
    public int getCount() {
        return words.size();
    }

    @Override
    public Object getItem(int position) {
        return words.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView tagView;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_hot_search_tag, parent, false);
            tagView = (TextView) convertView.findViewById(R.id.hot_search_tag_tv);
            convertView.setTag(tagView);
        } else {
            tagView = (TextView) convertView.getTag();
        }
        tagView.setText(words.get(position).getContent());
        return convertView;
    }
}
