/*
 * Search screen that runs either an investment-matter search or a news/notice search against the
 * portal API and shows the results in one ListView. The search is chosen on each button press from
 * the intent extras: a non-null "cat" selects the matter search by department or theme; otherwise
 * a "flag" of "1" selects the news search, with the channel name taken from "num". The news search
 * takes two steps: it fetches a server time string, derives a token from it with EncryptUtils, and
 * then requests the content list. A tap on a list item opens a detail screen chosen by flag and
 * reads from the list that flag points to.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.StatResponse;
import com.caldanor.linyi.base.bean.StatResponse.StatItem;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.adapter.InvestmentMatterAdapter;
import com.caldanor.linyi.main.government.adapter.MainNewsAdapter;
import com.caldanor.linyi.main.government.model.ItemListResponse2;
import com.caldanor.linyi.main.government.model.ItemListResponse2.ItemListEntry;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;

/**
 * 政务首页,投资项目列表搜索结果;新闻信息搜索结果;
 * 
 */
public class WHSearchNewsActivity extends BaseActivity {


	private EditText searchInput;
	private ImageView backView;
	private TextView searchButton;
	
	private String category;    //类别
	private String deptId;     //部门id
	private String themeTitle; //专题名称
	
	private ItemListResponse2 investmentResponse; //投资项目搜索response
	/**
	 * The same list instance is cleared and refilled on each matter search, and the item-click
	 * handler reads from it by position.
	 */
	private List<ItemListEntry> investmentItems = new ArrayList<ItemListResponse2.ItemListEntry>();
	private InvestmentMatterAdapter investmentAdapter;
	
	private String num;
	private StatResponse newsResponse;
	/**
	 * Replaced with a new list at each news search; the item-click handler indexes into it when
	 * flag is "1".
	 */
	private List<StatItem> newsItems;
	private MainNewsAdapter newsAdapter;
	private String flag; //接收flag 
	private String regionCode;
	
