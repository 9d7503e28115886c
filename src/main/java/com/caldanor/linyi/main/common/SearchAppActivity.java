/*
 * Shows the app-service results of a search, passed in as the serializable 'homeResult' extra: its
 * count goes into the header text and its value list into a ListView through SearchChildAdapter.
 * When the extra is missing, the list and the count stay empty; the back button just finishes the
 * page.
 */
package com.caldanor.linyi.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.main.common.model.SearchResult;
import com.caldanor.linyi.main.common.adapter.SearchChildAdapter;

/**
 * 搜索应用服务
 *
 */
public class SearchAppActivity extends BaseActivity {
	SearchResult homeResult;
	SearchChildAdapter searchAdapter;
	ListView appListView;
	TextView countView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_app);
		appListView = (ListView) findViewById(R.id.search_app_lv);
		findViewById(R.id.iv_common_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SearchAppActivity.this.finish();
			}
		});
		countView = (TextView) findViewById(R.id.search_count);
		TextView titleView = (TextView) findViewById(R.id.tv_common_title);
		titleView.setText(getString(R.string.search_app_title));
		Intent intent = getIntent();
		if (intent != null) {
			homeResult = (SearchResult) intent.getSerializableExtra("homeResult");
			if (homeResult != null) {
				// The count fills the format argument of the search_app_result_count string.
				countView.setText(getString(R.string.search_app_result_count, homeResult.getCount()));
				searchAdapter = new SearchChildAdapter(this, homeResult.getValue());
				appListView.setAdapter(searchAdapter);
			}
		}

	}
}
