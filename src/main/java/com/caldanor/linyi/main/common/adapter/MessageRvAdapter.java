package com.caldanor.linyi.main.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.NoticeType;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.view.MsgBadgeView;
import com.caldanor.linyi.main.common.MessageSubListActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists message types. Each row opens MessageSubListActivity for its type.
 */
public class MessageRvAdapter extends RecyclerView.Adapter<MessageRvAdapter.MessageViewHolder> {
	
	private List<NoticeType.NoticeTypeItem> items = new ArrayList<NoticeType.NoticeTypeItem>();

	/**
	 * Static, so every instance shares the context of the adapter built last. It must be an
	 * Activity, because the click handler casts it for startActivityForResult.
	 */
	public static Context context;
	
	public MessageRvAdapter(Context context) {
		MessageRvAdapter.context = context;
	}
	
	public void setData(List<NoticeType.NoticeTypeItem> messageTypeData) {
		// Keeps the caller's list instead of copying it. Passing null makes getItemCount throw.
		this.items = messageTypeData;
		this.notifyDataSetChanged();
	}
	
	@Override
	public MessageViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(MessageRvAdapter.context);
		MessageViewHolder viewHolder = new MessageViewHolder(inflater.inflate(R.layout.message_item_new, null));
		return viewHolder;	
	}

	@Override
	public void onBindViewHolder(MessageViewHolder holder, int position) {
		final NoticeType.NoticeTypeItem item = items.get(position);
		
		// A switch on a String throws NullPointerException when the type is null. An unknown type
		// keeps whatever icon the recycled holder showed last.
		switch (item.getType()) {
		case "gov":
			holder.icon.setImageResource(R.drawable.msg_type_gov_new);
			break;
		case "ops":
			holder.icon.setImageResource(R.drawable.msg_type_ops_new);
			break;
		case "pers":
			holder.icon.setImageResource(R.drawable.msg_type_pers_new);
			break;
		case "sys":
			holder.icon.setImageResource(R.drawable.msg_type_sys_new);
			break;
		default:
			break;
		}
		holder.timeView.setText(DateUtil.getDataFromLong(item.getPushtime()));
		holder.titleView.setText(item.getTypeName());
		holder.contentView.setText(item.getMsgName());
		
		// The badge is attached to imageLayout and shows the count as text, 0 included.
		holder.badgeView.setTargetView(holder.imageLayout);
		holder.badgeView.setBackgroundResource(R.drawable.notice_badge_shape);
		holder.badgeView.setText(item.getCounts() + "");
		holder.messageLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The calling activity can recognise this screen's result by request code 104.
				Intent intent = new Intent(context, MessageSubListActivity.class);
				intent.putExtra("type", item.getType());
				intent.putExtra("typeName", item.getTypeName());
				((Activity) context).startActivityForResult(intent, 104);
			}
		});

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	class MessageViewHolder extends RecyclerView.ViewHolder{
		RelativeLayout messageLayout;
		ImageView icon;
		TextView titleView;
		TextView timeView;
		TextView contentView;
		RelativeLayout imageLayout;
		/**
		 * Created from the static context each time a holder is constructed.
		 */
		MsgBadgeView badgeView = new MsgBadgeView(context);
		
		public MessageViewHolder(View itemView) {
			super(itemView);
			messageLayout = (RelativeLayout)itemView.findViewById(R.id.message_rl);
			icon = (ImageView)itemView.findViewById(R.id.comment_item_header);
			titleView = (TextView)itemView.findViewById(R.id.comment_item_title);
			timeView = (TextView)itemView.findViewById(R.id.comment_item_time);
			contentView = (TextView)itemView.findViewById(R.id.comment_item_content);
			imageLayout = (RelativeLayout)itemView.findViewById(R.id.comment_image_rll);
		}
	}
}
