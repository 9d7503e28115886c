/*
 * Shows the signed-in user's consultation records in a pull-to-refresh RecyclerView, fetched ten
 * per page. Each load first requests a time value, uses it with the stored access token to build
 * an encrypted token, then requests the current page of type "2" records with open set to "0". The
 * one items list is shared with the adapter and changed in place, each change followed by
 * notifyDataSetChanged. onLoadMore raises pageIndex, onRefresh resets it to 1, and a failure of
 * either request lowers it again; page 1 results replace the list and later pages are appended.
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
import com.caldanor.linyi.main.user.feedback.ComplaintResponse;
import com.caldanor.linyi.main.user.adapter.MyConsultAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class MyConsultActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.RefreshLoadMoreListener {
    private RefreshLoadMoreLayout refreshLayout;
    private MyConsultAdapter adapter;
    /**
     * Same instance the adapter holds; callbacks only clear or append to it.
     */
    private List<ComplaintResponse.ComplaintRecord> items;
    private ProgressDialogHelper progressHelper;
    /**
     * 1-based page number sent with every list request; it stays at 1 or more.
     */
    private int pageIndex = 1;
    private ComplaintResponse response;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_consult);
        progressHelper = ProgressDialogHelper.getInstance();
        items = new ArrayList<ComplaintResponse.ComplaintRecord>();
        initViews();
        loadData();
    }

    private void initViews() {
        TextView textView = (TextView) findViewById(R.id.title_new);
        textView.setText("我的咨询");
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);
        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.rml);
        // Load-more stays off until a full page of 10 arrives.
        refreshLayout.setCanLoadMore(false);
        refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
                .canRefresh(true)
                .canLoadMore(false)
                .showLastRefreshTime(MyConsultActivity.class, "yyyy-MM-dd kk:mm:ss")
                .multiTask());
        RecyclerView recyclerView = (RecyclerView) refreshLayout.getContentView();
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyConsultAdapter(this);
        emptyView = (TextView) findViewById(R.id.no_content);
        adapter.setData(items);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:// 返回
                this.finish();
                break;
        }
    }

    private void loadData() {
        // Closed by the list request's callbacks or by the time request's error callback, so it
        // spans both requests.
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        // The list request is built only after the time value arrives, because the token
        // encryption needs it.
        new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/getDateTime",
                "time") {
            @Override
            public void onGovSuccess(String result) {
                Map<String, Object> params = new HashMap<String, Object>();
                String encryptionToken = "";
                try {
                    // If encryption throws, the trace is printed and the request is still sent
                    // with encryptionToken at the value assigned above.
                    encryptionToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), result);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                params.put("validation", "1");
                params.put("access_token", encryptionToken);
                params.put("uid", MyApplication.get().getUserUid());
                params.put("page", pageIndex + "");// 页数
                // The load-more check below compares against this limit: a page of 10 or more
                // means more may follow.
                params.put("limit", "10");// 条数
                params.put("type", "2");// 类型
                params.put("open", "0");
                JSONObject object = new JSONObject(params);
                new GovRequest("https://lyzwfw.sd.gov.cn/lys/c/api.inlcity/iCityGuestBookListByPage",
                        "collection", "collection", object) {
                    @Override
                    public void onGovSuccess(String result) {
                        progressHelper.closeProgressDialog();
                        response = JsonUtils.getObject(result, ComplaintResponse.class);
                        // A null parse result or missing data list only shows the empty view;
                        // records already in the list are kept.
                        if (response == null || response.getData() == null) {//接口调通，未返回数据
                            emptyView.setVisibility(View.VISIBLE);
                            return;
                        }
                        // State 0: the empty view is shown and the server's message toasted, while
                        // the list keeps its contents; any state other than 0 or 1 changes
                        // nothing.
                        if (response.getState() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(MyConsultActivity.this, response.getMessage());
                        } else if (response.getState() == 1) {
                            if (response.getData().size() != 0) {
                                // Example: 10 records switch load-more on; 6 switch it off, as no
                                // further page is expected.
                                if (response.getData().size() >= 10) {
                                    refreshLayout.setCanLoadMore(true);
                                } else {
                                    refreshLayout.setCanLoadMore(false);
                                }
                                // A refresh replaces the list so records are not repeated; later
                                // pages are appended after the ones shown.
                                if (pageIndex == 1) {
                                    items.clear();  //刷新清除数据在添加
                                    items.addAll(response.getData());
                                } else {
                                    items.addAll(response.getData());
                                }
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(items);
                                adapter.notifyDataSetChanged();
                            } else {  //state=1，但是返回数据为空
                                // An empty first page empties the list; an empty later page leaves
                                // the shown records in place and the empty view hidden.
                                if (pageIndex == 1) {
                                    items.clear();
                                    adapter.notifyDataSetChanged();
                                }
                                if (items.isEmpty()) {
                                    emptyView.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        progressHelper.closeProgressDialog();
                        // Reverses onLoadMore's increment so the next attempt asks for the same
                        // page; page 1 stays 1.
                        if (pageIndex > 1) {
                            pageIndex--;
                        }
                        if (items.isEmpty()) {
                            emptyView.setVisibility(View.VISIBLE);
                        }
                    }
                };
            }

            @Override
            public void onGovError(Call call, Exception e) {
                // The time request failed and no list request was made; the page number is rolled
                // back the same way.
                progressHelper.closeProgressDialog();
                if (pageIndex > 1) {
                    pageIndex--;
                }
                if (items.isEmpty()) {
                    emptyView.setVisibility(View.VISIBLE);
                }
            }
        };
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        loadData();
        // Stops the pull indicator as soon as the requests are started; the progress dialog covers
        // the actual wait.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // Raised first so loadData sends the next page number.
        pageIndex++;
        loadData();
        refreshLayout.stopLoadMore();
    }
}
