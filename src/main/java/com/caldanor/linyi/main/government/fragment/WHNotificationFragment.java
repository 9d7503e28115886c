/*
 * Shows a pull-to-refresh list of notice items 10 per page, using the same paging rules as the
 * news list. Each load sends one IcityRequest that carries the raw access token and a region code
 * read from MyApplication. The reply is parsed into StatResponse and either appended to or
 * replaces newsList, after which the adapter is told the data changed. pageIndex, hasMore and
 * refreshing link onRefresh, onLoadMore and the reply callbacks. A broadcast of
 * "action.net.updateUI" restarts the list from page 1, and a matching activity result rebinds the
 * adapter.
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
import android.support.v4.app.Fragment;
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
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.government.adapter.MainNewsAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 通知页面
 */
public class WHNotificationFragment extends Fragment implements
        XListView.OnXListViewListener {

    private Activity activity;
    private SharedPreferences sharedPreferences;
    private String townId;

    private StatResponse newsResponse;
    private List<StatResponse.StatItem> newsList;
    private XListView listView;
    private MainNewsAdapter adapter;
    private View footerView;
    private String refreshTime;
    /**
     * Points into a header layout that onCreateView inflates but does not attach.
     */
    public TextView refreshTimeView;
    private RelativeLayout reloadLayout;
    public boolean hasMore = true;
    private boolean refreshing = false;
    /**
     * One-based page sent as "page"; it grows only when a reply holds a full 10 items.
     */
    public int pageIndex =1;
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
    public boolean needRefresh = true;
    /**
     * Shared instance set by getInstance and cleared in onDestroy when it still matches.
     */
    public static WHNotificationFragment sInstance;

    /**
     * Notified only when the IcityRequest fails.
     */
    private LoadFinishListener loadFinishListener;

    /**
     * Returns one shared instance and creates it on the first call, or again after it is destroyed.
     * Its list and paging start over each time its view is created.
     */
    public static WHNotificationFragment getInstance() {
        if (sInstance == null) {
            sInstance = new WHNotificationFragment();
        }
        return sInstance;
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        sharedPreferences = activity.getSharedPreferences("kingw",
                Context.MODE_PRIVATE);
        townId = sharedPreferences.getString("townId", "230833000000");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.gov_frgm_notification, null);
        LinearLayout refreshTimeLayout = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        // Paging state starts over with each view, because the shared instance can outlive its
        // view.
        newsList = new ArrayList<>();
        pageIndex = 1;
        hasMore = true;
        refreshTimeView = (TextView) refreshTimeLayout.findViewById(R.id.can_refresh_header_time);
        listView = (XListView) view.findViewById(R.id.Notification_lv);
        // The footer sits inside a FrameLayout wrapper, so changing its visibility never removes
        // the list footer.
        footerView = LayoutInflater.from(activity).inflate(R.layout.common_loadmore_footer, null, true);
        FrameLayout layout = new FrameLayout(getContext());
        layout.addView(footerView, 0, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        listView.addFooterView(layout);
        adapter = new MainNewsAdapter(activity);
        listView.setAdapter(adapter);
        // Pull-to-load stays off until a response brings a full page of 10 items.
        listView.setPullLoadEnable(false);
        listView.setPullRefreshEnable(true);
        listView.setXListViewListener(this);
        footerView.setVisibility(View.GONE);
        updateRefreshTime(false);
        reloadLayout = (RelativeLayout) view.findViewById(R.id.frgm_reload_rl);
        reloadLayout.setVisibility(View.GONE);
        reloadLayout.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
              // Retries the same page with the current refreshing flag.
              loadNews();
            }
        });
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.net.updateUI");
        receiver = new  UpdateReceiver();
        // A new receiver is registered every time the view is created. onDestroyView unregisters it.
        activity.registerReceiver(receiver, intentFilter);
        return view;
    }
    /**
     * Ends both XListView indicators; true stamps the current formatted time, false restores the
     * time stored in MyApplication.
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
        // Loading waits for the view, since the callbacks touch listView, footerView and
        // reloadLayout.
        loadNews();
    }

    private void loadNews() {
        // Every branch of both callbacks closes this dialog.
        dialogHelper.showProgressDialog(activity, "", getString(R.string.progressing));
        Map<String, String> params = new HashMap<>();
        // The token is sent as stored, with no signing step.
        params.put("access_token",MyApplication.get().getAccessToken());
        params.put("channelname", "通知公告");
        params.put("region_code",MyApplication.get().getBannerRegionId());
        params.put("limit", "10");
        // Taken from pageIndex, so a retry after an error asks for the same page.
        params.put("page", pageIndex + "");

            new IcityRequest(true, activity,  "https://service.example/api/getContentListByPage", params) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    dialogHelper.closeProgressDialog();
                    ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                    reloadLayout.setVisibility(View.VISIBLE);
                    updateRefreshTime(false);
                    if (loadFinishListener != null) {
                        loadFinishListener.LoadFinish();
                    }
                }

                @Override
                public void onIcityResponse(int resultcode, String response) {
                    dialogHelper.closeProgressDialog();
                    // Cleared once any reply reaches parsing, whether or not the parse succeeds.
                    needRefresh = false;
                    newsResponse = null;
                    try {
                        // A parse exception is swallowed and leaves null, which is handled next.
                        newsResponse = JsonUtils.getObject(response, StatResponse.class);
                    } catch (Exception e) {
                    }
                    if (newsResponse == null) {
                        ToastUtil.showShortToast(activity, "服务器异常,获取资讯列表失败！");
                        reloadLayout.setVisibility(View.VISIBLE);
                        updateRefreshTime(false);
                        return;
                    }
                    // Set only by onRefresh, this makes the reply replace the list rather than
                    // append to it.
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
                        // The only place pageIndex advances.
                        pageIndex++;
                        listView.setPullLoadEnable(true);
                    }
                    // An empty total list forces hasMore false and shows the reload panel for a
                    // manual retry.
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
                    adapter.setData(newsList);
                    // Forces a redraw even when setData receives the same list object as before.
                    adapter.notifyDataSetChanged();

                    String message = newsResponse.getMessage();
                    if (message != null) {
                        message.substring(message.lastIndexOf(":") + 1);
                    }
                    // Reset only on a successful parse; an error leaves it set until a later
                    // reply.
                    refreshing = false;
                    updateRefreshTime(true);
                }
            };

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 104 with result code 105 rebinds the list; a missing "position" extra
        // reads as -1 and leaves the list unchanged.
        if (requestCode == 104 && resultCode == 105) {
            data.getStringExtra("id");
            int position = data.getIntExtra("position", -1);
            data.getIntExtra("commentnum", -1);
            if (position != -1) {
                adapter.setData(newsList);
            }
        }
    }
    public void setLoadFinishListener(LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }
    @Override
    public void onRefresh() {
        // Restarts at page 1 with pull-load on; the reply clears the old items because refreshing
        // is true.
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
        // Marks needRefresh on every hide or show change.
        super.onHiddenChanged(hidden);
        needRefresh = true;
    }

    @Override
    public void onLoadMore() {
        // The load appends because refreshing is false; when hasMore is false only the indicator
        // stops.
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
        // Removes the receiver that the latest onCreateView stored.
        activity.unregisterReceiver(receiver);
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The identity check leaves a newer shared instance in place.
        if (sInstance == this) {
            sInstance = null;
        }
    }
    /**
     * Replaced each time the view is created.
     */
    UpdateReceiver receiver;
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // 接收到广播后执行的代码
            MyApplication.get().logger.d(" 发送广播:  接收广播 刷新界面 图解天下");
            // The broadcast reloads the list from page 1.
            onRefresh();
        }
    }
    /**
     * Callback for hosts that need to react when a page load fails.
     */
    public interface LoadFinishListener {
        void LoadFinish();
    }
}
