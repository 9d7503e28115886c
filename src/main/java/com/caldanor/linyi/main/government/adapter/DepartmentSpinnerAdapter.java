/*
 * Supplies department names to a dropdown. Entries of OrganResponse.Organ are held in the
 * adapter's own list, which is filled only through update. Each entry's NAME is rendered into an
 * item_custom row, and positions double as item ids.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.government.model.OrganResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 用于部门选择的adapter
 */
public class DepartmentSpinnerAdapter extends BaseAdapter {
	private Context context;
	private List<OrganResponse.Organ> items;

	/**
	 * The list starts empty whatever is passed in, so rows appear only after update is called with
	 * a non-null list.
	 */
	public DepartmentSpinnerAdapter(Context context, List<OrganResponse.Organ> items) {
		this.context = context;
		this.items = new ArrayList<OrganResponse.Organ>();
		if (this.items != null) {
			this.items.clear();
		}

	}

	/**
	 * A null list is ignored and the current rows stay. Otherwise the contents are replaced, not
	 * appended to, and the dropdown is refreshed.
	 */
	public void update(List<OrganResponse.Organ> list) {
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
	public OrganResponse.Organ getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Each call inflates a new item_custom row without a parent and writes the entry's NAME into
	 * its depatr_spinner_tv text view.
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
