/*
 * Backs a list of hall titles, one row per HallItem showing its NAME, with the row at
 * selectedIndex drawn in tab_blue and every other row in hall_item_title. The list given to the
 * constructor is kept as the backing list, not copied, so update clears and refills that same
 * list, sets the new selection and calls notifyDataSetChanged. getView reuses rows through a
 * TitleViewHolder kept in each view's tag.
 */
package com.caldanor.linyi.main.hall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.hall.model.HallResponse.HallItem;

import java.util.ArrayList;
import java.util.List;

public class HallItemAdapter extends BaseAdapter {
    /**
     * Position whose title is highlighted; it starts at the first row and changes only through
     * update.
     */
    private int selectedIndex = 0;
    private LayoutInflater inflater;
    private Context context;
    private List<HallItem> items;

    public HallItemAdapter(Context context, List<HallItem> items) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        if (items == null) {
            this.items = new ArrayList<>();
        } else {
            this.items = items;
        }
    }

    /**
     * A null list is ignored, which leaves both the items and the selection unchanged.
     */
    public void update(List<HallItem> list, int selectIndex) {
        if (list != null) {
            this.items.clear();
            this.items.addAll(list);
            this.selectedIndex = selectIndex;
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        MyApplication.get().logger.e(items.size());
        // items is never null after the constructor, so this always returns the list size.
        return items != null ? items.size() : 0;
    }

    @Override
    public HallItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TitleViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.hall_hall_item_new, parent, false);
            holder = new TitleViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (TitleViewHolder) convertView.getTag();
        }
        MyApplication.get().logger.e(items.get(position).getNAME());
        holder.titleView.setText(items.get(position).getNAME());
        // The normal color is reset on every bind because convertView may be a recycled row that
        // was highlighted before.
        holder.titleView.setTextColor(context.getResources().getColor(R.color.hall_item_title));
        if (position == selectedIndex) {
            MyApplication.get().logger.e("+++++-----");
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_blue));
        }
        return convertView;
    }

    private static class TitleViewHolder {
        TextView titleView;

        public TitleViewHolder(View view) {
            titleView = (TextView) view.findViewById(R.id.expand_city_parent_new);
        }
    }

}
