/*
 * Shows a web page whose title and URL come from the launching intent's "name" and "url" extras,
 * in a WebView with JavaScript, DOM storage and geolocation on and no HTTP cache. Links with
 * mailto, geo, tel or sms schemes go to the system, links starting with "intent" are dropped, and
 * all others load in the same view. A load error, or no network at start, shows a failure view
 * tied to failHandler, which retries the URL once the network is available. The back key steps
 * back through page history, and a rightward swipe from the left edge calls the base goBack.
 */
package com.caldanor.linyi.main.life.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.H5AppActivity;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;

public class WebAppActivity extends H5AppActivity {

    /**
     * A screen launched with code 30001 that returns RESULT_OK makes onActivityResult reload the
     * page.
     */
    private static int reloadRequestCode = 30001;
    private  WebView webView;
    private  String pageTitle;
    private  String pageUrl;
    /**
     * Stays true until a load reaches 100% progress. While it is true, page starts show the
     * running bar, and after that progress is shown as a number through showWebProgressBar.
     */
    private boolean showLoadingBar = true;
    /**
     * Width in pixels of the left strip where a back swipe must begin; onCreate sets it from 20dp.
     */
    int edgeWidth = 0;
    private int touchDownX; // 记录从X轴按下时的坐标
    /**
     * Minimum rightward swipe length in pixels; onCreate replaces the 100 with 50dp.
     */
    int swipeDistance = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_life_detail);
        super.onCreate(savedInstanceState);
        pageTitle = getIntent().getStringExtra("name");
        pageUrl = getIntent().getStringExtra("url");
        // Example at density 2.0: edgeWidth becomes 40px and swipeDistance becomes 100px.
        edgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        swipeDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());
        // 初始化标题和网页
        initCloseButton();
    }

    /**
     * Besides setting the title, this configures the WebView and its clients and starts the first
     * load, so it must run after pageTitle and pageUrl are read.
     */
    private void initCloseButton() {
        setTitleName(pageTitle);
        webView = (WebView) findViewById(R.id.life_detail_webview);
        setH5Back(webView);
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true); // Enable JavaScript support
        webSettings.setDomStorageEnabled(true); // DOM Storage
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // HTTP cache is bypassed, while the app cache is capped at 5 * 1024 * 1024 = 5,242,880
        // bytes in the private "netCache" directory.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
        webSettings.setEnableSmoothTransition(true);
        String cacheDirPath = getApplicationContext().getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        // 设置 Application Caches 缓存目录
        webSettings.setAppCacheEnabled(true);
        webSettings.setAppCachePath(cacheDirPath);
        webSettings.setAppCacheMaxSize(5 * 1024 * 1024);
        // 开启定位
        webSettings.setGeolocationEnabled(true);
        String dir = getApplicationContext().getCacheDir().getAbsolutePath();
        webSettings.setGeolocationDatabasePath(dir);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 邮件、地图、拨号、短信链接交给系统处理
                if (url.startsWith("mailto:") ||
                        url.startsWith("geo:") ||
                        url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    // If no app can handle the link, the error is only logged, and the link is
                    // still consumed.
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                    return true;
                }else if (url.startsWith("intent")){
                    // intent 链接不加载
                }else {
                    view.loadUrl(url);
                }
                // Every branch returns true, so the WebView never loads a URL by itself; only the
                // explicit loadUrl above does.
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(showLoadingBar) {
                    showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // The first resource seen at 100% progress switches from the running bar to the
                // numeric progress bar for all later loads.
                if (webView != null && webView.getProgress() == 100) {
                    showLoadingBar = false;
                    hideProgressBar();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The view is stopped and blanked before the failure view is shown with the
                // failing URL and failHandler.
                view.stopLoading();
                view.clearView();
                showWebFail(failHandler, failingUrl);
            }

        });
        // 设置Web视图
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if(!showLoadingBar) {
                    showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        // Nothing is loaded when the url extra is missing or blank.
        if(!StringUtils.isBlank(pageUrl)) {
            if (NetworkUtils.isNetworkAvailable(this)) {
                webView.loadUrl(pageUrl);
            } else {
                showWebFail(failHandler, pageUrl);
            }
        }
    }

    Handler failHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only message 4 acts, and its obj, as a string, is the URL to retry; while the
            // network is still down it only shows a toast and the failure view stays.
            switch (msg.what) {
                case 4:
                    if (NetworkUtils.isNetworkAvailable(WebAppActivity.this)) {
                        hideWebFail();
                        webView.loadUrl(msg.obj.toString());
                    } else {
                        ToastUtil.showShortToast(WebAppActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
            }
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // RESULT_CANCELED (0) fails the first check, and only RESULT_OK (-1) reloads; any other
        // code does nothing.
        if(requestCode == reloadRequestCode && resultCode != 0){//刷新调转
            if(resultCode == RESULT_OK){
                webView.reload();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Without page history the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            showClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Every touch reaches onTouchEvent before normal dispatch, so the swipe is seen even when
        // the WebView consumes the event.
        onTouchEvent(ev);
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) ev.getX();
                break;
            case MotionEvent.ACTION_UP:
                int upX = (int) ev.getX();
                // Example with edgeWidth 40 and swipeDistance 100: down at x=30 and up at x=150
                // gives 30 < 40 and a move of 120 > 100, so it goes back; a swipe starting at x=50
                // does nothing.
                if(touchDownX < edgeWidth && upX > touchDownX){
                    if(upX - touchDownX > swipeDistance){
                        goBack(webView);
                    }
                }
                break;
        }
        // Returning false leaves the event unconsumed.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and the field set to null before the base teardown;
        // onLoadResource checks that field for null.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }

        super.onDestroy();
    }
}
