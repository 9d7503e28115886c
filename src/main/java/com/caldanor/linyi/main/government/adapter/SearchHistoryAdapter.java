/*
 * Shows search history strings one per row, reusing each row view through a holder kept in its
 * tag. The constructor adopts the caller's list, or an empty one for null, and updateRes empties
 * and refills that list in place and redraws, ignoring null.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;

import java.util.ArrayList;
import java.util.List;

public class SearchHistoryAdapter extends BaseAdapter {

	private ArrayList<String> history;
	private Context context;
	private LayoutInflater inflater;
	public SearchHistoryAdapter(Context context, ArrayList<String> history) {
		this.context = context;
		inflater = LayoutInflater.from(context);
		if(history != null) {
			this.history = history;
		} else {
			this.history = new ArrayList<String>();
		}
	}
	
	/**
	 * Because the held list may be the caller's own, clearing it here also empties the caller's
	 * list before the new entries are copied in.
	 */
	public void updateRes(List<String> newRes) {
		if(newRes != null) {
			history.clear();
			history.addAll(newRes);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return history != null ? history.size() : 0;
	}

	@Override
	public String getItem(int position) {
		return history.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchHistoryViewHolder holder = null;
		if(convertView == null) {
			// The row is inflated without a parent, so root layout parameters from the XML are
			// dropped.
			convertView = inflater.inflate(R.layout.item_search_history, null, false);
			holder = new SearchHistoryViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchHistoryViewHolder) convertView.getTag();
		}
		
		holder.historyView.setText(history.get(position));
		return convertView;
	}
	
	private class SearchHistoryViewHolder {
		TextView historyView;
		
		public SearchHistoryViewHolder(View view) {
			historyView = (TextView) view.findViewById(R.id.search_history_tv);
		}
	}

}
