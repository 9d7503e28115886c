/*
 * Shows a list of parking spots near the user. onCreate sets up the header and list, then requests
 * the list using the stored coordinates and city code. A progress dialog is shown before the
 * request and closed on both error and response. Only return code 90502 parses the JSON into
 * ParkingSpot items and hands them to the adapter. Tapping the search text opens SearchActivity
 * with type "park".
 */
package com.caldanor.linyi.main.life.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.life.fragment.bean.ParkingSpot;

import java.util.ArrayList;

import okhttp3.Call;

/**
 * 停车场列表页
 */
public class ParkListActivity extends BaseActivity {
    private LinearLayout backLayout;
    private TextView searchText;
    private TextView rightSearchText;
    private EditText searchEdit;
    private ListView listView;
    private ParkListAdapter adapter;
    private int pageNum = 1;
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();

    /**
     * Replaced as a whole by each successful response, not appended to.
     */
    private ArrayList<ParkingSpot> parkList = new ArrayList<ParkingSpot>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_park_list);
        initViews();
        loadParkList();
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.ll_comment_back);
        searchText = (TextView) findViewById(R.id.main_search_tv);
        searchEdit = (EditText) findViewById(R.id.main_search);
        // The edit field is hidden and a tappable text is shown in its place, which opens the
        // separate search screen.
        searchEdit.setVisibility(View.GONE);
        searchText.setVisibility(View.VISIBLE);

        listView = (ListView) findViewById(R.id.lv_gov_park_left);
        adapter = new ParkListAdapter(this);

        // 填充到适配器里面
        listView.setAdapter(adapter);

        rightSearchText = (TextView) findViewById(R.id.comment_search_right);
        rightSearchText.setVisibility(View.GONE);

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ParkListActivity.this.finish();
            }
        });

        searchText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParkListActivity.this, SearchActivity.class);
                intent.putExtra("type", "park");
                startActivity(intent);
            }
        });
    }

    private void loadParkList() {
        // 获取加载提示框
        dialogHelper.showProgressDialog(this, "", this.getString(R.string.progressing));
        // Latitude, longitude and city code come from RequestParams, using the activityContext
        // inherited from the base class.
        String url = "https://parkservice.example/lys/life/parkList?lat=" + RequestParams.getLat(activityContext) + "&lng=" + RequestParams.getlng(activityContext)
                + "&cityCode=" + RequestParams.getCityCode(activityContext);
        // Only the request object is created here; its two callbacks handle the result.
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call request, Exception e) {
                // 关闭提示框
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int returnCode, String responseString) {
                // 关闭提示框
                dialogHelper.closeProgressDialog();
                // Any other return code leaves the list unchanged, with the dialog already closed.
                switch (returnCode) {
                    case 90502:
                        // The result of JsonUtils.getArray is cast to ArrayList before it replaces
                        // parkList.
                        parkList = (ArrayList<ParkingSpot>) JsonUtils.getArray(responseString, ParkingSpot.class);
                        adapter.setData(parkList);
                        adapter.notifyDataSetChanged();
                        break;
                }
            }
        };
    }
}
