/*
 * Lists investment matters, with each row showing an entry's ITEM_NAME as the title and its
 * ORG_NAME as the department. setData copies entries into the adapter's own list and refreshes.
 * getView reuses rows through a holder kept in the view tag.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.ItemListResponse2;

import java.util.ArrayList;
import java.util.List;

public class InvestmentMatterAdapter extends BaseAdapter {
    private ArrayList<ItemListResponse2.ItemListEntry> items = new ArrayList<ItemListResponse2.ItemListEntry>();
    private Context context;
    public InvestmentMatterAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces rather than appends: the list is cleared, then refilled from the argument, which
     * must not be null.
     */
    public void setData(List<ItemListResponse2.ItemListEntry> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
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
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated only when there is none to reuse. A reused row already carries its
        // holder in its tag, so only the two texts are rebound.
        InvestmentMatterViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_investmentmatter, null);
            holder = new InvestmentMatterViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (InvestmentMatterViewHolder) convertView.getTag();
        }
        holder.title.setText(items.get(position).getITEM_NAME());
        holder.department.setText(items.get(position).getORG_NAME());
        return convertView;
    }

    /**
     * Holds the title and department text views of one row so they are looked up once per inflated
     * view.
     */
    static class InvestmentMatterViewHolder {
        TextView title;
        TextView department;

        public InvestmentMatterViewHolder(View view) {
            title = (TextView) view.findViewById(R.id.tv_matter_title);
            department = (TextView) view.findViewById(R.id.tv_matter_partment);
        }
    }
}
