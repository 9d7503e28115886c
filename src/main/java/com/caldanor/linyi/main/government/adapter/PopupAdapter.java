/*
 * Lists DocumentListResponse.DocumentRecord names, each with a flag image that shows the selected
 * or default drawable according to the string at the same index of a parallel selectStates list.
 * setData copies records into the adapter's own list but adopts the states list by reference
 * without redrawing, while changeState swaps the states list and redraws.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.DocumentListResponse;

import java.util.ArrayList;
import java.util.List;

public class PopupAdapter extends BaseAdapter {

	private ArrayList<DocumentListResponse.DocumentRecord> popupItems = new ArrayList<>();
	private ArrayList<String> selectStates = new ArrayList<>();

	private Context context;

	public PopupAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * records must be non-null, since ArrayList.addAll throws NullPointerException on null.
	 */
	public void setData(List<DocumentListResponse.DocumentRecord> records, ArrayList<String> selectStates) {
		popupItems.clear();
		popupItems.addAll(records);

		// Empties the previously held states list, which may be one the caller still holds, before
		// the new reference replaces it, unless the same list is passed in again.
		if (this.selectStates != selectStates) {
			this.selectStates.clear();
		}
		this.selectStates = selectStates;
	}

	/**
	 * The new list must hold at least one entry per record, because getView indexes it by the same
	 * position.
	 */
	public void changeState(ArrayList<String> newStates) {
		this.selectStates = newStates;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return popupItems.size();
	}

	@Override
	public Object getItem(int position) {
		return popupItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		PopupViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_popu, null);
			holder = new PopupViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (PopupViewHolder) convertView.getTag();
		}

		// Only the exact string true selects a row; any other value, including null, shows the
		// default flag. A states list shorter than popupItems throws IndexOutOfBoundsException
		// here.
		if ("true".equals(selectStates.get(position))) {
			holder.selectFlag.setBackgroundResource(R.drawable.popu_select);
		} else {
			holder.selectFlag.setBackgroundResource(R.drawable.popu_default);
		}

		holder.nameView.setText(popupItems.get(position).getYNAME());

		return convertView;
	}
	static class PopupViewHolder {
		ImageView selectFlag;
		TextView nameView;

		public PopupViewHolder(View view) {
			selectFlag = view.findViewById(R.id.iv_popu_select_flag);
			nameView = view.findViewById(R.id.dataBase_left_tv);
		}
	}
}
