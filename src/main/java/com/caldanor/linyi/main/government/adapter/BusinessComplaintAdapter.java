/*
 * Binds complaint-eligible items to RecyclerView rows and lets each row start a complaint for its
 * item. Each row shows a day string derived from the item's millisecond timestamp, plus the item's
 * name, unit and code. Each row also has a view with fixed complaint text that opens
 * ComplaintActivity with the row's item as the "data" extra. setData only swaps the list reference
 * and does not notify, so callers refresh the view themselves. getItemCount reads the list
 * directly, so setData must run before the RecyclerView first asks for a count.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.ComplaintActivity;
import com.caldanor.linyi.main.user.feedback.ComplaintListResponse.BusinessAppraiseItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 事项投诉适配器
 */
public class BusinessComplaintAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference, so changes the caller makes to that list appear on the
     * next bind.
     */
    private List<BusinessAppraiseItem> complaints;
    private Context context;

    public BusinessComplaintAdapter(Context context) {
        this.context = context;
    }
    public void setData(List<BusinessAppraiseItem> items){
        complaints=null;
        complaints=items;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(MyApplication.get()).inflate(R.layout.business_appraise_list_item,viewGroup,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh = (ViewHolder) holder;
        // Declared final so the click listener below captures this row's object itself instead of
        // looking up a position when tapped.
        final BusinessAppraiseItem item = complaints.get(position);
        // getSBSJ().getTime() supplies epoch milliseconds, which formatDate reduces to a day
        // string.
        vh.time.setText(formatDate(complaints.get(position).getSBSJ().getTime()));
        vh.title.setText(complaints.get(position).getSXMC());
        vh.section.setText(complaints.get(position).getSJDW());
        vh.number.setText(complaints.get(position).getSXBM());
        vh.appraise.setText("投诉");
        vh.appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item travels as an Intent extra, so its type must be one putExtra accepts,
                // such as Serializable or Parcelable.
                Intent intent=new Intent(context,ComplaintActivity.class);
                intent.putExtra("data",item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return complaints.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        TextView title,number,section,time,appraise;
        public ViewHolder(View view){
            super(view);
            title=(TextView)view.findViewById(R.id.business_appraise_title_tv);
            number=(TextView)view.findViewById(R.id.business_appraise_number_tv);
            section=(TextView)view.findViewById(R.id.business_appraise_section_tv);
            time=(TextView)view.findViewById(R.id.collection_time_tv);
            appraise=(TextView)view.findViewById(R.id.appraise_tv);
        }
    }
    /**
     * Keeps only year, month and day in the pattern yyyy/MM/dd, using the default time zone, and
     * drops the time of day. A new formatter is built on each call, so binds share no formatter
     * state. The boxed Long is unboxed for the Date constructor, so a null timestamp throws
     * NullPointerException.
     */
    private String formatDate(Long time){
        Date date =new Date(time);
        SimpleDateFormat simpleDateFormat=new SimpleDateFormat("yyyy/MM/dd");
        return simpleDateFormat.format(date);
    }
}
