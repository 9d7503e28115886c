/*
 * Lists the recent messages of one message type, fetched page by page from the server and shown in
 * a RecyclerView inside a pull-to-refresh layout. The type and its display name arrive as intent
 * extras. The first load, pull-down refresh and both update broadcasts reset pageIndex to 1 and
 * call getDataFromNet, which replaces the list, while load-more asks for the next page and appends
 * it. The header back button and the back key return a result through closeWithResult, and a
 * rightward swipe that starts at the left screen edge also closes the page.
 */
package com.caldanor.linyi.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.canyinghao.canrefresh.CanRefreshLayout;
import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.bean.PagedResponse;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.main.common.adapter.MessageSubAdapter;

import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * 查看一个消息种类的最近新消息的页面
 */
public class MessageSubListActivity extends BaseActivity implements CanRefreshLayout.OnLoadMoreListener, CanRefreshLayout.OnRefreshListener {
    private RecyclerView recyclerView;
    private CanRefreshLayout refreshLayout;
    private ClassicRefreshView footerView;
    private ClassicRefreshView headerView;

    /**
     * Holds every item loaded so far: page 1 replaces it, the items of each later page are
     * appended to its item list, and the adapter is given that list.
     */
    private PagedResponse messageList;

    private MessageSubAdapter adapter;
    private int pageSize = 1;
    private String msgType = "";
    private String typeName = "";
    private TextView titleView;

    private RelativeLayout backButton;
    /**
     * Page number the next getDataFromNet call asks for; it starts at 1 and only advances after a
     * response says there is a next page.
     */
    private int pageIndex = 1;
    private boolean canLoadMore = true;
    /**
     * Registered in onCreate and unregistered in onDestroy.
     */
    UpdateReceiver updateReceiver;

    /**
     * X position, in pixels, where the current touch went down; onTouchEvent compares the lift-off
     * X against it.
     */
    private int touchStartX;
    /**
     * Width of the left-edge zone and minimum rightward travel for the swipe-to-close gesture,
     * both in pixels; onCreate overwrites these defaults with 20dp and 50dp.
     */
    int edgeWidth = 0;
    int swipeDistance = 100;

    /**
     * Sent back as the 'isModify' extra by closeWithResult.
     */
    public boolean modified = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWebViewBack(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_sub_list);
        // Converts 20dp and 50dp to pixels for the current screen density; at density 2.0 that
        // gives 40 px and 100 px.
        edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        swipeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        initViews();
        // The push-message action and the network action go to the same receiver, which reloads
        // page 1.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("action.msg.updateUI");
        intentFilter.addAction("action.net.updateUI");
        updateReceiver = new UpdateReceiver();
        registerReceiver(updateReceiver, intentFilter);

