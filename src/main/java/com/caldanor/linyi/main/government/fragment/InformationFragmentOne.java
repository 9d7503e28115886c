/*
 * Loads a paged notice list into a RecyclerView inside a refresh and load-more layout. Each load
 * is two chained requests: the server time is fetched first, then the stored access token is
 * encrypted with that time and sent along with the page request. page, total and loadedCount
 * decide which page comes next and when loading more stops. The refresh and load-more callbacks
 * adjust page and then call getNewsDataFromNet, and tapping an item opens its detail screen.
 */
package com.caldanor.linyi.main.government.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ContentListBean;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.adapter.InforFragmentAdapterOne;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * Description :政务资讯Fragment的第一个Fragment
 */

public class InformationFragmentOne extends Fragment implements View.OnClickListener,
        RefreshLoadMoreLayout.RefreshLoadMoreListener, InforFragmentAdapterOne.OnItemClickListener {
    private RecyclerView recyclerView;
    private Activity activity;
    private RefreshLoadMoreLayout refreshLayout;
    private InforFragmentAdapterOne adapter;
    private ContentListBean newsList;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    FrameLayout newsOfDayContainer;
    /**
     * The 1-based page number sent in the next request; onLoadMore raises it before requesting,
     * and each error handler lowers it again.
     */
    private int page = 1;
    /**
     * The total item count reported by the last successful response.
     */
    private int total = 0;
    /**
     * Items received since the last refresh, compared with total to stop loading more; with total
     * 25 and 10 per page, pages 1, 2 and 3 bring it to 10, 20 and 25, and the third page turns
     * load more off.
     */
    private int loadedCount = 0;
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infor_view_one = inflater.inflate(R.layout.infor_fragment1, null);
        newsOfDayContainer = (FrameLayout) infor_view_one.findViewById(R.id.ll_msg_news_of_day);
        initViews(infor_view_one);
        // The first load starts only after the views exist, because the success callback writes to
        // the adapter and the refresh layout.
        getNewsDataFromNet();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");
        return infor_view_one;
    }


    public void getNewsDataFromNet() {
        // The dialog closes when either request fails or when the second one succeeds.
        progressHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        final String timeUrl = "https://gov-service.example/lys/c/api.inlcity/getDateTime";
        new GovRequest(timeUrl, "time") {
            @Override
            public void onGovError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                // Undoes the increment from onLoadMore, so the next load more asks for the same
                // page; page 1 is never lowered.
                if (page > 1) {
                    page--;
                }
            }
            @Override
            public void onGovSuccess(String time) {
                Map<String, String> request_param_map = new HashMap<>();
                String new_token = "";//定义一个变量，用作时间加密后的token
                try {
                    // The token sent is the stored access token encrypted with the server time
                    // just fetched; if encryption throws, the exception is only printed and the
                    // request still goes out.
                    new_token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), time);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The query is fixed to the 通知公告 category, 10 items per page, newest first.
                request_param_map.put("validation", "1");//checktoken传递的参数
                request_param_map.put("access_token", new_token);
                request_param_map.put("cname", "通知公告");
                request_param_map.put("limit", "10");
                request_param_map.put("page", page+"");
                request_param_map.put("region_code", "");
                request_param_map.put("orderby", "desc");
                request_param_map.put("type", "");

                JSONObject json = new JSONObject(request_param_map);
                String NEWS_URL = "https://gov-service.example/lys/c/api.inlcity/getContentListByPage";
                new GovRequest(NEWS_URL, "new", "new",json) {
                    @Override
                    public void onGovSuccess(String result) {
                        MyApplication.get().logger.e(result);
                        progressHelper.closeProgressDialog();
                        // Cleared first so that a parse failure cannot leave an earlier response
                        // in newsList.
                        newsList = null;
                        try {
                            newsList = JsonUtils.getObject(result, ContentListBean.class);
                            if (newsList != null && newsList.getData()!=null && newsList.getData().size() > 0) {
                                total = newsList.getTotal();
                                // Page 1 replaces the adapter's rows, and later pages are appended
                                // to them.
                                if (page == 1) {
                                    adapter.setData(newsList.getData());
                                } else {
                                    adapter.upDate(newsList.getData());
                                }
                                loadedCount = loadedCount + newsList.getData().size();
                                // Load more stays off until onRefresh turns it back on.
                                if (loadedCount >= total) {
                                    refreshLayout.setCanLoadMore(false);
                                }
                            } else {
                                // A missing or empty data list is reported as a network error, and
                                // the counters stay unchanged.
                                ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_neterror));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_neterror));
                        }
                    }
                    @Override
                    public void onGovError(Call call, Exception e) {
                        progressHelper.closeProgressDialog();
                        if (page > 1) {
                            page--;
                        }
                    }
                };
            }
        };
    }

    /**
     * 初始化界面控件
     */
    private void initViews(View infor_view_one) {
        refreshLayout=(RefreshLoadMoreLayout) infor_view_one.findViewById(R.id.infor_refresh1);
        recyclerView = (RecyclerView) infor_view_one.findViewById(R.id.infor_list1);
        // Turns on both pull to refresh and load more, and shows the last refresh time in the
        // given date pattern.
        refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
                .canRefresh(true)
                .canLoadMore(true)
                .showLastRefreshTime(MainActivity.class, "yyyy-MM-dd kk:mm:ss")
                .multiTask());
        RecyclerView recyclerView = (RecyclerView) refreshLayout.getContentView();
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        // The adapter starts with no data; the first successful page fills it through setData.
        adapter = new InforFragmentAdapterOne(activity, null);
        recyclerView.setAdapter(adapter);
        adapter.setItemClickListener(this);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onClick(View view) {

    }

    @Override
    public void onRefresh() {
        // The counters are reset and load more is re-enabled before the request, since a page 1
        // response must start the count from zero.
        page = 1;
        loadedCount = 0;
        refreshLayout.setCanLoadMore(true);
        getNewsDataFromNet();
        // stopRefresh runs as soon as the request is sent, not when it returns; the progress
        // dialog is what stays up while the app waits.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // page is raised before the request so that it asks for the next page; a failed request
        // lowers it back.
        page++;
        getNewsDataFromNet();
        refreshLayout.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position, List<com.caldanor.linyi.base.bean.StatResponse.StatItem> data) {
        // The title and id of the tapped item are passed as infor_title and item_id; the activity
        // starts the screen, so no result comes back to this fragment.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("infor_title", data.get(position).getNAME());
        intent.putExtra("item_id", data.get(position).getID());
        activity.startActivity(intent);
    }
}
