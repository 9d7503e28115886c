/*
 * Shows a news or government-service detail page in a WebView, with a bottom bar for comments,
 * sharing and favorites. onCreate reads the intent extras and builds the page address in
 * setupWebView. It then loads that address, or shows the failure view when offline, and fetches
 * the detail record through loadNewsData or loadGovData. Those responses set the favorite button's
 * tag, the comment badge and the share title and description. A Handler takes reload requests from
 * the page's JavaScript bridge (what 3) and from the failure view's reload text (what 4). Results
 * from child activities started with request codes 103 and 104 trigger a data reload or close the
 * page.
 */
package com.caldanor.linyi.main.common;

import android.annotation.TargetApi;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.webkit.JavascriptInterface;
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

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.OpenActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.net.RequestParams;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.StringUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.BadgeView;
import com.caldanor.linyi.base.view.SwipeBackLayout;
import com.caldanor.linyi.base.view.NoDoubleClickListener;
import com.caldanor.linyi.main.common.model.CommentDetailBean;
import com.caldanor.linyi.main.common.model.NewsItem;
import com.caldanor.linyi.main.common.model.ShareContent;
import com.caldanor.linyi.main.common.view.SharePopupWindow;
import com.caldanor.linyi.main.government.HallDetailActivity;
import com.caldanor.linyi.main.government.route.RouteActivity;
import com.umeng.socialize.UMShareAPI;

import java.math.BigDecimal;

import okhttp3.Call;

public class NewsActivity extends OpenActivity {


    private WebView webView;
    private RelativeLayout rootLayout;
    private RelativeLayout bottomLayout;
    private RelativeLayout backButton;
    private ImageView commentIcon;
    private ImageView shareButton;
    private ImageView collectButton;
    private TextView commentEdit;
    private SharePopupWindow shareDialog;
    private BadgeView commentBadge;
    /**
     * newsId and type come from the intent. Once onCreate has run, type is either "news"
     * (rewritten from "hotNews"), "gov", or whatever the caller passed. shareUrl is assigned only
     * in setupWebView.
     */
    private String newsId, type, loadUrl, imageUrl, finishFrom, shareUrl;
    /**
     * Stays true until the page first reports progress 100. After that, navigations inside the
     * page no longer show the loading overlay.
     */
    private boolean firstLoad = true;
    /**
     * Defaults to -1 when the caller passes no "position" extra. It is handed back unchanged in
     * sendCommentResult.
     */
    private int position = -1;
    /**
     * Set only by a gov detail response. The getDetail bridge method does nothing while this is
     * null.
     */
    private CommentDetailBean govDetail;
    private ProgressDialogHelper dialogHelper = ProgressDialogHelper.getInstance();

