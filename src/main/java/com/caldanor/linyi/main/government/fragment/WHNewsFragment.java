/*
 * Shows a pull-to-refresh list of content items fetched 10 per page. Each load first fetches a
 * value from a date-time endpoint and signs the access token with it through EncryptUtils. It then
 * builds a GovRequest for the page, whose callbacks parse the reply into StatResponse and either
 * append to the shared newsList or replace it. pageIndex, hasMore and refreshing carry paging
 * state between onRefresh, onLoadMore and those callbacks. onCreateView must run before any load,
 * because the callbacks touch the list, footer and reload views it creates. A static sInstance
 * holds one shared fragment until onDestroy clears it.
 */
package com.caldanor.linyi.main.government.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.StatResponse;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.government.adapter.NewsAdapter;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

/**
 * 新闻页面
 */
public class WHNewsFragment extends android.support.v4.app.Fragment implements XListView.OnXListViewListener {
    /**
     * Set by getInstance and cleared in onDestroy, but only while it still points at this object.
     */
    public static WHNewsFragment sInstance;
    private Activity activity;
    private SharedPreferences sharedPreferences;
    private String townId;
    /**
     * Last parsed reply; set to null before each parse so that a failed parse can be detected.
     */
    private StatResponse newsResponse;
    /**
     * Items gathered across pages; it is recreated in onCreateView and cleared when a refresh
     * reply arrives.
     */
    private List<StatResponse.StatItem> newsList;
    private XListView listView;
    private NewsAdapter adapter;
    private View footerView;
    /**
     * Fallback header text taken from MyApplication whenever a load does not succeed.
     */
    private String refreshTime;
    private TextView refreshTimeView;
    private RelativeLayout reloadLayout;
    /**
     * Turns false once a page returns fewer than 10 items or the whole list is empty; onLoadMore
     * checks it before loading.
     */
    public boolean hasMore = true;
    /**
     * Set by onRefresh so the next successful reply clears the list before adding. Only a
     * successful parse resets it, so after an error the next good reply still replaces the list.
     */
    private boolean refreshing = false;
    /**
     * One-based page number sent as "page"; it grows only after a full page. Example: page 1
     * returns 10 items, so pageIndex becomes 2; page 2 returns 4, so it stays 2 and hasMore
     * becomes false.
     */
    public int pageIndex = 1;
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
    /**
     * Set true on every hide or show change and false once a reply reaches parsing.
     */
    public boolean needRefresh = true;
    /**
     * Called only from the error callback of the page request.
     */
    private LoadFinishListener loadFinishListener;

