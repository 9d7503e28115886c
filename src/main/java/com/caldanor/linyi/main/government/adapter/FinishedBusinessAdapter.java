/*
 * Binds completed application records to RecyclerView rows. The time comes from the record as a
 * preformatted string, followed by the record's name, unit and code. Tapping the appraise view
 * starts AppraiseActivity with the record in the "data" extra. setData replaces the held reference
 * without notifying, so callers refresh afterwards, and it must run before the RecyclerView asks
 * for a count.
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
import com.caldanor.linyi.main.government.AppraiseActivity;
import com.caldanor.linyi.main.user.feedback.ApiListResponse.ApplyRecord;

import java.util.List;

/**
 * Reuses the complaint row layout for finished records. The appraise view keeps its text from the
 * layout and opens the evaluation form for its row.
 */
public class FinishedBusinessAdapter extends RecyclerView.Adapter {
    /**
     * Holds the caller's list by reference. getItemCount reads its size directly.
     */
    private List<ApplyRecord> items;
    private Context context;

    public FinishedBusinessAdapter(Context context) {
        this.context = context;
    }

    public void setData(List<ApplyRecord> list){
        items=null;
        items=list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(MyApplication.get()).inflate(R.layout.business_appraise_list_item,parent,false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder vh= (ViewHolder) holder;
        // Declared final so the click listener captures this record itself.
        final ApplyRecord item=items.get(position);
        // The time is shown as the ready-made string from getSBSJCHAR; no formatting is done here.
        vh.time.setText(item.getSBSJCHAR());
        vh.title.setText(item.getSBXMMC());
        vh.section.setText(item.getSJDW());
        vh.number.setText(item.getSXBM());
        // A new listener replaces the previous one on a recycled row, so a tap always opens the
        // record bound most recently.
        vh.appraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent=new Intent(context,AppraiseActivity.class);
                // The record travels as an Intent extra, so its type must be accepted by putExtra,
                // such as Serializable or Parcelable.
                intent.putExtra("data",item);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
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
}
