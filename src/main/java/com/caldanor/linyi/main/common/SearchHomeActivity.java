/*
 * Text from the keyboard's search action or from the search button goes through performSearch,
 * which validates it, shows a progress dialog and posts one request. The response fills the groups
 * list, which both the adapter and the row click listener read. searchKey keeps the last accepted
 * text so that a tapped group can repeat it, and searchType, taken from the launching intent, is
 * sent with every request.
 */
package com.caldanor.linyi.main.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.model.ItemListResult;
import com.caldanor.linyi.main.common.model.SearchResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 首页搜索：searches all kinds at once and lists one row per result group with its count. A news
 * group opens SearchActivity, which repeats the search for news because comefrom names this
 * screen; a service group opens SearchAppActivity with the group itself.
 */
public class SearchHomeActivity extends BaseActivity {

    /**
     * Sent as the request's type; it defaults to home when the launching intent gives none.
     */
    private String searchType;
    /**
     * Set only after validation, and rows appear only after a search, so openGroup finds it set.
     */
    private String searchKey;
    private EditText searchEditText;
    private ListView groupListView;
    private TextView emptyText;
    private GroupAdapter groupAdapter;
    /**
     * Shared by the adapter and the click listener; any change must be followed by
     * notifyDataSetChanged.
     */
    private List<SearchResult> groups = new ArrayList<SearchResult>();
    private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_home);
        searchType = getIntent().getStringExtra("type");
        if (searchType == null) {
            searchType = "home";
        }

        findViewById(R.id.ll_comment_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideInputMethod();
                finish();
            }
        });
        searchEditText = (EditText) findViewById(R.id.main_search);
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning true consumes only the search action; other actions fall through to
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(searchEditText.getText().toString().trim());
                    return true;
                }
                return false;
            }
        });
        findViewById(R.id.comment_search_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                performSearch(searchEditText.getText().toString().trim());
            }
        });

        emptyText = (TextView) findViewById(R.id.search_home_empty);
        emptyText.setVisibility(View.GONE);
        groupListView = (ListView) findViewById(R.id.search_home_lv);
        groupAdapter = new GroupAdapter();
        groupListView.setAdapter(groupAdapter);
        groupListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes groups directly because the adapter serves the same list.
                openGroup(groups.get(position));
            }
        });
    }

    /**
     * Empty keys and keys of 50 characters or more are refused with a toast, as on the other
     * search screens.
     */
    private void performSearch(String key) {
        // The keyboard is hidden even when the key is then refused.
        hideInputMethod();
        if (key.length() == 0) {
            ToastUtil.showShortToast(this, getString(R.string.search_error3));
            return;
        }
        // Example: a 50-character key is refused, and a 49-character key is sent.
        if (key.length() >= 50) {
            ToastUtil.showShortToast(this, getString(R.string.search_error1));
            return;
        }
        // Stored before the request, so rows opened from this response use the same key.
        searchKey = key;
        progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
        Map<String, String> map = new HashMap<String, String>();
        // Concatenation turns the city code into text, since every parameter is a string.
        map.put("cityCode", RequestParams.getCityCode(this) + "");
        map.put("condition", key);
        map.put("type", searchType);
        map.put("newsCount", "12");
        new IcityRequest(true, this, "https://portal.example/api/home/search", map) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // The dialog is closed on both reply paths.
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchHomeActivity.this, getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                progressHelper.closeProgressDialog();
                switch (errorCode) {
                    // Only this code updates the list; any other code closes the dialog and leaves
                    // the previous rows and empty text as they were.
                    case 90502:
                        // The list is cleared before parsing, so a reply that fails to parse shows
                        // an empty list with the empty text.
                        groups.clear();
                        ItemListResult listResult = JsonUtils.getObject(result, ItemListResult.class);
                        if (listResult != null && listResult.getResult() != null) {
                            // Groups without hits are left out.
                            for (SearchResult group : listResult.getResult()) {
                                if (group.getValue() != null && group.getValue().size() > 0) {
                                    groups.add(group);
                                }
                            }
                        }
                        groupAdapter.notifyDataSetChanged();
                        // The empty text shows only when no group had hits.
                        emptyText.setVisibility(groups.size() == 0 ? View.VISIBLE : View.GONE);
                        break;
                    default:
                        break;
                }
            }
        };
    }

    private void openGroup(SearchResult group) {
        Intent intent;
        // app groups are passed as the group itself; every other type, news included, passes type,
        // key and this screen's name so that SearchActivity searches again.
        if ("app".equals(group.getType())) {
            intent = new Intent(this, SearchAppActivity.class);
            intent.putExtra("homeResult", group);
        } else {
            intent = new Intent(this, SearchActivity.class);
            intent.putExtra("type", group.getType());
            intent.putExtra("key", searchKey);
            intent.putExtra("comefrom", SearchHomeActivity.class.getSimpleName());
        }
        startActivity(intent);
    }

    /**
     * Unknown types are shown as their raw type string.
     */
    private String groupName(String type) {
        if ("news".equals(type)) {
            return getString(R.string.search_home_news);
        } else if ("app".equals(type)) {
            return getString(R.string.search_home_app);
        }
        return type;
    }

    private class GroupAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return groups.size();
        }

        @Override
        public Object getItem(int position) {
            return groups.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycled row views are reused, and only the text is reset for each row.
            if (convertView == null) {
                convertView = LayoutInflater.from(SearchHomeActivity.this)
                        .inflate(R.layout.item_search_history, parent, false);
            }
            TextView nameView = (TextView) convertView.findViewById(R.id.search_history_tv);
            SearchResult group = groups.get(position);
            // The format string takes the group name and the group's count.
            nameView.setText(getString(R.string.search_home_group, groupName(group.getType()), group.getCount()));
            return convertView;
        }
    }
}
