/*
 * Implements a search screen over a government service index, showing matching records page by
 * page in a pull-to-refresh XListView. The keyword can come from the launching intent, the edit
 * box, one of four preset labels or a saved history entry. Each request first fetches a server
 * date-time string and combines it with the app's access token through EncryptUtils to build the
 * access_token parameter, then queries the search index. Tapping the header's class view chains
 * two grouped queries, by theme and then by power type, to build a filter list; choosing an entry
 * reruns the search with that filter. The fields pageNo, refreshing, loadingMore and hasMore are
 * shared by the request callbacks and the XListView callbacks, and they decide whether a response
 * replaces or extends the list.
 */
package com.caldanor.linyi.main.government;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.ClassInfo;
import com.caldanor.linyi.base.bean.QueryResponse;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.DateUtil;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.XListView.XListView;
import com.caldanor.linyi.main.government.adapter.SearchClassAdapter;
import com.caldanor.linyi.main.government.adapter.SearchHistoryAdapter;
import com.caldanor.linyi.main.government.adapter.NewsSearchAdapter;
import com.caldanor.linyi.main.government.fragment.WHNewsFragment;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles clicks for the labels, buttons and header, and receives the XListView refresh and
 * load-more callbacks that drive search().
 */
public class NewSearchActivity extends BaseActivity implements View.OnClickListener, XListView.OnXListViewListener {
    private LayoutInflater inflater;
    private EditText searchEdit;
    private ImageView searchIcon;
    private SearchHistoryAdapter historyAdapter;
    private ListView historyList;
    private LinearLayout historyLayout;
    private TextView label1;
    private TextView label2;
    private TextView label3;
    private TextView label4;
    private TextView searchConfirmButton;
    private RelativeLayout upLayout;
    private ListView classListView;
    private SearchClassAdapter classAdapter;
    private LinearLayout classLayout;
    private NewsSearchAdapter resultAdapter;
    private XListView resultList;
    private TextView headClassView;
    private TextView headNumView;
    /**
     * Receives the timestamp written by finishRefresh; it is found in a separately inflated
     * layout, not in the activity's content view.
     */
    TextView refreshTimeView;
    private String refreshTime;
    private Map<String, String> params;
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    /**
     * Records gathered by search() across pages; cleared when a response arrives during a refresh
     * or a fresh search, and extended during load-more.
     */
    private List<QueryResponse.RecordItem> results;
    private QueryResponse response;
    private ArrayList<String> classNames;
    private ArrayList<String> classNums;
    /**
     * Set false when a response leaves fewer than 10 accumulated records or none; onLoadMore only
     * issues a request while this is true.
     */
    public boolean hasMore = true;
    /**
     * Together with loadingMore, chooses replace versus append: a response clears results when
     * refreshing is true or loadingMore is false.
     */
    private boolean refreshing = false;
    private boolean loadingMore = false;
    /**
     * One-based page sent by search(); reset to 1 unless loading more, and advanced by one after
     * each response that leaves at least 10 accumulated records.
     */
    public int pageNo = 1;
    public boolean dataLoaded = true;
    private String keyword = "";
    private ArrayList<String> history = new ArrayList<>();
    /**
     * Shared by the grouped and filtered requests; if encryption throws, the previous value stays
     * and is sent again.
     */
    private String accessToken = null;
    /**
     * Saved by loadThemes so loadPowerTypes can rebuild a token without fetching the server time
     * again.
     */
    private String serverDateTime = "";
    /**
     * Rows of the filter list: index 0 is the "all" entry, then one row per theme group, then one
     * row per power-type group.
     */
    private List<ClassInfo> classes = new ArrayList<>();
    /**
     * Total reported by the last search response; loadPowerTypes shows it as the count of the
     * "all" row.
     */
    private int total = 0;
    /**
     * Number of theme groups, so the filter list's click handler can split rows: with 3 themes and
     * 2 power types, classes holds 6 rows, index 2 is a theme and index 4 a power type.
     */
    private int classCount = 0;
    /**
     * Notified from the error path of search() only.
     */
    private WHNewsFragment.LoadFinishListener loadFinishListener;

