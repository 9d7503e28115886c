/*
 * Shows a two-pane government listing. The left list holds categories from the server, led by an
 * "all" entry, and the right list holds the items of the selected category. The starting category
 * comes from the intent extra. onCreate requests the categories and that category's items at the
 * same time, so the two lists fill independently. Tapping a category stores its name in category
 * and calls loadItems. loadItems serves a cached list if that name was loaded before, and
 * otherwise requests it behind a progress dialog. Only responses with code 90502 change either
 * list; any other code is ignored.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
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
import com.caldanor.linyi.main.common.SearchActivity;
import com.caldanor.linyi.main.government.model.AppEntry;
import com.caldanor.linyi.main.government.model.AgreementRecord;
import com.caldanor.linyi.main.government.adapter.GovLeftMenuAdapter;
import com.caldanor.linyi.main.government.adapter.GovNewsAdapter;

import java.util.ArrayList;
import java.util.HashMap;

import okhttp3.Call;

public class GovernmentListActivity extends BaseActivity {
    private EditText searchEditText;
    private ListView leftListView;
    private ListView rightListView;
    private GovLeftMenuAdapter leftAdapter;
    private GovNewsAdapter rightAdapter;
    private RelativeLayout backLayout;
    /**
     * Time of the last accepted category tap, in milliseconds, read and updated by
     * isFastDoubleClick.
     */
    private long lastClickTime;
    /**
     * Name of the selected category. It keys categoryCache and filters the item request, and it
     * may be null when the intent has no extra; HashMap accepts null as a key.
     */
    private String category = null;

    //分类列表
    private ArrayList<AppEntry> categories = new ArrayList();
    //分类缓存
    private HashMap<String, ArrayList<AgreementRecord>> categoryCache = new HashMap<String, ArrayList<AgreementRecord>>();
    //数据列表
    private ArrayList<AgreementRecord> items = new ArrayList();
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    private TextView rightTextView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gov_list);

        initViews();
        // Neither request waits for the other, so the items for the intent's category can arrive
        // before or after the category list.
        loadCategories();
        loadItems();
    }

    private void initViews() {
        rightTextView = (TextView) findViewById(R.id.comment_search_right);
        rightTextView.setVisibility(View.GONE);
        searchEditText = (EditText) findViewById(R.id.main_search);
        searchEditText.setVisibility(View.INVISIBLE);
        final TextView mMainSearchTv = (TextView) findViewById(R.id.main_search_tv);
        mMainSearchTv.setVisibility(View.VISIBLE);
        mMainSearchTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(GovernmentListActivity.this, SearchActivity.class);
                // Opens the search screen with type "gov"; the EditText above is hidden, leaving
                // this text view as the search entry.
                i.putExtra("type", "gov");
                startActivity(i);
            }
        });

        // Sets the starting category before any list data exists. loadCategories later checks the
        // entry whose name matches this value.
        category = getIntent().getStringExtra("EXTRA_GOV_CATAGORY");
        leftListView = (ListView) findViewById(R.id.lv_gov_list_left);
        // Single-choice mode lets setItemChecked mark one category at a time. The adapter's own
        // position value drives how the selected row is drawn.
        leftListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        rightListView = (ListView) findViewById(R.id.lv_gov_list_right);
        backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);

        leftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A tap within 500 ms of the last accepted tap is dropped before any state
                // changes, so it starts no extra load.
                if (isFastDoubleClick()) {
                    return;
                }
                leftListView.setItemChecked(position, true);
                // The position maps straight into categories, where index 0 is the "all" entry
                // added in loadCategories.
                category = categories.get(position).getName();
                loadItems();
                leftAdapter.setPosition(position);
                leftAdapter.notifyDataSetChanged();
            }
        });
        leftAdapter = new GovLeftMenuAdapter(activityContext, categories);
        leftListView.setAdapter(leftAdapter);
        rightAdapter = new GovNewsAdapter(activityContext, items);
        rightListView.setAdapter(rightAdapter);
        backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    private void loadCategories() {
        String url = "https://portal.example/lys/gov/recommendGuides"
                + "?cityCode=" + RequestParams.getCityCode(activityContext);
        // The callbacks below handle the outcome. On an error the category list is left as it was
        // and only a toast is shown.
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(GovernmentListActivity.this, GovernmentListActivity.this.getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int code, String result) {
                switch (code) {
                    case 90502:
                        categories.clear();
                        // The list is cleared first so that a repeated response does not duplicate
                        // entries, and the "all" entry always sits at index 0, ahead of the
                        // server's categories.
                        categories.add(new AppEntry(GovernmentListActivity.this.getResources().getString(R.string.label_all)));
                        leftListView.requestFocusFromTouch();
                        categories.addAll(JsonUtils.getArray(result, AppEntry.class));
                        // The first category whose name equals the current one is checked in the
                        // list and marked in the adapter. If none matches, nothing is checked.
                        for (int i = 0; i < categories.size(); i++) {
                            if(categories.get(i).getName().equals(category)){
                                leftListView.setItemChecked(i, true);
                                leftAdapter.setPosition(i);
                                break;
                            }
                        }
                        leftAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void loadItems() {
        // A cache hit copies the stored list into items and sends no request and shows no dialog.
        if (categoryCache.containsKey(category)) {
            items.clear();
            items.addAll(categoryCache.get(category));
            rightAdapter.notifyDataSetChanged();
        } else {
            // Closes any dialog left from an earlier load before showing a new one, so only one
            // dialog is open.
            if (progressHelper.isShowing()) {
                progressHelper.closeProgressDialog();
            }
            progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
            String url = "https://portal.example/lys/gov/govList"
                    + "?cityCode=" + RequestParams.getCityCode(activityContext);
            // The titleName filter is skipped when category is null, empty or equal to the tv_all
            // string, so those cases request the unfiltered list. For example, a category "X"
            // yields a URL ending in "&titleName=X".
            if (!TextUtils.isEmpty(category) && !activityContext.getString(R.string.tv_all).equals(category)) {
                url += "&titleName=" + category;
            }
            new IcityRequest(false, this, url, null) {
                @Override
                public void onIcityError(Call call, Exception e) {
                    ToastUtil.showShortToast(GovernmentListActivity.this, GovernmentListActivity.this.getString(R.string.common_error_server));
                    progressHelper.closeProgressDialog();
                }

                @Override
                public void onIcityResponse(int code, String result) {
                    // Closed before the code check, so the dialog also ends for codes other than
                    // 90502.
                    progressHelper.closeProgressDialog();
                    switch (code) {
                        case 90502:
                            items.clear();
                            items.addAll(JsonUtils.getArray(result, AgreementRecord.class));
                            // The cache gets its own freshly parsed list rather than items itself,
                            // because items is cleared on the next category switch and would empty
                            // a shared cache entry.
                            ArrayList<AgreementRecord> list = new ArrayList();
                            list.addAll(JsonUtils.getArray(result, AgreementRecord.class));
                            categoryCache.put(category, list);
                            rightAdapter.notifyDataSetChanged();
                            break;
                        default:
                            break;
                    }
                }
            };
        }
    }


    public boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeInterval = time - lastClickTime;
        // Example: a tap accepted at 1000 ms stores 1000. A tap at 1300 gives 300 and is dropped
        // without changing the stored time. A tap at 1600 gives 600 and is accepted.
        if (timeInterval < 500) {
            return true;
        }
        lastClickTime = time;
        return false;
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The list closes only when both the request code and the result code are 104.
        if (requestCode == 104 && resultCode == 104) {
            finish();
        }
    }
}
