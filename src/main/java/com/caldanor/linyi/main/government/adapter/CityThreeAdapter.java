/*
 * Feeds a list view with rows showing the name of each ItemPageResponse.ItemDetail, inflating
 * city_item_three for a row only when no recycled view is passed in, and caching its text view in
 * a holder stored as the view's tag. The constructor keeps the caller's list when one is given, so
 * setMatters, which clears and refills that list in place, also changes the caller's list; a null
 * list is replaced by an empty one.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.ItemPageResponse;

import java.util.ArrayList;
import java.util.List;

public class CityThreeAdapter extends BaseAdapter {
    private LayoutInflater inflater;

    private List<ItemPageResponse.ItemDetail> matters;

    private Context context;

    public CityThreeAdapter(Context context, List<ItemPageResponse.ItemDetail> matters) {
        this.context = context;
        inflater = LayoutInflater.from(context);

        if (matters == null) {
            this.matters = new ArrayList<>();
        } else {
            this.matters = matters;
        }
    }

    /**
     * A null argument is ignored, leaving the current rows and skipping the refresh; otherwise the
     * list view redraws from the new contents.
     */
    public void setMatters(List<ItemPageResponse.ItemDetail> newMatters) {
        if (newMatters != null) {
            matters.clear();
            matters.addAll(newMatters);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return matters != null ? matters.size() : 0;
    }

    @Override
    public ItemPageResponse.ItemDetail getItem(int position) {
        return matters.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The new view is tagged with its holder so that a recycled view only needs its tag read,
        // not another search of the layout.
        CityThreeViewHolder holder = null;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.city_item_three, parent, false);
            holder = new CityThreeViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (CityThreeViewHolder) convertView.getTag();
        }

        holder.cityView.setText(matters.get(position).getNAME());

        return convertView;
    }

    private static class CityThreeViewHolder {
        TextView cityView;

        public CityThreeViewHolder(View view) {
            cityView = (TextView) view.findViewById(R.id.city_item_three_city);
        }
    }
}
