/*
 * Shows search result records with title, publish-time and department labels, and routes a tap by
 * record type. Records whose TYPE is "content" open NewsDetailActivity; any other type, including
 * null, opens InvestmentDetailActivity with a fixed flag and collection marker. setData replaces
 * the list reference and redraws.
 */
package com.caldanor.linyi.main.government.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.bean.QueryResponse;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class NewsSearchAdapter extends BaseAdapter {

	private List<QueryResponse.RecordItem> news = new ArrayList<>();

	private Context context;

	public NewsSearchAdapter(Context context) {
		this.context = context;
	}
	
	/**
	 * Stores the caller's list itself; a null list gives an empty list view through getCount.
	 */
	public void setData(List<QueryResponse.RecordItem> records) {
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
		NewsSearchViewHolder holder = null;
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_newsearch, null);
			holder = new NewsSearchViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (NewsSearchViewHolder) convertView.getTag();
		}
		
		// Both branches set the same three texts, so the displayed row does not depend on TYPE;
		// only the tap target does.
		if ("content".equals(news.get(position).getTYPE())) {
			holder.titleView.setText(news.get(position).getTNAME());
			// The time and department texts are fixed Chinese labels followed by the record's
			// values, so a null value is appended as the text null.
			holder.timeView.setText("发布时间：" + news.get(position).getTIME());
			holder.orgView.setText("所属部门" + news.get(position).getORG_NAME());
		} else {
			holder.titleView.setText(news.get(position).getTNAME());
			holder.timeView.setText("发布时间：" + news.get(position).getTIME());
			holder.orgView.setText("所属部门" + news.get(position).getORG_NAME());
		}
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The equals call is made on the literal, so a null TYPE falls to the else branch
				// instead of throwing.
				if ("content".equals(news.get(position).getTYPE())) {
					Intent intent = new Intent(context, NewsDetailActivity.class);
					intent.putExtra("infor_title", news.get(position).getTNAME());
					intent.putExtra("item_id", news.get(position).getID());
			        context.startActivity(intent);
				} else {
					// The investment screen gets flag "2", the record ID under both id and
					// item_name, its TNAME as title, its CODE, and iscollection "0".
					Intent intent = new Intent(context, InvestmentDetailActivity.class);
					intent.putExtra("flag", "2");
					intent.putExtra("id", news.get(position).getID());
					intent.putExtra("title", news.get(position).getTNAME());
					intent.putExtra("item_name", news.get(position).getID());
					intent.putExtra("code", news.get(position).getCODE());
					intent.putExtra("iscollection", "0");
					context.startActivity(intent);
				}
			}
		});

		return convertView;
	}

	static class NewsSearchViewHolder {
		TextView timeView;
		TextView orgView;
		TextView titleView;

		public NewsSearchViewHolder(View view) {
			timeView = view.findViewById(R.id.tv_news_time);
			orgView = view.findViewById(R.id.tv_search_app);
			titleView = view.findViewById(R.id.tv_search_title);
		}
	}
}