    /**
     * Keep their initial text until a 90502 detail response replaces them with the item's title
     * and source, or the gov item's name and org name.
     */
    private String shareTitle = "123", shareDesc = "123";
    private com.readystatesoftware.systembartint.SystemBarTintManager statusBarTint;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void setupStatusBar() {
        // The translucent status flag and tint are applied only from KitKat on. Earlier versions
        // keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            statusBarTint = new com.readystatesoftware.systembartint.SystemBarTintManager(this);
            statusBarTint.setStatusBarTintColor(getResources().getColor(
                    R.color.title_bg_color));
            statusBarTint.setStatusBarTintEnabled(true);
        }
    }

    protected SwipeBackLayout swipeBackLayout;

    private void initSwipeBack() {
        // Inflates the swipe-back container and attaches it to this activity before setContentView
        // runs, then plays the slide-in entry animation.
        swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(NewsActivity.this)
                .inflate(com.caldanor.linyi.R.layout.base, null);
        swipeBackLayout.attachToActivity(NewsActivity.this);
        overridePendingTransition(com.caldanor.linyi.R.anim.base_slide_right_in,
                com.caldanor.linyi.R.anim.base_slide_remain);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Swipe-back and status bar setup come before setContentView. initLoadingViews must follow
        // it because findViewById needs the content view.
        initSwipeBack();
        setupStatusBar();
        setContentView(R.layout.activity_detail);
        initLoadingViews();
        newsId = getIntent().getStringExtra("id");
        type = getIntent().getStringExtra("type");
        loadUrl = getIntent().getStringExtra("loadUrl");
        // Needs newsId, so it runs after the extras are read. It is started for every type, and
        // its response arrives asynchronously.
        loadHeaderImage();
        position = getIntent().getIntExtra("position", -1);
        // finishFrom is read from the extra spelled "finsh". initViews branches on it, so it must
        // be set before that call.
        finishFrom = getIntent().getStringExtra("finsh");
        initViews();
        bindListeners();
        setupWebView();
        // url is empty when neither a loadUrl extra nor a news or gov type was given. In that case
        // nothing is loaded.
        if (!StringUtils.isBlank(url)) {
            if (NetworkUtils.isNetworkAvailable(NewsActivity.this)) {
                webView.loadUrl(url);
            } else {
                // While offline the failure view appears. Its reload text later retries this same
                // url through handler message 4.
                showWebFail(handler, url);
            }
        }
        // "hotNews" is folded into "news" so that sharing, favorites, the back button and
        // onActivityResult treat both alike. setupWebView has already run with the original value.
        if ("news".equals(type) ||
                "hotNews".equals(type)) {
            type = "news";
            loadNewsData();
        } else if ("gov".equals(type)) {
            loadGovData();
        }
    }

    private void initViews() {
        TextView commentHeaderRightTitle = (TextView) findViewById(R.id.comment_header_righttitle);
        commentHeaderRightTitle.setVisibility(View.INVISIBLE);
        TextView title =
                (TextView) findViewById(R.id.tv_common_title);
        title.setText(getString(R.string.title_consult_answer));
        TextView commentHeaderLeftTitle = (TextView) findViewById(R.id.comment_header_left);
        commentHeaderLeftTitle.setText(getString(R.string.title_close));
        // The close link appears only when the caller passed a non-blank "finsh" value other than
        // "news". Tapping it returns result 104, clears the shared comment draft and finishes.
        if (!StringUtils.isBlank(finishFrom) && !"news".equals(finishFrom)) {
            commentHeaderLeftTitle.setVisibility(View.VISIBLE);
            commentHeaderLeftTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NewsActivity.this.setResult(104);
                    NewsActivity.this.clearCommentState();
                    NewsActivity.this.finish();
                }
            });
        } else {
            commentHeaderLeftTitle.setVisibility(View.GONE);
        }
        backButton = (RelativeLayout) findViewById(R.id.iv_common_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment count is sent back only for a news page opened with "finsh" =
                // "news". sendCommentResult may itself finish the activity; finish is then called
                // again here either way.
                if ("news".equals(type)) {
                    if ("news".equals(finishFrom)) {
                        sendCommentResult();
                    }
                }
                clearCommentState();
                NewsActivity.this.finish();
            }
        });
        rootLayout = (RelativeLayout) findViewById(R.id.rl_all);
        // The bottom bar's inner layout is looked up inside the detail_bottom container.
        bottomLayout = (RelativeLayout) findViewById(R.id.detail_bottom).findViewById(R.id.detail_bottom_rl);
        commentIcon = (ImageView) findViewById(R.id.detail_comment_iv);
        shareButton = (ImageView) findViewById(R.id.detail_share);
        collectButton = (ImageView) findViewById(R.id.detail_collection);
        commentEdit = (TextView) findViewById(R.id.detail_comment_et);
        webView = (WebView) findViewById(R.id.detail_webview);
        // Colour 0 is fully transparent, so the layout behind shows until the page paints.
        webView.setBackgroundColor(0);
    }

    private void bindListeners() {
        shareButton.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Sharing needs a logged-in user. Otherwise the login screen opens with this class
                // name so it can return here.
                if (LoginJumper.isLogin(NewsActivity.this)) {
                    ShareContent shareContent = new ShareContent();
                    shareContent.setId(newsId);
                    shareContent.setType(type);
                    shareContent.setTitle(shareTitle);
                    shareContent.setShareUrl(shareUrl);
                    shareContent.setImageUrl(imageUrl);
                    shareContent.setContent(shareDesc);
                    shareContent.setComefrom(NewsActivity.class.getName());
                    shareDialog = new SharePopupWindow(NewsActivity.this, shareContent);
                    shareDialog.showAtLocation(rootLayout, Gravity.BOTTOM, 0, 0);
                } else {
                    LoginJumper.jumptoLoginFromDetail(NewsActivity.this,
                            NewsActivity.class.getName());
                }
            }
        });
        collectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (LoginJumper.isLogin(NewsActivity.this)) {
                    // The tag stays null until a detail response or request error sets it, so
                    // clicks before then are ignored. Tag 0 adds a favorite; any other value
                    // removes it.
                    if (v.getTag() == null) {
                        return;
                    }
                    if ((Integer) v.getTag() == 0) {
                        addCollect();
                    } else {
                        removeCollect();
                    }
                } else {
                    LoginJumper.jumptoLoginFromDetail(NewsActivity.this,
                            NewsActivity.class.getName());
                }
            }
        });
        commentIcon.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // Opening the comment list needs no login. It uses request code 104;
                // onActivityResult closes this page on result 104 and reloads the detail on result
                // 105.
                NewsActivity.this.clearCommentState();
                Intent mIntent = new Intent(NewsActivity.this, CommentListActivity.class);
                mIntent.putExtra("id", newsId);
                mIntent.putExtra("type", type);
                mIntent.putExtra("finsh", "gov");
                startActivityForResult(mIntent, 104);
            }
        });
        commentEdit.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View view) {
                // Writing a comment requires login. Request code 103 reloads the detail data
                // whatever result code comes back.
                if (LoginJumper.isLogin(NewsActivity.this)) {
                    Intent intent = new Intent(NewsActivity.this, CommentActivity.class);
                    intent.putExtra("id", newsId);
                    intent.putExtra("type", type);
                    intent.putExtra("commentType", "comment");
                    startActivityForResult(intent, 103);
                } else {
                    LoginJumper.jumptoLoginFromDetail(NewsActivity.this,
                            NewsActivity.class.getName());
                }
            }
        });
    }

    /**
     * Shared by the initial load in onCreate and the what 3 reload in the handler. It is assigned
     * only in setupWebView.
     */
    String url = "";

    private void setupWebView() {
        // A given loadUrl is extended with "&" parameters, so it must already carry a query
        // string. For example, a gov loadUrl ending in "?id=7" becomes
        // "...?id=7&lat=<lat>&lng=<lng>".
        if (!StringUtils.isBlank(loadUrl)) {
            url = loadUrl;
            if ("gov".equals(type)) {
                url += "&lat=" + RequestParams.getLat(NewsActivity.this) + "&lng=" +
                        RequestParams.getlng(NewsActivity.this);
                shareUrl = "http://service-hall.example/lys/app/gov/govDetails-share.html?id=" + newsId;
            } else if ("news".equals(type)) {
                shareUrl = "http://www.news-portal.example/appsTest/news/newsShare.html?id=" + newsId;
            }
            // The login token is appended only when loadUrl's host is one of the two app hosts
            // accepted by isAppHost. Pages on any other host get no token.
            if (isAppHost(loadUrl)) {
                url += "&token=" + RequestParams.getHeader();
            }
        } else {
            // Without loadUrl, the type picks a built-in page address that embeds newsId and the
            // token; gov pages also get the location. Any other type leaves url empty.
            if ("news".equals(type)) {
                url = "https://www.news-portal.example/appsTest/news/news.html?id=" + newsId + "&token=" +
                        RequestParams.getHeader(NewsActivity.this);
                shareUrl = "http://www.news-portal.example/appsTest/news/newsShare.html?id=" + newsId;
            }
            if ("gov".equals(type)) {
                url = "https://service-hall.example/lys/app/gov/govDetails_2.1.1.15.html?id=" + newsId
                        + "&token=" + RequestParams.getHeader(NewsActivity.this) + "&lat=" +
                        RequestParams.getLat(NewsActivity.this) + "&lng=" +
                        RequestParams.getlng(NewsActivity.this);
                shareUrl = "http://service-hall.example/lys/app/gov/govDetails-share.html?id=" + newsId;
            }
        }
        WebSettings setting = webView.getSettings();
        // Page scripts need JavaScript and DOM storage, and the Control and ICYbridge interfaces
        // below depend on JavaScript too. Wide viewport with overview mode fits the page to the
        // screen width.
        setting.setJavaScriptEnabled(true);
        setting.setDomStorageEnabled(true);
        setting.setJavaScriptCanOpenWindowsAutomatically(true);
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setDisplayZoomControls(false);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;

        // Built-in pinch zoom is enabled while the on-screen zoom buttons stay hidden, as set
        // above.
        setting.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        setting.setBuiltInZoomControls(true);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // Both overrides only defer to the default behavior, so alerts and progress are handled as
        // a plain WebChromeClient would.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message,
                                     final JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // mailto, geo, tel and sms links go to the system through ACTION_VIEW; if no app
                // handles them, the exception is printed and nothing happens. Other links load in
                // this WebView, except those starting with "intent", which are dropped. Returning
                // true means the WebView never navigates on its own.
                if (!url.startsWith("mailto:") && !url.startsWith("geo:") && !url.startsWith
                        ("tel:") && !url.startsWith("sms:")) {
                    if (!url.startsWith("intent")) {
                        view.loadUrl(url);
                    }
                } else {
                    Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    try {
                        startActivity(it);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // The overlay shows only during the first load. Later navigations inside the page
                // skip it.
                if (firstLoad) {
                    showRunningBar();
                }
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // webView is nulled in onDestroy, so late callbacks skip this block. Whichever of
                // onLoadResource and onPageFinished first sees progress 100 clears firstLoad and
                // hides the overlay.
                if (webView != null) {
                    if (webView.getProgress() == 100) {
                        firstLoad = false;
                        hideProgressBar();
                    }
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (webView != null) {
                    if (webView.getProgress() == 100) {
                        firstLoad = false;
                        hideProgressBar();
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final
            String failingUrl) {
                // The failed page is stopped and blanked. The failure view's reload then retries
                // failingUrl through message 4, not url.
                view.stopLoading();
                view.clearView();
                showWebFail(handler, failingUrl);
            }
        });

        // The page reaches ControlBridge as "Control" and ErrorReloadBridge as "ICYbridge".
        // Methods marked @JavascriptInterface are called on a WebView background thread, not the
        // main thread.
        webView.addJavascriptInterface(new ControlBridge(), "Control");
        webView.addJavascriptInterface(new ErrorReloadBridge(), "ICYbridge");
    }

    private boolean isAppHost(String address) {
        // The host comparison ignores case. An address without a host gives null, which
        // equalsIgnoreCase treats as no match.
        String host = Uri.parse(address).getHost();
        return "service-hall.example".equalsIgnoreCase(host)
                || "www.news-portal.example".equalsIgnoreCase(host);
    }

    class ControlBridge {

        @JavascriptInterface
        public void getPhone(final double phone) {
            // The page passes the number as a double, so any leading zero is lost. toPlainString
            // gives plain digits without exponent notation, e.g. 5391234567.0 becomes
            // "5391234567".
            String phoneNumber = new BigDecimal(phone).toPlainString();
            if ("0".equals(phoneNumber) || TextUtils.isEmpty(phoneNumber)) {
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R.string
                        .msg_no_phone));
                return;
            }
            // When StringUtils.isPhone rejects the digits, a "0" is put back in front. For
            // example, 5391234567 would then be dialed as 05391234567. ACTION_DIAL only fills in
            // the dialer and places no call.
            if (!StringUtils.isPhone(phoneNumber)) {
                phoneNumber = "0" + phoneNumber;
            }
            Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
            startActivity(intent);
        }

        @JavascriptInterface
        public void goNavi(double lng, double lat) {
            // Coordinates are forwarded unchanged as double extras "lng" and "lat".
            Intent intent = new Intent(NewsActivity.this, RouteActivity.class);
            intent.putExtra("lng", lng);
            intent.putExtra("lat", lat);
            startActivity(intent);
        }

        @JavascriptInterface
        public void getDetail(String id) {
            // Works only after a gov detail response has been parsed. The id comes from the page,
            // while shareUrl and shareDesc come from this activity's current state.
            if (govDetail != null) {
                Intent intent = new Intent(NewsActivity.this, HallDetailActivity.class);
                intent.putExtra("id", id);
                intent.putExtra("shareurl", shareUrl);
                intent.putExtra("content", shareDesc);
                intent.putExtra("type", "gov");
                startActivity(intent);
            }
        }
    }

    class ErrorReloadBridge {
        @JavascriptInterface
        public void errorReload() {
            // Posting what 3 moves the reload off the JavaScript thread onto the handler's thread,
            // where the WebView can be used.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * Created during activity construction, so the no-argument Handler is bound to the main
     * thread. Message 3 reloads url and message 4 loads the address in msg.obj; both only show a
     * toast while offline.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 3:
                    if (NetworkUtils.isNetworkAvailable(NewsActivity.this)) {
                        webView.loadUrl(url);
                        // One second after the reload starts, the back history is cleared, so back
                        // navigation cannot return to entries from before the reload.
                        webView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                webView.clearHistory();
                            }
                        }, 1000);
                    } else {
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string
                                .common_error_neterror));
                    }
                    break;
                case 4:
                    if (NetworkUtils.isNetworkAvailable(NewsActivity.this)) {
                        // The failure view is hidden before reloading the address that failed.
                        hideWebFail();
                        webView.loadUrl(msg.obj.toString());
                    } else {
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string
                                .common_error_neterror));
                    }
                    break;
            }
        }
    };

    public void showWebFail(final Handler handler, final String url) {
        // The failure layout is looked up once and cached. hideWebFail does nothing until this
        // method has run at least once.
        if (webFailLayout == null) {
            webFailLayout = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        }
        webFailLayout.setVisibility(View.VISIBLE);
        View reloadText = findViewById(R.id.web_fail_loadingTv);
        // The listener is replaced on each call, so the reload text always retries the most recent
        // failing address.
        reloadText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message msg = new Message();
                msg.what = 4;
                msg.obj = url;
                handler.sendMessage(msg);
            }
        });
    }

    public void hideWebFail() {
        if (webFailLayout != null) {
            webFailLayout.setVisibility(View.GONE);
        }
    }

    private void loadNewsData() {
        dialogHelper.showProgressDialog(NewsActivity.this, "", getString(R.string.progressing));
        // Request path is built from type and newsId; by now "hotNews" has already been rewritten
        // to "news".
        String url ="https://service-hall.example/lys/"+type+"/"+newsId;
        new IcityRequest(true, NewsActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                // On a request error, favorites are disabled with tag 0 and the whole bottom bar
                // is hidden.
                collectButton.setTag(0);
                collectButton.setClickable(false);
                collectButton.setImageResource(R.drawable.detail_uncollection);
                findViewById(R.id.detail_bottom).setVisibility(View.GONE);
                dialogHelper.closeProgressDialog();
            }

            @Override
            public void onIcityResponse(int resultCode, String message) {
                dialogHelper.closeProgressDialog();
                // 90502 carries the detail payload; the other codes hide the bottom bar
                switch (resultCode) {
                    case 90502:
                        findViewById(R.id.detail_bottom).setVisibility(View.VISIBLE);
                        NewsItem item = JsonUtils.getObject(message, NewsItem.class);
                        if (item != null) {
                            // Only hasCollect values 0 and 1 set the tag. Any other value leaves
                            // the tag as it was, which is null on a first load, so favorite clicks
                            // stay ignored.
                            if (item.getHasCollect() == 0) {
                                collectButton.setTag(0);
                                collectButton.setImageResource(R.drawable.detail_uncollection);
                            } else if (item.getHasCollect() == 1) {
                                collectButton.setTag(1);
                                collectButton.setImageResource(R.drawable.detail_collection);
                            }
                            // Each successful response builds a new badge on the comment icon,
                            // including reloads from onActivityResult and onResume.
                            // sendCommentResult reads the count from the latest badge.
                            commentBadge = new BadgeView(NewsActivity.this);
                            commentBadge.setTargetView(commentIcon);
                            commentBadge.setBackgroundResource(R.drawable.news_badge_shape);
                            commentBadge.setText("" + item.getCommentCount());
                            commentBadge.setTextColor(Color.WHITE);
                            commentBadge.setTextSize(9);
                            shareTitle = item.getTitle();
                            shareDesc = item.getSource();
                        }
                        break;
                    case 90400:
                    case 90500:
                    case 90501:
                        // These codes hide the bottom bar. Any other code besides 90502 changes
                        // nothing apart from closing the dialog.
                        findViewById(R.id.detail_bottom).setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    private void loadGovData() {
        dialogHelper.showProgressDialog(NewsActivity.this, "", getString(R.string.progressing));
        // The location is appended so the gov detail can include it. It uses the parameterless
        // lat/lng getters, unlike setupWebView.
        String url = "https://service-hall.example/lys/gov/govDetail?govId=" + newsId + "&lat="
                + RequestParams.getLat() + "&lng=" + RequestParams.getlng();
        new IcityRequest(false, NewsActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                dialogHelper.closeProgressDialog();
                collectButton.setTag(0);
                collectButton.setClickable(false);
                collectButton.setImageResource(R.drawable.detail_uncollection);
                findViewById(R.id.detail_bottom).setVisibility(View.GONE);
            }

            @Override
            public void onIcityResponse(int resultCode, String message) {
                dialogHelper.closeProgressDialog();
                // 90502 carries the detail payload; the other codes hide the bottom bar
                switch (resultCode) {
                    case 90502:
                        findViewById(R.id.detail_bottom).setVisibility(View.VISIBLE);
                        // Replaced on every 90502 response. It becomes null if parsing fails, and
                        // getDetail then stops opening the hall page.
                        govDetail = JsonUtils.getObject(message, CommentDetailBean.class);
                        if (govDetail != null) {
                            if (govDetail.getHasCollect() == 0) {
                                collectButton.setTag(0);
                                collectButton.setImageResource(R.drawable.detail_uncollection);
                            } else if (govDetail.getHasCollect() == 1) {
                                collectButton.setTag(1);
                                collectButton.setImageResource(R.drawable.detail_collection);
                            }
                            commentBadge = new BadgeView(NewsActivity.this);
                            commentBadge.setTargetView(commentIcon);
                            commentBadge.setBackground(18, getResources().getColor(R.color.detail_comment_num_bg));
                            commentBadge.setText("" + govDetail.getCommentCount());
                            commentBadge.setTextColor(Color.WHITE);
                            // For gov pages the share description is the organisation name and the
                            // title is the item name.
                            shareDesc = govDetail.getItem().getOrgName();
                            shareTitle = govDetail.getItem().getName();
                        }
                        break;
                    case 90400:
                    case 90500:
                    case 90501:
                        findViewById(R.id.detail_bottom).setVisibility(View.GONE);
                        break;
                }
            }
        };
    }

    private void addCollect() {
        // Adds the current item to favorites. The button changes only after the server confirms.
        String url = "https://service-hall.example/lys/"+type +"/"+newsId+"/favorite";
        dialogHelper.showProgressDialog(NewsActivity.this, "", getString(R.string.progressing));
        new IcityRequest(true, NewsActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                dialogHelper.closeProgressDialog();
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R
                        .string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String message) {
                dialogHelper.closeProgressDialog();
                // 90501 signals that the favorite was stored
                switch (resultCode) {
                    // Only 90501 flips the button to collected and sets tag 1. The application
                    // flag tells other screens that their counts need refreshing. Any other code
                    // leaves the tag unchanged.
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string
                                .collect_success));
                        collectButton.setImageResource(R.drawable.detail_collection);
                        collectButton.setTag(1);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                }
            }
        };
    }

    private void removeCollect() {
        // Mirrors addCollect with the cancel endpoint. On 90501 the tag goes back to 0.
        String url ="https://service-hall.example/lys/"+type+"/"+newsId+"/cancelFavorite";
        dialogHelper.showProgressDialog(NewsActivity.this, "", getString(R.string.progressing));
        new IcityRequest(true, NewsActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                dialogHelper.closeProgressDialog();
                ToastUtil.showShortToast(NewsActivity.this, getResources().getString(R
                        .string.common_error_server));
            }

            @Override
            public void onIcityResponse(int resultCode, String message) {
                dialogHelper.closeProgressDialog();
                // 90501 signals that the favorite was removed
                switch (resultCode) {
                    case 90501:
                        ToastUtil.showShortToast(NewsActivity.this, getString(R.string
                                .collect_cancle));
                        collectButton.setImageResource(R.drawable.detail_uncollection);
                        collectButton.setTag(0);
                        MyApplication.get().setUserBottomCountUpdateFlag(true);
                        break;
                }
            }
        };
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 103 returns from CommentActivity and always reloads. 104 returns from
        // CommentListActivity: result 104 closes this page too, passing 104 on, while result 105
        // reloads.
        if (requestCode == 103) {
            if ("news".equals(type)) {
                loadNewsData();
            } else if ("gov".equals(type)) {
                loadGovData();
            }
        } else if (requestCode == 104 && resultCode == 104) {
            setResult(104);
            clearCommentState();
            finish();
        } else if (requestCode == 104 && resultCode == 105) {
            if ("news".equals(type)) {
                loadNewsData();
            } else if ("gov".equals(type)) {
                loadGovData();
            }
        } else if (requestCode == 106) {
            //nothing
        } else {
            // Any other request code goes to the share SDK, but only once a share dialog has been
            // created here.
            if (shareDialog != null)
                UMShareAPI.get(NewsActivity.this).onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The application-wide flag is set elsewhere. It is cleared after one reload, so each
        // raise causes a single refresh.
        if (MyApplication.get().getConsultUpdateFlagTwo()) {
            if ("news".equals(type)) {
                loadNewsData();
            } else if ("gov".equals(type)) {
                loadGovData();
            }
            MyApplication.get().setConsultUpdateFlagTwo(false);
        }
    }

    @Override
    public void onBackPressed() {
        // Sets the slide-out exit animation before the default back handling finishes the
        // activity.
        overridePendingTransition(0, com.caldanor.linyi.R.anim.base_slide_right_out);
        if ("news".equals(type)) {
            if ("news".equals(finishFrom)) {
                sendCommentResult();
            }
        } else if ("gov".equals(type)) {
        }
        NewsActivity.this.clearCommentState();
        super.onBackPressed();
    }

    private void sendCommentResult() {
        Intent mIntent = new Intent();
        // With no badge or blank badge text, the page finishes without setting a result. Otherwise
        // it returns result 105; for example badge "12" at position 3 gives commentnum 12,
        // position 3 and the id. The badge text comes from getCommentCount, so Integer.valueOf
        // parses a plain number.
        if (commentBadge == null) {
            NewsActivity.this.finish();
        } else {
            String commentNum = commentBadge.getText().toString();
            if (!StringUtils.isBlank(commentNum)) {
                mIntent.putExtra("commentnum", Integer.valueOf(commentNum).intValue());
                mIntent.putExtra("position", position);
                mIntent.putExtra("id", newsId);
                setResult(105, mIntent);
            } else {
                NewsActivity.this.finish();
            }
        }
    }

    private void clearCommentState() {
        // Clears the application-wide comment draft id and text. Every exit path and the
        // comment-list button call this.
        MyApplication.get().setCommentId("");
        MyApplication.get().setCommentText("");
    }

    ProgressBar webProgressBar;

    @Override
    protected void onDestroy() {
        // The WebView is destroyed and nulled, which makes the null checks in the page callbacks
        // skip late events.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
        // Stops the spinner and hides the overlay only if the animation was ever started.
        if (loadingAnim != null && loadingIcon != null && loadingAnim.hasStarted()) {
            loadingIcon.clearAnimation();
            progressLayout.setVisibility(View.GONE);
        }
        super.onDestroy();
    }

    /**
     * At 100 the bar is hidden. Otherwise it is made visible if gone and set to the given value;
     * the bar is looked up lazily on first use.
     */
    public void showWebProgressBar(int newProgress) {
        if (webProgressBar == null) {
            webProgressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        }
        if (newProgress == 100) {
            webProgressBar.setVisibility(View.GONE);
        } else {
            if (View.GONE == webProgressBar.getVisibility()) {
                webProgressBar.setVisibility(View.VISIBLE);
            }
            webProgressBar.setProgress(newProgress);
        }
    }

    LinearLayout progressLayout;
    TextView loadingText;
    ImageView loadingIcon;
    Animation loadingAnim;
    LinearLayout webFailLayout;

    private void initLoadingViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingIcon = (ImageView) findViewById(R.id.loadingIv);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A new animation is loaded and started on every focus change, whether gained or lost, so
        // the spinner restarts each time.
        loadingAnim = AnimationUtils.loadAnimation(this, R.anim.webview_loading_norm);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        loadingAnim.setInterpolator(linearInterpolator);
        if (loadingAnim != null && loadingIcon != null) {
            loadingIcon.startAnimation(loadingAnim);
        }
    }

    public void showRunningBar() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        // The animation is cleared only if it actually started. The overlay is then hidden whether
        // or not it was showing.
        if (loadingAnim != null && loadingIcon != null && loadingAnim.hasStarted()) {
            loadingIcon.clearAnimation();
        }
        if (progressLayout != null) {
            progressLayout.setVisibility(View.GONE);
        }
    }

    private void loadHeaderImage() {
        // Reset to empty first, so sharing before this asynchronous response arrives passes an
        // empty image address.
        imageUrl = "";
        String url = "https://service-hall.example/lys/news/"+newsId+"/newsView";
        MyApplication.get().logger.d("getNewsHeader url=" + url);
        new IcityRequest(false, NewsActivity.this, url, null) {
            @Override
            public void onIcityError(Call call, Exception e) {
                MyApplication.get().logger.d("NewsActivity->getImageUrl error : " + e);
            }

            @Override
            public void onIcityResponse(int resultCode, String message) {
                MyApplication.get().logger.d("getNewsHeader resultCode=" + resultCode);
                MyApplication.get().logger.d("getNewsHeader response=" + message);
                switch (resultCode) {
                    case 90502:
                        com.caldanor.linyi.main.news.model.PageBean.NewsItem item = JsonUtils.getObject
                                (message, com.caldanor.linyi.main.news.model.PageBean.NewsItem.class);
                        if (item != null && !StringUtils.isBlank(item.getImgUrl())) {
                            // Only a 90502 response with a non-blank image path sets imageUrl. The
                            // path is appended to the service base address.
                            imageUrl = "http://service-hall.example/lys" +item.getImgUrl();
                        }
                        break;
                }
            }
        };
    }
}
