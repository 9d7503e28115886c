/*
 * Runs a keyword search screen whose behaviour depends on the "type" extra: news, gov, life,
 * consults or park. Each change to the search box runs performSearch through the TextWatcher.
 * performSearch checks the text and passes it to the request method for the current type, and that
 * method fills that type's adapter on the one shared result ListView. An empty box shows the
 * type's saved history instead, and when there is none the hot words are fetched into the tag
 * cloud. The search button, the keyboard's search key and hot-word taps also save the query to
 * history. All types share the two list footers ("no more" and load-more), which are swapped by
 * showLoadMoreFooter and showNoMoreFooter.
 */
package com.caldanor.linyi.main.common;

import android.content.Intent;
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
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.adapter.HistoryAdapter;
import com.caldanor.linyi.main.common.adapter.LifeSearchAdapter;
import com.caldanor.linyi.main.common.adapter.TagCloudAdapter;
import com.caldanor.linyi.main.common.convert.HomeMsgNewsConverter;
import com.caldanor.linyi.main.common.history.HistoryItem;
import com.caldanor.linyi.main.common.history.HistoryManager;
import com.caldanor.linyi.main.common.model.ItemListResult;
import com.caldanor.linyi.main.common.model.SearchResult;
import com.caldanor.linyi.main.government.ConsultDetailActivity;
import com.caldanor.linyi.main.government.adapter.ConsultComplainAdapter;
import com.caldanor.linyi.main.government.adapter.GovNewsAdapter;
import com.caldanor.linyi.main.government.model.AgreementRecord;
import com.caldanor.linyi.main.government.model.PageResult.PageItem;
import com.caldanor.linyi.main.life.fragment.ParkListAdapter;
import com.caldanor.linyi.main.life.fragment.bean.ParkingSpot;
import com.caldanor.linyi.main.news.adapter.NewsListAdapter;
import com.caldanor.linyi.main.news.model.ContentItem;
import com.caldanor.linyi.main.news.model.PageBean.NewsItem;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.request.RequestCall;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

public class SearchNewActivity extends BaseActivity {
	//热搜词的标签云
	private TagCloudLayout hotSearchCloud;
	/**
	 * Holds the hot words fetched by getNewsHotSearchKey, and is refilled from hotWords on each
	 * successful fetch.
	 */
	private TagCloudAdapter hotSearchAdapter;
	/**
	 * Taken from the "type" extra and read on every search. It picks the adapter in onCreate, the
	 * request in performSearch and the history bucket in showHistory and saveSearchHistory. A
	 * value matching none of the five branches leaves the list with no adapter.
	 */
	private String searchType;
	private String comeFrom;
	/**
	 * The "key" extra, and also the fallback query for load-more when the search box is empty.
	 */
	private String keyword;
	/**
	 * True once any footer is attached, which initViews guarantees before the first search.
	 */
	private boolean footerAdded = false;
	/**
	 * True while loadMoreFooter, rather than footerView, is the attached footer.
	 */
	private boolean loadMoreShown = false;
	private LinearLayout historyLayout;
	private ListView historyListView;
	private TextView clearHistoryText;
	private ListView resultListView;
	private TextView searchButton;
	private LinearLayout backLayout;
	private EditText searchInput;
	private View footerView;
	private View loadMoreFooter;
	private TextView loadMoreText;
	private HistoryAdapter historyAdapter;
	private ArrayList<HistoryItem> historyItems = new ArrayList<>();
	private ProgressDialogHelper progressHelper = ProgressDialogHelper.getInstance();
	private boolean historyEnabled = true;
	private HistoryManager historyDao;
	private boolean historyPicked = false;
	/**
	 * True only for the length of a performSearch call made from the TextWatcher, so searches run
	 * on each keystroke leave the keyboard up.
	 */
	private boolean typing = false;
	//热搜词
	private ArrayList<ContentItem> hotWords = new ArrayList<>();
	//正常搜索 布局
	private LinearLayout normalLayout;
	
