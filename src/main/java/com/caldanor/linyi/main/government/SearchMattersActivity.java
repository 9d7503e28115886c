/*
 * Lets the user search the matters of one department and return a chosen matter's name to the
 * caller. onCreate reads dept_id from the intent, sets up the views, then calls
 * checkServerTimeAndLoad, which requests the server time and on success calls loadMatters.
 * loadMatters fetches the time again, encrypts the access token with it and posts the search,
 * filling the list with the results. The search button reruns the same chain with the current
 * keyword. Every exit sets result code 100 with a result extra: the tapped matter's name, an empty
 * string from the back icon, or a prompt string from the back key.
 */
package com.caldanor.linyi.main.government;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.GovRequest;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.adapter.CityThreeAdapter;
import com.caldanor.linyi.main.government.model.ItemPageResponse;
import com.readystatesoftware.systembartint.SystemBarTintManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

import org.json.JSONObject;

//搜索事项界面
public class SearchMattersActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    private ImageView backButtonView;
    private ImageView searchView;
    /**
     * Shown when a request starts and closed on errors or when search results arrive.
     */
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
    private EditText searchEdit;
    private ListView matterListView;
    private CityThreeAdapter matterAdapter;
    private SystemBarTintManager statusBarTint;
    private Button searchButton;
    private int pageIndex = 0;
    /**
     * Backing list for both the adapter and onItemClick, so list positions map directly to these
     * items.
     */
    private List<ItemPageResponse.ItemDetail> matterItems;
    /**
     * Department filter read from the dept_id extra and sent with every search.
     */
    private String deptId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_matters);
        initStatusBar();
        deptId = getIntent().getStringExtra("dept_id");
        initViews();
        // Runs after initViews because the request callbacks use searchEdit, matterItems and
        // matterAdapter.
        checkServerTimeAndLoad();
    }

    private void initViews() {
        backButtonView = (ImageView) findViewById(R.id.city_list_back);
        searchView = (ImageView) findViewById(R.id.city_list_search);
        searchEdit = (EditText) findViewById(R.id.city_list_edt);
        matterListView = (ListView) findViewById(R.id.city_list_lv);
        searchButton = (Button) findViewById(R.id.city_list_search_btn);
        // Starts with no data; setMatters fills it once a search succeeds.
        matterAdapter = new CityThreeAdapter(this, null);
        matterListView.setAdapter(matterAdapter);
        backButtonView.setOnClickListener(this);
        matterListView.setOnItemClickListener(this);
        searchButton.setOnClickListener(this);
        matterItems = new ArrayList<ItemPageResponse.ItemDetail>();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        // Below KitKat the status bar is left unchanged and statusBarTint stays null.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // 创建状态栏的管理实例
            statusBarTint = new SystemBarTintManager(this);
            // 设置状态栏背景
            statusBarTint.setStatusBarTintDrawable(getResources().getDrawable(R.color.white));
            // 激活状态栏设置
            statusBarTint.setStatusBarTintEnabled(true);
        }
    }

    private void checkServerTimeAndLoad() {
        progressHelper.showProgressDialog(activityContext, "", getString(R.string.progressing));
        // Constructing the GovRequest issues the call; the instance is not kept, and the response
        // is handled only through its callbacks. loadMatters fetches its own time value for the
        // token.
        new GovRequest("https://service.example/lys/c/api.inlcity/getDateTime", "time") {

            @Override
            public void onGovError(Call call, Exception e) {
                // On failure the error is only logged and the dialog closed, so the list keeps its
                // previous contents.
                String exception = e.toString();
                MyApplication.get().logger.e(exception);
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onGovSuccess(String body) {
                loadMatters(deptId);
            }
        };
    }

    private void loadMatters(final String departmentId) {
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        new GovRequest("https://service.example/lys/c/api.inlcity/getDateTime", "time") {

            @Override
            public void onGovError(Call call, Exception e) {
                MyApplication.get().logger.e(e.toString());
                progressHelper.closeProgressDialog();
            }

            @Override
            public void onGovSuccess(String body) {
                Map<String, String> map = new HashMap<>();
                // This response body is the server time that EncryptUtils combines with the access
                // token.
                String serverTime = body;
                String token = MyApplication.get().getAccessToken();
                String access = "";
                try {
                    access = EncryptUtils.encryptToken(token, serverTime);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Without a token the search is abandoned: the dialog closes, a server-error
                    // toast shows and no list request is sent.
                    progressHelper.closeProgressDialog();
                    ToastUtil.showShortToast(activityContext, getString(R.string.common_error_server));
                    return;
                }
                map.put("validation", "1");
                map.put("access_token", access);
                map.put("limit", "100");
                int i = 1;
                // Only page 1 with a limit of 100 is requested; no further pages are fetched.
                map.put("page", i + "");
                map.put("cat", "dept");
                map.put("dept_id", departmentId);
                map.put("out_type", "ZJJG");
                MyApplication.get().logger.e(departmentId);
                map.put("region_code", MyApplication.get().getChoiceCityCode());
                // The keyword is read when the time response arrives, not when the button was
                // pressed, so edits made while waiting are included.
                String keyword = searchEdit.getText().toString();
                map.put("SearchName", keyword);
                JSONObject obj = new JSONObject(map);
                new GovRequest("https://service.example/lys/c/api.inlcity/getMattersList", "matter", "matter", obj) {

                    @Override
                    public void onGovError(Call call, Exception e) {
                        progressHelper.closeProgressDialog();
                    }

                    @Override
                    public void onGovSuccess(String body) {
                        MyApplication.get().logger.i(body);
                        ItemPageResponse response = JsonUtils.getObject(body, ItemPageResponse.class);
                        progressHelper.closeProgressDialog();
                        // Missing or empty data returns early without clearing, so the previous
                        // results stay on screen.
                        if (
                                null == response.getData() ||
                                        0 == response.getData().size()
                                ) {
                            return;
                        }
                        // Clears and refills the same list object that the adapter and onItemClick
                        // read, keeping positions in step.
                        matterItems.clear();
                        matterItems.addAll(response.getData());
                        matterAdapter.setMatters(matterItems);
                    }

                };
            }
        };
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The two-argument call below replaces this result, so the caller receives the prompt
            // text under the key result.
            setResult(100);
            Intent intent = new Intent();
            String result = "请输入关键字查询";
            intent.putExtra("result", result);
            setResult(100, intent);
            finish();
            // Returning true consumes the back key so the default back handling does not also run.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.city_list_back:
                Intent intent = new Intent();
                // The back icon returns an empty result, unlike the hardware back key, which
                // returns a prompt string.
                String result = "";
                intent.putExtra("result", result);
                setResult(100, intent);
                finish();
                break;
            case R.id.city_list_search_btn:
                // Reruns the whole time-then-search chain using the current text in searchEdit.
                checkServerTimeAndLoad();
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes matterItems directly, which works because the adapter was given
        // this same list.
        ItemPageResponse.ItemDetail matterItem = matterItems.get(position);
        String matterName = matterItem.getNAME();
        Intent intent = new Intent();
        intent.putExtra("result", matterName);
        setResult(100, intent);
        finish();
    }
}
