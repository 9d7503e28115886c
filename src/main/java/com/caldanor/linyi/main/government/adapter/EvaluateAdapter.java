/*
 * Renders a list of evaluations. Each row shows the author's name, a satisfaction label derived
 * from the star level, the creation time and the evaluation text. setData copies the entries into
 * the adapter's own list, and getView reuses rows through a holder stored in each view's tag.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.EvaluateListResponse;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class EvaluateAdapter extends BaseAdapter {
    private ArrayList<EvaluateListResponse.Evaluation> items = new ArrayList<EvaluateListResponse.Evaluation>();
    private Context context;
    public EvaluateAdapter(Context context) {
        this.context = context;
    }

    /**
     * Clears the list, then copies the given entries into it, so later changes to the caller's
     * list don't reach the rows until setData runs again. A null argument throws, because addAll
     * rejects null.
     */
    public void setData(List<EvaluateListResponse.Evaluation> items) {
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
        EvaluateViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.item_invaluate, null);
            holder = new EvaluateViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (EvaluateViewHolder) convertView.getTag();
        }
        // An empty name shows the anonymous-review label. Any other value, null included, is
        // passed to setText unchanged.
        if ("".equals(items.get(position).getNAME())) {
            holder.userName.setText("匿名评价");
        } else {
            holder.userName.setText(items.get(position).getNAME());
        }
        // Defaults to 5, so if reading the star level throws, the row shows the top rating and its
        // colour.
        int levelNum = 5;
        try {
            levelNum = items.get(position).getSTAR_LEVEL();
        } catch (Exception e) {

        }
        // Each level up to 5 maps to one label, from the lowest at 1 or below to the highest at 5.
        // For example, a level of 3 picks the third label in its own colour. Levels 1 and 2 share
        // one colour, and 4 and 5 share another.
        if (levelNum <= 1) {
            holder.level.setText("非常不满意");
            holder.level.setTextColor((Color.parseColor("#ee6f5e")));
        } else if (levelNum <= 2 && levelNum > 1)  {
            holder.level.setText("不满意");
            holder.level.setTextColor((Color.parseColor("#ee6f5e")));
        } else if (levelNum <= 3 && levelNum > 2)  {
            holder.level.setText("基本满意");
            holder.level.setTextColor((Color.parseColor("#0059b2")));
        } else if (levelNum <= 4 && levelNum > 3)  {
            holder.level.setTextColor((Color.parseColor("#5aa65e")));
            holder.level.setText("满意");
        } else if (levelNum <= 5 && levelNum > 4)  {
            holder.level.setTextColor((Color.parseColor("#5aa65e")));
            holder.level.setText("非常满意");
        }
        // The creation time is shown as two-digit month and day followed by 24-hour hours and
        // minutes, with no year.
        Long time = items.get(position).getCREATOR_DATE().getTime();
        try {
            holder.time.setText(transferFormat(time));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        holder.content.setText(items.get(position).getEVALUATE_CONTENT());
        return convertView;
    }

    /**
     * Builds a new SimpleDateFormat on each call and uses the default time zone. Only formatting
     * happens here, so the declared ParseException is never thrown.
     */
    public String transferFormat(Long time) throws ParseException {
        SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm");
        Date date1 = new Date(time);
        String format = sdf.format(date1);
        return format;
    }

    /**
     * Caches the four text views of one row, so a reused row skips the findViewById lookups.
     */
    static class EvaluateViewHolder {
        TextView userName;
        TextView level;
        TextView time;
        TextView content;

        public EvaluateViewHolder(View view) {
            userName = (TextView) view.findViewById(R.id.tv_invalute_user_name);
            level = (TextView) view.findViewById(R.id.tv_invalute_level);
            time = (TextView) view.findViewById(R.id.tv_invalute_time);
            content = (TextView) view.findViewById(R.id.tv_invalute_content);
        }
    }
}
