/*
 * Shows the online-processing item list as a web page inside a WebView, titled with the "title"
 * extra. onCreate reads the intent extras, buildUrl puts together the list address from the
 * current access token and that title, and initViews configures the WebView and loads the address,
 * so buildUrl has to run before initViews. A WebViewClient swaps a progress bar and the page while
 * each page loads. The hardware back key steps back through the WebView history before it leaves
 * the screen.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.NoDoubleClickListener;

public class OnLineDealActivity extends BaseActivity {

	private String titleText;
	private TextView titleView;
	private RelativeLayout backLayout;
	private WebView webView;
	private ProgressBar progressBar;
	private String id;
	private String code;
	private String url = null;
	private String title;
	private String flag;  
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whh5_normal);
		
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		code = intent.getStringExtra("code");
		id = intent.getStringExtra("id");
		flag = intent.getStringExtra("flag");
		
		// initViews ends by loading url, so the address must be built first; with the two calls
		// swapped, loadUrl would receive a null url.
		buildUrl();
		initViews();
	}

	
	/**
	 * 初始化页面
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initViews() {
		backLayout = (RelativeLayout) findViewById(R.id.iv_common_back);
		titleView = (TextView) findViewById(R.id.tv_common_title);
		// The title-bar back area closes the screen at once, unlike the hardware back key, which
		// first pops the WebView history.
		backLayout.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				finish();
			}
		});
		
		titleView.setText(title);
		
		progressBar = (ProgressBar) findViewById(R.id.loading);
		
		webView = (WebView) findViewById(R.id.webview_shedule);
		WebSettings settings=webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDomStorageEnabled(true);//设置适应Html5 重点是这个设置
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		//设置此属性，可任意比例缩放。大视图模式
		settings.setUseWideViewPort(true);
		//和setUseWideViewPort(true)一起解决网页自适应问题
		settings.setLoadWithOverviewMode(true);
		//缩放操作

		settings.setDisplayZoomControls(false);
		DisplayMetrics dm = new DisplayMetrics();
	this.getWindowManager().getDefaultDisplay()
	.getMetrics(dm);
		//获得设备分辨率
	int mDensity = dm.densityDpi;
	settings.setDefaultZoom(ZoomDensity.MEDIUM);
		//设置内置的缩放控件。
		//若为false，则该WebView不可缩放
		settings.setBuiltInZoomControls(true);
		//自适应屏幕
		settings.setLayoutAlgorithm(LayoutAlgorithm.NARROW_COLUMNS);
	
		webView.setWebChromeClient(new WebChromeClient());  
		
		// Every navigation, including a history step from goBack, fires both callbacks, so the
		// spinner shows and the page is hidden for the whole load of each page.
		webView.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				progressBar.setVisibility(View.VISIBLE);
				webView.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				progressBar.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		webView.loadUrl(url);
	}
	
	/**
	 * 拼接在线办理列表页的地址
	 */
	private void buildUrl() {
		// String.valueOf turns a missing title into the text "null" before Uri.encode
		// percent-escapes it, so a title "a b" is sent as title_name=a%20b; the other filters go
		// out empty and online is fixed at 1.
		url = "https://portal.example/lysmobile/item/itemList?"
				+ "access_token="
				+ MyApplication.get().getAccessToken()
				+ "&page=&limit=&SearchName=&cat="
				+ "&dept_id="
				+ "&title_name=" + Uri.encode(String.valueOf(title)) + "&pagemodel=&online=1";
	}
	
	/**
	 *  控制webView的返回方式
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Returning true consumes the key so the activity stays open; only when there is no
		// earlier page does the default handling run.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
