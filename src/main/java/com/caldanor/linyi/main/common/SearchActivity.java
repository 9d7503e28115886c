/*
 * Runs a search screen whose kind is picked by the "type" extra: news, gov, life, consults or
 * park. That type chooses the list adapter, the endpoint and the local history bucket. Text from
 * the edit box flows through searchTextWatcher, or from the submit button, IME search key,
 * hot-word tags and history rows, into performSearch. performSearch calls the matching load
 * method, and that method's IcityRequest callback fills the adapter and sets the footers. When the
 * box is empty the screen shows stored history, or hot words if none is stored. Per-type
 * RequestCall tokens let a newer request make older responses be dropped.
 */
package com.caldanor.linyi.main.common;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.fyales.tagcloud.library.TagCloudLayout;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.adapter.HotSearchTagAdapter;
import com.caldanor.linyi.main.common.adapter.SearchHistoryAdapter;
import com.caldanor.linyi.main.common.adapter.SearchResultAdapter;
import com.caldanor.linyi.main.common.convert.HomeMsgNewsConverter;
import com.caldanor.linyi.main.common.history.HistoryItem;
import com.caldanor.linyi.main.common.history.HistoryManager;
import com.caldanor.linyi.main.common.model.ItemListResult;
import com.caldanor.linyi.main.common.model.SearchResult;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.adapter.ConsultAdapter;
import com.caldanor.linyi.main.government.adapter.GovItemAdapter;
import com.caldanor.linyi.main.government.model.AgreementRecord;
import com.caldanor.linyi.main.government.model.PageResult;
import com.caldanor.linyi.main.life.fragment.ParkSearchAdapter;
import com.caldanor.linyi.main.life.fragment.bean.ParkingSpot;
import com.caldanor.linyi.main.news.adapter.NewsAdapter;
import com.caldanor.linyi.main.news.model.ContentItem;
import com.caldanor.linyi.main.news.model.PageBean;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * searchType is read once in onCreate and never changed, so every later dispatch on it takes the
 * same branch for the life of the screen.
 */
public class SearchActivity extends BaseActivity{
    /**
     * Compared against "news", "gov", "life", "consults" and "park"; any other value, or a missing
     * extra, matches no branch, so no adapter is set and performSearch loads nothing.
     */
    private String searchType; // 搜索类型
    /**
     * Starts as the "key" extra, then the text watcher overwrites it with the raw box text, before
     * % escaping; the load-more footer searches with this value.
     */
    private String searchKey; // 搜索关键字
    /**
     * Only compared with SearchHomeActivity's simple class name to pick the news entry path.
     */
    private String comeFrom; // Activity来源
    private TextView commentSearchRightText;
    private LinearLayout backLayout;
    private EditText searchEditText;
    private LinearLayout normalSearchLayout;
    private ListView resultListView;
    private View footerView;
    private View loadMoreFooterView;
    private TextView loadMoreText;
    private NewsAdapter newsAdapter;
	private LinearLayout homeSearchLayout;
	private LinearLayout homeSearchNewsLayout;
	private LinearLayout homeSearchTopicLayout;
	private LinearLayout homeSearchPicLayout;
	private GovItemAdapter govAdapter;
	/**
	 * True from initViews onward; only ever assigned true in this class.
	 */
	private boolean footerShown = false;
	/**
	 * True while loadMoreFooterView, not footerView, is the footer attached to resultListView.
	 */
	private boolean loadMoreShown = false;
	/**
	 * The same list object is handed to hotSearchAdapter, so a tag's click position indexes
	 * straight into it.
	 */
	private ArrayList<ContentItem> hotWords = new ArrayList<>();
	/**
	 * Replaced by each news or life response; only its first group is ever displayed.
	 */
	private List<SearchResult> searchGroups = new ArrayList<>();
    private ArrayList<PageBean.NewsItem> newsItems = new ArrayList<>();
    private ArrayList<AgreementRecord> govItems = new ArrayList<>();
    private ArrayList<PageResult.PageItem> consultItems = new ArrayList<>();
    private ArrayList<ParkingSpot> parkItems = new ArrayList<>();
    private ArrayList<HistoryItem> historyItems = new ArrayList<>();
    /**
     * One shared dialog helper for every loader; each success and error callback closes it.
     */
    private ProgressDialogHelper progressHelper = ProgressDialogHelper
            .getInstance();

