/*
 * Shows a list of address tips received through the intent extra "addresslist", one row per tip
 * with its name and district. Tapping a row opens RouteActivity with that tip's point as the "lng"
 * and "lat" extras. onCreate calls initViews before initAddressList, because initAddressList sets
 * the adapter on the ListView that initViews looks up.
 */
package com.caldanor.linyi.main.government.route;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.services.help.Tip;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.FuncActivity;

import java.util.ArrayList;
import java.util.List;

public class AddressListActivity extends FuncActivity {

	/**
	 * This is set in initViews and must be non-null before initAddressList runs.
	 */
	ListView listView;
	AddressAdapter adapter;
	/**
	 * This empty list is replaced by the intent extra in initAddressList.
	 */
	List<Tip> tips = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_addresslist);
		super.onCreate(savedInstanceState);
		initViews();
		initAddressList();
	}

	private void initAddressList() {
		// The cast is unchecked. If the extra is absent, tips becomes null and the adapter throws
		// NullPointerException as soon as the list asks getCount for its size.
		tips = (List<Tip>) getIntent().getSerializableExtra("addresslist");
		adapter = new AddressAdapter(this, tips);
		listView.setAdapter(adapter);
	}

	private void initViews() {
		listView = (ListView) findViewById(R.id.lv_addresslist);
		setTitleName(getString(R.string.address_title));
	}

	class AddressAdapter extends BaseAdapter {
		/**
		 * This activity is passed in here, so the inflation below uses it as its context.
		 */
		private Context context;
		/**
		 * The adapter holds the same list object the activity read from the intent. It does not
		 * copy it.
		 */
		private List<Tip> tips;

		public AddressAdapter(Context context, List<Tip> tips){
			this.context = context;
			this.tips = tips;
		}
		@Override
		public int getCount() {
			return tips.size();
		}

		@Override
		public Object getItem(int position) {
			return tips.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final Tip tip = tips.get(position);
			ViewHolder holder;
			if(true){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(context).inflate(R.layout.consult_department_list_item,null);
				holder.nameText = convertView.findViewById(R.id.tv_department_list);
				holder.distanceText = convertView.findViewById(R.id.tv_department_distant);
				holder.layout = convertView.findViewById(R.id.ll_consult);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			holder.nameText.setText(tip.getName());

			// The distance view is made visible and then filled with the tip's district.
			holder.distanceText.setVisibility(View.VISIBLE);
			holder.distanceText.setText(tip.getDistrict());
			holder.layout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The row's tip is captured as final, so each click sends the longitude and
					// latitude of the row it was bound to.
					Intent intent = new Intent(AddressListActivity.this, RouteActivity.class);
					intent.putExtra("lng", tip.getPoint().getLongitude());
					intent.putExtra("lat", tip.getPoint().getLatitude());
					startActivity(intent);
				}
			});
			return convertView;
		}

		class ViewHolder{
			TextView nameText;
			TextView distanceText;
			LinearLayout layout;
		}
	}
}
