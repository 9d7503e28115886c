/*
 * Shows one news item as a web page. The header title comes from the infor_title extra, and the
 * page address is a fixed detail path with item_id appended as its id query parameter. While any
 * page loads, a progress bar takes the WebView's place, and the two swap back once loading
 * finishes.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.graphics.Bitmap;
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
import com.caldanor.linyi.base.app.MyApplication;

/**
 * 资讯详情界面
 */

public class NewsDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private String infoTitle;
    private String itemId;
    private ProgressBar progressBar;
    private WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_detail);
        itemId = getIntent().getStringExtra("item_id");
        infoTitle = getIntent().getStringExtra("infor_title");
        initViews();
        setupData();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.head_name);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        backButton = (ImageView) findViewById(R.id.iv_newsdetail_back);
        titleText.setText(infoTitle);
        backButton.setOnClickListener(this);
        webView = (WebView)findViewById(R.id.webview_newsdetail);
        WebSettings webSettings = webView.getSettings();
        // 设置支持javascript脚本
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Lets script in the page open windows without a user gesture; DOM storage is enabled as
        // well, for pages that rely on it.
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

        //下面两个方法用来自适应手机屏幕
        webSettings.setUseWideViewPort(true);
        // A wide viewport combined with overview mode lays the page out at its own width and then
        // zooms out to fit the screen.
        webSettings.setLoadWithOverviewMode(true);

        //隐藏缩放图标
        webSettings.setDisplayZoomControls(false);

        //获取屏幕密度
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        int mDensity = dm.densityDpi;

        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // 设置可以支持缩放
        webSettings.setBuiltInZoomControls(true);
        // Zoom is enabled through pinch gestures while the on-screen zoom buttons stay hidden
        // because of setDisplayZoomControls(false) above.
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Setting a WebViewClient keeps links opened inside this WebView instead of handing them
        // to an external browser.
        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Runs for every navigation, including links followed inside the page, so the
                // WebView stays hidden until each page finishes.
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
        String newsUrl = "https://portal-host.example/lys/mobile/infoNews/infoNewsDetail?id=" + itemId;
        // The full address is written to the app logger at error level before loading.
        MyApplication.get().logger.e(newsUrl);
        webView.loadUrl(newsUrl);
    }

    private void setupData() {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_newsdetail_back:
                finish();
                break;
        }
    }
}
