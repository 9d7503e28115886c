/*
 * Queries and lists the business records for one phone number. readIntent takes the number from
 * the intent, initViews binds the list to an adapter over items, and loadProgress sends a single
 * request. The calls in onCreate run in that order because loadProgress needs both the number and
 * the views. On code 90502 the parsed records are appended, and the empty-data text is shown or
 * hidden according to their count. On 90501 an error toast is shown, and other codes are ignored.
 */
package com.caldanor.linyi.main.government;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.ServiceItemDetail;
import com.caldanor.linyi.main.government.adapter.GovProgressAdapter;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;

public class GovernmentProgressActivity extends BaseActivity {

    /**
     * Read from the "progressNumber" extra and put into the request URL exactly as given.
     */
    private String progressNumber;
    private ListView listView;
    private GovProgressAdapter adapter;
    /**
     * The adapter works over this same list, so appending here and then calling
     * notifyDataSetChanged updates the display.
     */
    private List<ServiceItemDetail> items = new ArrayList<>();
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    private RelativeLayout backLayout;
    private TextView titleView;
    private TextView noDataView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gov_progress_query_activity);

        readIntent();
        initViews();
        loadProgress();
    }

    // phone number whose business progress is queried
    private void readIntent() {
        progressNumber = getIntent().getStringExtra("progressNumber");
    }

    private void initViews() {
        noDataView = (TextView) findViewById(R.id.progress_no_data);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
        listView = (ListView) findViewById(R.id.lv_gov_progress_query);
        adapter = new GovProgressAdapter(this, items);
        listView.setAdapter(adapter);
        titleView = (TextView) findViewById(R.id.tv_common_title);
        // The title text is fixed here rather than taken from the intent.
        titleView.setText("进度查询");

        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadProgress() {
        String url = "https://portal.example/lys/gov/getAllBusinessInfo"
                + "?phoneNum=" + progressNumber
                + "&cityCode=" + RequestParams.getCityCode(this);
        // The dialog is closed in both callbacks, before any toast or list update.
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        new IcityRequest(false, this, url, null) {
            @Override
             public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovernmentProgressActivity.this, GovernmentProgressActivity.this.getString(R.string.common_error_server));
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int code, String result) {
                progressHelper.closeProgressDialog();
                switch (code) {
                    case 90502:
                        List<ServiceItemDetail> array = JsonUtils.getArray(result, ServiceItemDetail.class);
                        // The empty-data text is shown only for an empty array and hidden whenever
                        // at least one record arrives.
                        if (array.size() == 0) {
                            noDataView.setVisibility(View.VISIBLE);
                        } else {
                            noDataView.setVisibility(View.GONE);
                        }
                        // items is appended to rather than cleared; it starts empty and this
                        // screen requests only once per onCreate.
                        items.addAll(array);
                        adapter.notifyDataSetChanged();
                        break;
                    // This code gets the same server-error toast as a failed request, and the list
                    // is left unchanged.
                    case 90501:
                        ToastUtil.showShortToast(GovernmentProgressActivity.this, GovernmentProgressActivity.this.getString(R.string.common_error_server));
                        break;
                    default:
                        break;
                }
            }
        };

    }

}
