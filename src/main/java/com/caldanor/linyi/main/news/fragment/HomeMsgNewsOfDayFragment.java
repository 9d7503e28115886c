/*
 * Shows a pull-to-refresh, paged list of daily news for the current city, fetched 12 items per
 * page. onCreateView runs initViews and then getNewsData for page 1. onRefresh and onLoadMore
 * fetch again after adjusting page, hasMore and refreshing, which the response callback also
 * updates. Only the newest fetch's response with code 90502 changes newsList and the adapter.
 * Refresh times are written as text into refreshTimeView, a TextView found in a separately
 * inflated layout.
 */
package com.caldanor.linyi.main.news.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.main.news.adapter.NewsListAdapter;
import com.caldanor.linyi.main.news.model.PageBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;

import okhttp3.Call;

public class HomeMsgNewsOfDayFragment extends Fragment implements
        XListView.OnXListViewListener {
	private Activity hostActivity;
	private NewsListAdapter adapter;
	private RelativeLayout newsContainer;
	private View headerView;
	/**
	 * Set in initViews from refreshTimeLayout; updateRefreshTime writes every time label here.
	 */
	public TextView refreshTimeView;
	private String refreshTime;

	private LoadFinishListener loadFinishListener;

	public XListView listView;
	/**
	 * Next page to request. onRefresh resets it to 1, and it grows by one only after a 90502
	 * response that reports a next page.
	 */
	public int page = 1;
	private int pageSize = 12;
	RequestCall requestCall;
	/**
	 * Raised by each fetch; a response whose captured number differs from it is ignored.
	 */
	private int requestSeq = 0;
	public boolean hasMore = true;
	private View footerView;
	/**
	 * True from onRefresh until the next 90502 response, which then clears newsList before adding
	 * items.
	 */
	private boolean refreshing = false;
	public ArrayList<PageBean.NewsItem> newsList = new ArrayList<>();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		hostActivity = activity;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.home_msg_news_of_day_frgm,
				null);
		LinearLayout refreshTimeLayout = (LinearLayout) inflater.inflate(
				R.layout.canrefresh_refresh_time, null);
		// Views and adapter must exist before getNewsData, whose callbacks touch them.
		initViews(rootView, refreshTimeLayout);
		getNewsData();
		return rootView;
	}

	private void initViews(View view,LinearLayout refreshTimeLayout) {
		newsContainer = (RelativeLayout) view
				.findViewById(R.id.ll_msg_news_of_day);
        listView = (XListView) view.findViewById(R.id.can_content_view);
        // Must be found before the updateRefreshTime call at the end of initViews, which writes
        // into it.
        refreshTimeView = (TextView) refreshTimeLayout.findViewById(R.id.can_refresh_header_time);
		// Wrapping the footer in a FrameLayout lets footerView be set to GONE, collapsing the
		// footer, without removing it from the list.
		footerView = LayoutInflater.from(hostActivity).inflate(R.layout.common_loadmore_footer, null, true);
		FrameLayout footerViewLayout = new FrameLayout(getContext());
		footerViewLayout.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
    	listView.addFooterView(footerViewLayout);
        adapter = new NewsListAdapter(this, "newsoftop");
        listView.setAdapter(adapter);
        listView.setAdapter(adapter);
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
		footerView.setVisibility(View.GONE);
        updateRefreshTime(false);
	}
	
	@Override
	public void onRefresh() {
		// Example: with page at 3, a refresh fetches page 1. Its items replace the list, and page
		// becomes 2 if more exist.
		refreshing = true;
		page = 1;
		hasMore = true;
		listView.setPullLoadEnable(true);
		footerView.setVisibility(View.GONE);
		getNewsData();
		// Also calls getNewsType on the HomePageMsgFragment returned by newInstancePage.
		HomePageMsgFragment.newInstancePage().getNewsType();
	}

	/**
	 * Stops both list indicators. It shows the current time from DateUtil after a success, and
	 * otherwise the time held by MyApplication.
	 */
	private void updateRefreshTime(boolean isRefresh) {
		// 设置刷新时间
		listView.stopRefresh();
		String nowDateTime = DateUtil.formatAllDateTime();
		String refreshTimeToDisplay = DateUtil
				.showProperDatetime(nowDateTime);
		if (isRefresh) {
			refreshTimeView.setText(refreshTimeToDisplay);
		} else {
			refreshTime = MyApplication.get().getRefreshTime();
			refreshTimeView.setText(refreshTime);
		}
		listView.stopLoadMore();
	}

	@Override
	public void onLoadMore() {
		// page already points past the last loaded page. Once hasMore is false, the spinner is
		// only stopped.
		if (hasMore) {
			getNewsData();
		} else {
			listView.stopLoadMore();
		}
	}

	// 通过网络获取新闻列表
	public void getNewsData() {
		if (requestCall != null) {
			requestCall.cancel();
		}
		// With page 2 the query ends in &type=daily&page=2&limit=12.
		String url = "https://portal.example/news/list?cityCode=" + RequestParams.getCityCode(hostActivity)
				+ "&type=daily" + "&page="
				+ page + "&limit=" + pageSize;
		requestCall = OkHttpUtils.get().url(url).build();
		final int seq = ++requestSeq;

		new IcityRequest(false, hostActivity, url, null) {
			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(hostActivity,
						hostActivity.getResources().getString(R.string.common_error_server));
				// Failure changes no list or paging state, and refreshing stays set for the next
				// attempt.
				updateRefreshTime(false);
				if (loadFinishListener != null) {
					loadFinishListener.LoadFinish();
				}
			}

			@Override
			public void onIcityResponse(int code, String data) {
				// Runs before the staleness check, so the listener is told of every response.
				if (loadFinishListener != null) {
					loadFinishListener.LoadFinish();
				}
				if (seq != requestSeq) {
					return;
				}
				// Only code 90502 is processed. Other codes leave the list unchanged and only
				// end the indicators.
				switch (code) {
				case 90502:
					PageBean result = JsonUtils.getObject(data, PageBean.class);
					ArrayList<PageBean.NewsItem> resultList = (ArrayList<PageBean.NewsItem>) result
							.getItems();
					// A refresh whose response has no item list still empties the list.
					if (refreshing) {
						newsList.clear();
					}
					if (resultList != null) {
						newsList.addAll(resultList);
					}
					int count = newsList.size();
					// 新闻列表为空时提示暂无新闻
					if (count == 0) {
						hasMore = false;
						// 加载提示语
						LayoutInflater inflater = LayoutInflater
								.from(hostActivity);
						// Created and added to newsContainer only the first time the list is
						// empty; later it is just toggled.
						if (headerView == null) {
							headerView = inflater.inflate(
									R.layout.home_msg_news_of_day_listview_header,
									null, true);
							RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
									ViewGroup.LayoutParams.MATCH_PARENT,
									ViewGroup.LayoutParams.WRAP_CONTENT);
							layoutParam.alignWithParent = true;
							layoutParam
									.addRule(RelativeLayout.CENTER_IN_PARENT);
							headerView.setLayoutParams(layoutParam);
							newsContainer.addView(headerView);
						} else {
							headerView.setVisibility(View.VISIBLE);
						}
					} else {
						if (headerView != null) {
							headerView.setVisibility(View.GONE);
						}
					}
					adapter.setData(newsList);
					// loading more
					if (result.isHasNextPage()) {
						// Advancing here means onLoadMore asks for the next page; e.g. page 1 with
						// more pages leaves page at 2.
						page++;
						listView.setPullLoadEnable(true);
					} else {
						hasMore = false;
						listView.setPullLoadEnable(false);
						// At the last page the footer shows only if items exist; an empty list
						// shows the empty-state view instead.
						if (newsList.size() != 0) {
							footerView.setVisibility(View.VISIBLE);
						} else {
							footerView.setVisibility(View.GONE);
						}
					}
					refreshing = false;
					updateRefreshTime(true);
					break;
				default:
					// Codes other than 90502 leave the list as it is and show the stored time.
					updateRefreshTime(false);
					break;
				}
			}
		};
	}

	public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
		this.loadFinishListener = loadFinishListener;
	}

	public interface LoadFinishListener {

		public void LoadFinish();

	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only requestCode 104 paired with resultCode 105 is handled.
		if (!(requestCode == 104 && resultCode == 105)) {
			return;
		}
		String id = data.getStringExtra("id");
		int position = data.getIntExtra("position", -1);
		int commentNum = data.getIntExtra("commentnum", -1);
		// A missing position gives -1 and skips the update. Otherwise the item at that index of
		// newsList gets the returned count, which is -1 if commentnum is absent.
		if (position != -1) {
			newsList.get(position).setCommentCount(commentNum);
			adapter.setData(newsList);
		}
	}
}
