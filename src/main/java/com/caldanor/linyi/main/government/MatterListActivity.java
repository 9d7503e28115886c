/*
 * Shows a paged list of service matters for one theme, ten rows per request, in a pull-to-refresh
 * RecyclerView. The page field drives each request. A refresh or a broadcast resets it to 1 and
 * replaces the list, while load-more raises it and appends. An empty later page clears hasMore,
 * which stops further load-more requests, and a failed request undoes the page increase. Every
 * touch is checked for a rightward swipe that starts near the left edge, which closes the screen.
 * Tapping a row opens InvestmentDetailActivity with that row's fields.
 */
package com.caldanor.linyi.main.government;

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
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.ItemListResponse;
import com.caldanor.linyi.main.government.adapter.MatterAdapter;
import com.caldanor.linyi.main.government.whactivity.InvestmentDetailActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class MatterListActivity extends BaseActivity implements View.OnClickListener, CanRefreshLayout.OnLoadMoreListener,CanRefreshLayout.OnRefreshListener,MatterAdapter.OnItemClickListener {

    private TextView titleText;


    private RelativeLayout backLayout;
    private TextView backText;
    private CanRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private MatterAdapter matterAdapter;

    private ItemListResponse matterListResult;
    private ClassicRefreshView footerView;
    private ClassicRefreshView headerView;


    private int startPage = 1;
    private String matterType = "";
    private String typeName = "";
    private int page = 1;
    /**
     * Set back to true by each page-1 response; set to false only when a later page comes back
     * empty.
     */
    private boolean hasMore = true;

    /**
     * Width in pixels of the left strip where a close swipe must begin; set from 20dp in onCreate.
     */
    int edgeWidth = 0;
    private int touchDownX;
    /**
     * Minimum rightward distance in pixels for a close swipe; the 100 is replaced by 50dp in
     * onCreate.
     */
    int swipeThreshold = 100;
    public boolean dataLoaded = false;
    boolean allowSwipeBack = true;


    /**
     * Holds only the most recent page: it is cleared on each response before that page's rows are
     * copied in.
     */
    private ArrayList<ItemListResponse.ServiceItem> matterItems = new ArrayList<>();
    private String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setWebViewBack(true);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluation);
        deptId = getIntent().getStringExtra("dept_id");
        // dp values are turned into pixels for this screen's density; at density 3.0, 20dp gives
        // 60px and 50dp gives 150px.
        edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        swipeThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        initViews();
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");
        refreshReceiver = new DataRefreshReceiver();
        // Registered here and unregistered in onDestroy; the two calls must stay paired.
        this.registerReceiver(refreshReceiver, filter);

        matterType = getIntent().getStringExtra("type");
        // typeName is both the title and the title_name sent with every request, so it must be set
        // before getDataFromNet runs.
        typeName = getIntent().getStringExtra("typeName");
        titleText.setText(typeName);
        page = 1;
        getDataFromNet();



    }


    public void getDataFromNet() {
        showProgressDialog(R.string.progressing);

        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("limit", "10");
        params.put("page", "" + page);
        params.put("cat", "theme");
        params.put("title_name", typeName);

            // Limits results to the city currently chosen in the application.
            params.put("region_code", MyApplication.get().getChoiceCityCode());

        new IcityRequest(true, this, "https://service.example/lys/c/api.inlcity/getMattersList", params) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(MatterListActivity.this, R.string.common_error_server);
                MatterListActivity.this.closeProgressDialog();
                // Undoing the increase lets the next load-more ask for the same page again; if
                // page 3 fails, page goes back to 2, and the next onLoadMore asks for 3 again.
                if (page > 1) {
                    page--;
                }
                // Both indicators are finished because the failed call may have come from either a
                // refresh or a load-more.
                refreshLayout.loadMoreComplete();
                refreshLayout.refreshComplete();
            }

            @Override
            public void onIcityResponse(int requestCode, String response) {
                MyApplication.get().logger.i(response);
                MatterListActivity.this.closeProgressDialog();
                switch (requestCode) {
                    // Only response code 90502 is parsed; any other code leaves the list as it
                    // was.
                    case 90502:
                        ItemListResponse list = JsonUtils.getObject(response, ItemListResponse.class);
                        matterListResult = list;

                        matterItems.clear();
                        if(matterListResult!=null) {
                            if(matterListResult.getData()!=null) {
                                for (int i = 0; i < matterListResult.getData().size(); i++) {
                                    matterItems.add(matterListResult.getData().get(i));
                                }
                                // A first page replaces the adapter's contents and sets hasMore
                                // again, so after reaching the end, a refresh makes load-more work
                                // once more.
                                if (page == 1) {
                                    hasMore = true;
                                    matterAdapter.setData(matterItems);
                                } else {
                                    // Only an empty page ends paging, not a short one; with 23
                                    // matters, pages 1 to 3 return 10, 10 and 3 rows, and page 4
                                    // returns none, which sets hasMore to false.
                                    if (matterItems.size() != 0) {
                                        matterAdapter.addData(matterItems);
                                    } else {
                                        hasMore = false;
                                    }
                                }
                            }

                        }

                        // Runs even when the body could not be parsed, so neither indicator is
                        // left spinning.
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
        titleText = (TextView) findViewById(R.id.tv_common_title);//标题

        backText = (TextView) findViewById(R.id.title_back_myevaluation);
        // This shared layout has a back label that this screen hides; the back layout below does
        // the closing.
        backText.setVisibility(View.GONE);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);//返回
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                closeActivity();
            }
        });



        recyclerView = (RecyclerView) findViewById(R.id.can_content_view);//列表
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        matterAdapter = new MatterAdapter(this);
        matterAdapter.setItemClickListener(this);
        recyclerView.setAdapter(matterAdapter);

        refreshLayout = (CanRefreshLayout) findViewById(R.id.refresh);//刷新布局
        refreshLayout.setOnLoadMoreListener(this);
        refreshLayout.setLoadMoreEnabled(true);
        refreshLayout.setOnRefreshListener(this);
        refreshLayout.setRefreshEnabled(true);
        footerView = (ClassicRefreshView) findViewById(R.id.can_refresh_footer);
        // The footer uses the same ready text for its pull, release and complete states.
        footerView.setCompleteStr(MatterListActivity.this.getString(R.string.xlistview_footer_hint_ready));
        footerView.setPullStr(MatterListActivity.this.getString(R.string.xlistview_footer_hint_ready));
        footerView.setRefreshingStr(MatterListActivity.this.getString(R.string.xlistview_header_hint_loading));
        footerView.setReleaseStr(MatterListActivity.this.getString(R.string.xlistview_footer_hint_ready));
        headerView = (ClassicRefreshView) findViewById(R.id.can_refresh_header);
        headerView.setCompleteStr(MatterListActivity.this.getString(R.string.canrefresh_header_complete));
        headerView.setPullStr(MatterListActivity.this.getString(R.string.canrefresh_header_pull_str));
        headerView.setRefreshingStr(MatterListActivity.this.getString(R.string.canrefresh_header_loading));
        headerView.setReleaseStr(MatterListActivity.this.getString(R.string.canrefresh_header_release));
    }


    @Override
    public void onBackPressed() {
        // finish is called before the default back handling, which also finishes the activity.
        closeActivity();
        super.onBackPressed();
    }

    private void closeActivity() {
        this.finish();
    }

   /**************************************************右滑关闭************************************************************/

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch passes through onTouchEvent before it reaches the child views, so the swipe
        // is seen even when the RecyclerView consumes it. Its return value is ignored and dispatch
        // goes on as usual.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;

            case MotionEvent.ACTION_UP:
                int upX = (int) event.getX();
                // All three tests must pass. At density 3.0, with edgeWidth 60px and threshold
                // 150px, a touch from x=30 to x=200 moves 170px and closes the screen, while a
                // touch starting at x=80 is too far from the edge.
                if (touchDownX < edgeWidth && upX > touchDownX
                        && upX - touchDownX > swipeThreshold) {
                    finish();
                }


                break;
        }
        // Returning false means the activity never claims the event.
        return false;
    }


    @Override
    public void onLoadMore() {
        MyApplication.get().logger.e("onLoadMore");

        // When paging has ended, the load-more indicator is simply stopped and page is not
        // increased.
        if (hasMore) {
            page++;
            getDataFromNet();
        } else {
            refreshLayout.loadMoreComplete();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onRefresh() {
        // Going back to page 1 makes the response replace the list instead of adding to it.
        page = 1;
        MyApplication.get().logger.e("onrefresh");
        getDataFromNet();
    }


    @Override
    public void onItemClick(View view, int position, List<ItemListResponse.ServiceItem> data) {

        // All extras come from the list the adapter passes in, indexed by the tapped position.
        Intent intent = new Intent(MatterListActivity.this, InvestmentDetailActivity.class);
        intent.putExtra("flag", "3");
        intent.putExtra("title", data.get(position).getTITLE_NAME());// 标题
        intent.putExtra("id", data.get(position).getITEM_ID());// 事项办理条目
        intent.putExtra("code", data.get(position).getFOLDER_CODE());
        intent.putExtra("item_name", data.get(position).getNAME());
        intent.putExtra("iscollection", data.get(position).getIS_COLLECTION());
        startActivity(intent);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            default:
                break;
        }
    }


    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(refreshReceiver);
    }

    DataRefreshReceiver refreshReceiver;

    private class DataRefreshReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Either registered action reloads from page 1, replacing whatever pages were shown.
            page = 1;
            getDataFromNet();
        }
    }


}
