/*
 * Supplies item-type names to a dropdown. Entries of ItemPageResponse.ItemDetail are held in the
 * adapter's own list, which is filled only through update. Each entry's NAME is rendered into an
 * item_custom row, the same layout DepartmentSpinnerAdapter uses.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.ItemPageResponse;

import java.util.ArrayList;
import java.util.List;

public class TypeSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<ItemPageResponse.ItemDetail> items;

	/**
	 * The itemDetails argument is not read, so the list starts empty and rows appear only after
	 * update.
	 */
	public TypeSpinnerAdapter(Context context, List<ItemPageResponse.ItemDetail> itemDetails) {
		this.context = context;
		this.items = new ArrayList<ItemPageResponse.ItemDetail>();
		if (items != null) {
			this.items.clear();
			items = this.items;
		}

	}

	/**
	 * A null list leaves the current rows as they are. Otherwise the contents are replaced and the
	 * dropdown is refreshed.
	 */
	public void update(List<ItemPageResponse.ItemDetail> list) {
		if (list != null) {
			this.items.clear();
			items.addAll(list);
			notifyDataSetChanged();
		}
	}

	@Override
	public int getCount() {
		return items != null ? items.size() : 0;
	}

	@Override
	public ItemPageResponse.ItemDetail getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Inflates a new row on each call and sets the entry's NAME, so position must be below
	 * getCount.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = LayoutInflater.from(context).inflate(R.layout.item_custom,
				null);
		if (view != null) {
			TextView textView_name = (TextView) view
					.findViewById(R.id.depatr_spinner_tv);
			textView_name.setText(items.get(position).getNAME());
		}

		return view;
	}
}
