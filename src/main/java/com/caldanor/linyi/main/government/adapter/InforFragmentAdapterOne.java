/*
 * Lists information-disclosure items, each with a name and a time, in a RecyclerView and reports
 * whole-row taps to a listener. Each row view gets the adapter as its click handler when created
 * and its position as a tag when bound. onClick reads that tag back and passes the position and
 * the backing list to the listener. upDate appends a page of items and setData replaces the list,
 * and both refresh the view. Only the two-argument constructor creates the inflater that
 * onCreateViewHolder uses and guarantees a non-null list.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.StatResponse.StatItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息公开适配器类
 */
public class InforFragmentAdapterOne extends RecyclerView.Adapter<InforFragmentAdapterOne.ViewHolder> implements View.OnClickListener{


    private OnItemClickListener itemClickListener = null;
    private LayoutInflater inflater;

    /**
     * Held by reference, so items appended by upDate also land in the list the caller passed in.
     */
    private List<StatItem> items;

    private Context context;

    public InforFragmentAdapterOne(Context context) {
        this.context = context;
    }

    public InforFragmentAdapterOne(Context context, List<StatItem> items) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // A null list becomes an empty one, so getItemCount returns 0 and upDate can append.
        if (items == null) {
            this.items = new ArrayList<StatItem>();
        }else {
            this.items = items;
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }




    /**
     * 增加一组数据
     *
     * @param list
     */
    public void upDate(List<StatItem> list) {
        MyApplication.get().logger.e(list != null ? list.size() : 0);
        if (list != null) {
            // Appends to whatever list is held, which may be the caller's own instance. A null
            // page is ignored.
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    /**
     * 设置最新数据
     *
     * @param list
     */
    public void setData(List<StatItem> list) {
        MyApplication.get().logger.e(list != null ? list.size() : 0);
        if (list != null) {
            // Empties the old list before adopting the caller's instance, so a different list passed
            // in earlier is cleared. Later upDate calls then append to the caller's list.
            if (items != list) {
                items.clear();
            }
            items = list ;
            notifyDataSetChanged();
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        MyApplication.get().logger.e("onCreateViewHolder");

        // Uses the inflater created by the two-argument constructor; the one-argument constructor
        // leaves it unset.
        View view = inflater.inflate(R.layout.infor_fragment_item1, parent, false);
        // One adapter-wide handler serves all rows; it tells them apart only by the tag set in
        // onBindViewHolder.
        view.setOnClickListener(this);

        ViewHolder vh = new ViewHolder(view);

        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        MyApplication.get().logger.e(position);

        StatItem item = items.get(position);
        holder.title.setText(item.getNAME());
        holder.time.setText(item.getCTIME());

        // Every notify rebinds the rows, which keeps this position tag current for onClick.
        holder.itemView.setTag(position);

    }

    @Override
    public int getItemCount() {
        MyApplication.get().logger.e(items != null ? items.size() : 0);
        // Returns 0 while no list is held, as happens after the one-argument constructor and
        // before setData.
        return items != null ? items.size() : 0;
    }

    @Override
    public void onClick(View v) {
        if (itemClickListener != null){
            // The cast unboxes the Integer tag stored at bind. The listener receives the live
            // list, so it can call items.get(position) itself.
            itemClickListener.onItemClick(v, (int) v.getTag(), items);
        }
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, List<StatItem> items);
    }


    public class ViewHolder extends RecyclerView.ViewHolder {

         public TextView title;
         public TextView time;


        public ViewHolder(View itemView) {
            super(itemView);

            this.title = (TextView) itemView.findViewById(R.id.infor_item_title);
            this.time = (TextView) itemView.findViewById(R.id.infor_item_time);

        }
    }
}
