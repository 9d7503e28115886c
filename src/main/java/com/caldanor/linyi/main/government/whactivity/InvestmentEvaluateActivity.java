/*
 * Shows the evaluations of one service item, whose id and name arrive as the item_id and item_name
 * extras, along with its score and satisfaction statistics. The user can filter the list by star
 * level or open the screen for writing a new evaluation. Two independent requests run on create
 * and again on every restart. One fills starList with up to 1000 evaluations and gives it to the
 * adapter, and the other fills the score labels and the texts of the filter buttons. Star filters
 * make no request: they copy matching entries out of starList, so they only see what the last list
 * request returned.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.adapter.EvaluateAdapter;
import com.caldanor.linyi.main.government.model.EvaluateListResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 事项评价列表
 */

public class InvestmentEvaluateActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private ListView evaluateListView;
    private TextView writeEvaluateButton;
    private boolean evaluatesLoaded;
    private TextView compRateText;
    private TextView compScoreText;
    private TextView doScoreText;
    private TextView guideScoreText;
    private TextView selectAllView;
    private TextView select5View;
    private TextView select4View;
    private TextView select3View;
    private TextView select2View;
    private TextView select1View;
    private TextView headTitle;
    private String itemName;
    private EvaluateAdapter adapter;
    private ArrayList<Object> items = new ArrayList<>();
    /**
     * Holds the full result of the last successful list request and is the only source the star
     * filters read from; it is cleared and refilled in place rather than replaced.
     */
    private List<EvaluateListResponse.Evaluation> starList = new ArrayList<>();
    /**
     * Reused across filter taps: each tap clears it before refilling, so switching from five to
     * four stars never mixes entries from both levels.
     */
    private List<EvaluateListResponse.Evaluation> filteredList = new ArrayList<>();
    private String itemId;
    /**
     * Kept as a field but reset to null at the start of every list response, so a parse failure
     * cannot fall through to an earlier response.
     */
    private EvaluateListResponse evaluateResponse;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_list);
        itemId = getIntent().getStringExtra("item_id");
        itemName = getIntent().getStringExtra("item_name");
        initViews();
        // The two requests are independent, so their callbacks can arrive in either order and each
        // touches only its own views.
        refreshData();
    }

    private void initViews() {
        compRateText = (TextView)findViewById(R.id.tv_evalute_COMPRATE);
        compScoreText = (TextView) findViewById(R.id.tv_evalute_COMPSCORE);
        doScoreText = (TextView) findViewById(R.id.tv_evalute_DOSCORE);
        guideScoreText = (TextView) findViewById(R.id.tv_evalute_GUIDECORE);
        backButton = (ImageView) findViewById(R.id.iv_invalute_back);
        evaluateListView = (ListView) findViewById(R.id.lv_investment_invalute);
        adapter = new EvaluateAdapter(this);
        // The adapter starts empty and is filled only by the list callback or by a star filter
        // tap.
        evaluateListView.setAdapter(adapter);
        backButton.setOnClickListener(this);
        writeEvaluateButton = (TextView) findViewById(R.id.tv_write_evaluate);
        writeEvaluateButton.setOnClickListener(this);

        selectAllView = (TextView) findViewById(R.id.tv_invalute_select_all);
        select5View = (TextView) findViewById(R.id.tv_invalute_select_5);
        select4View = (TextView) findViewById(R.id.tv_invalute_select_4);
        select3View = (TextView) findViewById(R.id.tv_invalute_select_3);
        select2View = (TextView) findViewById(R.id.tv_invalute_select_2);
        select1View = (TextView) findViewById(R.id.tv_invalute_select_1);

        headTitle = (TextView) findViewById(R.id.tv_evalute_head);

        selectAllView.setOnClickListener(this);
        select5View.setOnClickListener(this);
        select4View.setOnClickListener(this);
        select3View.setOnClickListener(this);
        select2View.setOnClickListener(this);
        select1View.setOnClickListener(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back from any other activity, including the write screen, fetches both the list
        // and the statistics again, and the list callback puts the full starList back into the
        // adapter.
        loadStarEvaluations();
        loadEvaluationStats();
    }

    private void refreshData() {
        loadStarEvaluations();
        loadEvaluationStats();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_invalute_back:
                finish();
                break;
            case R.id.tv_invalute_select_all:
                // "All" fetches from the server again instead of reusing starList, so it also
                // refreshes the data the star filters read; the highlight changes at once, before
                // the response arrives.
                updateFilterStyle(v.getId());
                loadStarEvaluations();
                break;
            case R.id.tv_invalute_select_5:
                // Example: if starList holds levels 5, 3, 5, 1, tapping five stars leaves the two
                // level-5 entries in their original order; if none match, the adapter gets an
                // empty list.
                filteredList.clear();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getSTAR_LEVEL() == 5) {
                        filteredList.add(starList.get(i));
                    }
                }
                adapter.setData(filteredList);
                updateFilterStyle(v.getId());
                break;
            case R.id.tv_invalute_select_4:
                // Each star case repeats the five-star loop with only the level changed, so a
                // change to the filter rule has to be made in all five cases.
                filteredList.clear();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getSTAR_LEVEL() == 4) {
                        filteredList.add(starList.get(i));
                    }
                }
                adapter.setData(filteredList);
                updateFilterStyle(v.getId());
                break;
            case R.id.tv_invalute_select_3:
                filteredList.clear();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getSTAR_LEVEL() == 3) {
                        filteredList.add(starList.get(i));
                    }
                }
                adapter.setData(filteredList);
                updateFilterStyle(v.getId());
                break;
            case R.id.tv_invalute_select_2:
                filteredList.clear();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getSTAR_LEVEL() == 2) {
                        filteredList.add(starList.get(i));
                    }
                }
                adapter.setData(filteredList);
                updateFilterStyle(v.getId());
                break;
            case R.id.tv_invalute_select_1:
                filteredList.clear();
                for (int i = 0; i < starList.size(); i++) {
                    if (starList.get(i).getSTAR_LEVEL() == 1) {
                        filteredList.add(starList.get(i));
                    }
                }
                adapter.setData(filteredList);
                updateFilterStyle(v.getId());
                break;
            case R.id.tv_write_evaluate:
                Intent writeEvaluateIntent = new Intent(this, WriteEvaluateActivity.class);
                // The write screen receives the same item_id and item_name this screen was opened
                // with.
                writeEvaluateIntent.putExtra("item_id",itemId);
                writeEvaluateIntent.putExtra("item_name",itemName);
                startActivity(writeEvaluateIntent);
                break;
        }
    }

    /**
     * 加载事项的全部评价
     */
    private void loadStarEvaluations() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("page", "1");
        // A single page of at most 1000 evaluations is requested, so entries past the 1000th are
        // never loaded and never reach the star filters.
        params.put("limit", "1000");
        params.put("region_id", "230833000000");
        params.put("itemId", itemId);
        params.put("evaluate_type", "3");
        // star_level is sent empty; filtering by level happens locally in onClick, not through
        // this parameter.
        params.put("star_level", "");
        new IcityRequest(true, this, "https://portal-host.example/lys/c/api.icity/getStarLevelEvaluationByItem", params) {

            @Override
            public void onIcityError(Call call, Exception e) {
                // A network failure resets the header to its "all comments" text and leaves
                // whatever list is shown in place.
                headTitle.setText("全部评论");
                ToastUtil.showShortToast(InvestmentEvaluateActivity.this, "服务器异常,获取资讯列表失败！");
            }

            @Override
            public void onIcityResponse(int rspCode, String response) {
                evaluateResponse = null;
                try {
                    evaluateResponse = JsonUtils.getObject(response, EvaluateListResponse.class);
                } catch (Exception e) {
                    ToastUtil.showShortToast(InvestmentEvaluateActivity.this, "服务器异常,获取资讯列表失败！");
                }

                // A null result ends the callback without touching the list; a state whose string
                // form is not exactly "1" is also ignored without any message, keeping the old
                // list.
                if (evaluateResponse == null) {
                    return;

                } else if ("1".equals("" + evaluateResponse.getState())) {
                    // Refilling the existing list instead of assigning a new one keeps the object
                    // the adapter already holds the same one the filters read.
                    starList.clear();
                    starList.addAll(evaluateResponse.getData());
                    evaluatesLoaded = true;
                    adapter.setData(starList);
                    return;
                }
            }
        };
    }

    /**
     * 加载评价统计信息(评分、各满意度)
     */
    private void loadEvaluationStats() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("itemId", itemId);
        new IcityRequest(true, this, "https://portal-host.example/lys/c/api.icity/getEvaluationStat", params) {

            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(InvestmentEvaluateActivity.this, "服务器异常,获取资讯列表失败！");
            }

            @Override
            public void onIcityResponse(int rspCode, String response) {
                try {
                    HashMap<String, Object> responseMap = JsonUtils.getObject(response, HashMap.class);
                    // The state must print as exactly "1.0", which is how a numeric 1 reads once
                    // stored as a double in a plain map; a text value "1" would take the else
                    // branch.
                    if ("1.0".equals("" + responseMap.get("state"))) {

                        // Only the first element of data is read; an empty or missing list throws
                        // and is caught below, where the generic error toast is shown.
                        List<Map<String, Object>> objects = (List<Map<String, Object>>)responseMap.get("data");

                        compRateText.setText(""+objects.get(0).get("COMPRATE"));
                        compScoreText.setText(""+objects.get(0).get("COMPSCORE"));
                        // DOSCORE and GUIDECORE fall back to a "no score yet" label when missing
                        // or empty, while COMPRATE and COMPSCORE are shown as they come, so a
                        // missing one prints as "null".
                        if (objects.get(0).get("DOSCORE") != null && !"".equals(objects.get(0).get("DOSCORE"))) {
                            doScoreText.setText(""+objects.get(0).get("DOSCORE"));
                        } else {
                            doScoreText.setText("暂无评分");
                        }
                        if (objects.get(0).get("GUIDECORE") != null && !"".equals(objects.get(0).get("GUIDECORE"))) {
                            guideScoreText.setText(""+objects.get(0).get("GUIDECORE"));
                        } else {
                            guideScoreText.setText("暂无评分");
                        }

                        // Each filter button's text becomes its satisfaction label followed
                        // directly by the matching GUIDERATE value with no separator; a missing
                        // value appends "null".
                        select5View.setText("非常满意" + objects.get(0).get("GUIDERATE5"));
                        select4View.setText("满意" + objects.get(0).get("GUIDERATE4"));
                        select3View.setText("基本满意" + objects.get(0).get("GUIDERATE3"));
                        select2View.setText("不满意" + objects.get(0).get("GUIDERATE2"));
                        select1View.setText("非常不满意" + objects.get(0).get("GUIDERATE1"));
                    } else {
                        // When the state is not successful, the filter buttons go back to their
                        // bare labels and the server message is shown, but the four score labels
                        // keep whatever they showed before.
                        select5View.setText("非常满意");
                        select4View.setText("满意");
                        select3View.setText("基本满意");
                        select2View.setText("不满意");
                        select1View.setText("非常不满意");
                        ToastUtil.showShortToast(InvestmentEvaluateActivity.this, "" + responseMap.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    ToastUtil.showShortToast(InvestmentEvaluateActivity.this, "服务器异常,获取资讯列表失败！");
                }
            }
        };
    }

    /**
     * Gives the button with the passed id the selected style (white text, selected background) and
     * resets each other filter button to grey text on the default background; an id not in the
     * array resets all six.
     */
    private void updateFilterStyle(int id) {
        int[] svendorIds = {R.id.tv_invalute_select_all,
                R.id.tv_invalute_select_5,
                R.id.tv_invalute_select_4,
                R.id.tv_invalute_select_3,
                R.id.tv_invalute_select_2,
                R.id.tv_invalute_select_1,
        };

        for (int i = 0; i < svendorIds.length; i++) {
            if (svendorIds[i] == id) {
                // Views are looked up by id on each call rather than taken from the fields, so
                // this only works after setContentView.
                TextView textView = (TextView) findViewById(id);
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.drawable.shape_investmentdetial_evaluate_agree_select);
            } else {
                TextView textView = (TextView) findViewById(svendorIds[i]);
                textView.setTextColor(Color.parseColor("#aaaaaa"));
                textView.setBackgroundResource(R.drawable.shape_investmentdetial_evaluate_agree_default);
            }
        }
    }
}
