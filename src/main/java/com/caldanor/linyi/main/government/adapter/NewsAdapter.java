/*
 * Lists news entries showing NAME as the title and CTIME as the time. Tapping a row opens
 * NewsDetailActivity with the entry's name as "infor_title" and its ID as "item_id". setData keeps
 * the caller's list itself, and the click handler reads that list at tap time.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.StatResponse;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 新闻
 */
public class NewsAdapter extends BaseAdapter {
    private List<StatResponse.StatItem> items = new ArrayList<StatResponse.StatItem>();
    private Context context;

    public NewsAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list, not a copy. Null is allowed and shows no rows, since getCount treats
     * it as empty.
     */
    public void setData(List<StatResponse.StatItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        NewsViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_main_news, null);
            holder = new NewsViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (NewsViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getNAME());
        holder.time.setText(items.get(position).getCTIME());
        // A new listener is attached on every bind, so a recycled row opens the entry it currently
        // shows. The entry is looked up when tapped, so if setData swaps the list first, the tap
        // resolves the same position in the new list.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, NewsDetailActivity.class);
                intent.putExtra("infor_title", items.get(position).getNAME());
                intent.putExtra("item_id", items.get(position).getID());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    static class NewsViewHolder {
        TextView title;
        TextView time;

        public NewsViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_news_title);
            time = (TextView) view.findViewById(R.id.tv_news_time);
        }
    }
}
