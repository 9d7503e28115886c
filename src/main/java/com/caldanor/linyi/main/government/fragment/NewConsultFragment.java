/*
 * Lists consultation entries for the user's city in a ListView with pull-to-refresh and load-more,
 * twelve per page, and opens a detail screen for a tapped entry. getConsultsData builds the
 * request URL from the city code and the page field. Its response handler replaces or extends the
 * consults list depending on the refreshing flag, then hands the whole list to the adapter. The
 * page, hasMore and refreshing fields carry state between onRefresh, onLoadMore and the response:
 * page advances only after a response reports a next page, and hasMore stops further requests once
 * there is none. An optional LoadFinishListener is told when a handled response code arrives, and
 * onResume refreshes when the application's consult update flag is set.
 */
package com.caldanor.linyi.main.government.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.model.PageResult;
import com.caldanor.linyi.main.government.adapter.ConsultComplainAdapter;

import java.util.ArrayList;

import okhttp3.Call;

public class NewConsultFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {

    private RelativeLayout hotConsultLayout;
    private ListView listView;
    /**
     * Shown under the last row only when the list is non-empty and the server reports no next
     * page.
     */
    private View footerView;
    private CanRefreshLayout refreshLayout;
    /**
     * Created on the first empty result; after that it is only shown or hidden.
     */
    private View emptyHeaderView;
    private ClassicRefreshView refreshHeader;
    public TextView refreshTimeView;
    private String refreshTime;

    private Activity activity;
    /**
     * Items of every page loaded since the last refresh; after each successful response the
     * adapter is given this list.
     */
    private ArrayList<PageResult.PageItem> consults = new ArrayList<>();
    private ConsultComplainAdapter adapter;

    /**
     * Next page to request, starting at 1; it is advanced in the response handler, not in
     * onLoadMore.
     */
    private int page = 1;
    private int pageSize = 12;
    private boolean hasMore = true;
    /**
     * True from onRefresh until its response, which then clears consults before adding the new
     * items.
     */
    private boolean refreshing = false;

