/*
 * Lists the logged-in user's applications that can be complained about, ten per page, with
 * pull-to-refresh and load-more. Every load first requests the server time to build the encrypted
 * token. Only in that callback is the list request sent, and it pages by page number rather than
 * by offset. The success callback replaces complaints on page 1 and appends on later pages, and
 * the adapter holds that same list. A failure at either step rolls pageNo back, so the next
 * load-more asks for the same page again.
 */
package com.caldanor.linyi.main.government;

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
import com.caldanor.linyi.main.government.adapter.BusinessComplaintAdapter;
import com.caldanor.linyi.main.user.feedback.ComplaintListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

public class BusinessComplaintActivity extends BaseActivity implements View.OnClickListener, RefreshLoadMoreLayout.RefreshLoadMoreListener {
    private RefreshLoadMoreLayout refreshLayout;
    private TextView emptyView;
    private ProgressDialogHelper loader;
    /**
     * The one list shared with the adapter. Loads change it in place rather than replacing it.
     */
    private List<ComplaintListResponse.BusinessAppraiseItem> complaints;
    private BusinessComplaintAdapter adapter;
    private ComplaintListResponse response;
    /**
     * Page number sent as the page field, starting at 1. onLoadMore advances it before loading,
     * and the error callbacks undo that.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_complaint_business);
        loader=ProgressDialogHelper.getInstance();
        complaints=new ArrayList<>();
        initViews();
        loadData();
    }
    private void initViews() {
        TextView tvStatus = (TextView) findViewById(R.id.title_new);
        tvStatus.setText("办件投诉");
        ((ImageView) findViewById(R.id.back_iv)).setOnClickListener(this);

        refreshLayout = (RefreshLoadMoreLayout) findViewById(R.id.rml);
        refreshLayout.init(new RefreshLoadMoreLayout.Builder(this)
                .canRefresh(true)
                .canLoadMore(false)
                .showLastRefreshTime(BusinessComplaintActivity.class, "yyyy-MM-dd kk:mm:ss")
                .multiTask());
        emptyView = (TextView) findViewById(R.id.no_content);
        RecyclerView businessRv = (RecyclerView) refreshLayout.getContentView();
        businessRv.setLayoutManager(new LinearLayoutManager(this));
        adapter = new BusinessComplaintAdapter(this);
        adapter.setData(complaints);
        businessRv.setAdapter(adapter);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_iv:
                finish();
                break;
        }
    }

    private void loadData() {
        loader.showProgressDialog(this, "", getString(R.string.progressing));
        // the server time is needed to build the encrypted access token
        new GovRequest("https://gov-service.example/lys/c/api.inlcity/getDateTime", "time") {
            @Override
            public void onGovSuccess(String response) {
                Map<String, String> map = new HashMap<>();
                String token = "";
                try {
                    token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                map.put("validation","1");
                map.put("access_token", token);
                map.put("uid", MyApplication.get().getLoginUserId());
                map.put("limit", "10");
                // Paging is by page number here. Page 1 also makes the success callback replace
                // the list.
                map.put("page", "" + pageNo);
                JSONObject jsonObject = new JSONObject(map);
                // The token is removed only from the logged copy. The request body still carries
                // it.
                Map<String, String> logMap = new HashMap<>(map);
                logMap.remove("access_token");
                MyApplication.get().logger.e(logMap);
                new GovRequest("https://gov-service.example/lys/c/api.inlcity/getBusinessIndexByUser","business","business",jsonObject){
                    @Override
                    public void onGovSuccess(String response) {
                        MyApplication.get().logger.e(response);
                        loader.closeProgressDialog();
                        BusinessComplaintActivity.this.response= JsonUtils.getObject(response,ComplaintListResponse.class);
                        // A null parse result leaves the list untouched and shows only the empty
                        // view.
                        if (BusinessComplaintActivity.this.response == null) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else if (BusinessComplaintActivity.this.response.getState() == 0) {
                            emptyView.setVisibility(View.VISIBLE);
                            ToastUtil.showShortToast(BusinessComplaintActivity.this, BusinessComplaintActivity.this.response.getMessage());
                        } else {
                            // With 10 or more rows another page may exist, so load-more is turned
                            // on. Fewer rows turn it off.
                            if (BusinessComplaintActivity.this.response.getData().size() >= 10) {
                                refreshLayout.setCanLoadMore(true);
                            } else {
                                refreshLayout.setCanLoadMore(false);
                            }
                            // Page 1 comes from the first load or a refresh, so the previous rows
                            // are discarded first.
                            if (pageNo == 1) {
                                complaints.clear();
                                complaints.addAll(BusinessComplaintActivity.this.response.getData());
                            } else {
                                complaints.addAll(BusinessComplaintActivity.this.response.getData());
                            }

                            // If the merged list is empty, the empty view is shown. The adapter is
                            // still notified so that old rows disappear.
                            if (complaints.size() == 0) {
                                emptyView.setVisibility(View.VISIBLE);
                                adapter.notifyDataSetChanged();
                            } else {
                                emptyView.setVisibility(View.GONE);
                                adapter.setData(complaints);
                                adapter.notifyDataSetChanged();
                            }

                        }
                    }

                    @Override
                    public void onGovError(Call call, Exception e) {
                        loader.closeProgressDialog();
                        // Undoes the increment from onLoadMore. With pageNo at 1 nothing changes,
                        // so a failed first load or refresh stays on page 1.
                        if (pageNo > 1) {
                            pageNo--;
                        }
                    }
                };
            }

            @Override
            public void onGovError(Call call, Exception e) {
                loader.closeProgressDialog();
                if (pageNo > 1) {
                    pageNo--;
                }
            }
        };

    }


    @Override
    public void onRefresh() {
        pageNo = 1;
        loadData();
        // The refresh indicator stops right after the request chain starts, before any response.
        refreshLayout.stopRefresh();
    }

    @Override
    public void onLoadMore() {
        // pageNo is advanced before loadData so the request asks for the next page, for example 2
        // after the first page.
        pageNo++;
        loadData();
        refreshLayout.stopLoadMore();
    }
}
