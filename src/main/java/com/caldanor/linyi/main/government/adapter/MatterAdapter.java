/*
 * Lists service items, each with a name and its owning organization, in a RecyclerView and reports
 * row taps with their position. setData clears the adapter's own list and copies the given items
 * in; addData copies more items onto the end. Both refresh the view. The adapter is the click
 * handler of every row and finds the position through the tag set at bind.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.ItemListResponse.ServiceItem;

import java.util.ArrayList;
import java.util.List;

public class MatterAdapter extends RecyclerView.Adapter<MatterAdapter.MatterViewHolder> implements View.OnClickListener{

    private OnItemClickListener itemClickListener = null;
    /**
     * Static, so all MatterAdapter instances share one context, and the most recent constructor
     * call sets it.
     */
    public static Context context ;
    /**
     * The adapter owns this list and copies caller items into it, so later changes to a caller's
     * list do not show up until setData or addData runs again.
     */
    private List<ServiceItem> items =  new ArrayList<>();

    public MatterAdapter(Context c) {
        context=c;
    }

    /**
     * 设置数据，用于刷新操作
     * @param items
     */
    public void setData(List<ServiceItem> items){
        // A null argument leaves the current rows as they are. An empty list clears every row.
        if (items != null) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public void addData(List<ServiceItem> items){
        if (items != null) {
            this.items.addAll(items);
            notifyDataSetChanged();
        }
    }
    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    @Override
    public MatterViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.matter_item, parent, false);
        MatterViewHolder vh = new MatterViewHolder(view);
        view.setOnClickListener(this);
        return vh;
    }

    @Override
    public void onBindViewHolder(MatterViewHolder holder, int position) {
        ServiceItem item = items.get(position);
        holder.title.setText(item.getNAME());  // 标题
        // String concatenation puts the label prefix straight before the organization name, so a
        // null name shows as the text "null".
        holder.organization.setText("所属机构" + item.getORG_NAME());  // 机构

        // onClick reads this tag back. Each notify rebinds the rows, which keeps the tag current.
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null){
            // The listener receives the adapter's own list, so it sees the items as currently
            // held.
            itemClickListener.onItemClick(v, (int) v.getTag(), items);
        }
    }

    class MatterViewHolder extends RecyclerView.ViewHolder{
        TextView title,organization;
        public MatterViewHolder(View itemView) {
            super(itemView);
            this.title = (TextView) itemView.findViewById(R.id.matter_item_title);
            this.organization = (TextView) itemView.findViewById(R.id.matter_item_dp);
        }
    }
    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<ServiceItem> items);
    }
}
