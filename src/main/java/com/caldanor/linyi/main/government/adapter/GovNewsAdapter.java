/*
 * Lists agreement records with a name and an owning-organisation line, and in normal mode opens a
 * detail screen when a row is tapped. setData replaces the contents of the adapter's list in
 * place. The isSearchMode flag decides for each row whether the adapter handles taps itself or
 * leaves them to the list. It takes effect on rows bound after setSearch, so callers change it
 * before the next redraw.
 */
package com.caldanor.linyi.main.government.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.common.NewsActivity;
import com.caldanor.linyi.main.government.model.AgreementRecord;

import java.util.ArrayList;

public class GovNewsAdapter extends BaseAdapter {
    private Context context;
    /**
     * With the two-argument constructor this refers to the caller's list, so setData clears and
     * refills that same list object.
     */
    private ArrayList<AgreementRecord> items = new ArrayList<AgreementRecord>();
    private boolean isSearchMode = false;

    public GovNewsAdapter(Context context){
        this.context = context;
    }

    public GovNewsAdapter(Context context, ArrayList<AgreementRecord> items){
        this.context = context;
        this.items = items;
    }

    public void setData(ArrayList<AgreementRecord> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public boolean isSearch() {
        return isSearchMode;
    }

    public void setSearch(boolean isSearchMode) {
        this.isSearchMode = isSearchMode;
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
        final AgreementRecord record  = items.get(position);
        GovNewsViewHolder item = null;
        if(contentView == null){
            item = new GovNewsViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.gov_list_right_item,null);
            item.title = (TextView) contentView.findViewById(R.id.gov_list_right_title);
            item.description = (TextView) contentView.findViewById(R.id.gov_list_right_des);
            contentView.setTag(item);
        }else{
            item = (GovNewsViewHolder)contentView.getTag();
        }

        // Both branches set the text, so a recycled row never shows another record's name or
        // organisation.
        if(!StringUtils.isBlank(record.getName())){
            item.title.setText(record.getName());
        }else {
            item.title.setText("");
        }

        if(!StringUtils.isBlank(record.getOrgName())) {
            // The organisation name follows the org_belong prefix string; with no name,
            // org_belong_unkown is shown on its own.
            item.description.setText(context.getString(R.string.org_belong) + record.getOrgName());
        }else {
            item.description.setText(context.getString(R.string.org_belong_unkown));
        }

        // In search mode no listener is attached here, and any listener a recycled view already
        // had is removed.
        if(!isSearchMode) {
            // A new listener replaces the old one on each bind, so it captures the record of the
            // row now shown.
            contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The record id goes both into the id extra and onto the end of the page
                    // address in loadUrl; the type and finsh extras are both "gov".
                    String id = String.valueOf(record.getId());
                    Intent intent = new Intent(context, NewsActivity.class);
                    intent.putExtra("id", id);
                    intent.putExtra("type", "gov");
                    String url = "https://portal.example/service/app/gov/govDetails_2.1.1.15.html?id=" + record.getId();
                    intent.putExtra("loadUrl", url);
                    intent.putExtra("finsh", "gov");

                    ((Activity) context).startActivityForResult(intent, 104);
                }
            });
        }else {
            // Taps go to the list's item click listener, so the row must not take them.
            contentView.setOnClickListener(null);
            contentView.setClickable(false);
        }
        return contentView;
    }

    class GovNewsViewHolder{
        TextView title;
        TextView description;
    }
}