    // 历史搜索
    private HistoryManager historyManager;
    private TextView clearHistoryText; // 清除历史
    private LinearLayout historyLayout; // 历史纪录布局
    private ListView historyListView; // 显示历史纪录

    // 热门搜索
    private TagCloudLayout hotSearchTagLayout;
    private HotSearchTagAdapter hotSearchAdapter;
    private SearchResult currentSearchResult;
    private SearchResultAdapter lifeAdapter;

    private ConsultAdapter consultAdapter; //政务系统的
    private ParkSearchAdapter parkAdapter;

    private boolean showHistoryFlag = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home_msg_search_fragment);
        // Must be set before showHistory and saveHistory, which both go through it.
        historyManager = HistoryManager.getInstance(this);
        searchType = getIntent().getStringExtra("type");
        searchKey = getIntent().getStringExtra("key");
        comeFrom = getIntent().getStringExtra("comefrom");
        // initViews and initHistoryViews must both run before any branch below, because
        // showHistory touches normalSearchLayout from the first and historyLayout from the second.
        initViews();
        initHistoryViews();

        if ("news".equals(searchType)) {
            // Arriving from the home search screen, the key is searched at once instead of showing
            // history.
            if (SearchHomeActivity.class.getSimpleName().equals(comeFrom)) {
                initNewsSearch();
                showHistoryFlag = false;
                // The key goes in as a hint, not as text, so searchTextWatcher does not fire and
                // only the explicit performSearch below runs.
                searchEditText.setHint(searchKey);
                searchEditText.clearFocus();
                // typing is false here, so performSearch also hides the input method.
                performSearch(searchKey);
            } else {
                // Other news entries start on history (or hot words), with the adapter set
                // afterwards; showHistory only touches the history views.
                showHistory();
                initNewsSearch();
            }
        } else if ("gov".equals(searchType)) {
            initGovSearch();
            // R.id.main_search is the same view as searchEditText, so this just replaces its hint
            // for gov searches.
            TextView mainSearchTv = (TextView) findViewById(R.id.main_search);
            mainSearchTv.setHint(getString(R.string.search_title1));
			// The application flag is read and reset in one step, so the home-search block appears
			// only on the first gov entry after the flag was raised.
			if(isGovSearch()){
				normalSearchLayout.setVisibility(View.GONE);
				initHomeSearchViews();
			}else {
				showHistory();
			}
        } else if ("life".equals(searchType)) {
            showHistory();
            initLifeSearch();
        } else if ("consults".equals(searchType)) {
            showHistory();
            initConsultSearch();
        }else if("park".equals(searchType)){
            showHistory();
            initParkSearch();
        }
        // Last step, because the listeners reference views built in initViews and the adapter
        // chosen above.
        setListeners();
    }

    /**
     * SearchActivity调出键盘
     */
    public void ShowKeyboard(View v, boolean hasFocus) {
        // Focus is requested before showSoftInput, because the input method attaches to the
        // focused view; the cursor then moves to the end so typing appends.
        if (hasFocus) {
            searchEditText.requestFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(searchEditText, 0);
            //将光标移到文字末尾
            searchEditText.setSelection(searchEditText.getText().length());
        }

    }

    /**
     * Only delegates to the superclass.
     */
    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * 初始化状态栏View
     */
    private void initViews() {
        commentSearchRightText = (TextView) findViewById(R.id.comment_search_right);
        searchEditText = (EditText) findViewById(R.id.main_search);
        // The watcher is attached before any text is set, so every later setText call (history
        // click, hot-word tag) runs a search through it.
        searchEditText.addTextChangedListener(searchTextWatcher);
        searchEditText.setVisibility(View.VISIBLE);
        // Focus starts in the box, with the result list hidden until performSearch shows it.
        searchEditText.requestFocus(); // 获取焦点
        TextView mainSearchTv = (TextView) findViewById(R.id.main_search_tv);
        mainSearchTv.setVisibility(View.GONE);
        backLayout = (LinearLayout) findViewById(R.id.ll_comment_back);

        resultListView = (ListView) findViewById(R.id.home_msg_search_frag_lv);
        resultListView.setVisibility(View.GONE); // 将搜索列表隐藏掉
        // The empty-result footer is attached here, before any init*Search method sets an adapter,
        // and then kept invisible until a load reports no data.
        footerView = View.inflate(SearchActivity.this,
                R.layout.search_footerview, null);
        resultListView.addFooterView(footerView);
        footerShown = true;
        footerView.setVisibility(View.GONE); // 将检索列表无数据提示图标隐藏掉
        loadMoreFooterView = View.inflate(SearchActivity.this,
                R.layout.search_loadmore_footer, null);
        loadMoreText = (TextView) loadMoreFooterView
                .findViewById(R.id.search_loadmore_ll_tv);
        loadMoreFooterView.setVisibility(View.GONE);

        normalSearchLayout = (LinearLayout) findViewById(R.id.msg_search_normal);
        normalSearchLayout.setVisibility(View.GONE);
        hotSearchTagLayout=(TagCloudLayout)findViewById(R.id.news_hot_search);
        // Starts empty; getNewsHotSearchKey later gives it the hotWords list.
        hotSearchAdapter=new HotSearchTagAdapter(SearchActivity.this, new ArrayList<ContentItem>());
        hotSearchTagLayout.setAdapter(hotSearchAdapter);
        hotSearchTagLayout.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
            @Override
            public void itemClick(int position) {
                // Position maps directly into hotWords because the adapter was given that same
                // list.
                String data=hotWords.get(position).getContent();
                // setText triggers searchTextWatcher as well as the explicit search below.
                searchEditText.setText(hotWords.get(position).getContent()+"");
                searchEditText.setSelection(data.length());
                // The tag text is searched unescaped, with typing false, so the input method is
                // also hidden there.
                performSearch(data);
                // Tag searches are recorded in the history of the current type.
                saveHistory(searchType, data);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(hotSearchTagLayout.getWindowToken(), 0);
            }
        });

    }

    private void initHistoryViews() {
        clearHistoryText = (TextView) findViewById(R.id.home_msg_history_tv);
        historyLayout = (LinearLayout) findViewById(R.id.home_msg_history_ll);
        historyListView = (ListView) findViewById(R.id.home_msg_history_lv);
        // One history adapter for the screen; showHistory refills it with the current type's list.
        historyAdapter = new SearchHistoryAdapter(this);
        historyListView.setAdapter(historyAdapter);
        historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // No search is called here: setText fires searchTextWatcher, which runs the search
                // with typing set. That search is not saved to history again.
                HistoryItem item = (HistoryItem) historyAdapter.getItem(position);
                String name = item.getName();
                historyClickFlag = true;
                searchEditText.setText(item.getName());
                //将光标移到文字末尾
                searchEditText.setSelection(name.length());

            }
        });
        // Hidden until showHistory decides there is something to show.
        historyLayout.setVisibility(View.GONE);
    }

	/**
	 * Returns the application-wide gov flag and clears it, so a second call returns false until
	 * something sets it again.
	 */
	private boolean isGovSearch() {
    	boolean isGov = MyApplication.get().getGovSearch();
    	if(isGov){
    		MyApplication.get().setGovSearch(false);
		}
    	return isGov;
	}

	/**
	 * 政务热线检索数据初始化
	 */
    private void initNewsSearch() {
        // Search mode is switched on after the adapter is attached to the list.
        newsAdapter = new NewsAdapter(this, "");
        resultListView.setAdapter(newsAdapter);
        newsAdapter.setSearch(true);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position,
                                    long id) {
                // The clicked news item opens in NewsActivity, keyed by its id, with a page URL
                // built from the same id.
                PageBean.NewsItem item = (PageBean.NewsItem) newsAdapter.getItem(position);
                Intent i = new Intent(SearchActivity.this,NewsActivity.class);
                i.putExtra("id",item.getId() + "");
                i.putExtra("type","news");
                i.putExtra("loadUrl","https://news.example/appsTest/news/news.html?id=" + item.getId());
                startActivity(i);

            }
        });
    }

	/**
	 * Shows the home-search block; the empty-box click in setListeners hides it again for gov
	 * searches.
	 */
	private void initHomeSearchViews() {
    	homeSearchLayout = (LinearLayout)findViewById(R.id.home_search_ll);
    	homeSearchLayout.setVisibility(View.VISIBLE);
		homeSearchNewsLayout = (LinearLayout)findViewById(R.id.home_search_news_ll);
		homeSearchTopicLayout = (LinearLayout)findViewById(R.id.home_search_topic_ll);
		homeSearchPicLayout = (LinearLayout)findViewById(R.id.home_search_pic_ll);
	}

	/**
     * 政务大厅检索数据初始化
     */
    private void initGovSearch() {
        // Same pattern as news: gov results open NewsActivity with type "gov" and a details URL
        // carrying the record id.
        govAdapter = new GovItemAdapter(this);
		resultListView.setAdapter(govAdapter);
		govAdapter.setSearch(true);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
				AgreementRecord item = (AgreementRecord) govAdapter.getItem(position);
				String id = String.valueOf(item.getId());
				Intent i = new Intent(SearchActivity.this, NewsActivity.class);
				i.putExtra("id",id);
				i.putExtra("type","gov");
				i.putExtra("loadUrl", "https://portal.example/api/app/gov/govDetails_2.1.1.15.html?id=" + item.getId());
				startActivity(i);
            }
        });
    }

    /**
     *  优惠活动检索数据初始化.
     */
    private void initLifeSearch() {
        // Life results get an adapter but no item-click handler.
        lifeAdapter = new SearchResultAdapter(this);
        resultListView.setAdapter(lifeAdapter);

    }

    /**
     *  政务用户反馈检索数据初始化
     */
    private void initConsultSearch() {
        // Consult rows open ConsultDetailActivity with the row id as a string under "consultId".
        consultAdapter = new ConsultAdapter(this,false);
        resultListView.setAdapter(consultAdapter);
        resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PageResult.PageItem item = (PageResult.PageItem) consultAdapter.getItem(position);
				Intent i = new Intent(SearchActivity.this,ConsultDetailActivity.class);
				i.putExtra("consultId", item.getId()+"");
				i.putExtra("type","consults");
				startActivity(i);

            }
        });
    }

    /**
     * 停车缴费检索数据初始化.
     */
    private void initParkSearch() {
        // Park results get an adapter but no item-click handler; loadPark fills it.
        parkAdapter = new ParkSearchAdapter(this);
        resultListView.setAdapter(parkAdapter);

    }


    /**
     * Must run after initViews, since it attaches handlers to backLayout, searchEditText,
     * commentSearchRightText and loadMoreFooterView.
     */
    private void setListeners() {
        backLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The input method is hidden using the clicked view's window token after finish is
                // requested.
                SearchActivity.this.finish();
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);

            }
        });
        searchEditText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap only matters when the box is empty; with text present the current results
                // stay.
                if (searchEditText.getText().toString().length() == 0) {
					// 隐藏热门搜索部分
					if("gov".equals(searchType) && homeSearchLayout !=null && homeSearchLayout.getVisibility()==View.VISIBLE){
						homeSearchLayout.setVisibility(View.GONE);
					}
                    showHistory();
                }
            }
        });
        commentSearchRightText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The key is trimmed, so a box of spaces reaches performSearch as empty and gets
                // the error toast; saveHistory also ignores it.
                String key = searchEditText.getText().toString().trim();
                performSearch(key);
                saveHistory(searchType, key);

            }
        });
        searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId,
                                          KeyEvent event) {
                // Only the search action is consumed (true); any other action returns false so the
                // default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String key = searchEditText.getText().toString().trim();
                    performSearch(key);
                    saveHistory(searchType, key);
                    return true;
                }
                return false;
            }
        });
        loadMoreFooterView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if ("news".equals(searchType)) {
                    // Re-runs news with the stored raw key and newsCount 0; since only 12 keeps
                    // the load-more footer, the reply hides it.
                    loadNews(searchKey, 0);
                } else if ("life".equals(searchType)) {
                    loadLife(searchKey, 0);
                }
            }
        });
    }
    /**
     *  是否点击了item标识符
     */
    	private boolean historyClickFlag = false;
	/**
	 *  textWatcher
	 */
	private TextWatcher searchTextWatcher = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start,
								  int before, int count) {
			// Runs on every edit, including programmatic setText from history and hot-word clicks.
			String key = s.toString();
			// searchKey keeps the raw text; only the local copy below is escaped.
			searchKey = key;
			String re2 ="\\%";
			// The regex matches a literal %, and each one becomes %25; for example "50%" becomes
			// "50%25".
			key = key.replaceAll(re2,"\\%25");// 检索关键字识别%号   传给后台需要转译
			// The length test counts the escaped text and does not trim, so a single space still
			// starts a search.
			if (key.length() >= 1) {
				// typing brackets the call so performSearch leaves the input method open while the
				// user types.
				typing = true;
				performSearch(key);
				typing = false;
			} else {
				// An emptied box returns to history. The next line makes historyLayout visible
				// again even when showHistory hid it for an empty history.
				showHistory();
				historyLayout.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
									  int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	};

    /**
     * The key is %-escaped when it comes from the text watcher, but raw from the submit button,
     * IME action, hot-word tag or onCreate, and the length limit is checked on what arrives. For
     * example a typed 48-character key with one % grows to 50 and is refused.
     */
    private void performSearch(String key) {
        // An empty key shows history with a toast. Keys of 50 characters or more are refused with
        // a toast, and the list stays hidden. Only lengths 1 to 49 reach the server. The input
        // method is hidden in every case, except while typing.
        if (key.length() >= 1) {
            normalSearchLayout.setVisibility(View.GONE);
            // The list is shown first and hidden again in the over-length branch.
            resultListView.setVisibility(View.VISIBLE);
            historyLayout.setVisibility(View.GONE);
            if(key.length() >= 50){
                resultListView.setVisibility(View.GONE);
                ToastUtil.showShortToast(this, getString(R.string.search_error1));
            }else {
                // 12 is the newsCount for a fresh news or life search; the other types send no
                // count. An unmatched type loads nothing but still leaves the list visible.
                if ("news".equals(searchType)) {
                    loadNews(key, 12);
                } else if ("gov".equals(searchType)) {
                    loadGov(key);
                } else if ("life".equals(searchType)) {
                    loadLife(key, 12);
                }else if ("consults".equals(searchType)) {
                    loadConsults(key);
                }else if("park".equals(searchType)){
                    loadPark(key);
                }
            }

        } else {
            ToastUtil.showShortToast(this, getString(R.string.search_error3));
            showHistory();
            historyLayout.setVisibility(View.VISIBLE);
            resultListView.setVisibility(View.GONE);
        }
        // 隐藏输入法
        if (!typing) {
            hideInputMethod();
        }
    }

    /**
     *  新闻热点    热搜关键字
     */
    public void getNewsHotSearchKey(String type){

        // Hot words are fetched per city code and per search type.
        String url="https://portal.example/api/hotSearch/hotWords?cityCode="+RequestParams.getCityCode(SearchActivity.this)+"&type="+type;
        new IcityRequest(false, this,url,null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                // Only response code 90502 is handled; any other code is dropped without a
                // message.
                switch (errorCode) {
                    case 90502:
                        if(normalSearchLayout!=null){
                            normalSearchLayout.setVisibility(View.GONE);
                        }
                        // The normal search layout is hidden before the words are parsed.
                        ArrayList<ContentItem> contentItem = (ArrayList<ContentItem>) JsonUtils.getArray(result, ContentItem.class);
                        // An empty array keeps the previous hot words rather than clearing them.
                        if(contentItem.size()>0){
                            hotWords.clear();
                            hotWords.addAll(contentItem);
                        }

                        // The adapter gets the same hotWords object that tag clicks index into.
                        hotSearchAdapter.setData(hotWords);
                        hotSearchAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }
    /**
     * 首页政务热线的数据检索请求方法
     */
    private void loadNews(String key,int newsCount){
        // The dialog is closed in both callbacks below, so each call opens exactly one.
        progressHelper.showProgressDialog(this, "",
                getString(R.string.progressing));
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityCode", RequestParams.getCityCode(SearchActivity.this)+"");
        map.put("condition", key);
        map.put("type", searchType);
        map.put("newsCount", newsCount + "");
        // Both footers are hidden while the request runs, so neither the old empty notice nor the
        // old load-more link shows during the load.
        footerView.setVisibility(View.GONE);
        loadMoreFooterView.setVisibility(View.GONE);
        new IcityRequest(true,this,"https://portal.example/api/home/search",
                map) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }
            @Override
            public void onIcityResponse(int errorCode, String result) {
                progressHelper.closeProgressDialog();
                switch (errorCode){
                    case 90502:
                        // The old lists are emptied, then searchGroups is replaced by the parsed
                        // result; only the first group is used.
                        searchGroups.clear();
                        newsItems.clear();
                        ItemListResult contentResult = JsonUtils.getObject(
                                result, ItemListResult.class);
                        searchGroups = contentResult.getResult();
                        SearchResult searchResult = searchGroups.get(0);
                        currentSearchResult=searchResult;
                        if (searchResult.getValue().size() > 0) {
                            // 首页热线搜索数据类型转换
                            ArrayList<PageBean.NewsItem> data = HomeMsgNewsConverter
                                    .toNewsItems(searchResult);
                            // newsItems was cleared above, so each reply replaces the list instead
                            // of appending; the adapter is given the same list.
                            newsItems.addAll(data);
                            newsAdapter.setData(newsItems);
                            newsAdapter.notifyDataSetChanged();
                            // 12 marks a fresh search from performSearch; the load-more click
                            // passes 0, so its reply hides the footer.
                            if (newsCount == 12) {
                                loadMoreText
                                        .setText(getString(R.string.search_news_more));
                                // footerShown is set once the empty-result footer is attached in
                                // initViews. loadMoreShown records whether the load-more view
                                // has taken its place. The swap happens once, on the first
                                // non-empty 12-item result, so the two footers are exchanged
                                // rather than stacked.
                                if (footerShown) {
                                    if (!loadMoreShown) {
                                        resultListView.removeFooterView(footerView);
                                        resultListView.addFooterView(loadMoreFooterView);
                                        loadMoreShown = true;
                                    }
                                } else {
                                    resultListView
                                            .addFooterView(loadMoreFooterView);
                                    footerShown = true;
                                }
                                loadMoreFooterView.setVisibility(View.VISIBLE);
                            } else {
                                // Any count other than 12 hides the load-more footer but leaves it
                                // attached.
                                loadMoreFooterView.setVisibility(View.GONE);
                            }
                        } else {
                            //无数据的显示
                            if (footerShown) {
                                if (loadMoreShown) {
                                    resultListView.removeFooterView(loadMoreFooterView);
                                    resultListView.addFooterView(footerView);
                                    loadMoreShown = false;
                                }
                            } else {
                                resultListView.addFooterView(footerView);
                                footerShown = true;
                            }
                            footerView.setVisibility(View.VISIBLE);
                        }

                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 优惠活动的结果检索数据请求方法
     */
    private void loadLife(String key,int newsCount){
        // Same flow as loadNews, but the request type is always "app" rather than searchType.
        progressHelper.showProgressDialog(this, "",
                getString(R.string.progressing));
        Map<String, String> map = new HashMap<String, String>();
        map.put("cityCode", RequestParams.getCityCode(SearchActivity.this)+"");
        map.put("condition", key);
        map.put("type", "app");
        map.put("newsCount", newsCount + "");
        // Only the empty notice is hidden here; the load-more footer is left as it was.
        footerView.setVisibility(View.GONE);
        new IcityRequest(true,this,"https://portal.example/api/home/search",
                map) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                progressHelper.closeProgressDialog();
                switch (errorCode){
                    case 90502:
                        searchGroups.clear();
                        ItemListResult contentResult = JsonUtils.getObject(
                                result, ItemListResult.class);
                        searchGroups = contentResult.getResult();
                        SearchResult searchResult = searchGroups.get(0);
                        currentSearchResult=searchResult;
                        // Both branches pass the group to the adapter, so an empty reply clears
                        // the old rows as well as showing the notice.
                        if (searchResult.getValue().size() > 0) {
                            lifeAdapter.setData(searchResult.getValue(),searchResult.getType());
                            lifeAdapter.notifyDataSetChanged();
                        } else {
                            lifeAdapter.setData(searchResult.getValue(),searchResult.getType());
                            lifeAdapter.notifyDataSetChanged();
                            // Life never adds the load-more footer itself, but swaps it out if a
                            // news result left it attached.
                            if (footerShown) {
                                if (loadMoreShown) {
                                    resultListView.removeFooterView(loadMoreFooterView);
                                    resultListView.addFooterView(footerView);
                                    loadMoreShown = false;
                                }
                            } else {
                                resultListView.addFooterView(footerView);
                                footerShown = true;
                            }
                            footerView.setVisibility(View.VISIBLE);
                        }
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 政务大厅检索数据请求方法
     */
    private void loadGov(String key){
        // Cancelling the previous token and replacing it below makes any reply to an earlier gov
        // search stale.
        progressHelper.showProgressDialog(this, "",
                getString(R.string.progressing));
        if(govRequestCall != null){
            govRequestCall.cancel();
        }
        // The old results are cleared before sending, so the list empties at the next adapter
        // update.
        footerView.setVisibility(View.GONE); // 将检索列表无数据提示图标隐藏掉
        govItems.clear();
        // The key goes into the query string through encodeKey, which keeps the % escapes the
        // watcher added.
        String url="https://portal.example/api/gov/search?key=" + encodeKey(key) +"&cityCode="+ RequestParams.getCityCode(SearchActivity.this);
        // This RequestCall is built from the same URL and kept as the identity of the latest
        // request; the response is handled by the IcityRequest below.
        govRequestCall=OkHttpUtils.get().url(url).build();
        final RequestCall thisCall = govRequestCall;
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                // The dialog closes before the stale check, so a dropped reply still closes it.
                progressHelper.closeProgressDialog();
                switch (errorCode) {
                    case 90502:
                        // A reply whose captured call is no longer the latest is ignored. For
                        // example, typing "a" then "ab" starts two requests; if the "a" reply
                        // arrives last, its thisCall differs from govRequestCall and it returns.
                        if (thisCall != govRequestCall) return;
                        ArrayList<AgreementRecord> data = (ArrayList<AgreementRecord>) JsonUtils.getArray(
                                result, AgreementRecord.class);
                        // govItems was emptied when the request started, so it now holds only this
                        // reply; an empty reply shows the no-data footer.
                        if (data.size() > 0) {
                            govItems.addAll(data);
                        } else {
                            footerView.setVisibility(View.VISIBLE);// 显示检索列表无数据提示图标
                        }
                        govAdapter.setData(govItems);
                        govAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 政务用户反馈检索数据的请求方法
     */
    private void loadConsults(String key){
        // Same cancel, clear, token and stale-check pattern as loadGov, against the consult
        // endpoint.
        progressHelper.showProgressDialog(this, "",
                getString(R.string.progressing));
        if(consultRequestCall != null){
            consultRequestCall.cancel();
        }
        footerView.setVisibility(View.GONE);
        consultItems.clear();
        String url="https://portal.example/api/consult/search?key=" + encodeKey(key) +"&cityCode="+ RequestParams.getCityCode(SearchActivity.this);
        consultRequestCall=OkHttpUtils.get().url(url).build();
        final RequestCall thisCall = consultRequestCall;
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                progressHelper.closeProgressDialog();
                switch (errorCode) {
                    case 90502:
                        // Drops replies from any consult request superseded by a later
                        // loadConsults call.
                        if (thisCall != consultRequestCall) return;
                        ArrayList<PageResult.PageItem> data = (ArrayList<PageResult.PageItem>) JsonUtils.getArray(
                                result, PageResult.PageItem.class);
                        if (data.size() > 0) {
                            consultItems.addAll(data);
                        } else {
                            footerView.setVisibility(View.VISIBLE);// 显示检索列表无数据提示图标
                        }
                        consultAdapter.setData(consultItems);
                        consultAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * One latest-request token per type; each is only compared by reference in its load method's
     * callback.
     */
    RequestCall govRequestCall, consultRequestCall, parkRequestCall;
    /**
     * Read by performSearch to decide whether to hide the input method.
     */
    private boolean typing = false;

    // The text watcher has already escaped each % as %25, so % is left as it is.
    private static String encodeKey(String key) {
        // Uri.encode escapes all but unreserved characters and those listed, so "a b%25" becomes
        // "a%20b%25".
        return Uri.encode(key, "%");
    }
    /**
     * 停车缴费检索数据的请求方法
     */
    private void loadPark(String key){
        // Same cancel, clear, token and stale-check pattern as loadGov, with location added to the
        // query.
        progressHelper.showProgressDialog(this, "",
                getString(R.string.progressing));
        if(parkRequestCall != null){
            parkRequestCall.cancel();
        }
        footerView.setVisibility(View.GONE);
        parkItems.clear();
        // Latitude, longitude and city code come from RequestParams, and the key goes in last
        // through encodeKey.
        String url="https://portal.example/api/life/search?lat="+RequestParams.getLat(SearchActivity.this)+"&lng="+RequestParams.getlng(SearchActivity.this)+"&cityCode="+ RequestParams.getCityCode(SearchActivity.this)+"&key="+encodeKey(key);
        parkRequestCall=OkHttpUtils.get().url(url).build();
        final RequestCall thisCall = parkRequestCall;
        new IcityRequest(false, this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                progressHelper.closeProgressDialog();
                ToastUtil.showShortToast(SearchActivity.this, getResources().getString(R.string.common_error_server));
            }

            @Override
            public void onIcityResponse(int errorCode, String result) {
                progressHelper.closeProgressDialog();
                switch (errorCode) {
                    case 90502:
                        // Drops replies from any park request superseded by a later loadPark call.
                        if (thisCall != parkRequestCall) return;
                        ArrayList<ParkingSpot> data = (ArrayList<ParkingSpot>) JsonUtils.getArray(
                                result, ParkingSpot.class);
                        if (data.size() > 0) {
                            parkItems.addAll(data);
                        } else {
                            footerView.setVisibility(View.VISIBLE);// 显示检索列表无数据提示图标
                        }
                        // The adapter gets a new list built from parkItems, so the next loadPark
                        // clearing parkItems does not empty the rows already shown.
                        parkAdapter.setData(new ArrayList<>(parkItems));
                        parkAdapter.notifyDataSetChanged();
                        break;
                    default:
                        break;
                }
            }
        };
    }

    /**
     * 显示历史搜索记录
     */
    private void showHistory() {
        // The result list is hidden in every case, and the history block is shown until the count
        // check below decides.
        historyLayout.setVisibility(View.VISIBLE);
        resultListView.setVisibility(View.GONE);
        historyItems.clear();
        // The list for this type is fetched again on every call, so it reflects the latest saves
        // and deletes.
        historyItems = (ArrayList<HistoryItem>) historyManager.getList(searchType);
        if (historyItems != null) {
            // With no stored history, both blocks are hidden and hot words for the current type
            // are requested instead.
            if(historyItems.size()==0){
                historyLayout.setVisibility(View.GONE);
                normalSearchLayout.setVisibility(View.GONE);
                getNewsHotSearchKey(searchType);
            }else{
                if(normalSearchLayout!=null){
                    normalSearchLayout.setVisibility(View.GONE);
                }
                historyAdapter.setData(historyItems);
                historyAdapter.notifyDataSetChanged();
                clearHistoryText.setText(getString(R.string.search_clear));
                // The clear handler is set again on each call. It deletes this type's history and
                // calls showHistory, which then takes the empty branch and loads hot words.
                clearHistoryText.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        historyManager.deleteLocalHistory(searchType);
                        showHistory();
                    }
                });
            }

        } else {
            // With a null list only the label changes; historyLayout stays visible from the first
            // line.
            clearHistoryText.setText(getString(R.string.search_no_history));
        }

    }

    /**
     * Created in initHistoryViews, so showHistory depends on that having run.
     */
    private SearchHistoryAdapter historyAdapter;

    /**
     *  保存历史信息
     */
    private void saveHistory(String type, String name) {
        // Blank or all-space names are not stored.
        if (name.trim().length() == 0) {
            return;
        }
        // Existing entries are looked up by name; the first one returned is removed below, and the
        // name is added again with a new id.
        ArrayList<HistoryItem>data=(ArrayList<HistoryItem>)historyManager.getData(name);
        if (data == null || data.size() == 0) {
            HistoryItem item = new HistoryItem();
            item.setName(name);
            item.setType(type);
            // The id is the current time in milliseconds as text, so each save gets a new id.
            item.setId(System.currentTimeMillis() + "");
            historyManager.addToTable(item);
        } else{
            // Removing the old entry before adding a new one keeps a repeated search to a single
            // record, now stored under the current type.
            historyManager.deleteList(data.get(0).getId());
            HistoryItem item = new HistoryItem();
            item.setName(name);
            item.setType(type);
            item.setId(System.currentTimeMillis() + "");
            historyManager.addToTable(item);
        }
    }

}
