/*
 * Shows a pull-to-refresh, load-more list of picture news items, fetched page by page from the
 * government content service, and opens a detail screen for a tapped item. Each load is a chain of
 * two requests: getNewsDataFromNet first fetches the server time, mixes it with the application's
 * access token into an encrypted token, and then asks for one page of ten items. The page, total
 * and loadedCount fields are shared by onRefresh, onLoadMore and the network callbacks. The
 * callbacks use them to choose between replacing and extending the adapter's data, and to turn
 * load-more off once loadedCount reaches total.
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
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.RefreshLoadMoreLayout;
import com.caldanor.linyi.main.common.MainActivity;
import com.caldanor.linyi.main.government.model.QueryResponse;
import com.caldanor.linyi.main.government.adapter.InforFragmentAdapterTwo;
import com.caldanor.linyi.main.government.whactivity.NewsDetailActivity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class InformationFragmentThree extends Fragment implements View.OnClickListener, RefreshLoadMoreLayout.RefreshLoadMoreListener
,InforFragmentAdapterTwo.OnItemClickListener{
    private RefreshLoadMoreLayout refreshLayout;
    private RecyclerView recyclerView;
    private InforFragmentAdapterTwo adapter;
    private Activity activity;
    /**
     * One shared helper from getInstance; the dialog opened at the start of a load is closed by
     * whichever callback ends the request chain.
     */
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    private QueryResponse newsResponse;
    FrameLayout newsOfDayLayout;
    /**
     * page is raised by onLoadMore before the request reads it and lowered again when the request
     * fails, so a failed page is asked for again on the next load-more; the page > 1 checks keep
     * it at 1 or above.
     */
    private int page = 1;//當前請求第幾頁
    private int total = 0;//總共請求多少條
    /**
     * loadedCount counts items received since the last refresh, and onRefresh resets it to 0.
     * Example: with total 25 and ten per page, it goes 10, 20, then 25, and the third page turns
     * load-more off.
     */
    private int loadedCount = 0;//已加載多少條

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept for the dialog, the toasts and the intents, because the network callbacks run later
        // and need a context.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.infor_fragment1, null);
        newsOfDayLayout = (FrameLayout) view.findViewById(R.id.ll_msg_news_of_day);
        // initViews must run before the first load so that adapter and refreshLayout exist when
        // the response arrives.
        initViews(view);
        getNewsDataFromNet();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");
        return view;
    }

    /**
     * 获取图片新闻列表
     */
    public void getNewsDataFromNet() {
        progressHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        // Step one: the request is started by creating it, and the time body it returns is the
        // input used to encrypt the access token.
        new GovRequest("https://gov-service.example/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                // Undoes the increment made by onLoadMore; page 1 is left as is. Example: loading
                // page 3 fails, page goes back to 2, and the next load-more asks for 3 again.
                if (page > 1) {
                    page = page - 1;
                }
            }

            @Override
            public void onGovSuccess(String body) {
                Map<String, String> params = new HashMap<>();
                String token = "";
                // If encryption throws, the list request is still sent, with token left at its
                // initial value.
                try {
                    token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), body);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params.put("validation", "1");
                params.put("access_token", token);
                params.put("cname", "图片新闻");
                params.put("limit", "10");
                // page is read here, when the time response arrives, not when getNewsDataFromNet
                // was called.
                params.put("page", "" + page);
                params.put("region_code", "");
                params.put("orderby", "desc");
                params.put("type", "1");

                JSONObject jsonObject = new JSONObject(params);
                // Step two: the parameters travel as a JSON body, and the response is parsed into
                // QueryResponse.
                new GovRequest("https://gov-service.example/lys/c/api.inlcity/getContentListByPage", "new", "new", jsonObject) {
                    @Override
                    public void onGovSuccess(String body) {
                        MyApplication.get().logger.e(body);
                        progressHelper.closeProgressDialog();
                        // Cleared first so that a failed parse leaves no earlier response in the
                        // field.
                        newsResponse = null;
                        try {
                            newsResponse = JsonUtils.getObject(body, QueryResponse.class);
                            // Only a non-empty data list changes the adapter or the counters; a
                            // null or empty list shows the network error toast instead.
                            if (newsResponse != null && newsResponse.getData() != null && newsResponse.getData().size() > 0) {
                                total = newsResponse.getTotal();
                                // Page 1, whether the first load or a refresh, goes to setData;
                                // any later page goes to upDate.
                                if (page == 1) {
                                    adapter.setData(newsResponse.getData());
                                } else {
                                    adapter.upDate(newsResponse.getData());
                                }
                                loadedCount = loadedCount + newsResponse.getData().size();
                                // Once turned off here, load-more comes back only through
                                // onRefresh.
                                if (loadedCount >= total) {
                                    refreshLayout.setCanLoadMore(false);
                                }
                            } else {
                                ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_neterror));
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                            // An exception while parsing or filling the list rolls page back in
                            // the same way as a failed request.
                            if (page > 1) {
                                page = page - 1;
                            }
                            ToastUtil.showShortToast(activity, activity.getResources().getString(R.string.common_error_neterror));
                        }
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        progressHelper.closeProgressDialog();
                        if (page > 1) {
                            page = page - 1;
                        }
                    }
                };
            }
        };
    }

    private void initViews(View view) {
        refreshLayout = (RefreshLoadMoreLayout) view.findViewById(R.id.infor_refresh1);
        recyclerView = (RecyclerView) view.findViewById(R.id.infor_list1);
        // Refresh and load-more are both enabled, and this fragment is the listener that receives
        // onRefresh and onLoadMore.
        refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
                .canRefresh(true)
                .canLoadMore(true).showLastRefreshTime(MainActivity.class, "yyyy-MM-dd kk:mm:ss").multiTask());
        // The layout manager and the adapter go on the refresh layout's content view, cast to
        // RecyclerView; the adapter starts with no data until the first successful response.
        RecyclerView lv = (RecyclerView) refreshLayout.getContentView();
        /********************************设置布局管理器**************************************/
        lv.setLayoutManager(new LinearLayoutManager(activity));
        /********************************设置Adapter***************************************/
        adapter = new InforFragmentAdapterTwo(activity, null);
        lv.setAdapter(adapter);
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
    public void onClick(View v) {
    }

    @Override
    public void onRefresh() {
        // A refresh starts again from page 1 with no items counted and load-more re-enabled, since
        // an earlier end of list may have turned it off.
        page = 1;
        loadedCount = 0;
        refreshLayout.setCanLoadMore(true);
        getNewsDataFromNet();
        // stopRefresh runs right after the request is issued, not from its callbacks; the progress
        // dialog shows the wait.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Raised before getNewsDataFromNet reads it; the error callbacks lower it again if the
        // load fails.
        page = page + 1;
        getNewsDataFromNet();
        refreshLayout.stopLoadMore();
    }

    @Override
    public void onItemClick(View view, int position, List<QueryResponse.DocumentItem> mDatas) {
        // position indexes the list handed in as mDatas; the item's name and ID go to
        // NewsDetailActivity as the extras infor_title and item_id.
        Intent intent = new Intent(activity, NewsDetailActivity.class);
        intent.putExtra("infor_title",mDatas.get(position).getNAME());
        intent.putExtra("item_id", mDatas.get(position).getID());
        activity.startActivity(intent);
    }

}
