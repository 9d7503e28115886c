/*
 * Binds service search hits to rows and turns a tap into a ClickEvent. setData supplies the hits
 * and the group type. getView fills a cached ViewHolder, loads the icon with Picasso and attaches
 * a new click listener on every bind. Each listener holds the hit of its own bind, so a recycled
 * row opens the hit it is showing now.
 */
package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.common.model.ClickEvent;
import com.caldanor.linyi.main.common.model.SearchResultItem;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of service (app) search hits: icon, title and description. A tap opens the hit through
 * MyApplication.clickEvent, by the hit's own type or, when it has none, by the type of its group.
 */
public class SearchResultAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    /**
     * Starts empty, so the list has no rows before setData.
     */
    private List<SearchResultItem> items = new ArrayList<SearchResultItem>();
    /**
     * Null until setData is called; a hit with no type of its own then passes this null on to the
     * ClickEvent.
     */
    private String type;

    public SearchResultAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    /**
     * Keeps the caller's list; null shows nothing. type is the type of the result group. The
     * caller calls notifyDataSetChanged.
     */
    public void setData(List<SearchResultItem> items, String type) {
        this.items = items != null ? items : new ArrayList<SearchResultItem>();
        this.type = type;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.search_result_item, parent, false);
            holder = new ViewHolder();
            holder.icon = (ImageView) convertView.findViewById(R.id.search_result_iv);
            holder.title = (TextView) convertView.findViewById(R.id.search_result_title);
            holder.content = (TextView) convertView.findViewById(R.id.search_result_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final SearchResultItem item = items.get(position);
        holder.title.setText(item.getTitle());
        holder.content.setText(item.getContent());
        // imgUrl is a path relative to the server and is appended to a fixed prefix; a null or
        // empty imgUrl skips the network load.
        if (!TextUtils.isEmpty(item.getImgUrl())) {
            Picasso.with(context).load("http://portal.example/lys" + item.getImgUrl())
                    .placeholder(R.drawable.avatar_default)
                    .error(R.drawable.avatar_default).into(holder.icon);
        } else {
            // Set explicitly because a recycled row's ImageView still holds the icon of the hit it
            // showed before.
            holder.icon.setImageResource(R.drawable.avatar_default);
        }
        // Setting the listener on every bind replaces the one left from the row's previous
        // position, and the final item ties the tap to this hit.
        convertView.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ClickEvent event = new ClickEvent();
                event.setId(item.getId());
                // For example, a hit with an empty type in a group set with "app" is sent as
                // "app", while a hit typed "news" keeps "news".
                event.setType(TextUtils.isEmpty(item.getType()) ? type : item.getType());
                event.setName(item.getTitle());
                event.setGotoUrl(item.getGotoUrl());
                event.setComefrom("search");
                // The context passed to the constructor is also the one used to open the hit.
                MyApplication.get().clickEvent(event, context);
            }
        });
        return convertView;
    }

    /**
     * Holds a row's three views so that recycled rows skip findViewById.
     */
    static class ViewHolder {
        ImageView icon;
        TextView title;
        TextView content;
    }
}