	private NewsListAdapter newsAdapter;
	private LinearLayout govSearchLayout;
	private LinearLayout newsLayout;
	private LinearLayout topicLayout;
	private LinearLayout picLayout;
	private ArrayList<NewsItem> newsItems = new ArrayList<>();
	private GovNewsAdapter govAdapter;
	private LifeSearchAdapter resultAdapter;
	/**
	 * Replaced by each news or app response, and only element 0 of it is ever read.
	 */
	private List<SearchResult> resultGroups = new ArrayList<>();
	private SearchResult searchGroup;
	private ArrayList<AgreementRecord> govItems = new ArrayList<>();
	private ConsultComplainAdapter consultAdapter;
	private ArrayList<PageItem> consultItems = new ArrayList<>();
	private ParkListAdapter lifeAdapter;
	private ArrayList<ParkingSpot> lifeItems = new ArrayList<>();
	
	/**
	 * Each holds the request object built by the latest search of its type. A callback applies its
	 * response only if this field still points at the object captured when its own request
	 * started.
	 */
	RequestCall consultCall;
	RequestCall lifeCall;
	RequestCall govCall;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_msg_search_fragment);
		// Obtained before the views so that showHistory, which may run inside this method, can
		// read stored history.
		historyDao = HistoryManager.getInstance(this);
		searchType = getIntent().getStringExtra("type");
		keyword = getIntent().getStringExtra("key");
		comeFrom = getIntent().getStringExtra("comefrom");
		// initViews and initHistoryViews must run before the type branches, because
		// showHistory and performSearch use the views they look up.
		initViews();
		initHistoryViews();
		// Only the "news" branch can start a search right away. The other types wait for input,
		// except "gov", which can show its own layouts.
		if ("news".equals(searchType)) {
			// Entry from the home header: history is switched off and the "key" extra is searched
			// at once. Because the key is only set as a hint, the box stays empty, and load-more
			// falls back to keyword.
			if (SearchHomeActivity.class.getSimpleName().equals(comeFrom)) { //判断是否是从主页头部搜索框进入的
				
				initNewsAdapter();
				historyEnabled = false;
				searchInput.setHint(keyword);
				searchInput.clearFocus();
				performSearch(keyword); //从搜索主页进入
			} else { //正常搜索
				showHistory();
				initNewsAdapter();
			}
			
		} else if ("gov".equals(searchType)) {
			// The gov adapter is set before either branch, so results can be shown whether or not
			// the gov layouts appear.
			initGovAdapter();
			
			((TextView)findViewById(R.id.main_search)).setHint(getString(R.string.search_title1));
			// consumeGovSearchFlag clears the app-wide flag as it reads it. Only the first gov
			// search opened after the flag was set shows the gov layouts, and later ones show
			// history.
			if (consumeGovSearchFlag()) {
				normalLayout.setVisibility(View.GONE);
				initGovLayouts();
			} else {
				showHistory();
				
			}
		} else if ("life".equals(searchType)) {
			showHistory();
			initLifeAdapter();
			
		} else if ("consults".equals(searchType)) {
			showHistory();
			initConsultAdapter();
		} else if ("park".equals(searchType)) {
			showHistory();
			initParkAdapter();
			
		}
		// Listeners are bound last, after the branch has set the adapter and the layouts that the
		// click handlers touch.
		bindListeners();
	}
	/** 
	 * 显示键盘
	 * @param v 未使用
	 * @param focus true时获得焦点并弹出键盘
	 */
	public void ShowKeyboard(View v, boolean focus) { 
	        if(focus) {
	            //请求获得焦点
	            searchInput.requestFocus();
	            //调用系统输入法
	            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
	            inputManager.showSoftInput(searchInput, 0);
	            //设置输入光标在文字的后面
	            searchInput.setSelection(searchInput.getText().length());
	        }
	    }
	
	@Override
	public void onStart() {
		super.onStart();
		
	}
	
	private void initViews() {
		searchButton = findViewById(R.id.comment_search_right);
		searchInput = findViewById(R.id.main_search);
		// The watcher is attached here. From then on every setText, including the ones done by
		// hot-word and history taps, runs performSearch.
		searchInput.addTextChangedListener(textWatcher);
		searchInput.setVisibility(View.VISIBLE);
		searchInput.requestFocus();
		((TextView)findViewById(R.id.main_search_tv)).setVisibility(View.GONE);
		backLayout= ((LinearLayout) findViewById(R.id.ll_comment_back));
		//搜索结果列表
		resultListView = (ListView) findViewById(R.id.home_msg_search_frag_lv);
		resultListView.setVisibility(View.GONE);
		//结果列表底部  什么都没有
		footerView = View.inflate(this, R.layout.search_footerview, null);
		// The "no more" footer is attached now, before any init*Adapter method sets an adapter. It
		// is later swapped for the load-more footer only through removeFooterView and
		// addFooterView.
		resultListView.addFooterView(footerView);
		// From here on footerAdded is true, and the footer swaps in showLoadMoreFooter and
		// showNoMoreFooter depend on it.
		footerAdded = true;
		footerView.setVisibility(View.GONE);
		//加载更多的尾部 
		loadMoreFooter = View.inflate(this, R.layout.search_loadmore_footer, null);
		// The label inside the load-more footer. It is rewritten per type on each first-page
		// response.
		loadMoreText = loadMoreFooter.findViewById(R.id.search_loadmore_ll_tv);
		loadMoreFooter.setVisibility(View.GONE);
		//正常搜索状态，热搜等，before输入的状态
		normalLayout = (LinearLayout) findViewById(R.id.msg_search_normal);
		normalLayout.setVisibility(View.GONE);
		hotSearchCloud = findViewById(R.id.news_hot_search);
		//设置适配器
		hotSearchAdapter = new TagCloudAdapter(this, new ArrayList<ContentItem>());
		hotSearchCloud.setAdapter(hotSearchAdapter);
		// pos indexes hotWords, which is the same list last handed to hotSearchAdapter, so a tap
		// maps to the tag shown.
		hotSearchCloud.setItemClickListener(new TagCloudLayout.TagItemClickListener() {
			@Override
			public void itemClick(int pos) {
				String word = hotWords.get(pos).getContent();
				// setText already fires the TextWatcher, which searches with the keyboard kept up.
				// The direct performSearch call then searches again and hides the keyboard.
				searchInput.setText(""+hotWords.get(pos).getContent());
				searchInput.setSelection(word.length());
				performSearch(word);
				saveSearchHistory(searchType, word);	
				InputMethodManager imm3 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm3.hideSoftInputFromWindow(hotSearchCloud.getWindowToken(), 0); //强制隐藏键盘
			}
		});
		
		
	}
	private void initHistoryViews() {
		clearHistoryText = (TextView)findViewById(R.id.home_msg_history_tv);
		historyLayout = (LinearLayout)findViewById(R.id.home_msg_history_ll);
		historyListView = (ListView) findViewById(R.id.home_msg_history_lv);
		historyAdapter = new HistoryAdapter(this);
		historyListView.setAdapter(historyAdapter);
		historyListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// There is no header view, so position maps straight to the adapter's history
				// rows.
				HistoryItem item = (HistoryItem)historyAdapter.getItem(position);
				String input = item.getName();
				historyPicked = true;
				// There is no explicit search here. setText fires the TextWatcher, which runs
				// performSearch on the picked name.
				searchInput.setText(item.getName());
				searchInput.setSelection(input.length());
			}
		});
		historyLayout.setVisibility(View.GONE);
	}
	
	private boolean consumeGovSearchFlag() {
		// Read-and-clear, so a single setGovSearch(true) affects exactly one screen opened after
		// it.
		boolean isGov = MyApplication.get().getGovSearch();
		if (isGov) {
			MyApplication.get().setGovSearch(false);
		}
		return isGov;
	}
	
	private void initNewsAdapter() {
		newsAdapter = new NewsListAdapter(this, ""); //这里来适配新闻搜索
		resultListView.setAdapter(newsAdapter);
		// Search mode is switched on in the adapter before any data arrives.
		newsAdapter.setSearch(true);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				NewsItem item = (NewsItem)newsAdapter.getItem(position);
				Intent intent = new Intent(SearchNewActivity.this,NewsActivity.class);
				// The id is sent as a string extra, and the same id is appended to the detail URL
				// passed as "loadUrl".
				intent.putExtra("id",item.getId()+"");
				intent.putExtra("type","news");
				String str = "https://news-site.example/appsTest/news/news.html?id="+item.getId();
				intent.putExtra("loadUrl",str);
				SearchNewActivity.this.startActivity(intent);
			}
		});
	}
	
	private void initGovLayouts() {
		// These views are looked up only when the gov flag was set. Otherwise govSearchLayout
		// stays null, and the click handler on the search box checks for that.
		govSearchLayout = (LinearLayout) findViewById(R.id.home_search_ll);
		govSearchLayout.setVisibility(View.VISIBLE);
		newsLayout = (LinearLayout)findViewById(R.id.home_search_news_ll);
		topicLayout = (LinearLayout)findViewById(R.id.home_search_topic_ll);
		picLayout = (LinearLayout)findViewById(R.id.home_search_pic_ll);
	}

	private void initGovAdapter() { //政务事项搜索
		govAdapter = new GovNewsAdapter(this);
		resultListView.setAdapter(govAdapter);
		govAdapter.setSearch(true);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				AgreementRecord item = (AgreementRecord) govAdapter.getItem(position);
				String itemId = String.valueOf(item.getId());
				Intent intent = new Intent(SearchNewActivity.this,NewsActivity.class);
				intent.putExtra("id",	itemId);
				intent.putExtra("type","gov");
				String str = "https://service-portal.example/lys/app/gov/govDetails_2.1.1.15.html?id="+item.getId();
				intent.putExtra("loadUrl",str);
				SearchNewActivity.this.startActivity(intent);
			}
		});
	}
	
	private void initLifeAdapter() { //便民搜索
		// Used by the "life" type through searchApp, which passes each group's type along with its
		// rows.
		resultAdapter = new LifeSearchAdapter(this);
		resultListView.setAdapter(resultAdapter);
	}
	
	private void initConsultAdapter() { //这里是初始化协商议事的界面
		consultAdapter = new ConsultComplainAdapter(this, false);
		resultListView.setAdapter(consultAdapter);
		resultListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The consult id is sent as a string under "consultId", together with a "consults"
				// type extra.
				PageItem item = (PageItem) consultAdapter.getItem(position);
				// 这里跳转到协商界面
				Intent intent = new Intent(SearchNewActivity.this,ConsultDetailActivity.class);
				intent.putExtra("consultId",
						item.getId() + "");
				intent.putExtra("type", "consults");
				startActivity(intent);
			}
		});
	}
	
	private void initParkAdapter() {
		// Filled by searchLife, which runs for the "park" type. The "life" type uses resultAdapter
		// instead.
		lifeAdapter = new ParkListAdapter(this);
		resultListView.setAdapter(lifeAdapter);
	}
	private void bindListeners() {
		
		backLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// finish only schedules the close, so the keyboard can still be hidden on the live
				// window right after it.
				finish(); //点击返回按钮，取操作中断
				InputMethodManager imm1 = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm1.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
			}
		});
		searchInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String current = searchInput.getText().toString();
				// Only a tap on an empty box reacts. It hides the gov layouts if they are showing
				// and lets showHistory take their place.
				if (current.length() == 0) {
					if ("gov".equals(searchType) 
							&& govSearchLayout != null
							&& govSearchLayout.getVisibility() == View.VISIBLE) {
						govSearchLayout.setVisibility(View.GONE);
					}
					showHistory();					
				}
			}
		});
		searchButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Trimmed text goes to both calls. An empty result shows history in performSearch
				// and is skipped by saveSearchHistory.
				String input = searchInput.getText().toString().trim();
				performSearch(input);
				saveSearchHistory(searchType, input);	
			}
		});
		searchInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Only the search action is consumed. Returning false for other actions leaves
				// them to the default handling.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					String input = searchInput.getText().toString().trim();
					performSearch(input);       
					saveSearchHistory(searchType, input);
					return true;
				}
				return false;
			}
		});
		
		//点击加载更多
		loadMoreFooter.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String current = searchInput.getText().toString().trim();
				// A query typed after entering from the home header takes priority over the "key"
				// extra.
				String query = current.length() > 0 ? current : keyword;
				if ("news".equals(searchType)) {
					// count 0 marks a load-more request, and the response then hides the load-more
					// footer. It uses the typed text, or the intent's "key" extra when the box is
					// empty.
					searchNews(query, 0);
				} else if ("life".equals(searchType)) {
					// The park, gov and consults types have no load-more path, because their
					// searches never show this footer.
					searchApp(query, 0);
				}
			}
		});
	}

	
	/**
	 * Checks run in this order: empty text shows history; special characters, whitespace-only text
	 * and 50 or more characters each show a toast; anything else goes to the search for
	 * searchType. "   " passes the length check but is rejected as blank. 49 characters are
	 * allowed and 50 are not. The keyboard is hidden on every path, except when called while typing.
	 */
	private void performSearch(String searchContent) {
		// The length is checked on the untrimmed text, so "   " reaches the blank check below
		// rather than the history branch.
		if (searchContent.length() >= 1) {
			normalLayout.setVisibility(View.GONE); //热搜词不显示
			resultListView.setVisibility(View.VISIBLE); //出现结果列表
			historyLayout.setVisibility(View.GONE);
			// The result list is made visible before the checks, and the special-character and
			// length rejections hide it again. Blank text leaves it visible with its previous
			// rows.
			if (StringUtils.isContainSpecial(searchContent)) {
				resultListView.setVisibility(View.GONE);
				ToastUtil.showShortToast(SearchNewActivity.this, getString(R.string.search_error2));
			} else if (searchContent.trim().length() == 0) {
				ToastUtil.showShortToast(SearchNewActivity.this, getString(R.string.search_error3));
			} else if (searchContent.length() >= 50) {
				resultListView.setVisibility(View.GONE);
				ToastUtil.showShortToast(SearchNewActivity.this, getString(R.string.search_error1));
			} else {
				if ("news".equals(searchType)) {
					// 12 requests the first page. Only a response to a count of 12 shows the
					// load-more footer.
					searchNews(searchContent, 12);
				} else if ("gov".equals(searchType)) {
					searchGov(searchContent);
				} else if ("life".equals(searchType)) {
					searchApp(searchContent, 12);
				} else if ("consults".equals(searchType)) {
					searchConsult(searchContent);
				} else if ("park".equals(searchType)) {
					// "park" runs searchLife, not a park-named method, and fills lifeAdapter.
					searchLife(searchContent);
				}
			}
		} else {  //输入为空，显示历史记录
			showHistory();
			historyLayout.setVisibility(View.VISIBLE);
			resultListView.setVisibility(View.GONE);
		}
		// Example: typing "ab" sets typing to true, so the keyboard stays up, while the search
		// button calls this with typing false and hides it.
		if (!typing) {
			hideInputMethod();
		}
	}
	
	
	  
	  public void getNewsHotSearchKey(final String type) {
		  // The type argument is the current searchType, so each search type has its own hot
		  // words.
		  String getKeys = "https://service-portal.example/lys/hotSearch/hotWords?cityCode="+RequestParams.getCityCode(this)+"&type="+type;
		  new IcityRequest(false,this,getKeys,null){

			@Override
			public void onIcityError(Call call, Exception e) {
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}
			@Override
			public void onIcityResponse(int code, String responseStr) {
				// Only response code 90502 is handled, and any other code leaves the tag cloud as
				// it was.
				switch (code){
				case 90502:
					if(normalLayout!=null){
						normalLayout.setVisibility(View.GONE);}
					ArrayList<ContentItem> keywords= (ArrayList<ContentItem>) JsonUtils.getArray(responseStr,ContentItem.class);
					// An empty reply keeps the previous hot words instead of clearing the cloud.
					if (keywords.size()>0) {
						hotWords.clear();
						hotWords.addAll(keywords);
					}
					hotSearchAdapter.setData(hotWords);
					hotSearchAdapter.notifyDataSetChanged();
					break;
				}
			}
        };
	  }
	
	
	private void searchNews(String content, final int count) {
		// The dialog is closed at the start of both callbacks, so it closes whichever one runs.
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		Map<String, String> map = new HashMap<>(); 
		map.put("cityCode", RequestParams.getCityCode(this)+"");
		map.put("condition", content);
		map.put("type", searchType);
		// Sent as text: "12" for the first page, "0" for a load-more request.
		map.put("newsCount", count+"");
		final String URL = "https://service-portal.example/lys/home/search";
		// Both footers stay hidden while the request runs, and the response decides which one to
		// show.
		footerView.setVisibility(View.GONE);
		loadMoreFooter.setVisibility(View.GONE);
		new IcityRequest(true,this,URL,map){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int code, String responseStr) {
				progressHelper.closeProgressDialog();
				switch (code){
				case 90502:
					// The old list is cleared and then replaced by the parsed result, whose first
					// group alone drives the list.
					resultGroups.clear();
					ItemListResult results = JsonUtils.getObject(responseStr, ItemListResult.class);
					resultGroups = results.getResult();
					searchGroup = resultGroups.get(0);
					if(searchGroup.getValue().size()>0){
						// The group's rows are converted to NewsItem, and newsItems is refilled in
						// place, so the adapter keeps the same list object.
						ArrayList<NewsItem> data = HomeMsgNewsConverter.toNewsItems(searchGroup);
						newsItems.clear();
						newsItems.addAll(data);
						newsAdapter.setData(newsItems);
						newsAdapter.notifyDataSetChanged();
						// Example: a first search (12) with rows shows load-more. Tapping it sends
						// 0, and the reply hides the footer, so no further load-more is offered.
						if (count == 12){
							loadMoreText.setText(SearchNewActivity.this.getString(R.string.search_news_more));
							showLoadMoreFooter();
						} else { // count == 0为点击加载更多，更新网络数据
							loadMoreFooter.setVisibility(View.GONE);
						}
					}else{
						// No rows shows the "no more" footer, and the adapter keeps its previous
						// data.
						showNoMoreFooter();
					}
					break;
				}
			}
        };
	}

	
	/**
	 * Shows the load-more footer in place of the "no more" footer. The two are swapped so that at
	 * most one of them is attached. loadMoreShown records which one is attached, and footerAdded
	 * records that a footer has been added at all.
	 */
	private void showLoadMoreFooter() {
		// Trace: after initViews, footerAdded is true and loadMoreShown is false, so the first
		// call swaps the footers. Later calls only set visibility.
		if (footerAdded) {
			if (!loadMoreShown) {
				resultListView.removeFooterView(footerView);
				resultListView.addFooterView(loadMoreFooter);
				loadMoreShown = true;
			}
		} else {
			// Reached only if no footer was ever attached. The load-more footer is added, but
			// loadMoreShown stays false.
			resultListView.addFooterView(loadMoreFooter);
			footerAdded = true;
		}
		loadMoreFooter.setVisibility(View.VISIBLE);
	}

	/**
	 * Swaps the load-more footer back to the "no more" footer and shows it.
	 */
	private void showNoMoreFooter() {
		if (footerAdded) { //加载更多事件和底部  隐藏和显示
			// Swaps back only when load-more is attached, so repeated calls do not add footerView
			// twice.
			if (loadMoreShown) {
				//底部隐藏加载更多按钮
				resultListView.removeFooterView(loadMoreFooter);
				//并显示没有更多数据
				resultListView.addFooterView(footerView);
				loadMoreShown = false;
			}
		} else {
			resultListView.addFooterView(footerView);
			footerAdded = true;
		}
		footerView.setVisibility(View.VISIBLE);
	}

	private void searchApp(String content, final int count) {
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		Map<String, String> map = new HashMap<>();
		map.put("cityCode", RequestParams.getCityCode(this)+"");
		map.put("condition", content);
		// The type is always "app" here, whatever searchType holds.
		map.put("type", "app");
		map.put("newsCount", count+"");
		
		footerView.setVisibility(View.GONE);
		loadMoreFooter.setVisibility(View.GONE);
		String url2 = "https://service-portal.example/lys/home/search";
		new IcityRequest(true,this,url2,map){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int code, String responseStr) {
				progressHelper.closeProgressDialog();
				switch (code){
				case 90502:
					resultGroups.clear();
					ItemListResult results = JsonUtils.getObject(responseStr, ItemListResult.class);
					resultGroups = results.getResult();
					searchGroup = resultGroups.get(0);
					if(searchGroup.getValue().size()>0){
						// The adapter gets the group's rows and its type string together.
						resultAdapter.setData(searchGroup.getValue(), searchGroup.getType());
						resultAdapter.notifyDataSetChanged();
						if (count == 12){
							loadMoreText.setText(SearchNewActivity.this.getString(R.string.search_app_more));
							showLoadMoreFooter();
						} else { // count == 0为点击加载更多，更新网络数据
							loadMoreFooter.setVisibility(View.GONE);
						}
					}else{
				        // An empty group is still pushed to the adapter, so rows from an earlier
				        // query are cleared.
				        resultAdapter.setData(searchGroup.getValue(),searchGroup.getType());
					    resultAdapter.notifyDataSetChanged();
						showNoMoreFooter();
					}
					break;
				}
			}
		};
	}
	
	private void searchGov(String content) {
		
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		// The previous gov request object is cancelled before a new one replaces it in govCall.
		if (govCall != null) {
			govCall.cancel();
		}
		footerView.setVisibility(View.GONE);

		// Cleared before sending, so the next response fills the list from empty.
		govItems.clear();
		String url = "https://service-portal.example/lys/gov/search?key="+content+"&cityCode="+RequestParams.getCityCode(this);
		govCall = OkHttpUtils.get().url(url).build();
		// Captured so the callback can tell whether a newer gov search has started since this one.
		final RequestCall thisGovCall = govCall;
		new IcityRequest(false,this,url,null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int code, String responseStr) {
				// The dialog closes even for a response that the staleness check then ignores.
				progressHelper.closeProgressDialog();
				switch (code){
				case 90502:
				// Example: typing "ab" and then "abc" starts two searches. If the reply for "ab"
				// arrives after "abc" began, govCall no longer equals its captured call, so it is
				// dropped.
				if (thisGovCall != govCall) {
					break;
				}
				ArrayList<AgreementRecord> itemList = (ArrayList<AgreementRecord>) JsonUtils.getArray(responseStr,AgreementRecord.class);
				if (itemList.size() > 0) {
					govItems.addAll(itemList);
				} else {
					// An empty reply shows the "no more" footer and leaves the cleared list empty.
					footerView.setVisibility(View.VISIBLE);
				}
				govAdapter.setData(govItems);
				govAdapter.notifyDataSetChanged();
				break;
				}
			}
			
		};
	}
	
	private void searchConsult(String content) {
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		// The same cancel, capture and compare pattern as in searchGov, applied to consultCall.
		if (consultCall != null) {
			consultCall.cancel();
		}
		footerView.setVisibility(View.GONE);

		consultItems.clear();
		String consultString = "https://service-portal.example/lys/consult/search?key="+content+"&cityCode="+RequestParams.getCityCode(this);
		consultCall = OkHttpUtils.get().url(consultString).build();
		final RequestCall thisConsultCall = consultCall;
		new IcityRequest(false,this,consultString,null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int code, String responseStr) {
				progressHelper.closeProgressDialog();
				switch (code){
				case 90502:
					// Drops a reply whose search has been replaced by a later searchConsult call.
					if (thisConsultCall != consultCall) {
						break;
					}
					ArrayList<PageItem> itemList = (ArrayList<PageItem>) JsonUtils.getArray(responseStr,PageItem.class);
					if (itemList.size() > 0) {
						consultItems.addAll(itemList);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
					// consultItems is cleared before each request, so the adapter shows only the
					// newest result set.
					consultAdapter.setData(consultItems);
					consultAdapter.notifyDataSetChanged();
					break;
				}
			}
			
		};
	}
	
	private void searchLife(final String content) { 
		progressHelper.showProgressDialog(this, "", getString(R.string.progressing));
		// The same pattern as in searchGov, applied to lifeCall.
		if (lifeCall != null) {
			lifeCall.cancel();
		}
		footerView.setVisibility(View.GONE);

		lifeItems.clear();
		// The query also carries the device's latitude and longitude from RequestParams, alongside
		// the city code and key.
		String offs = "https://service-portal.example/lys/life/search?lat="+RequestParams.getLat(this)+"&lng="+RequestParams.getlng(this)+"&cityCode="+RequestParams.getCityCode(this)+"&key="+content;
		lifeCall = OkHttpUtils.get().url(offs).build();
		final RequestCall thisLifeCall = lifeCall;
		
		new IcityRequest(false,this,offs,null){

			@Override
			public void onIcityError(Call call, Exception e) {
				progressHelper.closeProgressDialog();
				ToastUtil.showShortToast(SearchNewActivity.this, SearchNewActivity.this.getResources().getString(R.string.common_error_server));
			}

			@Override
			public void onIcityResponse(int code, String responseStr) {
				progressHelper.closeProgressDialog();
				switch (code){
				case 90502:  
					// Drops a reply whose search has been replaced by a later searchLife call.
					if (thisLifeCall != lifeCall) {
						break;
					}
					ArrayList<ParkingSpot> itemList = (ArrayList<ParkingSpot>) JsonUtils.getArray(responseStr,ParkingSpot.class);
					if (itemList.size() > 0) {
						lifeItems.addAll(itemList);
					} else {
						footerView.setVisibility(View.VISIBLE);
					}
					// lifeItems is refilled for the latest request and handed to the park list
					// adapter.
					lifeAdapter.setData(lifeItems);
					lifeAdapter.notifyDataSetChanged();
					break;
				}
			}
		};
	}
	private void showHistory() {
		historyLayout.setVisibility(View.VISIBLE);
		resultListView.setVisibility(View.GONE);
		// Clears the previous list object, which the adapter may still hold, before the field is
		// replaced with the stored list.
		historyItems.clear();
		// Loads only the entries saved under the current searchType.
		historyItems = (ArrayList<HistoryItem>) historyDao.getList(searchType);
		if (historyItems!=null) {
			// With no history, the history panel is hidden and the hot words for this type are
			// fetched instead.
			if(historyItems.size()==0){ //历史搜索的结果为空，调用热搜词接口
				historyLayout.setVisibility(View.GONE);
				getNewsHotSearchKey(searchType);
				
				
			}else{
			//如果历史搜索结果不为空，直接显示布局
			if(normalLayout!=null){
			normalLayout.setVisibility(View.GONE);}
			historyAdapter.setData(historyItems);
			historyAdapter.notifyDataSetChanged();
			clearHistoryText.setText(getString(R.string.search_clear));
			// The listener is set again on each call. It deletes this type's records and redraws,
			// which then takes the empty branch and fetches hot words.
			clearHistoryText.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					historyDao.deleteLocalHistory(searchType);
					showHistory(); //重新显示
				}
			});}
		} else {
	
			// A null list leaves the panel visible, with only a "no history" label.
			clearHistoryText.setText(getString(R.string.search_no_history));
		}
		
		}
	
	private TextWatcher textWatcher = new TextWatcher() {

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void onTextChanged(CharSequence cs, int start, int before, int count) {
			//将%转义为%25
			String input = cs.toString().replaceAll("\\%", "\\%25");
			if (input.length() >= 1) {
				// The flag is set only around this call, so keystroke searches do not close the
				// keyboard.
				typing = true;
				performSearch(input);  //请求数据
				typing = false;
			} else { //搜索框没有文字显示历史纪录
				// Clearing the box restores the history panel and hides the results.
				showHistory();
				historyLayout.setVisibility(View.VISIBLE);
				resultListView.setVisibility(View.GONE);
			}
		}

		@Override
		public void afterTextChanged(Editable s) {

		}
	};

	private void saveSearchHistory(String type, String key) {  //保存搜索条件
		// Blank or whitespace-only keys are never stored.
		if (key.trim().length() != 0) { //搜索字符串消除空格之后是否为空
			ArrayList<HistoryItem> list = (ArrayList<HistoryItem>) historyDao.getData(key); //从已保存的历史记录中查数据
			// If the key is already saved, its first match is deleted by id before the new entry
			// is added. This keeps the repeated search as the latest record.
			if (list != null && list.size() != 0) { //已存在则删除后重新添加，否则直接添加
				historyDao.deleteList(list.get(0).getId());//删除以前的重复文字
				HistoryItem item = new HistoryItem();
				item.setName(key);
				item.setType(type);
				// The id is the current time in milliseconds, as text, and deleteList later uses
				// it to remove the entry.
				item.setId(System.currentTimeMillis()+"");
				historyDao.addToTable( item);  //存入第一条最新的历史记录
			} else {
				HistoryItem item = new HistoryItem();
				item.setName(key);
				item.setType(type);
				item.setId(System.currentTimeMillis()+"");
				historyDao.addToTable( item);
			}
		}
	}
	
}
