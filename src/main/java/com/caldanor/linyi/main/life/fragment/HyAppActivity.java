/*
 * Hosts an H5 page in a WebView, reports load failures, and passes user and image data to the page
 * as JSON through the page's bridgeToWeb function. onCreate reads the "name" and "url" extras, and
 * initTitleBar configures the WebView, its clients and the "ICYbridge" JavaScript interface before
 * loading the URL. The WebViewClient and WebChromeClient share the loadError and failedUrl flags,
 * which onPageFinished reads to choose between sending user info and showing the failure view.
 * Picture results from onActivityResult are encoded on worker threads into encodedImage or
 * imageList, and messageHandler then sends them to the page on the main thread. Touch events are
 * also watched for a swipe from the left edge, which goes back.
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
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.GeolocationPermissions;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.alibaba.fastjson.JSON;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.H5AppActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.ImageUtils;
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

public class HyAppActivity extends H5AppActivity {

    private String pageName;
    private String pageUrl;
    private WebView webView;
    /**
     * True until the first load reaches progress 100 in onLoadResource; while true, onPageStarted
     * shows the running bar, and afterwards onProgressChanged shows the numeric progress bar
     * instead.
     */
    private boolean showingProgress = true;
    /**
     * Set by onReceivedError or an error-like page title, read in onPageFinished, and cleared only
     * by the retry cases 3 and 4 in messageHandler.
     */
    private boolean loadError = false;
    /**
     *  使用相机拍照常量
     */
    private static int requestCamera = 1;

    /**
     * 打开相册常量
     */
    private static int requestGallery = 2;

    /**
     * 打开定位页面
     */
    private static int requestLocationSettings = 30001;

    /**
     * 选择照片页面
     */
    private static int requestPhotoSelect = 30002;

    /**
     * Both values are replaced in onCreate with pixel sizes derived from dp, so these initial
     * numbers apply only before that.
     */
    int edgeSlop =  0;							// 最小边缘像素
    int	swipeMinDistance = 100;					// 最小执行滑动距离

    private int touchDownX;						// touch点的X位置

    /**
     * The URL that cases 3 and 4 reload after a failure; set from the failing URL, or from pageUrl
     * when the title reports a 502.
     */
    private String failedUrl = "";
    /**
     * Base64 of the last camera or gallery image, written by a worker thread and read by
     * messageHandler cases 0 and 1.
     */
    private String encodedImage = "";
    private ClearDataPopup gpsPopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_life_detail);
        super.onCreate(savedInstanceState);
        pageName = getIntent().getStringExtra("name");
        pageUrl = getIntent().getStringExtra("url");

        // Converts 20 dp and 50 dp to pixels for the current screen; at a density of 3.0 this
        // gives edgeSlop = 60 px and swipeMinDistance = 150 px.
        edgeSlop = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20.0F, getResources().getDisplayMetrics());
        swipeMinDistance = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50.0F, getResources().getDisplayMetrics());

        initTitleBar();
    }

    /**
     *  初始化页面
     *
     */
    private void initTitleBar() {
        setTitleName(pageName);

        webView = (WebView) findViewById(R.id.life_detail_webview);

        setH5Back(webView);

        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDisplayZoomControls(false);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setRenderPriority(WebSettings.RenderPriority.HIGH);
        setting.setEnableSmoothTransition(true);

        String cacheDirPath = getApplicationContext().getDir("netCache", Context.MODE_PRIVATE).getAbsolutePath();
        setting.setAppCacheEnabled(true);
        // 设置缓存路径
        setting.setAppCachePath(cacheDirPath);
        // 设置缓存大小
        setting.setAppCacheMaxSize(1024*1024*5);

        // 设置支持定位
        setting.setGeolocationEnabled(true);
        // 设定定位数据库的路径
        setting.setGeolocationDatabasePath(getApplicationContext().getCacheDir().getAbsolutePath());

        // shouldOverrideUrlLoading returns true in every branch, so the WebView never navigates by
        // itself: mail, map, phone and SMS links go to the system, intent links go nowhere, and
        // every other URL is loaded explicitly with loadUrl.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // 邮件、定位、电话、短信链接交给系统处理
                if (url.startsWith("mailto:") || url.startsWith("geo:")
                        || url.startsWith("tel:") || url.startsWith("sms:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        // If no app handles the scheme, the exception is only printed and the page
                        // stays where it is.
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else if (url.startsWith("intent")) {
                    // intent链接不处理
                } else {
                    view.loadUrl(url);
                }
                return true;
            }


            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                MyApplication.get().logger.d("LifeWeb onPageFinished view progress=" + webView.getProgress());
                MyApplication.get().logger.d("onPageFinished onReceived url=" + url);
                MyApplication.get().logger.d("onPageFinished onReceived loadError=" + loadError);
                // User info goes only to pages on the same host as the starting pageUrl, so pages
                // reached on other hosts don't receive the phone number, token or real-name data.
                if (!loadError) {
                    if (StringUtils.isSameHost(url, pageUrl)) {
                        sendUserInfoToWeb();
                    }
                } else {
                    // On error, loading stops and the failure view is shown with failedUrl and
                    // messageHandler, whose cases 3 and 4 can reload that URL.
                    view.stopLoading();
                    view.clearView();
                    showWebFail(messageHandler, failedUrl);
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if(showingProgress){
                    showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // Progress 100 is the point where the running bar from onPageStarted is replaced
                // for good by the progress bar shown in onProgressChanged.
                if (webView != null && webView.getProgress() == 100) {
                    showingProgress = false;
                    hideProgressBar();
                }
            }

            @Override
            public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                super.doUpdateVisitedHistory(view, url, isReload);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                MyApplication.get().logger.d("onReceiveError errorCode=" + errorCode);
                failedUrl = failingUrl;
                // Only sets the flag; the failure view itself is shown later, in onPageFinished.
                loadError = true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final android.webkit.JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }


            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (!showingProgress) {
                    showWebProgressBar(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                MyApplication.get().logger.d("onReceivedTitle title=" + title);
                // A title such as "404 Error" sets loadError but keeps the existing failedUrl;
                // "502 Bad Gateway" doesn't contain "error", so it reaches the second branch,
                // which also points failedUrl at pageUrl.
                if (!TextUtils.isEmpty(title) && title.toLowerCase().contains("error")) {
                    loadError = true;
                } else  if(!TextUtils.isEmpty(title) && title.toLowerCase().contains("502 bad gateway")){
                    loadError = true;
                    failedUrl = pageUrl;
                    MyApplication.get().logger.d("onReceivedTitle loadError true");
                }
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(final String origin, final GeolocationPermissions.Callback callback) {
                // With GPS on, permission is granted at once without keeping it; with GPS off, a
                // popup lets the user grant it and open location settings, or deny it.
                if (!SystemUtils.isOPenGPS(HyAppActivity.this)) {
                    //提示是否跳转系统设置打开GPS
                    try {
                        gpsPopup = new ClearDataPopup(HyAppActivity.this, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.tv_clear_ok:
                                        //跳转系统设置打开GPS
                                        callback.invoke(origin, true, false);
                                        gpsPopup.dismiss();
                                        Intent intent = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                                        // The result comes back to onActivityResult under
                                        // requestLocationSettings, which reloads the page if GPS
                                        // is now on.
                                        startActivityForResult(intent, requestLocationSettings);
                                        break;
                                    case R.id.tv_clear_cancel:
                                        gpsPopup.dismiss();
                                        callback.invoke(origin, false, false);
                                        break;
                                    default:
                                        break;
                                }
                            }
                        }, getString(R.string.gps_hint));
                        // The popup is centered over the layout's R.id.ll_main view; any exception
                        // while building or showing it is only printed.
                        gpsPopup.showAtLocation((View) findViewById(R.id.ll_main), Gravity.CENTER, 0, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    callback.invoke(origin, true, false);
                }

            }
        });

        // Registers the bridge under the name "ICYbridge" before the first loadUrl, so the page
        // can reach it from its first load; the bridge gets messageHandler and this class name.
        webView.addJavascriptInterface(new WebJsBridge(this, messageHandler, HyAppActivity.class.getName()), "ICYbridge");
        // A blank URL loads nothing; with no network, the failure view is shown for pageUrl, and
        // the same failure view is reused later once the network returns.
        if(!StringUtils.isBlank(pageUrl)){
            if (NetworkUtils.isNetworkAvailable(this)) {
                webView.loadUrl(pageUrl);
            } else {
                showWebFail(messageHandler, pageUrl);
            }
        }
    }

    /**
     * Created on the main thread during construction, so every case runs there even when the
     * message comes from a worker thread in onActivityResult, and webView can be touched safely.
     */
    Handler messageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:	// 拍照完成
                case 1:	// 相册选图完成
                    // A single camera or gallery image replaces the whole shared imageList, so the
                    // page gets a one-item list; a blank encoding sends nothing.
                    if(!StringUtils.isBlank(encodedImage)){
                        imageList.clear();
                        imageList.add(encodedImage);
                        sendImagesToWeb(imageList);
                    }
                    break;
                case 2:	// 多图选择完成
                    // imageList was filled by the photo-select worker thread; if no photo was
                    // checked, the page receives an empty image list.
                    sendImagesToWeb(imageList);
                    break;
                case 3:
                    // 重新加载出错的页面
                    if (NetworkUtils.isNetworkAvailable(HyAppActivity.this)){
                        loadError = false;
                        webView.loadUrl(failedUrl);
                        webView.postDelayed(new Runnable() {
                            public void run() {
                            }}, 1000);
                    }else{
                        ToastUtil.showShortToast(HyAppActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
                case 4:
                    if (NetworkUtils.isNetworkAvailable(HyAppActivity.this)){
                        // msg.obj holds the URL to retry and must not be null.
                        String reUrl = msg.obj.toString();
                        // 设置无网络恢复之前的界面
                        hideWebFail();
                        loadError = false;
                        webView.loadUrl(reUrl);
                    }else{
                        ToastUtil.showShortToast(HyAppActivity.this, getString(R.string.common_error_neterror));
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 把用户信息传给网页
     */
    private void sendUserInfoToWeb() {

        // The message has type "user" and an empty reqid, and the UserInfo fields are filled from
        // the application's stored login, version and location values.
        LifeJsBean t = new LifeJsBean();
        t.setType("user");
        t.setReqid("");
        UserInfo userInfo = new UserInfo();
        userInfo.setPhone(MyApplication.get().getLoginPhoneNum());
        // The "" + concatenation turns a null value into the text "null" instead of leaving the
        // field null.
        userInfo.setToken(""+MyApplication.get().getAccessToken());
        userInfo.setDevice("");
        userInfo.setCitycode(""+MyApplication.get().getCityCode());
        userInfo.setNickname(MyApplication.get().getNickName());
        userInfo.setBuild(MyApplication.get().getVersionBuild());
        userInfo.setVersion(MyApplication.get().getVersionNum());
        userInfo.setLatitude(MyApplication.get().getUserinfoLat());
        userInfo.setLongitude(MyApplication.get().getUserinfoLng());
        userInfo.setLocation(MyApplication.get().getAddress());
        // The real-name fields stay empty unless the stored customer object deserializes and its
        // isRealName is "1"; a deserialization failure is printed and also leaves them empty.
        String realName = "";
        String realPhone = "";
        String realId = "";
        try {
            String custStrEncrypt = MyApplication.get().getCustObject();
            if (custStrEncrypt != null && !"".equals(custStrEncrypt)) {
                CustomerInfo custInfo = StringUtils.deSerialization(custStrEncrypt);
                if (custInfo != null && custInfo.getIsRealName() != null) {
                    if ("1".equals(custInfo.getIsRealName())) {
                        realName = custInfo.getCustName();
                        realPhone = custInfo.getCheckPhone();
                        realId = custInfo.getIdCard();
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        userInfo.setRealphone(""+realPhone);
        userInfo.setRealname(""+realName);
        userInfo.setRealid(""+realId);
        t.setData(userInfo);
        // The bean is serialized twice: first to object JSON, then to a quoted and escaped string,
        // so bridgeToWeb receives a string argument; for example, {"type":"user"} is passed as
        // "{\"type\":\"user\"}".
        String userInfoData = JSON.toJSONString(t);
        // 以JS字符串字面量传入，避免引号破坏脚本
        webView.loadUrl("javascript:bridgeToWeb("+JSON.toJSONString(userInfoData)+")");
    }

    //以下是调用相机相关
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        MyApplication.get().logger.d("hyapp requestCode="+requestCode+"  resultCode="+resultCode);
        // The camera result is read from the file in StoragePaths.tempDir named by the
        // application's stored image file name; encoding runs off the main thread, line breaks are
        // removed from the Base64, and message 0 then sends the image.
        if(requestCode == requestCamera){
            String image_file_name = MyApplication.get().getImage_file_name();
            File f = new File(StoragePaths.tempDir,image_file_name);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    encodedImage = "";
                    encodedImage = encodeImageFile(f).replaceAll("\n","");
                    messageHandler.sendEmptyMessage(0);
                }
            }).start();
        }else if(requestCode == requestGallery){
            // The gallery URI is resolved to a file path; if no path is found, nothing is encoded
            // and no message is sent.
            if(data!=null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        encodedImage = "";
                        String path = ImageUtils.getPath(HyAppActivity.this,data.getData());
                        if(path != null && !path.isEmpty()){
                            encodedImage = encodeImagePath(path);
                            messageHandler.sendEmptyMessage(1);
                        }
                    }
                }).start();
            }
        }else if(requestCode==106){
            MyApplication.get().logger.d("hyapp 查看本地数据 是否已登录");
            // For request 106, the page is reloaded only if a login phone number is stored.
            if(!"".equals(MyApplication.get().getLoginPhoneNum())){
                MyApplication.get().logger.d("hyapp 刷新");
                reloadAndClearHistory();
            }
        }else if(requestCode==107){
            // For request 107, the page is reloaded only when resultCode is 10010.
            if(resultCode == 10010){
                reloadAndClearHistory();
            }
        }else if(requestCode == requestLocationSettings){
            // The location settings screen always returns RESULT_CANCELED.
            if(SystemUtils.isOPenGPS(this)){
                //刷新页面
                webView.reload();
            }
        }else if(requestCode == requestPhotoSelect){
            //选择图片页面
            if(data != null && data.getExtras() != null){
                // The photo list comes from the "photos" extra; only items marked checked are
                // encoded, each with line breaks removed, and message 2 is sent once all are done.
                final List<PhotoItem> photos = (List<PhotoItem>)data.getExtras().getSerializable("photos");
                if(photos != null && !photos.isEmpty()){
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // imageList is shared with messageHandler and is rebuilt here on the
                            // worker thread before message 2 is posted.
                            imageList.clear();
                            for(int i=0; i<photos.size(); i++){
                                if(photos.get(i).isChecked()){
                                    String path = photos.get(i).getOriginalPath();
                                    imageList.add(encodeImagePath(path).replaceAll("\n",""));
                                }
                            }
                            messageHandler.sendEmptyMessage(2);

                        }
                    }).start();
                }
            }
        }
    }

    List<String> imageList = new ArrayList<>();
    /**
     * Sends the images with type "image" together with the current location, serialized twice in
     * the same way as sendUserInfoToWeb.
     */
    private void sendImagesToWeb(List<String> imgList){
        LifeJsBean t = new LifeJsBean();
        UserInfo userInfo = new UserInfo();
        userInfo.setImg(imgList);
        userInfo.setLatitude(MyApplication.get().getUserinfoLat());
        userInfo.setLongitude(MyApplication.get().getUserinfoLng());
        userInfo.setLocation(MyApplication.get().getAddress());
        t.setType("image");
        t.setReqid("");
        t.setData(userInfo);
        String sendImageData = JSON.toJSONString(t);
        // 以JS字符串字面量传入，避免引号破坏脚本
        webView.loadUrl("javascript:bridgeToWeb("+JSON.toJSONString(sendImageData)+")");
    }


    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The history is cleared one second after the reload starts, so the back key in onKeyDown then
     * finds no earlier WebView page and leaves the activity instead.
     */
    private void reloadAndClearHistory() {
        webView.reload();
        webView.postDelayed(new Runnable() {
            public void run() {
                webView.clearHistory();
            }}, 1000);
    }

    /**
     * Downscales the image through ImageUtils.compressBySize with 2000 by 2000 bounds before
     * Base64 encoding, to keep the payload sent to the page smaller; encodeImagePath does the same
     * from a path.
     */
    private String encodeImageFile(File file) {
        Bitmap bitmap = ImageUtils.compressBySize(file.getPath(),2000, 2000);
        String value = ImageUtils.encodeToBase64(bitmap);
        return value;
    }

    private String encodeImagePath(String path) {
        Bitmap bitmap = ImageUtils.compressBySize(path,2000, 2000);
        String value = ImageUtils.encodeToBase64(bitmap);
        return value;
    }

    /**
     * 网页可后退时返回上一页
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back steps through the WebView history first and shows the close control; only when
        // there is no history does the activity handle the key.
        if((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()){
            webView.goBack();
            showClose();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Each event is passed to onTouchEvent before normal dispatch, so the edge swipe is still
        // seen when the WebView consumes the touch.
        onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                touchDownX = (int) event.getX();
                break;
            case MotionEvent.ACTION_UP:
                int lastX = (int) event.getX();
                //从左边缘按下，且向右滑动超过最小距离时返回
                if (touchDownX < edgeSlop &&  lastX > touchDownX
                        && (lastX - touchDownX) > swipeMinDistance) {
                    //向右滑动
                    goBack(webView);
                }
                break;
        }
        // Returning false means the swipe check never consumes the event.
        return false;
    }

    @Override
    protected void onDestroy() {
        // The WebView is set to null after being destroyed, and the null check in onLoadResource
        // relies on that.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        super.onDestroy();
    }
}
