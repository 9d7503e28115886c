/*
 * Shows the user's favorites in a pull-to-refresh list that pages ten records at a time. Loading
 * chains two requests: a time value from the server is combined with the stored access token by
 * EncryptUtils.encryptToken, and the result is sent with the user id under "ucid", the page size
 * and pageIndex to fetch the favorite list. onRefresh and onLoadMore set pageIndex before each
 * load, and the error handlers roll it back. collectionList is shared with the adapter, which also
 * receives the empty-state view.
 */
package com.caldanor.linyi.main.user;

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
import com.caldanor.linyi.main.user.feedback.ComplaintDetailResponse;
import com.caldanor.linyi.main.user.adapter.MyCollectionAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 用户收藏界面
 */
public class MyCollectionActivity extends BaseActivity implements
		View.OnClickListener, RefreshLoadMoreLayout.RefreshLoadMoreListener {
	/**
	 * 1-based page sent as "page"; onLoadMore moves it forward before loading and the error
	 * handlers move it back, e.g. a failed page 2 leaves it at 1.
	 */
	private int pageIndex = 1;
	private RefreshLoadMoreLayout refreshLayout;
	private List<ComplaintDetailResponse.ComplaintDetail> collectionList;
	private MyCollectionAdapter adapter;
	private ComplaintDetailResponse collectionResponse;
	private ProgressDialogHelper loadingManager;
	private TextView emptyView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_collection_my);
		loadingManager = ProgressDialogHelper.getInstance();
		collectionList = new ArrayList<>();
		initViews();
		loadCollectionList();
	}
	
	private void initViews() {
		((TextView)findViewById(R.id.title_new)).setText("我的收藏");
		((ImageView)findViewById(R.id.back_iv)).setOnClickListener(this);
		refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.rml);
		refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
				.canRefresh(true).canLoadMore(false)
				.showLastRefreshTime(MyCollectionActivity.class, "yyyy-MM-dd kk:mm:ss")
				.multiTask());
		RecyclerView recyclerView = (RecyclerView) refreshLayout.getContentView();
		// Load-more stays off until a response returns at least ten favorites.
		refreshLayout.setCanLoadMore(false);
		emptyView = (TextView) findViewById(R.id.no_content);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		adapter = new MyCollectionAdapter(this,emptyView);
		adapter.setData(collectionList);
		recyclerView.setAdapter(adapter);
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
	
	private void loadCollectionList(){
		loadingManager.showProgressDialog(this, "", getString(R.string.progressing));
		new GovRequest("https://portal.example/lys/c/api.inlcity/getDateTime", "time") {
			@Override
			public void onGovSuccess(String data) {
				Map map = new HashMap<>();
				String at = "";
				try {
					// A failed encryption leaves access_token empty, and the list request is still
					// sent.
					at = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), data);
				} catch (Exception e) {
					e.printStackTrace();
				}
				map.put("validation", "1");
				map.put("access_token", at);
				map.put("ucid", MyApplication.get().getGovUserId());
				map.put("limit", "10");
				map.put("page", "" + pageIndex);
				JSONObject json = new JSONObject(map);
				new GovRequest("https://portal.example/lys/c/api.inlcity/getFavoriteList", "collection","collection", json) {
					@Override
					public void onGovSuccess(String data) {
						loadingManager.closeProgressDialog();
						collectionResponse = JsonUtils.getObject(data, ComplaintDetailResponse.class);
						// A missing response or missing data list shows the empty view without
						// looking at state; states other than 0 and 1 change nothing.
						if (collectionResponse == null || collectionResponse.getData() == null) {
							emptyView.setVisibility(View.VISIBLE);
						} else {
							if (collectionResponse.getState() == 0) {
								emptyView.setVisibility(View.VISIBLE);
								ToastUtil.showShortToast(MyCollectionActivity.this,collectionResponse.getMessage());
							} else if(collectionResponse.getState() == 1){
								// For a non-empty page, ten or more items enable load-more, page 1
								// replaces the list and later pages append, and then the empty
								// view is hidden.
								if(collectionResponse.getData().size()!= 0){
									if (collectionResponse.getData().size()>= 10) {
										refreshLayout.setCanLoadMore(true);
									} else {
										refreshLayout.setCanLoadMore(false);
									}
									if (pageIndex == 1) {
										collectionList.clear();
										collectionList.addAll(collectionResponse.getData());
									} else {
										collectionList.addAll(collectionResponse.getData());
									}
									emptyView.setVisibility(View.GONE);
									adapter.setData(collectionList);
									adapter.notifyDataSetChanged();
								}else{
									// An empty page ends paging. On page 1 it also clears the
									// list, so a refresh after all favorites are gone shows the
									// empty view. pageIndex is not rolled back on this path, so
									// after an empty page 3 it stays at 3.
									if (pageIndex == 1) {
										collectionList.clear();
										adapter.notifyDataSetChanged();
									}
									refreshLayout.setCanLoadMore(false);
									if (collectionList.isEmpty()) {
										emptyView.setVisibility(View.VISIBLE);
									}
								}
							}
						}
					}
					@Override
					public void onGovError(Call call, Exception exception) {
						loadingManager.closeProgressDialog();
						// Rolls back the page onLoadMore advanced; the empty view only appears if
						// no earlier page is shown.
						if (pageIndex > 1) pageIndex--;
						if (collectionList.isEmpty()) {
							emptyView.setVisibility(View.VISIBLE);
						}
					}
				};
			}

			@Override
			public void onGovError(Call call, Exception exception) {
				loadingManager.closeProgressDialog();
				if (pageIndex > 1) pageIndex--;
				if (collectionList.isEmpty()) {
					emptyView.setVisibility(View.VISIBLE);
				}
			}
		};
	}
	@Override
	public void onRefresh() {
		pageIndex = 1;
		loadCollectionList();
		// The indicator stops as soon as the request starts; the list is updated later, in the
		// response callback.
		refreshLayout.stopRefresh();
	}

	@Override
	public void onLoadMore() {
		// Advanced before loading so the request asks for the next page; the error handlers undo
		// this if the page fails.
		pageIndex += 1;
		loadCollectionList();
		refreshLayout.stopLoadMore();
	}

}
