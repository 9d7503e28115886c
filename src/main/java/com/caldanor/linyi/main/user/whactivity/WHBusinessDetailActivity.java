/*
 * Shows the detail page of one of the user's affairs by loading a remote web page into a WebView,
 * keyed by the "id" extra of the launching Intent, with the "title" extra shown in the header.
 * onCreate reads both extras before calling initViews. initViews sets up the WebView, installs a
 * client that switches between a progress bar and the page while loading, and then loads the page.
 * Tapping the back image finishes the activity through onClick.
 */
package com.caldanor.linyi.main.user.whactivity;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;

/**
 * 我的办事详情
 *
 */
public class WHBusinessDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Value of the "id" extra, sent as the receiveNum query parameter of the detail page.
	 */
	private String eventId;
	private String title;

	private TextView tv_title;
	private ProgressBar loading;
	private WebView webview;
	private ImageView iv_ask_back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_business_detail);
		// Both extras must be read before initViews, which uses the title text and the id.
		eventId = getIntent().getStringExtra("id");
		title = getIntent().getStringExtra("title");
		initViews();
	}

	private void initViews() {
		tv_title = (TextView) findViewById(R.id.title);
		tv_title.setText(title);
		loading = (ProgressBar) findViewById(R.id.loading);
		iv_ask_back = (ImageView) findViewById(R.id.iv_ask_back);
		iv_ask_back.setOnClickListener(this);
		webview = (WebView) findViewById(R.id.webview_onlineask);

		WebSettings webSettings = webview.getSettings();
		// 启用JavaScript
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		// 支持通过JS打开新窗口
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// 将图片调整到适合webview的大小
		webSettings.setUseWideViewPort(true);
		// 缩放至屏幕的大小
		webSettings.setLoadWithOverviewMode(true);
		// 隐藏原生的缩放控件
		webSettings.setDisplayZoomControls(false);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;

		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		// onPageStarted hides the WebView and shows the spinner, and onPageFinished does the
		// reverse, so every page load hides the content until it has finished.
		webview.setWebViewClient(new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				loading.setVisibility(View.VISIBLE);
				webview.setVisibility(View.GONE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				loading.setVisibility(View.GONE);
				webview.setVisibility(View.VISIBLE);
			}
		});

		// Uri.encode percent-escapes reserved characters so the id stays a single query value,
		// e.g. "A 1&b" becomes "A%201%26b".
		String url = "https://lyzwfw.sd.gov.cn/lysmobile/eventSchedule/eventDetail?receiveNum=" + Uri.encode(eventId);
		webview.loadUrl(url);

	}

	@Override
	public void onClick(View v) {
		// Only the back image registers this listener, so any other id falls through and does
		// nothing.
		switch (v.getId()) {
		case R.id.iv_ask_back:
			finish();
			break;
		default:
			break;
		}
	}

}