        // These extras are read before the first request, since getDataFromNet sends msgType as a
        // parameter.
        msgType = getIntent().getStringExtra("type");
        typeName = getIntent().getStringExtra("typeName");
        titleView.setText(typeName);
        pageIndex = 1;
        getDataFromNet();
    }

    /**
     * 从服务器分页获取该类消息
     */
    public void getDataFromNet() {
        // Each call shows the progress dialog, and both callbacks close it.
        showProgressDialog(R.string.progressing);
        Map<String, String> params = new HashMap<String, String>();
        params.put("msgType", msgType);
        // Asks for 10 messages per page; page is the 1-based pageIndex as decimal text.
        params.put("limit", "10");
        params.put("page", "" + pageIndex);
        // The page number is captured here so the callback chooses between replace and append by
        // the page it actually asked for, even if pageIndex is reset to 1 while the request is in
        // flight.
        final int requestPage = pageIndex;
        new IcityRequest(true, this, "https://gov-portal.example/lys/msg/showMsg", params) {
            @Override
            public void onIcityError(Call call, Exception e) {
                MyApplication.get().logger.e(e.toString());
                // On failure the list and pageIndex stay as they were, so a later load-more asks
                // for the same page again.
                ToastUtil.showShortToast(MessageSubListActivity.this, R.string.common_error_server);
                MessageSubListActivity.this.closeProgressDialog();
                refreshLayout.loadMoreComplete();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onIcityResponse(int code,String response) {
                MessageSubListActivity.this.closeProgressDialog();
                switch (code) {
                    case 90502://获取留言列表
                        // The response text is parsed into a PagedResponse holding this page's
                        // items and the next-page flag.
                        PagedResponse pagedResponse = JsonUtils.getObject(response, PagedResponse.class);
                        // Page 1 replaces the whole list, which is how a refresh drops old items;
                        // any other page adds its items to the end of the existing list, in server
                        // order.
                        if (requestPage == 1) {
                            messageList = pagedResponse;
                        } else {
                            for (int i = 0; i < pagedResponse.getResult().getItems().size(); i++) {
                                messageList.getResult().getItems().add(pagedResponse.getResult().getItems().get(i));
                            }
                        }
                        if (messageList != null && messageList.getResult() != null && messageList.getResult().getItems() != null) {
                            adapter.setData(messageList.getResult().getItems());
                            // Example: when page 2 arrives with hasNextPage true, pageIndex
                            // becomes 3 and load-more stays on; when it arrives with false,
                            // load-more is disabled and pageIndex stays at 2.
                            if (pagedResponse.getResult().isHasNextPage()) {
                                pageIndex = requestPage + 1;
                                refreshLayout.setLoadMoreEnabled(true);
                            } else {
                                refreshLayout.setLoadMoreEnabled(false);
                            }
                        }
                        // Ends the header's and footer's loading states. Responses with any other
                        // code leave the list and the footer as they are.
                        refreshLayout.loadMoreComplete();
                        refreshLayout.refreshComplete();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void initViews() {
        TextView rightBtn = (TextView) findViewById(R.id.comment_header_righttitle);
        // INVISIBLE hides the right-hand header button but keeps its space in the layout.
        rightBtn.setVisibility(View.INVISIBLE);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        backButton = (RelativeLayout) findViewById(R.id.iv_common_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithResult();
            }
        });
        recyclerView = (RecyclerView) findViewById(R.id.can_content_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MessageSubAdapter(MessageSubListActivity.this);
        recyclerView.setAdapter(adapter);
        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);
        // The activity itself handles both the load-more and the refresh callbacks.
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshEnabled(true);
        footerView = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        // The footer shows the same ready hint in its complete, pull and release states, and a
        // loading hint while fetching.
        footerView.setCompleteStr(getString(R.string.xlistview_footer_hint_ready));
        footerView.setPullStr(getString(R.string.xlistview_footer_hint_ready));
        footerView.setRefreshingStr(getString(R.string.xlistview_header_hint_loading));
        footerView.setReleaseStr(getString(R.string.xlistview_footer_hint_ready));

        headerView = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        headerView.setCompleteStr(getString(R.string.canrefresh_header_complete));
        headerView.setPullStr(getString(R.string.canrefresh_header_pull_str));
        headerView.setRefreshingStr(getString(R.string.canrefresh_header_loading));
        headerView.setReleaseStr(getString(R.string.canrefresh_header_release));
    }

    @Override
    public void onBackPressed() {
        // closeWithResult sets the result and calls finish before super.onBackPressed runs.
        closeWithResult();
        super.onBackPressed();
    }
    private void closeWithResult() {
        Intent intent = new Intent();
        // Returns result code 105 with the boolean 'isModify' extra copied from modified.
        intent.putExtra("isModify", modified);
        setResult(105,intent);
        this.finish();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every touch event is fed to onTouchEvent first, so the edge swipe is seen even when a
        // child view such as the list consumes the event; its result is ignored and normal
        // dispatch continues.
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchStartX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int touchEndX = (int) event.getX();
                // Closes only if the touch began inside the left edge zone and ended more than
                // swipeDistance to the right of it. Example at density 2.0: down at x=30 and up at
                // x=150 gives 30 < 40 and a travel of 120 > 100, so the page finishes; a touch
                // that goes down at x=60 never closes it. This path calls finish directly rather
                // than closeWithResult.
                if (touchStartX < edgeWidth && touchEndX > touchStartX
                        && (touchEndX - touchStartX) > swipeDistance) {
                    finish();
                }
                break;

            default:
                break;
        }
        // Returning false never claims the event, so normal touch handling is unaffected.
        return false;
    }

    @Override
    public void onLoadMore() {
        // Load-more requests the current pageIndex, which the previous response already advanced;
        // when canLoadMore is false it only ends the footer's loading state.
        if (canLoadMore) {
            getDataFromNet();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    public void onRefresh() {
        pageIndex = 1;
        getDataFromNet();
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering pairs with registerReceiver in onCreate, so the receiver stops reloading
        // once the page is gone.
        unregisterReceiver(updateReceiver);
    }
    /**
     * Treats both update actions alike and ignores the intent's contents, reloading from page 1.
     */
    private class UpdateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            pageIndex = 1;
            getDataFromNet();
        }
    }
}
