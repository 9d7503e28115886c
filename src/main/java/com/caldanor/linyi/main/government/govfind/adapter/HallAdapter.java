/*
 * Binds a list of service halls to list rows that show name, distance, address and opening hours,
 * each with three tap targets. SetData replaces the whole list and refreshes, and setIsMine
 * changes how the detail target opens its screen. getView inflates a row or reuses one, and writes
 * the item into the fields currentItem and holder, which every call overwrites. The navigation and
 * phone targets keep the item they were bound with. The detail target stores the row position and
 * looks the item up again only when it is tapped. The first parent's context is cached and used
 * for strings and for every launch.
 */
package com.caldanor.linyi.main.government.govfind.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.model.ServiceHall;
import com.caldanor.linyi.main.government.route.RouteActivity;

import java.util.ArrayList;

public class HallAdapter extends BaseAdapter {

    /**
     * The adapter owns this list. SetData copies entries into it, so later changes to the caller's
     * list do not show up here.
     */
    private ArrayList<ServiceHall> items = new ArrayList<>();
    /**
     * This is null until the first getView, which takes it from the parent. Click handlers and
     * string lookups depend on that having happened.
     */
    private Context context;
    private ViewHolder holder;
    private ServiceHall currentItem;
    /**
     * When true, the detail target opens its screen for a result instead of just starting it.
     */
    private boolean mine = false;

    public void SetData(ArrayList<ServiceHall> data) {
        // Clearing and then calling addAll copies the element references. A null argument throws
        // from addAll after the list has already been emptied.
        this.items.clear();
        this.items.addAll(data);
        notifyDataSetChanged();
    }

    public void setIsMine(boolean mine) {
        this.mine = mine;
    }

    static class ViewHolder {
        private LinearLayout layout;
        private TextView distanceText;
        private TextView titleText;
        private TextView addressText;
        private TextView workTimeText;
        private RelativeLayout naviLayout;
        private RelativeLayout telLayout;
        private RelativeLayout detailLayout;

        void bindViews(View view) {
            layout = view.findViewById(R.id.hall_layout);
            distanceText = view.findViewById(R.id.hall_detail_distance);
            titleText = view.findViewById(R.id.hall_detail_title);
            addressText = view.findViewById(R.id.hall_detail_address);
            workTimeText = view.findViewById(R.id.hall_detail_work_time);
            naviLayout = view.findViewById(R.id.hall_navi_rl);
            telLayout = view.findViewById(R.id.hall_tel_rl);
            detailLayout = view.findViewById(R.id.hall_detail_rl);
        }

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
        // The position doubles as the id, so ids follow list order and not ServiceHall.getId.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        currentItem = items.get(position);
        if (null == context) {
            // The first parent's context is kept for every later row.
            context = parent.getContext();
        }
        if (null == convertView) {
            // When no view is recycled, a new row is inflated and its holder is stored as the tag.
            // Reused views return that holder from getTag, so findViewById runs once per row view.
            convertView = LayoutInflater.from(context).inflate(R.layout.hall_detail_item, null);
            holder = new ViewHolder();
            holder.bindViews(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.titleText.setText(currentItem.getName());
        holder.distanceText.setText(currentItem.getDistance());
        String address = currentItem.getAddress();
        // When StringUtils.isBlank holds for the address, fall back to the detail address, then
        // to the "no address" message.
        if (StringUtils.isBlank(address)) {
            address = currentItem.getDetailAddress();
        }
        if (StringUtils.isBlank(address)) {
            address = context.getString(R.string.msg_no_address);
        }
        holder.addressText.setText(address);

        String timeText = "";
        if (!StringUtils.isBlank(currentItem.getWorkTime())) {
            timeText = context.getString(R.string.msg_weekday1) + currentItem.getWorkTime();
        }
        if (!StringUtils.isBlank(currentItem.getSatWorkTime())) {
            timeText = context.getString(R.string.msg_weekday2) + currentItem.getSatWorkTime();
        }
        if (!StringUtils.isBlank(currentItem.getSunWorkTime())) {
            timeText = context.getString(R.string.msg_weekday3) + currentItem.getSunWorkTime();
        }

        holder.workTimeText.setText(timeText);
        // Keep this row's item; currentItem changes whenever another row is bound
        final ServiceHall hallItem = currentItem;
        holder.naviLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RouteActivity.class);
                intent.putExtra("lng", hallItem.getLng());
                intent.putExtra("lat", hallItem.getLat());
                context.startActivity(intent);
            }
        });

        holder.telLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String tel = hallItem.getConsultTel();
                // When StringUtils.isBlank holds for the number, show a toast. Otherwise
                // ACTION_DIAL opens the dialer with the number filled in, without placing the
                // call.
                if (StringUtils.isBlank(tel)) {
                    ToastUtil.showLongToast(context, context.getString(R.string.msg_no_phone));
                } else {
                    Intent phoneIntent = new Intent("android.intent.action.DIAL",
                            Uri.parse("tel:" + tel));
                    context.startActivity(phoneIntent);
                }
            }
        });

        // The position is stored on the view so the click handler reads it when tapped. A tap at
        // tag 3 opens items.get(3) from whatever list is current at that moment.
        holder.detailLayout.setTag(position);
        holder.detailLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = (int) v.getTag();
                ServiceHall hall = items.get(position);
                Intent intent = new Intent(context, HallDetailActivity.class);
                // The id is sent as a String, built by concatenating it with an empty string.
                intent.putExtra("id", "" + hall.getId());
                intent.putExtra("type", "hall");
                if (mine) {
                    intent.putExtra("finsh", "mine");
                    ((Activity) context).startActivityForResult(intent, 104);
                } else {
                    context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
}
