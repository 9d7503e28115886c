/*
 * Binds ClassInfo entries to rows holding a class name and a count. The constructor keeps the
 * caller's list, or an empty one for null, and updateRes clears and refills that same list in
 * place, so the caller's list changes too; a null argument to updateRes is ignored.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.ClassInfo;

import java.util.ArrayList;
import java.util.List;

public class SearchClassAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private List<ClassInfo> classes;

	public SearchClassAdapter(Context context, List<ClassInfo> classes) {
		inflater = LayoutInflater.from(context);
		if(classes != null) {
			this.classes = classes;
		} else {
			this.classes = new ArrayList<ClassInfo>();
		}
	}
	
	public void updateRes(List<ClassInfo> newRes) {
		if(newRes != null) {
			classes.clear();
			classes.addAll(newRes);
			this.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getCount() {
		return classes != null ? classes.size() : 0;
	}

	@Override
	public ClassInfo getItem(int position) {
		return classes.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SearchClassViewHolder holder = null;
		if(convertView == null) {
			// Inflating with no parent means the layout parameters of the XML root are not applied
			// to the row.
			convertView = inflater.inflate(R.layout.item_searchclass, null, false);
			holder = new SearchClassViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (SearchClassViewHolder) convertView.getTag();
		}

		// The class name GG is shown as a fixed Chinese label instead of the raw name; every other
		// name is shown as given.
		if ("GG".equals(classes.get(position).getClassName())) {
			holder.nameView.setText("公共服务");
		} else {
			holder.nameView.setText(classes.get(position).getClassName());
		}
		holder.numView.setText(classes.get(position).getClassNum());

		return convertView;
	}
	
	private class SearchClassViewHolder {
		TextView nameView;
		TextView numView;
		
		public SearchClassViewHolder(View view) {
			nameView = (TextView) view.findViewById(R.id.newsearch_class_item_tv);
			numView = view.findViewById(R.id.newsearch_class_item_num);
		}
	}
}
