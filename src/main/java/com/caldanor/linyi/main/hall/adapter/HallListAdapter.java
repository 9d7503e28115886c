/*
 * Fills a RecyclerView with hall entries, or with a single no-data header row when there are none.
 * setData stores an empty list as null and saves the user's latitude and longitude from
 * MyApplication. With no list, getItemCount reports 1 and getItemViewType reports 0, so
 * onCreateViewHolder builds a HeaderViewHolder; a non-empty list makes every position type 1 with
 * an ItemViewHolder. onBindViewHolder shortens the name and address, shows the distance from the
 * saved user position via GpsDistance.gps2m, and attaches route, call and detail click handlers.
 * callPhone asks for confirmation before opening the dialer.
 */
package com.caldanor.linyi.main.hall.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.caldanor.linyi.main.hall.model.HallResponse.HallItem;
import com.caldanor.linyi.main.hall.activity.ViewDetailActivity;
import com.caldanor.linyi.main.hall.distance.GpsDistance;

import java.util.List;

/**
 * 大厅查询列表的适配器
 */
public class HallListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<HallItem> hallItems;
    private Context context;
    /**
     * User position saved on each setData call; rows bound later use these values even if the
     * application's stored position has since changed.
     */
    private double userLatitude;
    private double userLongitude;

    public HallListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list must not be null, since its size is read first; an empty list is stored as null so
     * that the header row is shown.
     */
    public void setData(List<HallItem> hallItems) {
        this.hallItems = hallItems.size() != 0 ? hallItems : null;
        userLatitude = MyApplication.get().getUserinfoLat();
        userLongitude = MyApplication.get().getUserinfoLng();
        notifyDataSetChanged();
    }


    @Override
    public int getItemViewType(int position) {
        // Every position gets the same type: 1 when items exist, otherwise 0 for the single header
        // row.
        return hallItems != null && hallItems.size() > 0 ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            View header = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, parent, false);
            viewHolder = new HeaderViewHolder(header);
        } else {
            View view = inflater.inflate(R.layout.hall_item_new, parent, false);
            viewHolder = new ItemViewHolder(view);
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header holders get no binding here.
        if (holder instanceof ItemViewHolder) {
            final HallItem item = hallItems.get(position);
            // Names longer than 11 characters show their first 10 plus an ellipsis, so a
            // 12-character name becomes 10 characters and "..."; an 11-character name is shown
            // whole.
            if (item.getNAME().length() > 11) {
                ((ItemViewHolder) holder).nameView.setText(item.getNAME().substring(0, 10) + "...");
            } else {
                ((ItemViewHolder) holder).nameView.setText(item.getNAME());
            }
            // Addresses follow the same rule with a limit of 9: longer ones keep 8 characters plus
            // "...".
            if (item.getADDRESS().length() > 9) {
                ((ItemViewHolder) holder).addressView.setText(item.getADDRESS().substring(0, 8) + "...");
            } else {
                ((ItemViewHolder) holder).addressView.setText(item.getADDRESS());
            }
            // Blank coordinates fall back to 0.0 so that Double.valueOf gets a number; a
            // non-numeric value would still make it throw NumberFormatException.
            String dlng = StringUtils.isBlank(item.getLONGITUDE()) ? "0.0" : item.getLONGITUDE();
            String dlat = StringUtils.isBlank(item.getLATITUDE()) ? "0.0" : item.getLATITUDE();
            final double lng = Double.valueOf(dlng);
            final double lat = Double.valueOf(dlat);

            // The item's position is passed first and the user's second; the formula is symmetric,
            // so the order does not change the result.
            String distance = GpsDistance.gps2m(lat, lng, userLatitude, userLongitude);
            MyApplication.get().logger.e(distance);

            ((ItemViewHolder) holder).distanceView.setText(distance);

            ((ItemViewHolder) holder).gotoLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent_route = new Intent(context, RouteActivity.class);
                    intent_route.putExtra("lng", lng);
                    intent_route.putExtra("lat", lat);
                    context.startActivity(intent_route);
                }
            });

            // A listener is set in both branches because holders are recycled, and without the
            // else branch a row could keep the previous item's call handler. A number that
            // contains the no_data_tag string counts as missing and only shows a toast.
            if (!StringUtils.isBlank(item.getTELPHONE())
                    && !item.getTELPHONE().contains(context.getString(R.string.no_data_tag))) {
                ((ItemViewHolder) holder).callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        callPhone(item.getTELPHONE());
                    }
                });
            } else {
                ((ItemViewHolder) holder).callLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ToastUtil.showShortToast(context, R.string.no_data_tag);
                    }
                });
            }

            (((ItemViewHolder) holder).addressLayout).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The detail screen receives the name, address, phone and work time as string
                    // extras.
                    Intent intent = new Intent(context, ViewDetailActivity.class);
                    intent.putExtra("name", item.getNAME());
                    intent.putExtra("address", item.getADDRESS());
                    intent.putExtra("phone", item.getTELPHONE());
                    intent.putExtra("time", item.getWORK_TIME());
                    context.startActivity(intent);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // Returns 1 for the no-data header when hallItems is null.
        return hallItems == null ? 1 : hallItems.size();
    }

    /**
     * Shows the number in a dialog. The positive button opens the dialer with a tel: URI through
     * ACTION_DIAL, which fills in the number rather than placing the call; the negative button
     * only dismisses the dialog.
     */
    private void callPhone(final String phone) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setMessage(phone);
        builder.setPositiveButton("呼叫", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + phone));
                context.startActivity(intent);
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
            }
        });
        builder.show();
    }

    class HeaderViewHolder extends RecyclerView.ViewHolder {
        TextView noDataText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            noDataText = (TextView) itemView.findViewById(R.id.home_msg_noData);
        }
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView addressView;
        LinearLayout addressLayout;
        RelativeLayout callLayout;
        TextView distanceView;
        RelativeLayout gotoLayout;

        public ItemViewHolder(View itemView) {
            super(itemView);
            addressLayout = (LinearLayout) itemView.findViewById(R.id.ll_title_address);
            nameView = (TextView) itemView.findViewById(R.id.holly_item_name);
            addressView = (TextView) itemView.findViewById(R.id.holly_item_address);
            callLayout = (RelativeLayout) itemView.findViewById(R.id.ll_call);
            distanceView = (TextView) itemView.findViewById(R.id.holly_item_distance);
            gotoLayout = (RelativeLayout) itemView.findViewById(R.id.ll_gotohere);
        }
    }
}
