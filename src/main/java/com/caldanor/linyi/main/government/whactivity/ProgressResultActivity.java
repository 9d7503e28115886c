/*
 * Opens a web page at a fixed schedule-query address inside a WebView, with JavaScript and DOM
 * storage on and zooming through pinch only. onCreate inflates the layout and then initViews sets
 * up the back icon and the WebView and starts the load.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.widget.ImageView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;

public class ProgressResultActivity extends BaseActivity implements
		android.view.View.OnClickListener {
	private ImageView backButton;
	private WebView webView;


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shedule_result);

		initViews();
		initData();
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.iv_shedule_result_back);
		// The activity itself is the click listener, and onClick tells sources apart by view id.
		backButton.setOnClickListener(this);
		
		webView = (WebView) findViewById(R.id.webview_shedule_result);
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
		// The address is fixed and carries no access token or extras, unlike the other WebView
		// screens here.
		webView.loadUrl("https://portal.example/lys/mobile/eventSchedule/eventSchedule");
	}
	

	private void initData() {
	}

	@Override
	public void onClick(View v) {
		// Only the back icon is registered, so this is the only case that does anything.
		switch (v.getId()) {
		case R.id.iv_shedule_result_back:
			finish();
			break;
		}
		
	}
}
