/*
 * Shows a question's detail as a thread in a list: row 0 is the opening question or complaint and
 * every later row is an answer. Each row shows an icon chosen by position and type, the name, the
 * content and a creation time handed to a TimeTextView. The list given to the constructor or to
 * setData is held by reference. Neither of them notifies, so the caller refreshes the view.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.view.TimeTextView;
import com.caldanor.linyi.main.government.model.QuestionDetail.QuestionAnswer;

import java.util.ArrayList;
import java.util.List;

//问政详情适配器
public class ConsultAnswerAdapter extends BaseAdapter {

    /**
     * The constructor replaces this default. getCount reads size() directly, so the list passed in
     * must be non-null.
     */
    private List<QuestionAnswer> items = new ArrayList<>();

    private Context context;

    public ConsultAnswerAdapter(Context c,List<QuestionAnswer> items) {
        context = c;
        this.items = items;
    }

    public void setData(ArrayList<QuestionAnswer> items){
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
    public View getView(int position, View convertView, ViewGroup parent) {
        ConsultAnswerViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.consult_answer_item, null);
            holder = new ConsultAnswerViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ConsultAnswerViewHolder) convertView.getTag();
        }


        SystemUtils.getScreenW(context);

        QuestionAnswer item = items.get(position);

        // 分段icon
        if(position == 0 ){ // 每个列表先显示第一个问题，然后显示问题分段前面的回答
            if(item.getType().equals("complain")){
                holder.icon.setImageResource(R.drawable.my_complain);
            }else{
                holder.icon.setImageResource(R.drawable.consult_ask);
            }
            // The divider under row 0 shows only when at least one answer follows. For example, a
            // count of 1 gives GONE and a count of 3 gives VISIBLE. Both branches set visibility
            // because a recycled row may hold either state.
            if(getCount() > 1) { //如果后面还有回答数据，则为第一个列表增加底部分割线
                holder.divider.setVisibility(View.VISIBLE);
            } else {
                holder.divider.setVisibility(View.GONE);
            }
        }else{
            // Every row after index 0 uses the answer icon and always shows its divider, whatever
            // its type.
            holder.icon.setImageResource(R.drawable.consult_answer);
            holder.divider.setVisibility(View.VISIBLE);
        }

        // 标题
        holder.title.setText(item.getAnswerName());

        // 正文
        holder.content.setText(item.getContent());

        // 时间
        holder.time.setTime(item.getCreateTime());

        return convertView;
    }

    static class ConsultAnswerViewHolder {
        ImageView icon;
        TextView title;
        TimeTextView time;
        TextView content;
        View divider;

        public ConsultAnswerViewHolder(View view) {
            this.icon = (ImageView) view.findViewById(R.id.question_icon);
            this.title = (TextView) view.findViewById(R.id.question_title);
            this.time = (TimeTextView) view.findViewById(R.id.question_time);
            this.content = (TextView) view.findViewById(R.id.question_content);
            this.divider = view.findViewById(R.id.list_divider);
        }
    }
}
