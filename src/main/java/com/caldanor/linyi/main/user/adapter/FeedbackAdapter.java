/*
 * Renders a chat-style feedback thread: manager messages use the left-hand layout and all others
 * the right-hand one, each with avatar, nickname, text and creation time. Data is copied in by
 * setData, and views are inflated fresh for every row.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.CircleTransform;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.main.user.feedback.PageInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class FeedbackAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<PageInfo.UserItem> messages = new ArrayList<>();
    SimpleDateFormat dateFormat = null;

    public FeedbackAdapter(Context context) {
        super();
        this.context = context;
        dateFormat = new SimpleDateFormat(context.getString(R.string.date_format1));
    }

    /**
     * Copies items into this adapter's own list, so later changes to the caller's list do not show
     * here. It does not call notifyDataSetChanged, so the caller must.
     */
    public void setData(ArrayList<PageInfo.UserItem> items){
        messages.clear();
        messages.addAll(items);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public Object getItem(int position) {
        return messages.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is filled but never stored as a tag, and convertView is ignored, so each call
        // inflates the layout and looks up its views afresh.
        FeedbackViewHolder viewHolder = new FeedbackViewHolder();
        View contentView = null;
        PageInfo.UserItem message = messages.get(position);
        // isIsManager picks both the bubble side here and the fallback avatar below.
        if(message.isIsManager()){
            contentView = LayoutInflater.from(context).inflate(R.layout.user_feedback_left_item, null);
        }else{
            contentView = LayoutInflater.from(context).inflate(R.layout.user_feedback_right_item, null);
        }
        viewHolder.avatarView = (ImageView) contentView.findViewById(R.id.iv_feedback_userimage);
        viewHolder.nameView = (TextView) contentView.findViewById(R.id.tv_feedback_username);
        viewHolder.msgView = (TextView) contentView.findViewById(R.id.tv_feedback_msg);
        viewHolder.timeView = (TextView) contentView.findViewById(R.id.tv_feedback_time);

        String url = message.getImgUrl() + "";
        // A blank URL gets a role-based default picture. Otherwise, URLs starting with http load
        // as they are, and anything else is treated as a path under the portal base; for example,
        // /img/a.png becomes the base followed by that path.
        if (StringUtils.isBlank(url)){
            if (message.isIsManager()){
                viewHolder.avatarView.setImageResource(R.drawable.feedback_manager_header);
            }else {
                viewHolder.avatarView.setImageResource(R.drawable.feedback_default);
            }
        }else {
            if (url.startsWith("http")) {
                Picasso.with(context).load(url).placeholder(R.drawable.feedback_default)
                        .error(R.drawable.feedback_default).transform(new CircleTransform())
                        .into(viewHolder.avatarView);
            } else {
                Picasso.with(context).load("http://portal.example/lys" + url)
                        .placeholder(R.drawable.feedback_default).error(R.drawable.feedback_default)
                        .transform(new CircleTransform()).into(viewHolder.avatarView);
            }
        }
        viewHolder.nameView.setText(message.getNickName());
        viewHolder.msgView.setText(message.getMsg());
        if(dateFormat != null){
            // createTime is taken as milliseconds since the epoch and formatted with the
            // date_format1 pattern in the device's default time zone.
            viewHolder.timeView.setText(dateFormat.format(new Date(message.getCreateTime())));
        }
        return contentView;
    }

    class FeedbackViewHolder{
        ImageView avatarView;
        TextView nameView;
        TextView msgView;
        TextView timeView;
    }

}
