/*
 * Lists paged message items, each row showing a formatted push time and the message name, and asks
 * the server to mark unread items as read as soon as they are bound. setData replaces the item
 * list wholesale, and both the binding code and the markAsRead callback index into it by adapter
 * position. Clicking a message that is not flagged as expired builds a ClickEvent from the item's
 * value and hands it to the application's clickEvent dispatcher; an expired one only shows a
 * toast. A successful read response flags the hosting activity as modified and rebinds the list.
 */
package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.PagedResponse;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.MessageSubListActivity;
import com.caldanor.linyi.main.common.model.ClickEvent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;

public class MessageSubAdapter extends RecyclerView.Adapter<MessageSubAdapter.SubMessageViewHolder> {
	
	private List<PagedResponse.PageInfo.MessageItem> items = new ArrayList<PagedResponse.PageInfo.MessageItem>();

	/**
	 * It must be a MessageSubListActivity, because the response handler casts it to set modified.
	 */
	private Context context;
	
	public MessageSubAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the caller's list by reference rather than copying it, so later changes to that list
	 * appear after the next notify.
	 */
	public void setData(List<PagedResponse.PageInfo.MessageItem> messageSubTypeData) {
		this.items = messageSubTypeData;
		this.notifyDataSetChanged();
	}
	
	@Override
	public SubMessageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		LayoutInflater inflater = LayoutInflater.from(context);
		// Inflated with no parent, so the row root's layout params are not resolved against the
		// RecyclerView.
		SubMessageViewHolder viewHolder = new SubMessageViewHolder(inflater.inflate(R.layout.message_sub_item_new, null));
		return viewHolder;	
	}

	@Override
	public void onBindViewHolder(SubMessageViewHolder holder, final int position) {
		final PagedResponse.PageInfo.MessageItem item = items.get(position);
		// Each bind of a still-unread item sends a request; until a response sets isRead to 1,
		// rebinding the same row sends another.
		if(item.getIsRead() == 0){
			markAsRead(items.get(position).getMsgId(), position);
		}
		holder.timeView.setText(DateUtil.getDataFromLong2(item.getPushTime()));
		// Only messages whose open type is not "launch" get the appended go-to text.
		if(!"launch".equals(item.getOpen())){
			// the last five characters (the "go to" hint) get their own color
			String gotoUrl = item.getMsgName() + 
					context.getResources().getString(R.string.msg_sublist_gotourl_text);
			SpannableStringBuilder style = new SpannableStringBuilder(gotoUrl);
			ForegroundColorSpan blue = new ForegroundColorSpan(
					context.getResources().getColor(R.color.color_text_darkGray));
			ForegroundColorSpan green = new ForegroundColorSpan(
					context.getResources().getColor(R.color.title_text_color));
			// With a 10-character name and a 5-character suffix, the string is 15 long, so the
			// first span covers 0 to 10 and the second covers 10 to 15.
			style.setSpan(blue, 0, gotoUrl.length()-5,
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			style.setSpan(green, gotoUrl.length()-5, gotoUrl.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			holder.contentView.setText(style);
		}else{
			holder.contentView.setText(item.getMsgName());
		}
		holder.contentView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Reads the item again using the position captured at bind time, so it reflects
				// the list as it stands when the click happens.
				PagedResponse.PageInfo.MessageItem messageItem = items.get(position);
				if(!"1".equals(items.get(position).getExpire())){
					// Stays 0 when the value's id is blank; otherwise the id string is parsed as a
					// base-10 integer.
					int gotoId = 0;
					if(!StringUtils.isBlank(messageItem.getValue().getId())){
						gotoId = Integer.valueOf(messageItem.getValue().getId());
					}
					// Every field comes from the item's value, except type, which is taken from
					// the item's open field, and comefrom, which is fixed to msglist.
					ClickEvent event = new ClickEvent();
					event.setId(gotoId);
					event.setType(messageItem.getOpen());
					event.setComefrom("msglist");
					event.setCode(messageItem.getValue().getCode());
					event.setIsShare(messageItem.getValue().getIsShare());
					event.setShareUrl(messageItem.getValue().getShareUrl());
					event.setName(messageItem.getValue().getTitle());
					event.setGotoUrl(messageItem.getValue().getGotoUrl());
					MyApplication.get().clickEvent(event, context);
				}else{
					ToastUtil.showShortToast(context,R.string.msg_outofdate);
				} 
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}
	
	class SubMessageViewHolder extends RecyclerView.ViewHolder{
		TextView timeView;
		TextView contentView;
		
		public SubMessageViewHolder(View itemView) {
			super(itemView);
			timeView = (TextView)itemView.findViewById(R.id.comment_item_time);
			contentView = (TextView)itemView.findViewById(R.id.comment_item_content);
		}
	}
	
	/**
	 * The item object is captured at call time, so the callback updates that same object even if
	 * setData later replaces the list.
	 */
	private void markAsRead(int msgId,final int position){
		final PagedResponse.PageInfo.MessageItem item = items.get(position);
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("msgId", msgId+"");
		new IcityRequest(true, context,"https://gov-portal.example/lys/msg/setMsgSign", param) {
			
			@Override
			public void onIcityError(Call call, Exception e) {
				MyApplication.get().logger.e(e);
			}
			
			@Override
			public void onIcityResponse(int status, String data) {
				// Only status 90502 is acted on; any other status, or a network error, leaves the
				// item unread, so it is requested again at its next bind.
				switch(status){
				case 90502:
					((MessageSubListActivity) context).modified = true;
					// Setting isRead to 1 stops later binds of this item from sending another
					// request.
					item.setIsRead(1);
					MessageSubAdapter.this.notifyDataSetChanged();
					break;
				}
					
			}
		};
	}
}