    /**
     * Reads the keyword and, if it is not blank, starts the first search straight away with the
     * history and class panes hidden.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_search);
        inflater = LayoutInflater.from(activityContext);
        // The refresh-time layout is inflated only to obtain refreshTimeView; this must happen
        // before initViews, because initViews calls finishRefresh(false), which writes to that
        // view.
        LinearLayout ll = (LinearLayout) inflater.inflate(R.layout.canrefresh_refresh_time, null);
        results = new ArrayList<>();
        refreshTimeView = (TextView) ll.findViewById(R.id.can_refresh_header_time);
        initViews();
        Intent intent = getIntent();
        // A missing "ishome" extra counts as true, so the keyword comes from the "scontent" extra
        // and is echoed into the edit box; otherwise the first preset label's text is used and the
        // edit box is left as is.
        if (intent.getBooleanExtra("ishome", true)) {
            keyword = intent.getStringExtra("scontent");
            searchEdit.setText(keyword);
        } else {
            keyword = label1.getText().toString();
        }
        // A blank keyword only shows a toast, leaving the history pane visible and sending no
        // request.
        if (StringUtils.isBlank(keyword)) {
            ToastUtil.showShortToast(activityContext, "不能为空");
            return;
        } else {
            classLayout.setVisibility(View.GONE);
            historyLayout.setVisibility(View.GONE);
            resultList.setVisibility(View.VISIBLE);
            search();
        }
    }

    /**
     * Binds views, adapters and listeners; it needs inflater to be set, and it calls
     * finishRefresh, so refreshTimeView must already be assigned.
     */
    private void initViews() {
        params = new HashMap<>();
        searchEdit = (EditText) findViewById(R.id.newsearch_edt);
        searchIcon = (ImageView) findViewById(R.id.newsearch_search);
        historyList = (ListView) findViewById(R.id.newsearch_lv);
        resultList = (XListView) findViewById(R.id.lv_business);
        classListView = (ListView) findViewById(R.id.newsearch_class_lv);
        historyAdapter = new SearchHistoryAdapter(this, null);
        historyList.setAdapter(historyAdapter);
        // The history list shows the application-wide history, the same list that search() appends
        // to.
        historyAdapter.updateRes(MyApplication.get().getHistoryList());
        // The footer under the history list clears the history by storing a new empty list in
        // MyApplication and reloading the adapter from it.
        View view = inflater.inflate(R.layout.search_history_bottom, null);
        historyList.addFooterView(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                history = new ArrayList<>();
                MyApplication.get().setHistoryList(history);
                historyAdapter.updateRes(MyApplication.get().getHistoryList());
            }
        });
        classLayout = (LinearLayout) findViewById(R.id.newsearch_liner);
        upLayout = (RelativeLayout) findViewById(R.id.newsearch_up);
        upLayout.setOnClickListener(this);
        historyLayout = (LinearLayout) findViewById(R.id.newsearch_line);
        label1 = (TextView) findViewById(R.id.newsearch_label1);
        label2 = (TextView) findViewById(R.id.newsearch_label2);
        label3 = (TextView) findViewById(R.id.newsearch_label3);
        label4 = (TextView) findViewById(R.id.newsearch_label4);
        label1.setOnClickListener(this);
        label2.setOnClickListener(this);
        label3.setOnClickListener(this);
        label4.setOnClickListener(this);
        searchIcon.setOnClickListener(this);

        searchConfirmButton = (TextView) findViewById(R.id.search_confirm);
        searchConfirmButton.setOnClickListener(this);

        // The header sits at the top of the result list and carries both the filter trigger and
        // the "found N records" count that each response updates.
        View headerView = inflater.inflate(R.layout.newsearch_headerview, null);
        resultList.addHeaderView(headerView);
        headClassView = (TextView) headerView.findViewById(R.id.newsearch_head_class);
        headNumView = (TextView) headerView.findViewById(R.id.newsearch_head_num);
        classAdapter = new SearchClassAdapter(this, null);
        classListView.setAdapter(classAdapter);
        headClassView.setOnClickListener(this);

        resultAdapter = new NewsSearchAdapter(this);
        resultList.setAdapter(resultAdapter);
        // Load-more starts disabled; a response enables it only after at least 10 records have
        // accumulated.
        resultList.setPullLoadEnable(false);
        resultList.setPullRefreshEnable(true);
        resultList.setXListViewListener(this);

        // Before any response, the timestamp shows the refresh time saved in MyApplication.
        finishRefresh(false);
        // 列表顺序：第0项为“全部”，之后为主题分类，再之后为权力类型
        classListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                MyApplication.get().logger.e(classCount + "-----" + i);
                // Row 0 ("all") clears the filter and reruns the paged keyword search.
                if (i == 0) {
                    classLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    classes = new ArrayList<>();
                    classAdapter = new SearchClassAdapter(activityContext, null);
                    search();
                } else if (i <= classCount) {
                    classLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    String xzfl = classes.get(i).getClassName();
                    classes = new ArrayList<>();
                    classAdapter = new SearchClassAdapter(activityContext, null);
                    loadSearchResults(xzfl, true);
                } else {
                    classLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    // Power-type rows hold display names made by codeToName, so nameToCode turns
                    // them back into codes; for example, a row built from "XK" holds "行政许可" and is
                    // sent back as "XK".
                    String lx = classes.get(i).getClassName();
                    classes = new ArrayList<>();
                    classAdapter = new SearchClassAdapter(activityContext, null);
                    loadSearchResults(nameToCode(lx), false);
                }

            }
        });

        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The clicked position indexes the application-wide history list, which the
                // adapter was loaded from.
                keyword = MyApplication.get().getHistoryList().get(i);
                historyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(keyword);
                search();
            }
        });
    }

    /**
     * Runs one filtered query, by theme when byTheme is true and otherwise by power-type code,
     * after fetching the server time; it sends no page parameter.
     */
    private void loadSearchResults(final  String name, final boolean byTheme ) {
        MyApplication.get().logger.i("onIcityResponse: ");
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        OkGo.<String>post("https://gov.example/api/getDateTime")
                .cacheKey("time")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response httpResponse) {
                        serverDateTime = s;
                        try {
                            // The token is derived from the app token and the server time string
                            // returned by this request.
                            accessToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        MyApplication.get().logger.e(name);
                        final Map<String, String> params_gov = new HashMap<>();
                        params_gov.put("validation", "1");
                        params_gov.put("access_token", accessToken);
                        // Exactly one of power_type and theme carries the filter, and the other is
                        // sent as an empty string.
                        if (byTheme)  {
                            params_gov.put("power_type", "");
                            params_gov.put("theme", name);
                            params_gov.put("key", keyword);
                        }
                        else {
                            params_gov.put("power_type", name);
                            params_gov.put("theme","");
                            params_gov.put("key", keyword);
                        }
                        JSONObject param_gov = new JSONObject(params_gov);
                        // The anonymous GovRequest is not stored or called after construction; its
                        // callbacks receive the outcome.
                        new GovRequest("https://gov.example/api/getSearchIndex", "searchclass", "searchclass", param_gov) {
                            @Override
                            public void onGovSuccess(String result) {
                                progressHelper.closeProgressDialog();
                                MyApplication.get().logger.e("onIcityResponse: " + result);
                                dataLoaded = false;
                                response = null;
                                try {
                                    response = JsonUtils.getObject(result, QueryResponse.class);
                                } catch (Exception e) {
                                }
                                // With refreshing and loadingMore both false after a filter click,
                                // the old records are cleared, so the filtered results replace
                                // them.
                                if (refreshing || !loadingMore) {
                                    results.clear();
                                    hasMore = true;
                                }
                                // An unparseable body leaves response null, since the parse
                                // exception is swallowed; this shows a toast and restores the
                                // saved refresh time.
                                if (response == null) {
                                    ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                                    finishRefresh(false);
                                    return;
                                }
                                if (response.getData() != null) {
                                    results.addAll(response.getData());
                                }
                                // For example, 7 records turn load-more off and set hasMore false,
                                // while 12 records advance pageNo from 1 to 2 and turn load-more
                                // on.
                                if (results.size() < 10) {
                                    hasMore = false;
                                    resultList.setPullLoadEnable(false);
                                } else {
                                    pageNo++;
                                    resultList.setPullLoadEnable(true);
                                }
                                if (results.size() == 0 ) {
                                    Toast.makeText(activityContext, "未得到数据", Toast.LENGTH_LONG).show();
                                    hasMore = false;
                                }
                                total = response.getTotal();
                                headNumView.setText("共找到" + response.getTotal() + "条相关数据");
                                // The adapter receives this response's data list directly, not the
                                // accumulated results list.
                                resultAdapter.setData(response.getData());
                                String msg = response.getMessage();
                                msg.substring(msg.lastIndexOf(":") + 1);
                                refreshing = false;
                                finishRefresh(true);
                            }

                            @Override
                            public void onGovError(okhttp3.Call call, Exception e) {
                                progressHelper.closeProgressDialog();
                                MyApplication.get().logger.e("onIcityError: " + e.toString());
                                ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                            }
                        };
                    }
                });

    }

    /**
     * Each search path hides the other panes, updates keyword and calls search(); the "up" control
     * closes the filter pane without a request.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.search_confirm:
                // The confirm button takes its keyword from the edit box and refuses a blank one
                // with a toast.
                keyword = searchEdit.getText().toString();
                if (StringUtils.isBlank(keyword)) {
                    ToastUtil.showShortToast(activityContext, "不能为空");
                    return;
                } else {
                    classLayout.setVisibility(View.GONE);
                    historyLayout.setVisibility(View.GONE);
                    resultList.setVisibility(View.VISIBLE);
                    search();
                }
                break;
            case R.id.newsearch_label1:
                // A preset label copies its text into both the edit box and keyword, so the search
                // and later history entries use the label text.
                historyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(label1.getText().toString());
                keyword = label1.getText().toString();
                search();
                break;
            case R.id.newsearch_label2:
                historyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(label2.getText().toString());
                keyword = label2.getText().toString();
                search();
                break;
            case R.id.newsearch_label3:
                historyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(label3.getText().toString());
                keyword = label3.getText().toString();
                search();
                break;
            case R.id.newsearch_label4:
                historyLayout.setVisibility(View.GONE);
                resultList.setVisibility(View.VISIBLE);
                searchEdit.setText(label4.getText().toString());
                keyword = label4.getText().toString();
                search();
                break;
            case R.id.newsearch_up:
                resultList.setVisibility(View.VISIBLE);
                classLayout.setVisibility(View.GONE);
                break;
            // Resets the group lists before loadThemes appends to them, and reattaches
            // classAdapter so that an adapter replaced by an earlier filter click is shown.
            case R.id.newsearch_head_class:
                classNums = new ArrayList<>();
                classNames = new ArrayList<>();
                classes=new ArrayList<>();
                classListView.setAdapter(classAdapter);
                loadThemes();
                resultList.setVisibility(View.GONE);
                classLayout.setVisibility(View.VISIBLE);
            default:
                break;
        }
    }

    /**
     * First of two chained grouped queries: it fetches the server time, requests counts grouped by
     * theme, and then calls loadPowerTypes, which closes the progress dialog.
     */
    private void loadThemes() {
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        OkGo.<String>post("https://gov.example/api/getDateTime")
                .cacheKey("time")
                .cacheMode(CacheMode.DEFAULT)
                .execute(new StringCallback() {
                    @Override
                    public void onSuccess(String s, Call call, Response response) {
                        // Saved for loadPowerTypes, which encrypts a fresh token from it.
                        serverDateTime = s;
                        try {
                            accessToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Map<String, String> params_gov = new HashMap<>();
                        params_gov.put("validation", "1");
                        params_gov.put("access_token", accessToken);
                        params_gov.put("m", "group");
                        params_gov.put("groupBy", "theme");
                        params_gov.put("key", keyword);
                        JSONObject param_gov = new JSONObject(params_gov);
                        new GovRequest("https://gov.example/api/getSearchIndex", "searchclass", "searchclass", param_gov) {
                            @Override
                            public void onGovSuccess(String response) {
                                MyApplication.get().logger.e(response);
                                JSONObject bean;
                                try {
                                    bean = new JSONObject(response);
                                    JSONObject favs = bean.getJSONObject("data");
                                    Iterator it = favs.keys();
                                    // Each key of the data object becomes a group name and its
                                    // value the matching count, kept at the same index in
                                    // classNames and classNums.
                                    while (it.hasNext()) {
                                        String key = (String) it.next();
                                        key.split(";");
                                        classNames.add(key);
                                        classNums.add(favs.getString(key));
                                    }
                                    // Set after the themes are added and before loadPowerTypes
                                    // appends, so it marks where theme rows end; if parsing
                                    // throws, the previous value stays.
                                    classCount = classNums.size();

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                // Runs after the try block, so power types are requested even when
                                // the theme response fails to parse.
                                loadPowerTypes();
                            }

                            @Override
                            public void onGovError(okhttp3.Call call, Exception e) {
                                progressHelper.closeProgressDialog();
                                MyApplication.get().logger.e("onIcityError: " + e.toString());
                                ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                            }
                        };
                    }
                });
    }

    /**
     * Second grouped query, by power type, using the server time saved by loadThemes; on success
     * it builds the full filter list.
     */
    private void loadPowerTypes() {
        try {
            accessToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), serverDateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The dialog opened by loadThemes closes here, before this request is answered.
        progressHelper.closeProgressDialog();
        final Map<String, String> params_gov = new HashMap<>();
        params_gov.put("validation", "1");
        params_gov.put("access_token", accessToken);
        params_gov.put("m", "group");
        params_gov.put("groupBy", "power_type");
        params_gov.put("key", keyword);
        JSONObject param_gov = new JSONObject(params_gov);
        new GovRequest("https://gov.example/api/getSearchIndex", "searchclass2", "searchclass2", param_gov) {
            @Override
            public void onGovError(okhttp3.Call call, Exception e) {
                MyApplication.get().logger.e("onIcityError: " + e.toString());
                ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
            }

            @Override
            public void onGovSuccess(String response) {
                try {
                    MyApplication.get().logger.e(response);
                    JSONObject bean = new JSONObject(response);

                    JSONObject favs = bean.getJSONObject("data");
                    Iterator it = favs.keys();

                    // Appends to the same lists the themes filled, so power-type entries follow
                    // the themes at higher indexes.
                    while (it.hasNext()) {
                        String key = (String) it.next();
                        key.split(";");
                        classNames.add(key);
                        classNums.add(favs.getString(key));
                    }
                    // The "all" row is inserted first with the last search total, which matches
                    // the row-0 branch of the click handler.
                    ClassInfo classInfo = new ClassInfo();
                    classInfo.setClassName("全部");
                    classInfo.setClassNum(total + "");
                    classes.add(classInfo);
                    MyApplication.get().logger.e(classNames.size() + "---" + classNums.size());
                    // Every name, themes included, goes through codeToName; for example, data keys
                    // "T1" and "XK" become rows "T1" and "行政许可".
                    for (int i = 0; i < classNames.size(); i++) {
                        ClassInfo classInfo1 = new ClassInfo();
                        classInfo1.setClassName(codeToName(classNames.get(i)));
                        classInfo1.setClassNum(classNums.get(i));
                        classes.add(classInfo1);
                    }
                    // The list is shown only when both parses succeed; on a JSON error classes
                    // stays empty.
                    classAdapter.updateRes(classes);

                    MyApplication.get().logger.e(classes.size() + "--------------------");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * 将权力类型代码转换为显示名称，未知代码原样返回
     */
    private String codeToName(String code) {
        // Starting from the input means any value other than the nine codes, such as a theme name,
        // passes through unchanged.
        String s = code;
        if (code.equals("CF")) {
            s = "行政处罚";
        } else if (code.equals("CJ")) {
            s = "行政裁决";
        } else if (code.equals("JF")) {
            s = "行政给付";
        } else if (code.equals("JL")) {
            s = "行政奖励";
        } else if (code.equals("QR")) {
            s = "行政确认";
        } else if (code.equals("QT")) {
            s = "其他权利";
        } else if (code.equals("QZ")) {
            s = "行政强制";
        } else if (code.equals("XK")) {
            s = "行政许可";
        } else if (code.equals("ZS")) {
            s = "行政征用";
        }
        return s;
    }

    private String nameToCode(String name) {
        // Reverses codeToName for the same nine pairs, and any other name is returned unchanged.
        String s = name;
        if (name.equals("行政处罚")) {
            s = "CF";
        } else if (name.equals("行政裁决")) {
            s = "CJ";
        } else if (name.equals("行政给付")) {
            s = "JF";
        } else if (name.equals("行政奖励")) {
            s = "JL";
        } else if (name.equals("行政确认")) {
            s = "QR";
        } else if (name.equals("其他权利")) {
            s = "QT";
        } else if (name.equals("行政强制")) {
            s = "QZ";
        } else if (name.equals("行政许可")) {
            s = "XK";
        } else if (name.equals("行政征用")) {
            s = "ZS";
        }
        return s;
    }

    /**
     * Paged keyword search used by every entry point: it fetches the server time with a GET
     * through OkHttpUtils, records the keyword in history and queries the index for page pageNo.
     */
    private void search() {
        // Only a load-more keeps the page advanced by the last response; any other call starts
        // again at page 1.
        if (!loadingMore) {
            pageNo = 1;
        }
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        OkHttpUtils
                .get()
                .url("https://gov.example/api/getDateTime")
                .build()
                .execute(new com.zhy.http.okhttp.callback.StringCallback() {

                    @Override
                    public void onError(okhttp3.Call call, Exception e) {
                        progressHelper.closeProgressDialog();
                        // A failed time request restores the saved refresh time and resets
                        // loadingMore through finishRefresh.
                        ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                        finishRefresh(false);
                    }

                    @Override
                    public void onResponse(String s) {
                        // This local token shadows the field, so this method does not change the
                        // shared accessToken; it stays null if encryption throws.
                        String accessToken = null;
                        try {
                            accessToken = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), s);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        final Map<String, String> params = new HashMap<>();
                        params.put("validation", "1");
                        params.put("access_token", accessToken);
                        params.put("key", keyword);
                        params.put("page", "" + pageNo);
                        // The keyword is added at the end of the history only when no entry
                        // matches it exactly, then the list is written back to MyApplication.
                        boolean exist = false;
                        history = MyApplication.get().getHistoryList();
                        for (int i = 0; i < history.size(); i++) {
                            if (history.get(i).equals(keyword)) {
                                exist = true;
                            }
                        }
                        if (!exist) {
                            history.add(keyword);
                        }
                        MyApplication.get().setHistoryList(history);
                        MyApplication.get().logger.e("key: " + keyword);
                        new IcityRequest(true,activityContext,
                                "https://gov.example/api/getSearchIndex", params) {

                            @Override
                            public void onIcityError(okhttp3.Call call, Exception e) {
                                progressHelper.closeProgressDialog();
                                MyApplication.get().logger.i("onIcityError: " + e.toString());
                                ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                                finishRefresh(false);
                                // The load-finish listener is notified only on this error path.
                                if (loadFinishListener != null) {
                                    loadFinishListener.LoadFinish();
                                }
                            }

                            @Override
                            public void onIcityResponse(int i, String s) {
                                progressHelper.closeProgressDialog();
                                MyApplication.get().logger.i("onIcityResponse: " + s);
                                dataLoaded = false;
                                response = null;
                                try {
                                    response = JsonUtils.getObject(s, QueryResponse.class);
                                } catch (Exception e) {
                                }
                                // A refresh or a fresh search replaces the records, while a
                                // load-more appends the new page.
                                if (refreshing || !loadingMore) {
                                    results.clear();
                                    hasMore = true;
                                }
                                if (response != null) {
                                    if (response.getData() != null) {
                                        results.addAll(response.getData());
                                    }
                                    // The check uses the accumulated size: a first page of 10
                                    // records advances pageNo to 2 and enables load-more.
                                    if (results.size() < 10) {
                                        hasMore = false;
                                        resultList.setPullLoadEnable(false);
                                    } else {
                                        pageNo++;
                                        resultList.setPullLoadEnable(true);
                                    }
                                    // An empty result shows a long toast and also sets hasMore
                                    // false, which the size check above has already done.
                                    if (results.size() == 0) {
                                        Toast.makeText(activityContext, "未得到数据", Toast.LENGTH_LONG).show();
                                        hasMore = false;
                                    }
                                    total = response.getTotal();
                                    headNumView.setText("共找到" + response.getTotal() + "条相关数据");
                                    // The adapter gets the accumulated list, so appended pages
                                    // appear under earlier ones.
                                    resultAdapter.setData(results);
                                    String msg = response.getMessage();
                                    msg.substring(msg.lastIndexOf(":") + 1);
                                    refreshing = false;
                                    finishRefresh(true);
                                } else {
                                    ToastUtil.showShortToast(activityContext, "服务器异常,获取资讯列表失败！");
                                    finishRefresh(false);
                                }


                            }
                        };
                    }
                });
    }

    /**
     * 刷新完成
     *
     * @param fromServer 是否显示当前时间，否则显示保存的刷新时间
     */
    private void finishRefresh(boolean fromServer) {
        // Stops both the refresh header and the load-more footer, so this is called after success
        // and failure alike.
        resultList.stopRefresh();
        String time = DateUtil.showProperDatetime(DateUtil.formatAllDateTime());
        if (fromServer) {
            refreshTimeView.setText(time);
        } else {
            // Without new data, the view shows the refresh time saved in MyApplication instead of
            // the current time.
            refreshTime = MyApplication.get().getRefreshTime();
            refreshTimeView.setText(refreshTime);
        }
        resultList.stopLoadMore();
        // Clearing this flag makes the next search() reset pageNo to 1 unless onLoadMore sets it
        // again.
        loadingMore = false;
    }

    /**
     * Pull-to-refresh: setting refreshing makes the response clear old records, and starting at
     * page 1 with load-more re-enabled lets the response decide whether more pages exist.
     */
    @Override
    public void onRefresh() {
        refreshing = true;
        pageNo = 1;
        hasMore = true;
        resultList.setPullLoadEnable(true);
        search();
    }

    /**
     * Requests the next page only while hasMore is true; pageNo already holds the value advanced
     * by the previous response.
     */
    @Override
    public void onLoadMore() {
        if (hasMore) {
            refreshing = false;
            loadingMore = true;
            search();
        } else {
            // With nothing left to load, only the footer's loading state is stopped, and no
            // request is sent.
            resultList.stopLoadMore();
        }
    }

    /**
     * Stores the listener that search() calls when the index request fails.
     */
    public void setLoadFinishListener(WHNewsFragment.LoadFinishListener listener) {
        this.loadFinishListener = listener;
    }
}
