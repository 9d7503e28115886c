/*
 * Shows the detail of one suggestion, complaint or consultation by loading a server-rendered page
 * into a WebView. onCreate reads the title, id, reply and flag extras from the launching Intent
 * before calling initViews, because initViews uses flag and the id to choose and build the page
 * address. While a page loads, the progress bar is shown and the WebView hidden; they swap back
 * when loading finishes.
 */
package com.caldanor.linyi.main.user;

import android.content.Intent;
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

/*
 * 我的建议、投诉和咨询的详情界面
 */
public class MyComplaintDetailActivity extends BaseActivity {

    private String title;
    private ImageView backButton;
    private TextView titleView;
    private WebView webView;
    /**
     * Record id appended to the detail page's query string.
     */
    private String complaintId;
    private String url;
    private String reply;
    private ProgressBar progressBar;
    /**
     * Chooses the detail page: "1" suggestion, "2" complaint, any other value consultation.
     */
    private String flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_complaint_detail);
        Intent intent = getIntent();
        title = intent.getStringExtra("title");
        complaintId = intent.getStringExtra("id");
        reply = intent.getStringExtra("reply");
        // flag must be present: initViews calls equals on it, so a missing extra throws.
        flag = intent.getStringExtra("flag");
        // Runs before the click listener is set because it is initViews that looks up backButton.
        initViews();
        /*
         * 返回
         */
        backButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initViews() {
        titleView = (TextView) findViewById(R.id.title);
        backButton = (ImageView) findViewById(R.id.iv_complaint_back);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        webView = (WebView) findViewById(R.id.web_view);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);// 允许js
        webSettings.setDomStorageEnabled(true);// 使用localStorage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);// 允许javascript打开窗口
        // 以下两句使页面宽度自适应屏幕大小
        webSettings.setUseWideViewPort(true);
        // With wide view port on, this starts the page zoomed out to fit its whole width on
        // screen.
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 支持内置缩放控件
        webSettings.setBuiltInZoomControls(true);
        // 行间网页自适应
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);

        // Hides the WebView while each page loads and shows it again when loading ends, so a
        // half-drawn page is never visible.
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
        // Picks the title and the detail page by flag; the current access token and the id are
        // appended to the query string as given.
        if (flag.equals("1")) {// 建议
            titleView.setText("我的建议");
            url = "https://lyzwfw.sd.gov.cn/lysmobile/complaint/adviseDetail?access_token=" + MyApplication.get().getAccessToken() + "&id=" + complaintId;
        } else if (flag.equals("2")) {//投诉
            titleView.setText("我的投诉");
            url = "https://lyzwfw.sd.gov.cn/lysmobile/complaint/complainDetail?access_token=" + MyApplication.get().getAccessToken() + "&id=" + complaintId;
        } else {//咨询
            url = "https://lyzwfw.sd.gov.cn/lysmobile/complaint/consultDetail?access_token=" + MyApplication.get().getAccessToken() + "&id=" + complaintId;
            titleView.setText("我的咨询");
        }

        // Loading starts here, which fires onPageStarted and swaps in the progress bar.
        webView.loadUrl(url);
    }

}