	private SharedPreferences prefs; //配置文件
	private ListView listView;
	private ProgressBar progressBar;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whsearch);
		
		category = getIntent().getStringExtra("cat");       //投资列表接收
		deptId = getIntent().getStringExtra("dept_id");	
		themeTitle = getIntent().getStringExtra("title");
		
		flag = getIntent().getStringExtra("flag"); //信息接受
		num =  getIntent().getStringExtra("num");  //信息列表判断使用
		
		// The region code comes from the "kingw" preferences under "townId" and falls back to the
		// fixed default when that key is absent; both searches send it as region_code.
		prefs = getSharedPreferences("kingw", Context.MODE_PRIVATE);
		regionCode = prefs.getString("townId", "230833000000");//地域信息		
		initViews();
		bindListeners();
	}
	
	private void initViews() {
		
		progressBar = (ProgressBar) findViewById(R.id.loading);
		listView = (ListView) findViewById(R.id.inforLv);
		backView = (ImageView) findViewById(R.id.iv_back);
		searchInput = (EditText) findViewById(R.id.input_et);
		searchButton = (TextView) findViewById(R.id.for_sure);
	}

	/**
	 * 设置监听器
	 */
	private void bindListeners() {
		
		backView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		//投资项目;
		searchButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// "dept" searches by deptId with an empty title, "theme" searches by themeTitle
				// with an empty dept_id, and any other cat value makes the button do nothing.
				if(category != null){
					if (category.equals("dept")) {
						searchInvestments(category, "", deptId);				
					} else if (category.equals("theme")) {
						searchInvestments(category, themeTitle, "");
					} 
				}else{
					
					// With flag "1", num null or "1" searches 新闻资讯 and any other num, e.g. "2",
					// searches 通知公告; any other flag makes the button do nothing.
					if (flag.equals("1")) {
						if (num!=null) {
							if (num.equals("1")) {
								searchNews("新闻资讯");
							}else if (!num.equals("1")) {
								searchNews("通知公告");
							}
						}else if (num==null) {
							searchNews("新闻资讯");
						}
					}		
				}
			}
		});
		
		//新闻item点击事件
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// The target screen follows flag, not the adapter that is shown: flag "1" reads
				// newsItems at the tapped position; otherwise investmentItems is read and passed
				// on with ITEM_NAME under "code" and a fixed flag "4".
				if (flag.equals("1")) {
					Intent intent = new Intent(WHSearchNewsActivity.this,
							NewsDetailActivity.class);
					intent.putExtra("infor_title", newsItems.get(position).getNAME());
					intent.putExtra("item_id", newsItems.get(position).getID());
					startActivity(intent);
				} else {
					Intent intent = new Intent(WHSearchNewsActivity.this,
							InvestmentDetailActivity.class);
					intent.putExtra("id", investmentItems.get(position).getITEM_ID());
					intent.putExtra("code", investmentItems.get(position)
							.getITEM_NAME());
					intent.putExtra("subType", investmentItems.get(position)
							.getSUB_TYPE());
					intent.putExtra("flag", "4");
					startActivity(intent);
				}
			}
		});
	}

	/**
	 * 根据条件搜索信息
	 */
	private void searchInvestments(String categ, String title, String deptid) {
		// The progress dialog is closed in both callbacks below, on errors and on responses.
		showProgressDialog(R.string.progressing);
		Map<String, String> params = new HashMap<String, String>();
		params.put("access_token", MyApplication.get().getAccessToken());
		params.put("SearchName", searchInput.getText().toString());
		params.put("region_code", regionCode);
		// One request returns at most 100 matters from page 1; there is no further paging, and
		// unused filters are sent as empty strings.
		params.put("limit", "100");
		params.put("page", "1");
		params.put("cat", categ);
		params.put("dept_id", deptid);
		params.put("title_name", title);
		params.put("pagemodel", "");
		params.put("online", "");
		params.put("type", "");
		new IcityRequest(true, this,
				"https://portal.example/lys/c/api.inlcity/getMattersList", params) {

			@Override
			public void onIcityError(Call call, Exception ex) {
				closeProgressDialog();
				ToastUtil.showLongToast(WHSearchNewsActivity.this, "服务器异常,"
						+ "获取资讯列表失败！");
			}

			@SuppressWarnings("deprecation")
			@Override
			public void onIcityResponse(int id, String response) {
				closeProgressDialog();
				// Cleared first so that a parse failure leaves it null and does not reuse the last
				// response; in that case both the short error toast and the "无相关数据" toast appear.
				investmentResponse = null;
				try {
					investmentResponse = JsonUtils.getObject(response,
							ItemListResponse2.class);
				} catch (Exception e) {
					ToastUtil.showShortToast(WHSearchNewsActivity.this, "服务器异常,"
							+ "获取资讯列表失败！");
				}
				// When the response parses but has no data, nothing changes, and the list keeps
				// showing what it held before.
				if (investmentResponse != null && investmentResponse.getData() != null) {
					/* 投资项目信息 */
					investmentItems.clear();
					investmentItems.addAll(investmentResponse.getData());
					listView.setVisibility(View.VISIBLE);
					// A new adapter is built for each response and given the shared list.
					investmentAdapter = new InvestmentMatterAdapter(
							WHSearchNewsActivity.this);
					listView.setAdapter(investmentAdapter);
					investmentAdapter.setData(investmentItems);
				} else if (investmentResponse == null) {
					ToastUtil.showLongToast(WHSearchNewsActivity.this,
							"无相关数据");
					
				} 
			}
		};
	}

	/**
	 * 点击搜索,找到该类型下所有新闻信息
	 *  
	 */
	private void searchNews(String type) {
		showProgressDialog(R.string.progressing);
		// The first request fetches only the server time string; its raw body is combined with the
		// access token to make the token for the second request.
		OkHttpUtils.get().url("https://portal.example/lys/c/api.inlcity/"
				+ "getDateTime").build().execute(new StringCallback() {
					
			@Override
			public void onError(Call call, Exception e) {
				closeProgressDialog();
				ToastUtil.showShortToast(WHSearchNewsActivity.this,
						"服务器异常,获取资讯列表失败！");
			}
			
			@Override
			public void onResponse(String response) {
				String token = null;
				// If encryption throws, token stays null and is put into the params as is.
				try {
					token = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), response);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// A fresh list per search, because addAll below appends and would otherwise pile
				// up results from earlier searches.
				newsItems = new ArrayList<StatItem>();
				Map<String, String> params = new HashMap<String, String>();
				params.put("validation", "1");
				params.put("access_token", token);
				params.put("cname", type);
				params.put("key", searchInput.getText().toString());
				params.put("region_code", regionCode);
				// Only the first 10 matches are requested.
				params.put("limit", "10");
				params.put("page", "1");
				new IcityRequest(true, WHSearchNewsActivity.this,
						"https://portal.example/lys/c/api.inlcity/" + "getContentListByPage",
						params) {
					@Override
					public void onIcityError(Call call, Exception e) {
						MyApplication.get().logger.e("onIcityError: " + e.toString());
						closeProgressDialog();
						ToastUtil.showShortToast(WHSearchNewsActivity.this,
								"服务器异常,获取资讯列表失败！");
					}
					@Override
					public void onIcityResponse(int resultCode, String result) {
						closeProgressDialog();
						MyApplication.get().logger.e("onIcityResponse: " + result);
						newsResponse = null;
						try {
							// Parse errors are swallowed here and handled by the null check below,
							// which shows "未得到数据".
							newsResponse = JsonUtils.getObject(result, StatResponse.class);
						} catch (Exception e) {}
						if (newsResponse == null || newsResponse.getData() == null) {
							Toast.makeText(WHSearchNewsActivity.this, "未得到数据", Toast.LENGTH_LONG).show();
							return;
						}else if (newsResponse != null) {
							listView.setVisibility(View.VISIBLE);
							newsItems.addAll(newsResponse.getData());
							newsAdapter = new MainNewsAdapter(WHSearchNewsActivity.this);
							listView.setAdapter(newsAdapter);
							newsAdapter.setData(newsItems);
						}
					}
				};
			}
		});
	}


}
