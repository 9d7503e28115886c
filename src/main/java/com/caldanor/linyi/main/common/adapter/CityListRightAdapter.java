/*
 * Backs a second-level list that shows a parent region at row 0 and its MenuLeafNode children at
 * rows 1 to n, indexed as position-1. setCityRightData replaces the children and records the
 * parent's name and code, which row 0 both displays and reports when clicked. Clicks are handled
 * by the adapter itself through the position tag on each row's TextView. They are forwarded to
 * OnCityRightClickListener as a name and code pair, so the listener has to be set before the first
 * click.
 */
package com.caldanor.linyi.main.common.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.main.government.model.MenuResponse.MenuData.MenuSubNode.MenuLeafNode;

import java.util.ArrayList;
import java.util.List;

public class CityListRightAdapter extends RecyclerView.Adapter<CityListRightAdapter.ViewHolder>
		implements View.OnClickListener {

	private Context context;
	private LayoutInflater inflater;

	private List<MenuLeafNode> items = new ArrayList<MenuLeafNode>();
	
	private OnCityRightClickListener listener;
	
	/**
	 * Parent name and code, shown and reported for row 0; cityName stays null until
	 * setCityRightData is called, while cityCode starts empty.
	 */
	private String cityName;
	private String cityCode = "";

	public CityListRightAdapter(Context context,List<MenuLeafNode> childs ) {
		super();
		this.context = context;
		this.inflater = LayoutInflater.from(context);
		if(childs !=null){
			this.items.clear();
			this.items.addAll(childs);
		}else{
			this.items = new ArrayList<MenuLeafNode>();
		}
		
	}

	/**
	 * Unlike the left list, this replaces the children rather than appending them; null yields an
	 * empty list, so only the parent row remains.
	 */
	public void setCityRightData(List<MenuLeafNode> childs,String cityName,
			String cityCode) {
		this.cityName=cityName;
		this.cityCode=cityCode;
		if (childs != null) {
			this.items.clear();
			this.items.addAll(childs);
		} else {
			this.items = new ArrayList<MenuLeafNode>();
		}
		this.notifyDataSetChanged();
	}
	
	public interface OnCityRightClickListener {
		void onCityRightClick(String childCityName,String cityCode);
	}
	
	public void setOnCityRightClickListener(OnCityRightClickListener listener){
		this.listener = listener;
	}

	@Override
	public CityListRightAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
		// Reuses the left list's row layout, which is why click handling matches on
		// R.id.cityleft_tv.
		View itemView = inflater.inflate(R.layout.cityleft_item, viewGroup, false);
		CityListRightAdapter.ViewHolder holder = new CityListRightAdapter.ViewHolder(itemView);
		return holder;
	}

	@Override
	public void onBindViewHolder(CityListRightAdapter.ViewHolder holder, int position) {
		// position 0 is the parent city itself, the rest are shifted by one
		if(position == 0){
			holder.textView.setText(cityName);
		}else{
			holder.textView.setText(items.get(position-1).getTitle());
		}
		holder.textView.setTag(position);
		holder.textView.setOnClickListener(this);
	}

	@Override
	public int getItemCount() {
		// The count includes the parent row: two children give three rows.
		return items != null ? items.size() + 1 : 0;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.cityleft_tv:
			int position = (Integer) v.getTag();
			// Row 0 reports the stored parent values, and the break skips the child lookup, which
			// would otherwise read index -1.
			if(position==0){
				listener.onCityRightClick(cityName,cityCode);
				break;
			}
			MyApplication.get().logger.e(items.get(position-1).getTitle());
			MyApplication.get().logger.e(items.get(position-1).getWebRegion());
			// A child row reports its own title and web region, so row 1 uses items.get(0).
			listener.onCityRightClick(items.get(position-1).getTitle(),items.get(position-1).getWebRegion());
			break;
		default:
			break;
		}
	}

	public class ViewHolder extends RecyclerView.ViewHolder {

		TextView textView;

		public ViewHolder(View view) {
			super(view);
			textView = (TextView) view.findViewById(R.id.cityleft_tv);
		}

	}
}
