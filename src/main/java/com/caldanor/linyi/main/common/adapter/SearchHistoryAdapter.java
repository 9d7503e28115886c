/*
 * Shows stored search entries as one-line text rows. setData swaps in the list; getView inflates
 * item_search_history only for a new row and keeps that row's TextView as its tag, so a recycled
 * row only has the entry's name set.
 */
package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.common.history.HistoryItem;

import java.util.ArrayList;

/**
 * Rows of stored search keys, newest first as HistoryManager returns them.
 */
public class SearchHistoryAdapter extends BaseAdapter {

    /**
     * Starts empty, so getCount returns 0 before setData is first called.
     */
    private ArrayList<HistoryItem> items = new ArrayList<HistoryItem>();
    private LayoutInflater inflater;

    public SearchHistoryAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list; null shows nothing. The caller calls notifyDataSetChanged.
     */
    public void setData(ArrayList<HistoryItem> items) {
        this.items = items != null ? items : new ArrayList<HistoryItem>();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it no longer matches the same entry once the list is
        // replaced.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView historyView;
        // A new row stores its TextView itself as the tag, and a recycled row casts the tag back,
        // so setTag and getTag must keep using the same type.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_search_history, parent, false);
            historyView = (TextView) convertView.findViewById(R.id.search_history_tv);
            convertView.setTag(historyView);
        } else {
            historyView = (TextView) convertView.getTag();
        }
        historyView.setText(items.get(position).getName());
        return convertView;
    }
}
