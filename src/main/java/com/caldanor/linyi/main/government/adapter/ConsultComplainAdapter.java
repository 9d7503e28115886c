/*
 * Shows the user's consultation and complaint entries as a board. Each row has a title, an
 * answered or waiting badge, a time and the content. A type icon is shown only if the constructor
 * enabled it. setData swaps in the caller's list by reference and refreshes the view right away.
 * Before the first setData, the default empty list gives zero rows.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.view.TimeTextView;
import com.caldanor.linyi.main.government.model.PageResult.PageItem;

import java.util.ArrayList;

//我的问政看板适配器
public class ConsultComplainAdapter extends BaseAdapter {

    private ArrayList<PageItem> items = new ArrayList<>();

    private Context context;

    /**
     * Fixed for the adapter's lifetime. When false, every row hides the icon regardless of the
     * entry's type.
     */
    private boolean showTypeIcon;

    public ConsultComplainAdapter(Context c,boolean showTypeIcon) {

        this.context = c;

        this.showTypeIcon = showTypeIcon;
    }

    public void setData(ArrayList<PageItem> items){

        this.items = items;

        // Notifies here, so the list redraws with the new entries without the caller doing
        // anything more.
        this.notifyDataSetChanged();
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
        ConsultComplainViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consult_complain_item, null);
            holder = new ConsultComplainViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsultComplainViewHolder) convertView.getTag();
        }

        SystemUtils.getScreenW(context);

        PageItem item = items.get(position);

        if(showTypeIcon){
            // The constant sits on the left of equals, so a null type falls through to the
            // complaint icon instead of throwing. Any type other than exactly "consults" gets the
            // complaint icon.
            if("consults".equals(item.getType())){
                holder.icon.setImageResource(R.drawable.my_consult);
            }else{
                holder.icon.setImageResource(R.drawable.my_complain);
            }
            holder.icon.setVisibility(View.VISIBLE);
        }else{
            holder.icon.setVisibility(View.GONE);
        }
        holder.title.setText(item.getTitle());
        // Only the value 1 counts as answered; 0 or any other number shows the waiting badge.
        // Background, text color and text are set in both branches, so a recycled row never mixes
        // the two styles.
        if(item.getIsAnswered() == 1){
            holder.answeredStatus.setBackgroundResource(R.drawable.consult_yes_shape);
            holder.answeredStatus.setTextColor(Color.parseColor("#FFA160"));
            holder.answeredStatus.setText(context.getString(R.string.reply_already));
        }else{
            holder.answeredStatus.setBackgroundResource(R.drawable.consult_no_shape);
            holder.answeredStatus.setTextColor(Color.parseColor("#A6A6A6"));
            holder.answeredStatus.setText(context.getString(R.string.reply_wait));
        }
        // Time and content are set on every bind, overwriting whatever a recycled row showed for
        // an earlier position.
        holder.time.setTime(item.getCreateTime());
        holder.content.setText(item.getContent());

        return convertView;
    }

    static class ConsultComplainViewHolder {
        ImageView icon;
        TextView title;
        TextView answeredStatus;
        TimeTextView time;
        TextView content;

        public ConsultComplainViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.consult_complain_item_type_icon);
            this.title = (TextView) view.findViewById(R.id.consult_complain_item_title);
            this.answeredStatus = (TextView) view.findViewById(R.id.consult_complain_item_isanswered);
            this.time = (TimeTextView) view.findViewById(R.id.consult_complain_item_time);
            this.content = (TextView) view.findViewById(R.id.consult_complain_item_content);
        }
    }
}
