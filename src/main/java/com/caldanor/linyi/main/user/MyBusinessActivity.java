/*
 * Shows the signed-in user's business records in a pull-to-refresh list fetched ten at a time.
 * Each load is two chained requests: the first fetches a time value from the server, which
 * EncryptUtils.encryptToken combines with the stored access token, and the second sends that
 * result with the user id, page size and pageIndex to fetch one page. onRefresh resets pageIndex
 * to 1 and onLoadMore advances it before loading, while the failure paths step it back. Results
 * accumulate in businessList, which the adapter shares, and tapping an item opens a web progress
 * page with its id and pwd.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.government.whactivity.WHh5Activity;
import com.caldanor.linyi.main.user.feedback.ApiListResponse;
import com.caldanor.linyi.main.user.adapter.MyBusinessAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户办件界面
 */
public class MyBusinessActivity extends BaseActivity implements
		View.OnClickListener, RefreshLoadMoreLayout.RefreshLoadMoreListener, MyBusinessAdapter.ItemClickListener {
	/**
	 * 1-based page number sent as "page"; it is changed before the request, so the error paths
	 * have to undo the change.
	 */
	private int pageIndex = 1;
	private RefreshLoadMoreLayout refreshLayout;
	/**
	 * The same list object the adapter receives in initViews; page 1 replaces its contents and
	 * later pages append to it.
	 */
	private List<ApiListResponse.ApplyRecord> businessList;
	private MyBusinessAdapter adapter;
	private ApiListResponse businessResponse;
	private ProgressDialogHelper loadingManager;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_business_my);
		loadingManager = ProgressDialogHelper.getInstance();
		businessList = new ArrayList<>();
		initViews();
		loadBusinessList();
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.title_new)).setText("我的办件");
		((ImageView)findViewById(R.id.back_iv)).setOnClickListener(this);
		refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.rml);
		// Load-more starts disabled and is only switched on after a page returns at least ten
		// records.
		refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
				.canRefresh(true).canLoadMore(false)
				.showLastRefreshTime(MyBusinessActivity.class, "yyyy-MM-dd kk:mm:ss")
				.multiTask());
		RecyclerView recyclerView = (RecyclerView) refreshLayout.getContentView();
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyBusinessAdapter(this);
		emptyView = (TextView) findViewById(R.id.no_content);
		adapter.setData(businessList);
		recyclerView.setAdapter(adapter);
		adapter.setListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back_iv:
			finish();
			break;
		default:
			break;
		}
	}
	
	private void loadBusinessList(){
		loadingManager.showProgressDialog(this, "", getString(R.string.progressing));
		new GovRequest("https://portal.example/lys/c/api.inlcity/getDateTime", "time") {
			@Override
			public void onGovSuccess(String data) {
				Map map = new HashMap<>();
				// If encryption throws, the request still goes out with an empty access_token.
				String at = "";
				try {
					at = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("validation", "1");
				map.put("access_token", at);
				map.put("uid", MyApplication.get().getGovUserId());
				map.put("limit", "10");
				// The limit of 10 matches the size check below that decides whether another page
				// may exist.
				map.put("page", "" + pageIndex);
				JSONObject json = new JSONObject(map);
				new GovRequest("https://portal.example/lys/c/api.inlcity/getBusinessIndexByUser", "business","business", json) {
					@Override
					public void onGovSuccess(String data) {
						MyApplication.get().logger.e(data);
						loadingManager.closeProgressDialog();
						businessResponse = JsonUtils.getObject(data, ApiListResponse.class);
						if (businessResponse == null) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							if (businessResponse.getState() == 0) {
								ToastUtil.showShortToast(MyBusinessActivity.this, businessResponse.getMessage());
								// A refused load-more returns pageIndex to the page already shown,
								// e.g. 3 goes back to 2, so the next load-more asks for page 3
								// again.
								if (pageIndex > 1) pageIndex--;
								emptyView.setVisibility(View.VISIBLE);
							} else {
								if (businessResponse.getData() == null) {
									emptyView.setVisibility(View.VISIBLE);
								} else {
									// A full page of 10 or more keeps paging on, and fewer ends
									// it: with 23 records, pages 1 and 2 enable load-more and page
									// 3, holding 3 records, disables it.
									if (businessResponse.getData().size() >= 10) {
										refreshLayout.setCanLoadMore(true);
									} else {
										refreshLayout.setCanLoadMore(false);
									}
									if (pageIndex == 1) {
										businessList.clear();
										businessList.addAll(businessResponse.getData());
									} else {
										businessList.addAll(businessResponse.getData());
									}
									// The list can only be empty here when page 1 returned no
									// records, since later pages append to records already shown.
									if (businessList.size() == 0) {
										emptyView.setVisibility(View.VISIBLE);
										adapter.notifyDataSetChanged();
									} else {
										emptyView.setVisibility(View.GONE);
										adapter.setData(businessList);
										adapter.notifyDataSetChanged();
									}
								}
							}
						}
					}

					@Override
					public void onGovError(Call call, Exception exception) {
						loadingManager.closeProgressDialog();
						// Same rollback as the refusal case; the empty view is only shown if
						// nothing from earlier pages is on screen.
						if (pageIndex > 1) pageIndex--;
						if (businessList.isEmpty()) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				};
			}

			@Override
			public void onGovError(Call call, Exception exception) {
				loadingManager.closeProgressDialog();
				if (pageIndex > 1) pageIndex--;
				if (businessList.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadBusinessList();
		// The indicator is stopped as soon as the request is started; the list updates later, when
		// the response arrives.
		refreshLayout.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Incremented first so loadBusinessList reads the next page number; the error handlers
		// decrement it if that page fails.
		pageIndex += 1;
		loadBusinessList();
		refreshLayout.stopLoadMore();
	}

	@Override
	public void onItenClick(int postion,String id,String pwd) {
		// The item's id and pwd go to the progress query page as extras, together with a fixed
		// title and origin marker.
		Intent intent = new Intent(activityContext, WHh5Activity.class);
		intent.putExtra("comefrom", "ProgressAskActivity");
		intent.putExtra("common_h5_title", "进度查询");
		intent.putExtra("id",id );
		intent.putExtra("pwd", pwd);
		startActivity(intent);
	}
}
