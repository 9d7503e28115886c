/*
 * Lists feedback entries fetched twelve per request and lets the user post a new one. A pull-down
 * refresh runs loadPage, which fetches the page number held in page and adds it to items. A
 * pull-up load-more, and each post answered with code 90501 or 90502, runs loadFirstPage, which
 * empties items and fetches page 1 again. Both loaders share items, page and canRefresh: after a
 * response reporting a next page they raise page by one, and loadPage turns refresh off once the
 * server reports no next page. Each request opens the shared progress dialog and closes it in both
 * the error and the response callback.
 */
package com.caldanor.linyi.main.user;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.user.adapter.FeedbackAdapter;
import com.caldanor.linyi.main.user.feedback.PageInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

public class FeedbackActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private TextView titleView;
    private RelativeLayout backLayout;
    private ListView listView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView headerView;
    private ClassicRefreshView footerView;
    private EditText inputEdit;
    private Button sendButton;
    private FeedbackAdapter adapter;

    /**
     * Backing list handed to the adapter; both loaders change it in place and then call setData
     * and notifyDataSetChanged.
     */
    private ArrayList<PageInfo.UserItem> items = new ArrayList<PageInfo.UserItem>();
    /**
     * Page number loadPage asks for next; it starts at 1, rises by one after each response
     * reporting a next page, and loadFirstPage resets it to 1.
     */
    private int page = 1;
    /**
     * Cleared by loadPage when a response has no next page, which also switches the pull-down off;
     * only loadFirstPage sets it again, and only when page 1 reports more.
     */
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    private ProgressDialogHelper progressManager = ProgressDialogHelper.getInstance();
    /**
     * Created on the main thread, so posted runnables run there after the current callback
     * returns, once the list has taken the new data.
     */
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.user_feedback_activity);
        initViews();
        // The first load goes through loadPage with page 1, so the first entries are appended to
        // the empty list.
        loadPage();
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.tv_common_title);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        listView = (ListView) findViewById(R.id.can_content_view);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setLoadMoreEnabled(true);
        headerView = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        headerView.setCompleteStr(getString(R.string.canrefresh_header_complete));
        headerView.setPullStr(getString(R.string.canrefresh_header_pull_str));
        headerView.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        headerView.setReleaseStr(getString(R.string.canrefresh_header_release));
        footerView = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        footerView.setCompleteStr(getString(R.string.canrefresh_footer_complete));
        footerView.setPullStr(getString(R.string.canrefresh_footer_pull_str));
        footerView.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        footerView.setReleaseStr(getString(R.string.canrefresh_header_release));

        inputEdit = (EditText) findViewById(R.id.et_msg);
        sendButton = (Button) findViewById(R.id.btn_send);

        adapter = new FeedbackAdapter(activityContext);
        listView.setAdapter(adapter);
        titleView.setText(R.string.title_feedback);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        sendButton.setOnClickListener(new SubmitClickListener());
    }

    // Loads the current page; older entries are put in front of the list.
    private void loadPage(){
        // For page 3 this requests ...feedBacks?page=3&limit=12.
        String url = "https://portal.example/api/cust/feedBacks?page=" + page + "&limit=12";
        progressManager.showProgressDialog(FeedbackActivity.this, "", getString(R.string.progressing));
        new IcityRequest(false,this,url,null){
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(FeedbackActivity.this,getString(R.string.common_error_server));
                progressManager.closeProgressDialog();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onIcityResponse(int errorCode, String jsonObject) {
                progressManager.closeProgressDialog();
                switch (errorCode){
                    case 90502:
                        PageInfo info = JsonUtils.getObject(jsonObject, PageInfo.class);
                        // A null parse or a null item list adds nothing, but the adapter is still
                        // refreshed with the current items.
                        if (info != null && info.getItems() != null) {
                            if (info.getPage() == 1) {
                                items.addAll(info.getItems());
                            } else {
                                items.addAll(0, info.getItems());
                            }
                        }
                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            public void run() {
                                // After a full page of twelve is inserted at the front, index 11
                                // is its last entry, sitting just above the entries that were
                                // shown before.
                                listView.setSelection(11);
                            }
                        });
                        // When info is null neither branch runs, so page and the refresh switch
                        // keep their values and the same page is requested on the next pull.
                        if (info != null && info.isHasNextPage()) {
                            page ++;
                        } else if (info != null) {
                            canRefresh = false;
                            refreshLayout.setRefreshEnabled(false);
                        }
                        break;
                    default:
                        break;
                }
                // Runs for every error code, so the pull-down indicator stops after any response.
                refreshLayout.refreshComplete();
            }
        };
    }

    /**
     * Replaces the list with page 1; called by the load-more gesture and after a post is accepted.
     */
    private void loadFirstPage(){
        progressManager.showProgressDialog(FeedbackActivity.this, "", getString(R.string.progressing));
        String url = "https://portal.example/api/cust/feedBacks?page=1&limit=12";
        new IcityRequest(false,this,url,null){
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(FeedbackActivity.this,getString(R.string.common_error_server));
                progressManager.closeProgressDialog();
                refreshLayout.loadMoreComplete();
            }

            @Override
            public void onIcityResponse(int errorCode, String jsonObject) {
                progressManager.closeProgressDialog();
                switch (errorCode){
                    case 90502:
                        PageInfo info = JsonUtils.getObject(jsonObject, PageInfo.class);
                        // The list is emptied and page reset on any 90502 answer before the body
                        // is checked, so an unparsable body leaves an empty list.
                        items.clear();
                        page = 1;
                        if (info != null && info.getItems() != null) {
                            if (info.getPage() == 1) {
                                items.addAll(info.getItems());
                            } else {
                                items.addAll(0, info.getItems());
                            }
                        }

                        adapter.setData(items);
                        adapter.notifyDataSetChanged();
                        handler.post(new Runnable() {
                            public void run() {
                                listView.setSelection(11);
                            }
                        });
                        // Without a next page, page stays 1 and canRefresh keeps its previous
                        // value; a first page that reports more sets page to 2 and switches the
                        // pull-down back on.
                        if (info != null && info.isHasNextPage()) {
                            page ++;
                            canRefresh = true;
                            refreshLayout.setRefreshEnabled(true);
                        }

                        break;
                    default:
                        break;
                }
                // Ends the load-more indicator on the response path as the error callback does,
                // whatever the code.
                refreshLayout.loadMoreComplete();
            }
        };
    }

    @Override
    public void onRefresh() {
        // When refresh is off the header is still completed, so it leaves its loading state.
        if (canRefresh) {
            loadPage();
        } else {
            refreshLayout.refreshComplete();
        }
    }

    @Override
    public void onLoadMore() {
        if (canLoadMore) {
            loadFirstPage();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    /**
     * Posts the field's text as the msg parameter; an empty field sends nothing, and the field is
     * cleared and page 1 reloaded only for codes 90501 and 90502, other codes leave the text in
     * place.
     */
    class SubmitClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            final String msg = inputEdit.getText().toString();
            if (!TextUtils.isEmpty(msg)) {
                String url = "https://portal.example/api/cust/addFeedBack";
                Map<String, String> params = new HashMap<String, String>();
                params.put("msg", msg);
                progressManager.showProgressDialog(activityContext, "", getString(R.string.progressing));
                new IcityRequest(true,FeedbackActivity.this,url,params){

                    @Override
                    public void onIcityError(Call call, Exception e) {
                        ToastUtil.showShortToast(FeedbackActivity.this,getString(R.string.common_error_server));
                        progressManager.closeProgressDialog();
                    }

                    @Override
                    public void onIcityResponse(int errorCode, String jsonObject) {
                        progressManager.closeProgressDialog();
                        switch (errorCode){
                            case 90501:
                                inputEdit.setText(null);
                                loadFirstPage();
                                break;
                            case 90502:
                                inputEdit.setText(null);
                                loadFirstPage();
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        }
    }
}
