/*
 * Shows a web page in a WebView, taking the header title and start URL from the launching Intent.
 * After a page on the same host as that URL finishes loading, it sends the user's profile to the
 * page by calling the page's bridgeToWeb function. Camera, gallery and multi-photo results are
 * compressed and Base64-encoded on worker threads, then posted to messageHandler, which pushes
 * them to the page on the main thread. The header back button, the back key and a swipe from the
 * left edge all step back through the page history first, and only finish the activity when there
 * is no history left. An animated loading layout covers the first load; after that, a thin
 * progress bar tracks each later load.
 */
package com.caldanor.linyi.main.life.fragment;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.OpenActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.ImageUtils;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.SystemUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.common.view.photoselector.model.PhotoItem;
import com.caldanor.linyi.main.news.model.LifeJsBean;
import com.caldanor.linyi.main.news.model.UserInfo;
import com.caldanor.linyi.main.user.ClearDataPopup;
import com.caldanor.linyi.main.user.feedback.CustomerInfo;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class OpsWebViewActivity extends OpenActivity {

    /**
     * Matched in onActivityResult to tell which result came back; of these, only
     * requestCodeLocation is used for a launch in this class, from the geolocation prompt.
     */
    private static int requestCodeCamera = 1;
    private static int requestCodeGallery = 2;
    private static int requestCodeLocation = 30001;
    private static int requestCodePhotos = 30002;
    private String pageUrl, pageTitle;
    /**
     * X of the last ACTION_DOWN, compared with the ACTION_UP position to detect a swipe from the
     * left edge.
     */
    private int touchDownX;
    /**
     * Both values are in pixels; onCreate replaces these defaults with 20dp and 50dp converted for
     * the screen.
     */
    int swipeEdgeWidth = 0;
    int swipeMinDistance = 100;
    private TextView closeTextView;
    /**
     * Base64 text of the single camera or gallery image, written on a worker thread and read by
     * messageHandler cases 0 and 1; empty means there is nothing to send.
     */
    private String imagePath = "";
    /**
     * Holds Base64 image strings, not file paths, as filled in onActivityResult; it is cleared and
     * reused for both single and multi-photo sends.
     */
    List<String> imagePaths = new ArrayList<String>();
    private LinearLayout webFailView;
    private ProgressBar progressBar;
    private WebView webView;
    LinearLayout progressLayout;
    TextView loadingText;
    ImageView loadingIcon;
    private AnimationDrawable loadingAnimation;
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();
    /**
     * True until onLoadResource first sees progress 100. While true, page starts show the full
     * loading layout; once false, onProgressChanged drives the thin bar instead, and nothing in
     * this class sets it back to true.
     */
    private boolean loadingBarVisible = true;
    /**
     * Kept as a field so the popup's own click listener can dismiss it.
     */
    private ClearDataPopup gpsPopup;

    /**
     * 初始化沉浸式状态栏
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        // The translucent status flag only exists from KitKat on; the tint manager fills the area
        // behind the status bar with the title colour.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // 透明状态栏
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarTint = new SystemBarTintManager(this);
            statusBarTint.setStatusBarTintColor(getResources().getColor(R.color.title_bg_color));
            statusBarTint.setStatusBarTintEnabled(true);
        }
    }

    private SystemBarTintManager statusBarTint;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        setContentView(R.layout.activity_ops_detail);
        // initViews finds the loading layout and icon that the WebView callbacks use; both are
        // null-checked, so without this call the loading indicator simply never appears.
        initViews();

        // Read before initWebView, which uses pageTitle for the header and pageUrl for the first
        // load; a blank url means nothing is loaded at all.
        pageTitle = getIntent().getStringExtra("name");
        pageUrl = getIntent().getStringExtra("url");

        // Example: at density 3.0, 20dp becomes 60px and 50dp becomes 150px, so a swipe counts
        // only if it starts within 60px of the left edge and moves right by more than 150px.
        swipeEdgeWidth = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        swipeMinDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50, getResources().getDisplayMetrics());


        initWebView();
    }

    /**
     * The close text starts hidden and is shown only after a back step within the page history, so
     * the user can then leave in one tap however deep the history is.
     */
    public void setClose() {
        closeTextView = (TextView) findViewById(R.id.comment_header_left);
        closeTextView.setText(getString(R.string.title_close));
        closeTextView.setVisibility(View.GONE);
        closeTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Shared by the header back button and the edge swipe: it steps back one page and reveals the
     * close text, or finishes the activity when there is no history or no WebView.
     */
    public void goBack(WebView webView) {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            closeTextView.setVisibility(View.VISIBLE);
        } else {
            finish();
        }
    }

    /**
     * The listener captures the WebView passed in, not the field, so it keeps pointing at that
     * instance.
     */
    public void setH5Back(final WebView webView) {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.iv_common_back);
        rl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack(webView);
            }
        });
    }

    /**
     * After the superclass call, it hides the right-hand header text (INVISIBLE keeps its space in
     * the layout) and writes the title.
     */
    @Override
    public void setTitleName(String titleName) {
        super.setTitleName(titleName);

        RelativeLayout btnBack = (RelativeLayout) findViewById(R.id.title_rl);
        TextView btnSave = (TextView) findViewById(R.id.comment_header_righttitle);
        btnSave.setVisibility(View.INVISIBLE);
        TextView title = (TextView) findViewById(R.id.tv_common_title);
        title.setText(titleName);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        //设置头部标题
        setTitleName(pageTitle);
        //设置关闭按钮
        setClose();

        webView = (WebView) findViewById(R.id.life_detail_webview);
        setH5Back(webView);

        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setDisplayZoomControls(false);
        // LOAD_NO_CACHE makes every load go to the network; wide viewport plus overview mode scale
        // pages to fit the screen width.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        //启用地理定位
        webSettings.setGeolocationEnabled(true);
        //设置定位的数据库路径
        webSettings.setGeolocationDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // These schemes are handed to other apps through ACTION_VIEW, and if no app
                // handles them the exception is only printed. URLs starting with "intent" are
                // dropped; every other URL loads in this WebView. Returning true on every path
                // means the WebView never navigates on its own.
                if (url.startsWith("mailto:") || url.startsWith("geo:") || url.startsWith("tel:")
                        || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (!url.startsWith("intent")) {
                    view.loadUrl(url);
                }
                return true;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The profile is pushed only when isSameHost matches the finished URL against
                // pageUrl, so pages on other hosts do not get the phone number or token.
                if (StringUtils.isSameHost(url, pageUrl))
                    sendUserInfoToWeb();
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows the full loading layout only until the first complete load, while
                // loadingBarVisible is still true.
                if (loadingBarVisible)
                    showRunningBar();
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Reaching progress 100 here is the signal that the first load is done: the
                // loading layout is retired and the thin bar takes over. The null check covers
                // callbacks that arrive after onDestroy has cleared the field.
                if (webView != null && 100 == webView.getProgress()) {
                    loadingBarVisible = false;
                    hideProgressBar();
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                // The view is stopped and cleared, and the failure panel is shown; its retry
                // button posts message 4 with failingUrl.
                view.stopLoading();
                view.clearView();
                showWebFail(messageHandler, failingUrl);
            }


        });

        webView.setWebChromeClient(new WebChromeClient() {


            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                //设置加载进度
                if (!loadingBarVisible)
                    showWebProgressBar(newProgress);
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // If isOPenGPS reports location off, a popup asks the user: Cancel denies the
                // origin, and OK grants it and opens location settings. On return,
                // onActivityResult reloads the page if location is now on. If location is already
                // on, the origin is granted at once. Exceptions while building or showing the
                // popup are printed.
                if (!SystemUtils.isOPenGPS(OpsWebViewActivity.this)) {
                    try {
                        gpsPopup = new ClearDataPopup(OpsWebViewActivity.this,
                                new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.tv_clear_cancel:
                                                gpsPopup.dismiss();
                                                // The arguments are origin, allow and retain; retain
                                                // is false on every path, so the page's next
                                                // location request prompts again.
                                                callback.invoke(origin, false, false);
                                                break;
                                            case R.id.tv_clear_ok:
                                                callback.invoke(origin, true, false);
                                                gpsPopup.dismiss();
                                                Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                                OpsWebViewActivity.this.startActivityForResult(intent, requestCodeLocation);
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                }, getString(R.string.gps_hint));
                        gpsPopup.showAtLocation((View) OpsWebViewActivity.this.findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.invoke(origin, true, false);
                }
            }
        });
        // The bridge is exposed to page scripts as "ICYbridge" and is given messageHandler, so it
        // can post messages that are handled below.
        webView.addJavascriptInterface(new WebJsBridge(OpsWebViewActivity.this, messageHandler, OpsWebViewActivity.class.getName()), "ICYbridge");
        if (!StringUtils.isBlank(pageUrl)) {
            // Network state is checked only once, here; when offline, the bundled asset error page
            // loads instead of pageUrl.
            if (NetworkUtils.isNetworkAvailable(this)) {
                //加载远程网页
                webView.loadUrl(pageUrl);
            } else {
                webView.loadUrl("file:///android_asset/load_error.html");
            }
        }

    }

    /**
     * Finds the panel lazily. Each failure installs a fresh retry listener, so retry always
     * targets the latest failing URL; message 4 reloads it only if the network is available by
     * then.
     */
    public void showWebFail(final Handler handler, final String failingUrl) {
        if (webFailView == null)
            webFailView = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        webFailView.setVisibility(View.VISIBLE);
        findViewById(R.id.web_fail_loadingTv).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4;

                msg.obj = failingUrl;
                handler.sendMessage(msg);

            }
        });
    }

    /**
     * Created on the main thread during construction, so worker threads post here to run webView
     * calls on the UI thread. Code 0 (camera) and code 1 (gallery) send the single imagePath; 2
     * sends the multi-photo list; 3 reloads pageUrl and clears history; 4 hides the failure panel
     * and loads msg.obj.
     */
    Handler messageHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                case 1:
                    // An empty imagePath means encoding produced nothing, so nothing is sent.
                    if (!StringUtils.isBlank(imagePath)) {
                        imagePaths.clear();
                        imagePaths.add(imagePath);
                        sendImagesToWeb(imagePaths);
                    }
                    break;
                case 2:
                    //多选照片;
                    sendImagesToWeb(imagePaths);
                    break;
                case 3:
                    if (NetworkUtils.isNetworkAvailable(OpsWebViewActivity.this)) {
                        webView.loadUrl(pageUrl);
                        // clearHistory waits 1000 ms so it runs after the new load has begun;
                        // after that, back finishes the activity instead of returning to pages
                        // from before the reload.
                        webView.postDelayed(new Runnable() {

                            @Override
                            public void run() {
                                webView.clearHistory();
                            }
                        }, 1000);
                    } else {
                        ToastUtil.showShortToast(OpsWebViewActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
                case 4:
                    if (NetworkUtils.isNetworkAvailable(OpsWebViewActivity.this)) {
                        hideWebFail();
                        webView.loadUrl(msg.obj.toString());
                    } else {
                        ToastUtil.showShortToast(OpsWebViewActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;

            }
        }

    };

    /**
     * Builds a "user" message from values stored in MyApplication. The real-name fields are filled
     * only when the stored customer object deserializes and its isRealName is "1"; otherwise they
     * stay empty. The message is serialized with fastjson and passed to bridgeToWeb as a
     * single-quoted JavaScript string.
     */
    private void sendUserInfoToWeb() {
        LifeJsBean data = new LifeJsBean();
        data.setType("user");
        data.setReqid("");

        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(MyApplication.get().getLoginPhoneNum());
        // Concatenating with "" turns a null token or city code into the text "null".
        userInfo.setToken(MyApplication.get().getAccessToken() + "");
        userInfo.setDevice("");
        userInfo.setCitycode(MyApplication.get().getCityCode() + "");
        userInfo.setNickname(MyApplication.get().getNickName());

        userInfo.setBuild(MyApplication.get().getVersionBuild());
        userInfo.setVersion(MyApplication.get().getVersionNum());
        userInfo.setLatitude(MyApplication.get().getUserinfoLat());
        userInfo.setLongitude(MyApplication.get().getUserinfoLng());
        userInfo.setLocation(MyApplication.get().getAddress());


        String realname = "";
        String realphone = "";
        String realid = "";
        // If deserialization fails with IOException or ClassNotFoundException, the error is
        // printed and all three real-name fields stay empty.
        try {
            // 实名用户信息
            String customer = MyApplication.get().getCustObject();
            if (customer != null && !"".equals(customer)) {
                CustomerInfo customerInfo = StringUtils.deSerialization(customer);
                if (customerInfo != null) {
                    if (customerInfo.getIsRealName() != null && "1".equals(customerInfo.getIsRealName())) {
                        realname = customerInfo.getCustName();
                        realphone = customerInfo.getCheckPhone();
                        realid = customerInfo.getIdCard();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        // A null name, phone or id from a real-name record becomes the text "null" here.
        userInfo.setRealphone(realphone + "");
        userInfo.setRealname(realname + "");
        userInfo.setRealid(realid + "");
        data.setData(userInfo);
        String dataRequestStr = JSON.toJSONString(data);

        // The JSON goes inside a single-quoted literal, so it must be escaped; for example, a
        // nickname such as O'Neil would otherwise end the string early.
        webView.loadUrl("javascript:bridgeToWeb('" + escapeJs(dataRequestStr) + "')");
    }

    /**
     * super is not called. resultCode is checked only for request 107; the camera, gallery,
     * location and photo branches ignore it.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //用于处理拍照的上传;
        if (requestCode == requestCodeCamera) {
            // The photo is read from StoragePaths.tempDir under the name stored in MyApplication.
            // Compressing and encoding run on a new thread, newlines are removed from the Base64
            // text, and message 0 then sends the result from the main thread.
            String imageFileName = MyApplication.get().getImage_file_name();
            final File imageFile = new File(StoragePaths.tempDir, imageFileName);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    imagePath = "";
                    imagePath = encodeImageFile(imageFile).replaceAll("\n", "");
                    messageHandler.sendEmptyMessage(0);
                }
            }).start();
        }
        //用于处理相册图片的上传;
        else if (requestCode == requestCodeGallery) {
            if (data != null) {

                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        imagePath = "";
                        // The chosen URI is resolved to a file path; if no path comes back,
                        // imagePath stays empty and no message is posted.
                        String picPath = ImageUtils.getPath(OpsWebViewActivity.this, data.getData());
                        if (picPath != null && !picPath.isEmpty()) {
                            imagePath = encodeImagePath(picPath);
                            messageHandler.sendEmptyMessage(1);
                        }
                    }
                }).start();

            }

        } else if (requestCode == 106) {
            // Reloads only when the stored login phone number is not empty.
            if (!"".equals(MyApplication.get().getLoginPhoneNum())) {
                MyApplication.get().logger.d("hyapp 刷新");
                reloadWeb();
            }
        } else if (requestCode == 107) {
            // Only result code 10010 triggers a reload for this request.
            if (resultCode == 10010) {
                reloadWeb();
            }
        } else if (requestCode == requestCodeLocation) { // 从定位设置界面返回
            // Reloading after location has been turned on lets the page ask again, and this time
            // it is granted without the popup.
            if (!SystemUtils.isOPenGPS(this)) {
                //未开启定位
            } else {
                //已开启定位
                webView.reload();
            }

        } else if (requestCode == requestCodePhotos) { // 从照片选择界面返回
            if (data != null) {
                Bundle bundle = data.getExtras();
                if (bundle != null) {
                    // Only items marked as checked are encoded, in list order. Message 2 is posted
                    // even if none are checked, in which case the page gets an empty image list.
                    final List<PhotoItem> photos = (List<PhotoItem>) bundle.getSerializable("photos");
                    if (photos != null && !photos.isEmpty()) {
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                imagePaths.clear();
                                for (int i = 0; i < photos.size(); i++) {
                                    if (photos.get(i).isChecked()) {
                                        imagePaths.add(encodeImagePath(photos.get(i).getOriginalPath()).replaceAll("\n", ""));
                                    }
                                }
                                messageHandler.sendEmptyMessage(2);
                            }
                        }).start();

                    }
                }
            }
        }
    }

    public void hideWebFail() {
        if (webFailView != null) {
            webFailView.setVisibility(View.GONE);
        }
    }

    /**
     * Sends an "image" message holding the encoded images plus the stored location, through the
     * same bridgeToWeb call as the profile.
     */
    private void sendImagesToWeb(List<String> imgPaths) {
        LifeJsBean lifeBean = new LifeJsBean();
        UserInfo qlistBean = new UserInfo();
        qlistBean.setImg(imgPaths);
        //经纬度
        qlistBean.setLatitude(MyApplication.get().getUserinfoLat());
        qlistBean.setLongitude(MyApplication.get().getUserinfoLng());
        qlistBean.setLocation(MyApplication.get().getAddress());

        lifeBean.setType("image");
        lifeBean.setReqid("");
        lifeBean.setData(qlistBean);

        String dataRequestStr = JSON.toJSONString(lifeBean);
        webView.loadUrl("javascript:bridgeToWeb('" + escapeJs(dataRequestStr) + "')");
    }

    // 转义后放入 JS 单引号字符串中
    private static String escapeJs(String text) {
        // Backslashes are doubled first so the backslashes added before quotes are not doubled
        // again: a'b becomes a\'b, and a\b becomes a\\b.
        return text.replace("\\", "\\\\").replace("'", "\\'");
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Like message 3, but it reloads the current page rather than pageUrl, then clears history
     * after 1000 ms.
     */
    private void reloadWeb() {
        webView.reload();
        webView.postDelayed(new Runnable() {

            @Override
            public void run() {
                webView.clearHistory();
            }
        }, 1000);
    }

    // 获取图片Base64编码
    private String encodeImageFile(File file) {

        String pictureStr = "";
        // The file is scaled with ImageUtils.compressBySize using 2000 for both limits, then
        // encoded; this matches encodeImagePath except that it takes a File.
        Bitmap bitmap = ImageUtils.compressBySize(file.getPath(), 2000, 2000);
        pictureStr = ImageUtils.encodeToBase64(bitmap);
        return pictureStr;
    }

    // 按路径获取图片Base64编码
    private String encodeImagePath(String picPath) {
        int maxSize = 2000;
        Bitmap bitmap = ImageUtils.compressBySize(picPath, maxSize, maxSize);
        String pictureStr = ImageUtils.encodeToBase64(bitmap);
        return pictureStr;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = true;
        // Like goBack, but when there is no history the key falls through to the default handling
        // rather than calling finish directly.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack(); // goBack()表示返回WebView的上一页面
            closeTextView.setVisibility(View.VISIBLE);
        } else {
            flag =  super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Every event goes to onTouchEvent first, because the WebView would otherwise take the
        // touches before the activity saw them. Normal dispatch follows, so the page still
        // receives them.
        onTouchEvent(event);
        return  super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int currentX = (int) event.getX();
                // Example at density 2: the edge is 40px and the minimum is 100px. Down at 30 and
                // up at 200 gives 30 < 40 and a move of 170 > 100, so goBack runs; a touch down at
                // 50 is ignored.
                if (touchDownX < swipeEdgeWidth && currentX > touchDownX) {
                    if (currentX - touchDownX > swipeMinDistance) {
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
        if (webView != null) {
            // The field is set to null after destroy, and the WebView callbacks check for null
            // before using it.
            webView.destroy();
            webView = null;
        }
        // The loading layout is hidden here only if the animation was still running.
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
            progressLayout.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    public void showWebProgressBar(int progress) {
        if (progressBar == null)
            progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        // At 100 the bar hides; any other value shows it if it was hidden and sets the progress.
        if (progress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (View.GONE == progressBar.getVisibility())
                progressBar.setVisibility(View.VISIBLE);
            progressBar.setProgress(progress);
        }
    }

    // 初始化视图
    private void initViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingIcon = (ImageView) findViewById(R.id.loadingIv);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The animation is started here rather than in onCreate because an AnimationDrawable needs
        // an attached window to run; this runs on every focus change, resetting the background
        // each time.
        if (loadingIcon != null) {
            loadingIcon.setBackgroundResource(R.drawable.webview_loading);
            loadingAnimation = (AnimationDrawable) loadingIcon.getBackground();
            if (loadingAnimation != null) loadingAnimation.start();
        }
    }

    // 显示进度条
    public void showRunningBar() {
        // This only shows the layout; the animation itself is started from onWindowFocusChanged.
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    // 隐藏进度条
    public void hideProgressBar() {
        if (loadingAnimation != null && loadingAnimation.isRunning()) {
            loadingAnimation.stop();
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }
}
