/*
 * Shows a pull-to-refresh, paged list of picture news for the current city, fetched 12 items per
 * page. onCreateView builds the list and its hidden footer in initViews, then calls getNewsData
 * for page 1. onRefresh and onLoadMore call getNewsData again after adjusting the shared paging
 * state in page, hasMore and refreshing, which the response callback also updates. Only the
 * response to the newest fetch, and only when it has code 90502, is merged into newsList and
 * passed to the adapter. updateRefreshTime ends both list indicators after each outcome, and
 * onActivityResult updates the comment count of one item.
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

public class HomeMsgDiagramFragment extends Fragment implements
        XListView.OnXListViewListener {
    private Activity hostActivity;
    private NewsListAdapter adapter;
    private RelativeLayout newsContainer;
    private View headerView;
    /**
     * Holds the refresh time read from MyApplication; it is shown only when a load did not
     * succeed.
     */
    private String refreshTime;

    /**
     * Optional observer, told once for every finished fetch: success, error or stale response.
     * When it is null, nobody is told.
     */
    private LoadFinishListener loadFinishListener;

    public XListView listView;
    /**
     * Next page number to request. It starts at 1, is reset to 1 by onRefresh, and is advanced
     * only by a 90502 response that reports a next page.
     */
    public int page = 1;
    private int pageSize = 12;
    RequestCall requestCall;
    /**
     * Counter stamped onto each fetch so that onIcityResponse can drop responses from fetches that
     * a newer one replaced.
     */
    private int requestSeq = 0;
    private View footerView;
    public boolean hasMore = true;
    /**
     * Set by onRefresh and cleared only after a 90502 response, so the first such response after a
     * refresh replaces newsList instead of appending to it.
     */
    private boolean refreshing = false;
    /**
     * Items of every loaded page in server order; each shown call to adapter.setData passes this
     * same list.
     */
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
        // initViews must run first because the callbacks started by getNewsData use listView,
        // footerView and adapter.
        initViews(rootView, refreshTimeLayout);
        getNewsData();
        return rootView;
    }

    private void initViews(View view, LinearLayout refreshTimeLayout) {
        newsContainer = (RelativeLayout) view
                .findViewById(R.id.ll_msg_news_of_day);
        listView = (XListView) view.findViewById(R.id.can_content_view);
        // The footer is wrapped in a FrameLayout that becomes the list footer, so setting
        // footerView to GONE shrinks the wrapper to no height while the footer stays attached.
        footerView = LayoutInflater.from(hostActivity).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout footerViewLayout = new FrameLayout(getContext());
        footerViewLayout.addView(footerView, 0, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
        listView.addFooterView(footerViewLayout);
        adapter = new NewsListAdapter(this, "diagram");
        listView.setAdapter(adapter);
        // Loading more stays off until a 90502 response reports a next page.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        // No fetch has finished yet, so the label shows the time stored in MyApplication.
        updateRefreshTime(false);
        footerView.setVisibility(View.GONE);
    }

    @Override
    public void onRefresh() {
        // Resets paging so the next fetch asks for page 1 and replaces the list. With 24 items
        // loaded and page at 3, a refresh returning 12 items leaves 12 items, and page becomes 2
        // if a next page exists.
        refreshing = true;
        page = 1;
        hasMore = true;
        listView.setPullLoadEnable(true);
        footerView.setVisibility(View.GONE);
        getNewsData();
        // Also calls getNewsType on the HomePageMsgFragment returned by newInstancePage.
        HomePageMsgFragment.newInstancePage().getNewsType();
    }

    @Override
    public void onLoadMore() {
        // page was already advanced by the last successful response, so this fetch asks for the
        // following page. When nothing more exists, only the spinner is stopped.
        if (hasMore) {
            getNewsData();
        } else {
            listView.stopLoadMore();
        }
    }

    // 通过网络获取新闻列表
    public void getNewsData() {
        // Cancels the call kept from the previous fetch before a new one is built for the new URL.
        if (requestCall != null) {
            requestCall.cancel();
        }
        // With page 1 the query ends in &type=picture&page=1&limit=12.
        String url = "https://portal.example/news/list?cityCode=" + RequestParams.getCityCode(hostActivity)
                + "&type=picture" + "&page="
                + page + "&limit=" + pageSize;
        requestCall = OkHttpUtils.get().url(url).build();
        // Each fetch takes the next number, which makes every earlier seq stale.
        final int seq = ++requestSeq;

        new IcityRequest(false, hostActivity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On failure the list and paging state stay as they were. refreshing is not
                // cleared, so the next successful response still replaces the list.
                ToastUtil.showShortToast(hostActivity,
                        hostActivity.getResources().getString(R.string.common_error_server));
                updateRefreshTime(false);
                if (loadFinishListener != null) {
                    loadFinishListener.LoadFinish();
                }
            }

            @Override
            public void onIcityResponse(int code, String data) {
                // The listener is told before the staleness check, so it also hears of stale
                // responses.
                if (loadFinishListener != null) {
                    loadFinishListener.LoadFinish();
                }
                if (seq != requestSeq) {
                    return;
                }
                // Only code 90502 is processed. Any other code leaves the list as it is and only
                // ends both indicators.
                switch (code) {
                    case 90502:
                        PageBean result = JsonUtils.getObject(
                                data, PageBean.class);
                        ArrayList<PageBean.NewsItem> resultList = (ArrayList<PageBean.NewsItem>) result.getItems();
                        // On a refresh the old items are cleared even when the new item list is
                        // null.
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
                            // The empty-state view is added to newsContainer once, centred and
                            // wrapping its content; after that it is only shown or hidden.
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
                            // Example: page 1 came back with a next page, so page becomes 2 and
                            // pull-to-load is enabled for it.
                            page++;
                            listView.setPullLoadEnable(true);
                        } else {
                            hasMore = false;
                            listView.setPullLoadEnable(false);
                            // The footer appears only when the last page was reached with at least
                            // one item. An empty list keeps it hidden and relies on the
                            // empty-state view.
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
                        // Other codes stop the indicators and show the stored time, leaving page
                        // and refreshing unchanged.
                        updateRefreshTime(false);
                        break;
                }
            }
        };
    }

    /**
     * Ends the pull-to-refresh and load-more indicators. It sets the label to the current time
     * formatted by DateUtil when isRefresh is true, and otherwise to the time held by
     * MyApplication.
     */
    private void updateRefreshTime(boolean isRefresh) {
        // 设置刷新时间
        listView.stopRefresh();
        String nowDateTime = DateUtil.formatAllDateTime();
        String refreshTimeToDisplay = DateUtil
                .showProperDatetime(nowDateTime);
        if (isRefresh) {
            listView.setRefreshTime(refreshTimeToDisplay);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            listView.setRefreshTime(refreshTime);
        }
        listView.stopLoadMore();
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * Implemented by a host that needs to know when a fetch of this list has ended, whether it
     * succeeded or not.
     */
    public interface LoadFinishListener {

        public void LoadFinish();

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result pair 104 and 105 is handled; any other result goes to the superclass
        // alone.
        if (!(requestCode == 104 && resultCode == 105)) {
            return;
        }
        String id = data.getStringExtra("id");
        // A missing position extra gives -1, which skips the update. A missing commentnum extra
        // gives -1, which is written as the count.
        int position = data.getIntExtra("position", -1);
        int commentNum = data.getIntExtra("commentnum", -1);
        if (position != -1) {
            // position indexes newsList directly, so it must fall within the list loaded now.
            // setData then hands the changed list back to the adapter.
            newsList.get(position).setCommentCount(commentNum);
            adapter.setData(newsList);
        }
    }
}
