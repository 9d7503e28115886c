/*
 * Lists the user's complaints, each row showing date, title, matter name, matter code, a status
 * label and a shortened content text. Only rows with status 1 make the label clickable. A click
 * switches between the short content and an expanded view with the full content, reply time, reply
 * text and replying department. Every bind resets the row to the collapsed state, because holders
 * are reused across records.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.user.feedback.ComplaintResponse.ComplaintRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 *我的投诉adapter
 */
public class MyComplainAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<ComplaintRecord> items;

	public MyComplainAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Replaces the list reference without copying it; it must be set before getItemCount is
	 * called, and the caller notifies the adapter.
	 */
	public void setData(List<ComplaintRecord> list) {
		if (items != null) {
			items = null;
		}
		items = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(MyApplication.get()).inflate(
				R.layout.my_complain_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		final ComplaintRecord record = items.get(position);
		// WRITE_DATE's getTime() gives epoch milliseconds, shown as yyyy/MM/dd.
		viewHolder.timeView.setText(formatDate(record.getWRITE_DATE().getTime()));
		viewHolder.titleView.setText(record.getTITLE());
		viewHolder.thingsView.setText(record.getSXMC());
		viewHolder.numberView.setText(record.getSXBM());
		// Clears any listener left from an earlier record on this reused holder. Without this, a
		// row with a status other than 1 could still expand.
		viewHolder.stateView.setOnClickListener(null);
		// Statuses 0, 1, 3 and 4 each set their own label; any other value goes to default, which
		// sets no label.
		switch (record.getSTATUS()){
			case 0:
				viewHolder.stateView.setText("未回复");
				break;
			case 1:
				viewHolder.stateView.setText("已受理");
				viewHolder.stateView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The expanded state is read from replyLayout's visibility. The reply
						// fields are filled only when expanding, and DEAL_DATE is shown as given.
						if (viewHolder.replyLayout.getVisibility() == View.GONE) {
							viewHolder.replyLayout.setVisibility(View.VISIBLE);
							viewHolder.contentView.setVisibility(View.GONE);
							viewHolder.fullContentView.setVisibility(View.VISIBLE);
							viewHolder.fullContentView.setText(record.getCONTENT());
							viewHolder.replyTimeView.setText(record.getDEAL_DATE());
							viewHolder.replyContentView.setText(record.getDEAL_RESULT());
							viewHolder.replySectionView.setText(record.getDEPART_NAME());
						}else{
							viewHolder.replyLayout.setVisibility(View.GONE);
							viewHolder.contentView.setVisibility(View.VISIBLE);
							viewHolder.fullContentView.setVisibility(View.GONE);
						}
					}
				});
				break;
			case 3:
				viewHolder.stateView.setText("审核通过");
				break;
			case 4:
				viewHolder.stateView.setText("审核不通过");
				break;
			default:
				break;
		}
		// This runs after the switch, so every bind starts collapsed whatever a recycled holder
		// showed before, and the short content is refreshed for the new record.
		viewHolder.contentView.setText(record.getCONTENT());
		viewHolder.fullContentView.setVisibility(View.GONE);
		viewHolder.contentView.setVisibility(View.VISIBLE);
		viewHolder.replyLayout.setVisibility(View.GONE);

	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		TextView titleView;
		TextView contentView;
		TextView fullContentView;
		TextView replyTimeView;
		TextView replyContentView;
		TextView replySectionView;
		RelativeLayout replyLayout;
		TextView stateView;
		TextView thingsView;
		TextView numberView;

		public ViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.cosult_title_tv);
			thingsView = (TextView) view.findViewById(R.id.complain_things);
			timeView = (TextView) view.findViewById(R.id.complain_time);
			stateView = (TextView) view.findViewById(R.id.complain_state);
			numberView = (TextView) view.findViewById(R.id.complain_number);
			contentView = (TextView) view.findViewById(R.id.complain_content_tv_limit);
			fullContentView = (TextView) view.findViewById(R.id.complain_content_tv_no_limit);
			replyTimeView = (TextView) view.findViewById(R.id.complain_replay_time_tv);
			replyContentView = (TextView) view.findViewById(R.id.complain_replay_content);
			replyLayout = (RelativeLayout) view.findViewById(R.id.complain_replay_rl);
			replySectionView = (TextView) view.findViewById(R.id.complain_replay_section_tv);


		}
	}

	/**
	 * Creates a new formatter on each call and uses the device's default time zone.
	 */
	private String formatDate(long time) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(new Date(time));
	}

}
