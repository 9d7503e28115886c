/*
 * Lists AppEntry names as a left-hand menu and colours the one selected row differently from the
 * rest. The selection is a plain position kept in the adapter. It starts at 0, so the first row is
 * highlighted until setPosition is called. Rows are recycled through a view holder stored in the
 * view's tag.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.government.model.AppEntry;

import java.util.List;

public class GovLeftMenuAdapter extends BaseAdapter {
    /**
     * Compared with each row's position in getView; a value outside the list highlights no row.
     */
    private int selectedPosition;
    private Context context;
    private List<AppEntry> items;

    public GovLeftMenuAdapter(Context context, List<AppEntry> list) {
        this.context = context;
        // The constructor's list is kept as is, so changes the caller makes show at the next
        // redraw.
        this.items = list;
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

    /**
     * Only stores the position; the new highlight appears after notifyDataSetChanged or another
     * redraw.
     */
    public void setPosition(int position) {
        selectedPosition = position;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup root) {

        AppEntry item = items.get(position);
        GovLeftMenuViewHolder holder;
        if (contentView == null) {
            holder = new GovLeftMenuViewHolder();
            contentView = LayoutInflater.from(context).inflate(R.layout.gov_list_left_item, null);
            holder.title = (TextView) contentView.findViewById(R.id.gov_list_left_tv);
            holder.container = (RelativeLayout) contentView.findViewById(R.id.gov_list_left_rl);
            contentView.setTag(holder);
        } else {
            holder = (GovLeftMenuViewHolder) contentView.getTag();
        }
        // The colour is set in both branches so a recycled row never keeps the previous highlight.
        if (selectedPosition == position) {
            holder.title.setTextColor(context.getResources().getColor(R.color.icity_color_img));
        } else {
            holder.title.setTextColor(context.getResources().getColor(R.color.commonFontGray));
        }

        // The title is set only when isBlank returns false for the name. Otherwise a recycled
        // row keeps its previous text.
        if(!StringUtils.isBlank(item.getName())){
            holder.title.setText(item.getName());
        }
        return contentView;
    }

    class GovLeftMenuViewHolder {
        TextView title;
        RelativeLayout container;
    }
}
