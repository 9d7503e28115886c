/*
 * Lists the user's consultations with date, title, matter name, status label and shortened
 * content. Statuses 1, 3 and 4 attach a click handler to the label through bindToggle, which swaps
 * the short content for the full content and a reply block. Status 0 and unknown values stay
 * static. Each bind resets the row to collapsed, so a reused holder does not carry over an
 * expanded state. The reply time is read from a JSON string instead of being shown as given.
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

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的咨询adapter
 */
public class MyConsultAdapter extends RecyclerView.Adapter {

	private Context context;
	private int expandedPosition = 0;
	private List<ComplaintRecord> items;

	public MyConsultAdapter(Context context) {
		this.context = context;
	}

	public void setData(List<ComplaintRecord> list) {
		if (items != null) {
			items = null;
		}
		items = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(MyApplication.get()).inflate(
				R.layout.my_consult_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final ViewHolder viewHolder = (ViewHolder) holder;
		final ComplaintRecord record = items.get(position);
		viewHolder.timeView.setText(formatDate(record.getWRITE_DATE().getTime()));
		// Writes the formatted date and the raw millisecond value to the application's logger on
		// every bind.
		MyApplication.get().logger.e(formatDate(record.getWRITE_DATE().getTime()));
		MyApplication.get().logger.e(items.get(position).getWRITE_DATE().getTime());
		viewHolder.titleView.setText(record.getTITLE());
		viewHolder.thingsView.setText(record.getSXMC());
		// Drops a toggle listener left on this reused holder by an earlier record; only statuses
		// that reach bindToggle attach a new one.
		viewHolder.stateView.setOnClickListener(null);
		switch (record.getSTATUS()){
			case 0:
				viewHolder.stateView.setText("未回复");
				break;
			case 1:
				viewHolder.stateView.setText("已回复");
				bindToggle(viewHolder, record);
				break;
			case 3:
				viewHolder.stateView.setText("审核通过");
				bindToggle(viewHolder, record);
				break;
			case 4:
				viewHolder.stateView.setText("审核不通过");
				bindToggle(viewHolder, record);
				break;
			default:
				break;
		}
		viewHolder.contentView.setText(record.getCONTENT());
		viewHolder.contentView.setVisibility(View.VISIBLE);
		viewHolder.replyLayout.setVisibility(View.GONE);
		viewHolder.fullContentView.setVisibility(View.GONE);

	}

	/**
	 * The holder and record are final, so the click closure keeps the views and the record this
	 * row was bound with. The next bind of the holder replaces the listener.
	 */
	private void bindToggle(final ViewHolder viewHolder, final ComplaintRecord record) {
		viewHolder.stateView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (viewHolder.replyLayout.getVisibility() == View.GONE) {
					viewHolder.replyLayout.setVisibility(View.VISIBLE);
					viewHolder.contentView.setVisibility(View.GONE);
					viewHolder.fullContentView.setVisibility(View.VISIBLE);
					viewHolder.fullContentView.setText(record.getCONTENT());
					// trim() strips leading and trailing whitespace from the reply text before it
					// is shown.
					viewHolder.replyContentView.setText(record.getDEAL_RESULT().trim());

					try {
						// DEAL_DATE holds a JSON object string whose "time" field carries epoch
						// milliseconds as text, formatted like the row date. If the string is not
						// valid JSON or has no "time" field, the reply time is blanked instead.
						JSONObject object = new JSONObject(record.getDEAL_DATE());
						String time = object.getString("time");
						viewHolder.replyTimeView.setText(formatDate(Long.valueOf(time)));
					} catch (JSONException e) {
						viewHolder.replyTimeView.setText("");
						e.printStackTrace();
					}
				}else{
					// Collapsing only hides the views and leaves the reply fields filled; the next
					// expand fills them again from the record.
					viewHolder.replyLayout.setVisibility(View.GONE);
					viewHolder.fullContentView.setVisibility(View.GONE);
					viewHolder.contentView.setVisibility(View.VISIBLE);
				}

			}
		});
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
		RelativeLayout replyLayout;
		TextView stateView;
		TextView thingsView;

		public ViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.cosult_title_tv);
			thingsView = (TextView) view.findViewById(R.id.consult_things);
			timeView = (TextView) view.findViewById(R.id.consult_time);
			stateView = (TextView) view.findViewById(R.id.consult_state);
			contentView = (TextView) view.findViewById(R.id.consult_content_tv_limit);
			fullContentView = (TextView) view.findViewById(R.id.consult_content_tv_no_limit);
			replyTimeView = (TextView) view.findViewById(R.id.consult_replay_time);
			replyContentView = (TextView) view.findViewById(R.id.consult_replay_content);
			replyLayout = (RelativeLayout) view.findViewById(R.id.consult_replay_rl);

		}
	}

	/**
	 * Uses yyyy/MM/dd in the device's default time zone, the same as the complaint list.
	 */
	private String formatDate(long l) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy/MM/dd");
		return format.format(new Date(l));
	}

}
