/*
 * Binds StatResponse.StatItem records to news rows showing name and creation time, and opens
 * NewsDetailActivity for the tapped row with its name and id as extras. setData swaps in the given
 * list reference and asks the view to redraw.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.StatResponse;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class MainNewsAdapter extends BaseAdapter {

	private List<StatResponse.StatItem> news = new ArrayList<>();

	private Context context;

	public MainNewsAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Keeps the reference without copying it; a null list is allowed, since getCount then reports
	 * zero rows.
	 */
	public void setData(List<StatResponse.StatItem> records) {
		this.news = records;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return news == null ? 0 : news.size();
	}

	@Override
	public Object getItem(int position) {
		return news.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		MainNewsViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_main_news, null);
			holder = new MainNewsViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (MainNewsViewHolder) convertView.getTag();
		}
		
		
		holder.titleView.setText(news.get(position).getNAME());
		holder.timeView.setText(news.get(position).getCTIME());

		// A fresh listener is attached on every bind so a recycled view opens the item at its
		// current position rather than the one it first showed; the item is read from news at the
		// moment of the tap.
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailActivity.class);
				intent.putExtra("infor_title", news.get(position).getNAME());
				intent.putExtra("item_id", news.get(position).getID());
		        context.startActivity(intent);
			}
		});

		return convertView;
	}

	static class MainNewsViewHolder {
		TextView titleView;
		TextView timeView;
		public MainNewsViewHolder(View view) {
			titleView = (TextView) view.findViewById(R.id.tv_news_title);
			timeView = (TextView) view.findViewById(R.id.tv_news_time);
		}
	}
}
