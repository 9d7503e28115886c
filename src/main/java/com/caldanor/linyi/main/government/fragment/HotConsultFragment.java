/*
 * Shows a paged list of hot consultations for the user's city inside a pull-to-refresh layout, and
 * opens a detail screen when a row is tapped. Each load goes through getConsultsData, which
 * requests the current page and, on a parsed response, merges the items into the consults list
 * that the adapter shows. The fields page, hasMore and isRefreshing carry state from one call to
 * the next. onRefresh resets that state to page 1 before fetching, onLoadMore fetches only while
 * hasMore holds, and onResume refreshes when an app-wide flag asks for it; an optional listener
 * hears when a request ends.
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
import com.caldanor.linyi.main.government.adapter.ConsultComplainAdapter;
import com.caldanor.linyi.main.government.model.PageResult;

import java.util.ArrayList;

import okhttp3.Call;

public class HotConsultFragment extends Fragment implements CanRefreshLayout.OnRefreshListener, CanRefreshLayout.OnLoadMoreListener {
    private Activity activity;
    private ListView listView;
    private CanRefreshLayout refreshLayout;
    private ConsultComplainAdapter adapter;
    /**
     * Next page to request, starting at 1; it only advances after a response reports another page,
     * so a failed request asks for the same page again.
     */
    private int page = 1;
    private int pageSize = 12;
    private View footerView;
    private boolean hasMore = true;
    /**
     * Set by onRefresh so that the next parsed response clears the list before adding items,
     * replacing the old rows instead of appending to them.
     */
    private boolean isRefreshing = false;
    private String refreshTime;
    private View emptyView;
    /**
     * Lets onResume skip its first call, since onCreateView has already started the first load.
     */
    private boolean isFirstResume = true;
    private RelativeLayout container;
    /**
     * Holds every item loaded across pages; the adapter gets this list on each response, and its
     * size also marks where the footer row begins.
     */
    private ArrayList<PageResult.PageItem> consults = new ArrayList<>();
    private ClassicRefreshView refreshHeader;
    public TextView refreshTimeView;
    private OnLoadFinishListener loadFinishListener;

    /**
     * Called when a request ends: on the error path and on each response code that onIcityResponse
     * handles, but not on the default branch.
     */
    public interface OnLoadFinishListener {
        void LoadFinish();
    }

    /**
     * Adds no methods, so an implementation of it can be passed to setLoadFinishListener like any
     * OnLoadFinishListener.
     */
    public interface LoadFinishListener extends OnLoadFinishListener {
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.gov_consult_frgm, null);
        // The refresh-time row is inflated on its own and placed inside the pull header by
        // initViews.
        LinearLayout refreshView = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // Views must exist before the first request, because the response callbacks use
        // refreshLayout, the adapter and the footer.
        initViews(layout, refreshView);
        getConsultsData();
        return layout;
    }

    private void initViews(View layout, LinearLayout refreshView) {
        container = (RelativeLayout) layout.findViewById(R.id.ll_hot_consult);
        listView = (ListView) layout.findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) layout.findViewById(R.id.refresh);
        refreshHeader = (ClassicRefreshView) layout.findViewById(R.id.can_refresh_header);
        refreshHeader.addView(refreshView);
        refreshTimeView = (TextView) refreshView.findViewById(R.id.can_refresh_header_time);
        updateRefreshTime(false);
        refreshHeader.setCompleteStr(getString(R.string.canrefresh_header_complete));
        refreshHeader.setPullStr(getString(R.string.canrefresh_header_pull_str));
        refreshHeader.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        refreshHeader.setReleaseStr(getString(R.string.canrefresh_header_release));

        // 加载更多
        footerView = LayoutInflater.from(getContext()).inflate(R.layout.common_loadmore_footer, null, true);
        // The footer sits inside a FrameLayout wrapper, so hiding footerView with GONE collapses
        // the row while the wrapper stays registered as the list footer.
        FrameLayout layout1 = new FrameLayout(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        layout1.addView(footerView, 0, layoutParams);
        listView.addFooterView(layout1);

        adapter = new ConsultComplainAdapter(activity, false);
        listView.setAdapter(adapter);
        // Stays hidden until a response shows that there is no next page.
        footerView.setVisibility(View.GONE);// 隐藏更多的footer
        // listview的条目点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are the items followed by the footer, so position consults.size() is the
                // footer; with 12 items, positions 0 to 11 open details and a tap at 12 is
                // ignored.
                if (position != consults.size()) {
                    PageResult.PageItem pageItem = (PageResult.PageItem) adapter.getItem(position);
                    Intent intent = new Intent(activity, ConsultDetailActivity.class);
                    intent.putExtra("consultId", "" + pageItem.getId());// 传咨询id
                    intent.putExtra("finsh", "gov");// 传finsh
                    intent.putExtra("type", pageItem.getType());// 传type
                    startActivityForResult(intent, 104);
                }
            }
        });
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
    }

    @Override
    public void onRefresh() {
        // The state is reset before getConsultsData builds its URL and later parses the reply;
        // load more is re-enabled and the footer hidden because the page that was last before may
        // not be last now.
        isRefreshing = true;
        page = 1;
        hasMore = true;
        refreshLayout.setLoadMoreEnabled(true);
        footerView.setVisibility(View.GONE);
        getConsultsData();
    }

    @Override
    public void onLoadMore() {
        // Once hasMore is false no request is sent, and loadMoreComplete only closes the load-more
        // indicator.
        if (hasMore) {
            getConsultsData();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    /**
     * 请求数据
     */
    public void getConsultsData() {
        // page and pageSize are read when the URL is built, so each call asks for whatever page
        // the field holds at that moment.
        String url = "https://gov-service.example/lys/question/hotConsults" + "?cityCode=" + RequestParams.getCityCode(activity) + "&page=" + page + "&limit=" + pageSize;
        new IcityRequest(true, activity, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // Both indicators are closed because this one method serves refresh and load more,
                // and which gesture started it is not tracked; the stored refresh time is shown
                // again since nothing new was loaded.
                ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_server));
                refreshLayout.refreshComplete();
                updateRefreshTime(false);
                refreshLayout.loadMoreComplete();
                if (loadFinishListener != null)
                    loadFinishListener.LoadFinish();
            }

            @Override
            public void onIcityResponse(int code, String result) {
                switch (code) {
                    // These three codes close the indicators without touching the list or page;
                    // any code not listed falls to default and is ignored.
                    case 90400:
                    case 90500:
                    case 90501:
                        refreshLayout.refreshComplete();
                        updateRefreshTime(false);
                        refreshLayout.loadMoreComplete();
                        if (loadFinishListener != null)
                            loadFinishListener.LoadFinish();
                        break;
                    // The only code whose body is parsed as a PageResult.
                    case 90502:
                        if (loadFinishListener != null)
                            loadFinishListener.LoadFinish();
                        PageResult pages = JsonUtils.getObject(result, PageResult.class);
                        ArrayList<PageResult.PageItem> items = (ArrayList<PageResult.PageItem>) pages.getItems();
                        // On refresh the old rows go first, so a refresh that returns no items
                        // ends with an empty list and shows the placeholder.
                        if (isRefreshing) {
                            consults.clear();
                        }
                        if (items != null) {
                            consults.addAll(items);
                        }
                        // An empty list shows a placeholder centered in the container; it is
                        // inflated and added only once, then just made visible or gone on later
                        // loads.
                        if (consults.size() == 0) {// 没有热点咨询
                            hasMore = false;
                            LayoutInflater inflater = LayoutInflater.from(activity);
                            if (emptyView == null) {
                                emptyView = inflater.inflate(R.layout.home_msg_news_of_day_listview_header, null, true);
                                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                                params.alignWithParent = true;
                                params.addRule(RelativeLayout.CENTER_IN_PARENT);
                                emptyView.setLayoutParams(params);
                                container.addView(emptyView);
                            } else {
                                emptyView.setVisibility(View.VISIBLE);
                            }
                        } else {// 有热点咨询
                            if (emptyView != null) {
                                emptyView.setVisibility(View.GONE);
                            }
                        }
                        adapter.setData(consults);
                        // With a next page, page moves on for the following onLoadMore; without
                        // one, load more is turned off and the footer shows only when rows exist,
                        // so an empty list shows only the placeholder.
                        if (pages.isHasNextPage()) {
                            page++;
                        } else {// 没有下一页了
                            hasMore = false;
                            refreshLayout.setLoadMoreEnabled(false);
                            if (consults.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        }

                        // Cleared only after a parsed response, so an error during a refresh
                        // leaves it set and the next parsed response still clears the list.
                        isRefreshing = false;
                        refreshLayout.refreshComplete();
                        updateRefreshTime(true);
                        refreshLayout.loadMoreComplete();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 更新刷新时间
     */
    private void updateRefreshTime(boolean needUpdate) {
        // With needUpdate true the header shows the current time as formatted by DateUtil; with
        // false it shows the time kept in MyApplication, and only that path stores it in the
        // refreshTime field.
        String refreshTime = DateUtil.showProperDatetime(DateUtil.formatAllDateTime());
        if (needUpdate) {
            refreshTimeView.setText(refreshTime);
        } else {
            this.refreshTime = MyApplication.get().getRefreshTime();
            refreshTimeView.setText(this.refreshTime);
        }
    }

    public void setLoadFinishListener(OnLoadFinishListener loadFinishListener) {
        this.loadFinishListener = loadFinishListener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Later resumes reload only when some other code has set the consult update flag in
        // MyApplication; the flag is cleared right after onRefresh starts, so one change causes
        // one reload.
        if (isFirstResume) {
            isFirstResume = false;
        } else {
            if (MyApplication.get().getConsultUpdateFlag()) {
                onRefresh();
                MyApplication.get().setConsultUpdateFlag(false);
            }
        }
    }
}
