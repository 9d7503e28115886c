/*
 * Loads and lists the signed-in user's favorites using two chained requests. A first GET returns a
 * string that EncryptUtils combines with the stored access token. A second request sends that
 * token with the ucid and paging values. The parsed response then fills the RecyclerView adapter
 * or leaves the empty-state layout in place. The progress dialog opened in loadFavorites is closed
 * in each failure callback and in the list response callback.
 */
package com.caldanor.linyi.main.user.whactivity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.hall.DividerItemDecoration;
import com.caldanor.linyi.main.user.adapter.WHCollectRvAdapter;
import com.caldanor.linyi.main.user.feedback.ComplaintDetailResponse;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 我的收藏
 */

public class WHCollectionActivity extends BaseActivity {

	private RelativeLayout backLayout;
	private TextView titleView;
	private RecyclerView recyclerView;
	private RelativeLayout noDataLayout;

	private WHCollectRvAdapter adapter;
	/**
	 * Last parsed list response, replaced on each successful callback.
	 */
	private ComplaintDetailResponse result;// 收藏列表信息实体类

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_frgm_mycollection);
		initViews();
	}

	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		noDataLayout = (RelativeLayout) findViewById(R.id.user_frgm_collection_nodata);
		recyclerView = (RecyclerView) findViewById(R.id.user_frgm_collection_rv);
		recyclerView.setLayoutManager(new LinearLayoutManager(this));
		recyclerView.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
		backLayout.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View v) {
				WHCollectionActivity.this.finish();
			}
		});
		titleView.setText(R.string.user_frgm_collection);

		adapter = new WHCollectRvAdapter(this);
		recyclerView.setAdapter(adapter);

		// The adapter is created and attached before this call, so a response can always call
		// setData on it.
		loadFavorites();
	}

	private void loadFavorites() {
		// The dialog stays open across both requests until one of the callbacks closes it.
		showProgressDialog(R.string.progressing);
		OkHttpUtils.get().url("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {

			@Override
			public void onError(Call call, Exception e) {
				WHCollectionActivity.this.closeProgressDialog();
			}

			@Override
			public void onResponse(String response) {
				// This runs only after the first request succeeds, and its response body is the
				// second input to encryptToken.
				Map<String, String> params = new HashMap<String, String>();
				String token = "";
				// If encryption throws, the stack trace is printed and token keeps its initial
				// value, and the list request is still sent.
				try {
					token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				params.put("validation", "1");
				params.put("access_token", token);
				// Page 1 with a limit of 1000 asks for the whole list in one call, and no further
				// pages are requested.
				params.put("page", "1");
				params.put("limit", "1000");
				params.put("ucid", MyApplication.get().getUcid());

				new IcityRequest(true, WHCollectionActivity.this, "https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getFavoriteList", params) {

					@Override
					public void onIcityError(Call call, Exception e) {
						WHCollectionActivity.this.closeProgressDialog();
						MyApplication.get().logger.e(e.toString());
						ToastUtil.showShortToast(WHCollectionActivity.this, R.string.msg_initdata_fail);
						// On failure the empty-state layout is shown and the list is hidden.
						noDataLayout.setVisibility(View.VISIBLE);
						recyclerView.setVisibility(View.GONE);
					}

					@Override
					public void onIcityResponse(int code, String response) {
						WHCollectionActivity.this.closeProgressDialog();
						MyApplication.get().logger.e(response);
						result = JsonUtils.getObject(response, ComplaintDetailResponse.class);
						// If parsing yields null, nothing changes on screen beyond the dialog
						// closing.
						if (result != null) {
							// State 0 shows the server's message. State 1 with a non-empty list
							// shows the data. State 1 with an empty list, or any other state,
							// leaves the views as they are.
							if (0 == result.getState()) {
								ToastUtil.showShortToast(WHCollectionActivity.this, result.getMessage());
							} else if (1 == result.getState()) {
								if (result.getData().size() != 0) {
									recyclerView.setVisibility(View.VISIBLE);
									noDataLayout.setVisibility(View.GONE);
									adapter.setData(result.getData());
								}
							}
						}
					}
				};
			}
		});
	}
}
