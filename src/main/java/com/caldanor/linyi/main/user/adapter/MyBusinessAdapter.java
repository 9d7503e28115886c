/*
 * Shows apply records in a RecyclerView, one row per record with its time, title, unit and a state
 * label, and reports row taps to an ItemClickListener. The caller passes the list in with setData
 * and the listener with setListener. Neither call refreshes the view, so the caller must notify
 * the adapter afterwards. Each row keeps its record as the view tag, and the click handler reads
 * it back to pass that record's serial number and CXMM value to the listener.
 */
package com.caldanor.linyi.main.user.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.user.feedback.ApiListResponse.ApplyRecord;

import java.util.List;

/**
 * 我的业务adapter
 */
public class MyBusinessAdapter extends RecyclerView.Adapter {

	private Context context;
	private List<ApplyRecord> items;
	private ItemClickListener listener;

	public MyBusinessAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Swaps in the caller's list reference without copying it. This must happen before the
	 * RecyclerView first asks for getItemCount, which reads items.size().
	 */
	public void setData(List<ApplyRecord> list) {
		if (items != null) {
			items = null;
		}
		items = list;
	}

	public void setListener(ItemClickListener listener) {
		this.listener = listener;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates with the application context; passing parent with attachToRoot false gives the
		// row the parent's layout params while leaving attachment to the RecyclerView.
		View view = LayoutInflater.from(MyApplication.get()).inflate(
				R.layout.my_business_list_item, parent, false);
		return new ViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		ViewHolder viewHolder = (ViewHolder) holder;
		ApplyRecord record = items.get(position);
		viewHolder.timeView.setText(record.getSBSJCHAR());
		viewHolder.titleView.setText(record.getSBXMMC());
		viewHolder.sectionView.setText(record.getSJDW());
		// State "11" and state "13" each get their own label; any other value falls to the default
		// label 待完结.
		switch (record.getSTATE()) {
			case "11":
				viewHolder.stateView.setText("已受理");
				break;
			case "13":
				viewHolder.stateView.setText("待预审");
				break;
			default:
				viewHolder.stateView.setText("待完结");
		}
		// The record stored as the tag lets the click handler take it from the clicked view rather
		// than looking it up by position.
		viewHolder.itemView.setTag(record);
		viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				ApplyRecord record = (ApplyRecord)view.getTag();
				// The listener is called without a null check, so setListener must run before rows
				// can be clicked.
				listener.onItenClick(position, record.getSBLSH(), record.getCXMM());
			}
		});
	}

	@Override
	public int getItemCount() {
		return items.size();
	}

	public interface ItemClickListener {
		void onItenClick(int position, String id, String cxmm);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeView;
		TextView titleView;
		TextView sectionView;
		TextView stateView;

		public ViewHolder(View view) {
			super(view);
			titleView = (TextView) view.findViewById(R.id.business_tv);
			sectionView = (TextView) view.findViewById(R.id.business_section);
			timeView = (TextView) view.findViewById(R.id.business_time);
			stateView = (TextView) view.findViewById(R.id.business_state);
		}
	}
}
