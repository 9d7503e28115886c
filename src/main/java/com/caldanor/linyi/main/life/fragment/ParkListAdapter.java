/*
 * Feeds a list view with parking spots. setData swaps in the list, and getView binds each row's
 * type, distance, road and start/end positions into a row view that is reused where possible. The
 * row's go button opens RouteActivity with that spot's longitude and latitude. Row views are
 * inflated from park_item only when none is recycled, and each keeps a holder in its tag.
 */
package com.caldanor.linyi.main.life.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.life.fragment.bean.ParkingSpot;

import java.util.ArrayList;

public class ParkListAdapter extends BaseAdapter {
    private Context context;
    //数据源
    private ArrayList<ParkingSpot> items = new ArrayList<ParkingSpot>();

    public ParkListAdapter(Context context) {
        this.context = context;
    }

    /**
     * 设置数据源
     *
     * @param items
     */
    public void setData(ArrayList<ParkingSpot> items) {
        // The adapter keeps a reference to the list it is given, not a copy, and sends no change
        // notification here.
        this.items.clear();
        this.items = items;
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
        // The row position doubles as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ParkItemHolder holder = null;
        // Only a newly inflated row gets a new holder in its tag; a recycled row already carries
        // one.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.park_item, null);
            holder = new ParkItemHolder(convertView);
            convertView.setTag(holder);
        } else {
            // 获取holder
            holder = (ParkItemHolder) convertView.getTag();
        }
        // The type badge is red when the spot's type equals the tv_parking string and yellow for
        // any other value, including null.
        if (context.getString(R.string.tv_parking).equals(items.get(position).getParkType())){
            holder.typeView.setBackgroundResource(R.drawable.park_item_bg_red_shape);
        }else{
            holder.typeView.setBackgroundResource(R.drawable.park_item_bg_yellow_shape);
        }
        holder.distanceView.setText(items.get(position).getDistance());
        holder.typeView.setText(items.get(position).getParkType());
        holder.distanceView.setText(items.get(position).getDistance());
        holder.titleView.setText(items.get(position).getRoad());
        holder.endPositionView.setText(items.get(position).getEndPosition());
        holder.startPositionView.setText(items.get(position).getStartPosition());
        // A new listener is set on every bind and replaces the one a recycled row had, so a click
        // always uses this row's position.
        holder.goButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouteActivity.class);
                intent.putExtra("lng",items.get(position).getLng());
                intent.putExtra("lat",items.get(position).getLat());
                context.startActivity(intent);
            }
        });


        return convertView;
    }

    /**
     * Caches the row's child views so findViewById runs once per inflated row, not on every bind.
     */
    static class ParkItemHolder {
        TextView typeView;
        TextView distanceView;
        TextView titleView;
        TextView endPositionView;
        TextView startPositionView;
        RelativeLayout goButton;

        public ParkItemHolder(View convertView) {
            typeView = (TextView) convertView.findViewById(R.id.tv_park_item_type);
            distanceView = (TextView) convertView.findViewById(R.id.tv_park_item_distance);
            titleView = (TextView) convertView.findViewById(R.id.tv_park_item_title);
            endPositionView = (TextView) convertView.findViewById(R.id.tv_park_list_end);
            startPositionView = (TextView) convertView.findViewById(R.id.tv_park_list_start);
            goButton = (RelativeLayout) convertView.findViewById(R.id.rv_park_item_go);
        }
    }

}