    /**
     * Returns one shared instance and creates it on the first call, or again after it is destroyed.
     * Its list and paging start over each time its view is created.
     */
    public static WHNewsFragment getInstance() {
        if (sInstance == null) {
            sInstance = new WHNewsFragment();
        }
        return sInstance;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_frgm_news, null);
        LinearLayout refreshTimeLayout = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // Paging state is reset here because the shared instance can create its view more than
        // once.
        newsList = new ArrayList<>();
        pageIndex = 1;
        hasMore = true;
        refreshTimeView = (TextView) refreshTimeLayout.findViewById(R.id.can_refresh_header_time);
        listView = (XListView) view.findViewById(R.id.lv_business);
        // footerView is wrapped in a FrameLayout and the wrapper becomes the list footer. Toggling
        // footerView between GONE and VISIBLE then shows or hides the end-of-list footer without
        // removing the footer itself.
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(layout);
        adapter = new NewsAdapter(activity);
        listView.setAdapter(adapter);
        // Pull-to-load stays off until a reply brings a full page of 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        footerView.setVisibility(View.GONE);
        // Shows the stored refresh time before any load has run.
        updateRefreshTime(false);
        reloadLayout = (RelativeLayout) view.findViewById(R.id.frgm_reload_rl);
        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Retries with the current pageIndex and refreshing flag, so a failed next-page
                // load asks for the same page again.
                loadNews();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.net.updateUI");
        receiver = new  UpdateReceiver();
        // The receiver is registered on the host activity here and unregistered in
        // onDestroyView. In this class it only logs.
        activity.registerReceiver(receiver, intentFilter);
        return view;
    }
    /**
     * Stops both the pull-refresh and load-more indicators. With true it stamps the current
     * formatted time; with false it falls back to the time stored in MyApplication.
     */
    private void updateRefreshTime(boolean needSetTime) {
        listView.stopRefresh();
        String str = DateUtil.showProperDatetime(DateUtil.formatAllDateTime());
        // 判断更新数据
        if (needSetTime) {
            refreshTimeView.setText(str);
        } else {
            refreshTime = MyApplication.get().getRefreshTime();
            refreshTimeView.setText(refreshTime);
        }
        listView.stopLoadMore();
    }
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // The first page loads only once the view exists, because the callbacks use listView,
        // footerView and reloadLayout.
        loadNews();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an Activity, since the context is cast directly.
        activity = (Activity) context;
        sharedPreferences = activity.getSharedPreferences("kingw",
                Context.MODE_PRIVATE);
        // Falls back to the fixed default code when "kingw" preferences hold no townId.
        townId = sharedPreferences.getString("townId", "230833000000");
    }

    private void loadNews() {
        // The dialog opened here is closed in each of the three callbacks.
        dialogHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        // Step one: the body of this reply is the second input to encryptToken when the page
        // request's access_token is built.
        OkHttpUtils.get().url("https://service.example/api/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                dialogHelper.closeProgressDialog();
                ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                if (reloadLayout != null) {
                    reloadLayout.setVisibility(View.VISIBLE);
                }
                // A failure in step one shows the reload panel and restores the stored header
                // time; refreshing and pageIndex stay as they were.
                updateRefreshTime(false);
            }

            @Override
            public void onResponse(String response) {
                // If encryption throws, sign stays null and the page request is still built with
                // it.
                String sign = null;
                try {
                    sign = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Map<String, String> params = new HashMap<>();
                params.put("validation", "1");
                params.put("access_token", sign);
                params.put("cname", "通知公告");
                params.put("limit", "10");
                params.put("region_code", "371300000000");
                params.put("page", pageIndex + "");
                MyApplication.get().logger.e(params.toString());
                MyApplication.get().logger.e(  "https://service.example/api/getContentListByPage");

                // The params map becomes the JSON body passed to GovRequest.
                JSONObject jsonObjectRegisterInfo = new JSONObject(params);
                new GovRequest("https://service.example/api/getContentListByPage","banner","banner",jsonObjectRegisterInfo) {
                    @Override public void onGovSuccess(final String response) {

                        dialogHelper.closeProgressDialog();
                        MyApplication.get().logger.e("onIcityResponse: " + response);
                        needRefresh = false;
                        newsResponse = null;
                        try {
                            // Any parse exception is swallowed and newsResponse stays null, which
                            // the next check handles.
                            newsResponse = JsonUtils.getObject(response, StatResponse.class);
                        } catch (Exception e) {
                        }
                        if (newsResponse == null) {
                            ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                            reloadLayout.setVisibility(View.VISIBLE);
                            updateRefreshTime(false);
                            return;
                        }
                        // A refresh replaces the list; a load-more reply appends to it.
                        if (refreshing) {
                            newsList.clear();
                        }
                        if(newsResponse.getData()!=null){
                            newsList.addAll(newsResponse.getData());
                        }

                        // 判断是否还有更多的数据未显示
                        if (newsResponse.getData() == null || newsResponse.getData().size() < 10) {
                            hasMore = false;
                            listView.setPullLoadEnable(false);
                            if (newsList.size() != 0) {
                                footerView.setVisibility(View.VISIBLE);
                            } else {
                                footerView.setVisibility(View.GONE);
                            }
                        } else {
                            // pageIndex advances only here, after a full page.
                            pageIndex++;
                            listView.setPullLoadEnable(true);
                        }
                        // If nothing has been loaded at all, the reload panel appears and hasMore
                        // is forced false, so onLoadMore only stops its indicator.
                        if (newsList.size() == 0) {
                            Toast.makeText(activity, "未得到数据", Toast.LENGTH_LONG)
                                    .show();
                            hasMore = false;
                            if (reloadLayout != null) {
                                reloadLayout.setVisibility(View.VISIBLE);
                            }
                        } else {
                            if (reloadLayout != null) {
                                reloadLayout.setVisibility(View.GONE);
                            }
                        }
                        // The adapter gets the same list object on every reply.
                        adapter.setData(newsList);
                        String message = newsResponse.getMessage();
                        if (message != null) {
                            message.substring(message.lastIndexOf(":") + 1);
                        }
                        // Cleared only after a successful parse, so the next load-more reply
                        // appends.
                        refreshing = false;
                        updateRefreshTime(true);
                    }

                    // Step-two failure is the only path that notifies loadFinishListener.
                    @Override public void onGovError(Call call, Exception e) {
                        dialogHelper.closeProgressDialog();
                        MyApplication.get().logger.e("onIcityError: " + e.toString());
                        ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                        reloadLayout.setVisibility(View.VISIBLE);
                        updateRefreshTime(false);
                        if (loadFinishListener != null) {
                            loadFinishListener.LoadFinish();
                        }
                    }
                };

            }

        });


    }
    public void setLoadFinishListener(LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }
    @Override
    public void onRefresh() {
        refreshing = true;
        pageIndex = 1;
        hasMore = true;
        listView.setPullLoadEnable(true);
        footerView.setVisibility(View.GONE);
        if (reloadLayout != null) {
            reloadLayout.setVisibility(View.INVISIBLE);
        }
        loadNews();
    }
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        needRefresh = true;
    }

    @Override
    public void onLoadMore() {
        // refreshing is set false so the reply appends; with no more pages, only the load-more
        // indicator is stopped.
        if (hasMore) {
            refreshing = false;
            loadNews();
        } else {
            listView.stopLoadMore();
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregisters whichever receiver the most recent onCreateView stored in the field.
        activity.unregisterReceiver(receiver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check keeps a newer instance from being dropped if an older one is
        // destroyed later.
        if (sInstance == this) {
            sInstance = null;
        }
    }
    /**
     * Replaced with a new receiver on each onCreateView.
     */
    UpdateReceiver receiver;
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收到广播后执行的代码
            MyApplication.get().logger.d(" 发送广播:  接收广播 刷新界面 图解天下");
        }
    }
    /**
     * Implemented by callers that need to know when a page load has failed.
     */
    public interface LoadFinishListener {
        void LoadFinish();
    }
}
