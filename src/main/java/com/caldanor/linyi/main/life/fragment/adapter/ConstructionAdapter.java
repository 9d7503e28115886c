/*
 * Binds each item to a row showing its name and start time, caching a view holder in the row's
 * tag. Tapping a row starts the detail screen for that item's id for a result, with the row's
 * context as the launching activity.
 */
package com.caldanor.linyi.main.life.fragment.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.life.fragment.ConstructionDetailActivity;
import com.caldanor.linyi.main.life.fragment.bean.ConstructionItem;

import java.util.ArrayList;

/**
 * 建筑工地结果列表，点击进入工地详情
 */
public class ConstructionAdapter extends BaseAdapter {
    /**
     * Starts as an empty list, so the adapter reports zero rows before SetData is called.
     */
    private ArrayList<ConstructionItem> items = new ArrayList<ConstructionItem>();

    /**
     * 保存调用方的列表并刷新
     */
    public void SetData(ArrayList<ConstructionItem> items) {
        // The caller's list is kept by reference, so later changes to it appear on the next
        // refresh; it must not be null, because getCount calls size() on it.
        this.items = items;
        notifyDataSetChanged();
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Taken from the parent list; the click handler later casts it to Activity, so the list
        // must sit directly in an activity's context.
        final Context context = parent.getContext();
        ConstructionHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.construction_item, parent, false);
            // One holder is created per inflated row and stored in its tag, so recycled rows skip
            // the view lookups.
            holder = new ConstructionHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConstructionHolder) convertView.getTag();
        }
        final ConstructionItem item = items.get(position);
        holder.nameView.setText(item.getName());
        holder.timeView.setText(item.getStartTime());
        // A new listener on each bind captures this position's item, so a recycled row opens the
        // item it currently shows.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ConstructionDetailActivity.class);
                intent.putExtra("id", item.getId());
                // 与地图详情面板相同的请求码 104，详情页关闭按钮可一并关闭工地页
                ((Activity) context).startActivityForResult(intent, 104);
            }
        });
        return convertView;
    }

    static class ConstructionHolder {
        TextView nameView;
        TextView timeView;

        public ConstructionHolder(View view) {
            nameView = (TextView) view.findViewById(R.id.construction_item_name);
            timeView = (TextView) view.findViewById(R.id.construction_item_time);
        }
    }
}
