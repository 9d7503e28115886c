/*
 * Shows processing progress for service items. Each row has the item name, its legal time limit in
 * working days, an estimated-completion line and a list of handling steps built from COURSELIST.
 * Rows are not reused: every getView call inflates a new row and new step views, so nothing from
 * an earlier item carries over.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.government.model.ServiceItemDetail;

import java.util.List;

public class GovProgressAdapter extends BaseAdapter {
    /**
     * The constructor's list is kept as is; after changing it, the caller has to call
     * notifyDataSetChanged for the list to redraw.
     */
    private List<ServiceItemDetail> items;
    private Context context;

    public GovProgressAdapter(Context context, List<ServiceItemDetail> items){
        this.context = context;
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
        return position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup root) {
        ServiceItemDetail item = items.get(position);
        GovProgressViewHolder holder = null;
        // Always inflate a fresh row
        if(true){
            holder = new GovProgressViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item,null);
            holder.title = (TextView) contentView.findViewById(R.id.tv_gov_progress_title);
            holder.time = (TextView) contentView.findViewById(R.id.gov_progress_time);
            holder.finishTime = (TextView) contentView.findViewById(R.id.tv_gov_finish_time);
            // The holder is not put in the view's tag; it lives only for this call.
            holder.peopleContainer = (LinearLayout) contentView.findViewById(R.id.gov_progress_people);
        }else{
            holder = (GovProgressViewHolder)contentView.getTag();
        }

        // Each field is set only when isBlank returns false for its value.
        if(!StringUtils.isBlank(item.getITEM_NAME())){
            holder.title.setText(item.getITEM_NAME());
        }

        if(!StringUtils.isBlank(item.getLAW_TIME())){
            // Example: a LAW_TIME of "20" is shown as 20 followed by the weekdays string.
            holder.time.setText(item.getLAW_TIME() + context.getString(R.string.weekdays));
        }

        if(!StringUtils.isBlank(item.getTIME_LIMIT())){
            // The estimate line is the etimate string, then TIME_LIMIT, then the completed string.
            holder.finishTime.setText(context.getString(R.string.etimate) + item.getTIME_LIMIT() + context.getString(R.string.completed));
        }

        // With an empty step list, the container keeps whatever the freshly inflated layout holds.
        if(item.getCOURSELIST().size() >0){
            // Clearing first means each step appears once, even if the container already had
            // children.
            holder.peopleContainer.removeAllViews();
            for(int i=0;i<item.getCOURSELIST().size();i++) {
                // One view per step: the node name followed by ": ", then the handler's name and
                // the send time; a blank value leaves that text view as inflated.
                View v = LayoutInflater.from(context).inflate(R.layout.gov_progress_query_item_ln, null);
                TextView type = (TextView) v.findViewById(R.id.tv_gov_progress_people_type);
                TextView name = (TextView) v.findViewById(R.id.tv_gov_progress_people_name);
                TextView time = (TextView) v.findViewById(R.id.tv_gov_progress_people_time);
                if(!StringUtils.isBlank(item.getCOURSELIST().get(i).getCURRENT_NODE_NAME())){
                    type.setText(item.getCOURSELIST().get(i).getCURRENT_NODE_NAME() + ": ");
                }
                if(!StringUtils.isBlank(item.getCOURSELIST().get(i).getUSER_NAME())){
                    name.setText(item.getCOURSELIST().get(i).getUSER_NAME());
                }
                if(!StringUtils.isBlank(item.getCOURSELIST().get(i).getSEND_TIME())){
                    time.setText(item.getCOURSELIST().get(i).getSEND_TIME());
                }

                // Steps are added in list order, so the first entry in COURSELIST is shown first.
                holder.peopleContainer.addView(v);
            }
        }

        return contentView;
    }

    class GovProgressViewHolder{
        TextView title;
        TextView time;
        TextView finishTime;

        LinearLayout peopleContainer;
    }
}