    private LoadFinishListener loadFinishListener;


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored for the request, the layouts, the toasts and the intents used from callbacks that
        // run later.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.gov_consult_frgm, null);
        // The refresh-time row is inflated on its own and added into the refresh header in
        // initViews.
        LinearLayout linearLayout = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        initViews(root, linearLayout);
        // The first page is requested as soon as the view is built; onResume skips its first call
        // so this load is not repeated.
        getConsultsData();
        return root;
    }

    private void initViews(View root, LinearLayout linearLayout) {
        hotConsultLayout = (RelativeLayout) root.findViewById(R.id.ll_hot_consult);
        listView = (ListView) root.findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) root.findViewById(R.id.refresh);

        footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_loadmore_footer, null, true);

        // The list holds the FrameLayout wrapper as its footer row, so hiding footerView hides the
        // content while the row itself stays in the list.
        FrameLayout footLayout = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        footLayout.addView(footerView, 0, params);
        listView.addFooterView(footLayout);
        adapter = new ConsultComplainAdapter(activity, false);

        listView.setAdapter(adapter);
        footerView.setVisibility(View.GONE);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 点击底部加载更多视图时不跳转
                if (position != consults.size()) {
                    // The footer row follows the items, so its position equals consults.size().
                    // Example: with 5 items, positions 0 to 4 open details and 5 does nothing.
                    PageResult.PageItem pageItem = (PageResult.PageItem) adapter.getItem(position);
                    Intent intent = new Intent(activity, ConsultDetailActivity.class);
                    intent.putExtra("consultId", pageItem.getId() + "");
                    intent.putExtra("finsh", "gov");
                    intent.putExtra("type", pageItem.getType());
                    // The id is sent as a string extra together with the item's type, and the
                    // screen is opened with request code 104.
                    startActivityForResult(intent, 104);
                }
            }
        });

        refreshHeader = (ClassicRefreshView) root.findViewById(R.id.can_refresh_header);
        refreshHeader.addView(linearLayout);
        refreshTimeView = (TextView) linearLayout.findViewById(R.id.can_refresh_header_time);
        // Before any network load, the header shows the refresh time held by the application.
        updateRefreshTime(false);
        // 头部刷新显示的文字
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));
        refreshLayout.setOnRefreshListener(this);

        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // Resets paging, re-enables load-more and hides the end footer; the old items stay until
        // the response clears them.
        refreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getConsultsData();

    }

    @Override
    public void onLoadMore() {
        // Once no next page is known, load-more only stops its indicator and sends no request.
        if (hasMore) {
            getConsultsData();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    public void getConsultsData() {
        // page and pageSize are read when the URL is built, so each call asks for the page the
        // field names at that moment.
        String url = "https://gov-service.example/lys/question/newConsults?cityCode=" + RequestParams.getCityCode(activity)
                + "&page=" + page + "&limit=" + pageSize;
        new IcityRequest(true, activity, url, null) {
            @Override
            public void onIcityResponse(int code, String result) {
                switch (code) {
                    case 90502://得到了返回的数据
                        // The listener is told before the body is parsed.
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        PageResult pageResult = JsonUtils.getObject(result, PageResult.class);
                        ArrayList<PageResult.PageItem> newConsults = (ArrayList<PageResult.PageItem>) pageResult.getItems();
                        // A refresh response replaces the list, and any other response appends to
                        // it. Example: page 1 gives 12 items, then load-more on page 2 adds 5,
                        // making 17.
                        if (refreshing) {
                            consults.clear();
                        }
                        if (newConsults != null) {
                            consults.addAll(newConsults);
                        }
                        // An empty list after merging ends paging and shows the empty view,
                        // centered in hotConsultLayout.
                        if (consults.size() == 0) {
                            hasMore = false;
                            LayoutInflater lf = LayoutInflater.from(activity);
                            if (emptyHeaderView == null) {
                                emptyHeaderView = lf.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams layoutParams =
                                        new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                                                RelativeLayout.LayoutParams.WRAP_CONTENT);
                                layoutParams.alignWithParent = true;
                                layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyHeaderView.setLayoutParams(layoutParams);
                                hotConsultLayout.addView(emptyHeaderView);
                            } else {
                                emptyHeaderView.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (emptyHeaderView != null) {
                                emptyHeaderView.setVisibility(View.GONE);
                            }
                        }
                        adapter.setData(consults);
                        // page moves on only when the server reports another page; otherwise
                        // load-more is turned off and the footer appears under a non-empty list.
                        if (pageResult.isHasNextPage()) {
                            page++;
                        } else {
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (consults.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }
                        // Both indicators are stopped and the header shows the current time,
                        // whether refresh or load-more started this request.
                        refreshing = false;
                        refreshLayout.refreshComplete();
                        updateRefreshTime(true);
                        refreshLayout.loadMoreComplete();
                        break;
                    // These codes stop both indicators, restore the stored refresh time and notify
                    // the listener, but leave page, hasMore, refreshing and the list unchanged.
                    case 90400:
                    case 90500:
                    case 90501:
                        refreshLayout.refreshComplete();
                        updateRefreshTime(false);
                        refreshLayout.loadMoreComplete();
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                        break;

                }

            }

            @Override
            public void onIcityError(Call call, Exception e) {
                refreshLayout.refreshComplete();
                updateRefreshTime(false);
                refreshLayout.loadMoreComplete();
                ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_server));
            }
        };
    }


    /**
     * @param isFromNetwork 是否记录这次刷新的时间，标示是从网络那刷新的
     */
    private void updateRefreshTime(boolean isFromNetwork) {
        // true shows the current time as formatted by DateUtil; false shows the time held by the
        // application, which this method never changes.
        String time = DateUtil.showProperDatetime(DateUtil.formatAllDateTime());
        if (isFromNetwork) {
            refreshTimeView.setText(time);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            refreshTimeView.setText(refreshTime);
        }
    }

    public void setLoadFinishListener(LoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    /**
     * Lets a host learn that a response with a handled code came back, either data or one of the
     * listed error codes.
     */
    public interface LoadFinishListener {
        void LoadFinish();
    }

    /**
     * True until the first onResume, which follows the load started in onCreateView.
     */
    private boolean firstResume = true;

    @Override
    public void onResume() {
        super.onResume();
        if (!firstResume) {
            // A later resume refreshes only while the application's consult update flag is set,
            // and clears the flag so one change leads to one refresh.
            if (MyApplication.get().getConsultUpdateFlag()) {
                onRefresh();
                MyApplication.get().setConsultUpdateFlag(false);//变回原来
            }
        } else {
            firstResume = false;
        }
    }

}
