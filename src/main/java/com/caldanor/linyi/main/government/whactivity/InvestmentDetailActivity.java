/*
 * Shows a service item or information article in a WebView. onCreate reads the intent extras to
 * pick the page address and which bars stay visible, then initViews sets up the buttons and loads
 * the page, and initData fetches the item's evaluations. The collect button calls addFavorite or
 * cancelFavorite depending on collectFlag. Each successful call flips that flag, so the next tap
 * does the opposite. Both favorite calls first fetch the server time and encrypt the access token
 * with it before posting, keeping one progress dialog open across both requests. Actions that need
 * a login send logged-out users to LoginPwdActivity.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.IcityRequest;
import com.caldanor.linyi.base.json.JsonUtils;
import com.caldanor.linyi.base.util.EncryptUtils;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.main.government.model.ApiResponse;
import com.caldanor.linyi.main.user.feedback.StatusResponse;
import com.caldanor.linyi.main.user.login.LoginPwdActivity;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;

/**
 * Fields read from the intent in onCreate do not change after it; only the network callbacks later
 * write evaluateList, response, state, message and collectFlag.
 */
public class InvestmentDetailActivity extends BaseActivity implements View.OnClickListener {

	private String defaultUrl = "https://www.baidu.com/";
	private String url;
	private WebView webView;
	private TextView evaluateView, onlineView, askView;
	private TextView shareView;
	private RelativeLayout backLayout;
	// 远程服务数据项
	private ArrayList<HashMap<String, Object>> evaluateList; // 项目评价列表
	/**
	 * Sent as the item name to OnLineCheckActivity and to the add-favorite request; an empty extra
	 * becomes "undefined" in onCreate, while a missing extra stays null.
	 */
	private String itemName; // 项目名称
	private String itemId; // 项目ID
	/**
	 * Appended as is to every page address as the itemCode query value, and sent to both favorite
	 * endpoints under different parameter names.
	 */
	private String itemCode; // 项目编号

	private String title;
	/**
	 * Chooses the page and the title; when it is non-null it decides alone, and only the values
	 * "1" to "4" select an address.
	 */
	private String flag;
    private String subType;
	private String category;
	/**
	 * "2" when logged in and "1" otherwise, read once in onCreate and added as the status query
	 * value for flags 2, 3, 4 and the dept category, so a later login does not change the address
	 * already loaded.
	 */
	private String loginStatus;
    /**
     * "1" means collected, so a tap calls cancelFavorite; any other value, null included, calls
     * addFavorite. It becomes "1" or "0" only after the server confirms.
     */
    private String collectFlag;
    /**
     * Read from the "ifback" extra; when true, onDestroy sets result code 0.
     */
    private Boolean backFinishDefault = false;
    /**
     * Read from the "ifdo" extra; initViews uses it to show or hide the bottom bar, overriding any
     * hiding done in onCreate.
     */
    private Boolean needDo;
    /**
     * Written from the add-favorite response, and compared with 1 to decide success.
     */
    private int state;
    private String message;
    private RelativeLayout headLayout;
	private TextView titleView;
	private TextView collectTv;
	private RelativeLayout bottomLayout;
	private LinearLayout collectItem;
    private String logoUrl = "http://portal.example/lys/Image/Logo/icity.png";

    private String placeholderValue = "123";
    private String fallbackValue = "123";
    private ProgressBar progressBar;
    private String appName = "爱城市";
	private String deptId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_investment_detail);
        // 页面布局需在下面按类型隐藏前获取
        bottomLayout = (RelativeLayout) findViewById(R.id.bottom);
        headLayout = (RelativeLayout) findViewById(R.id.head);
        if (MyApplication.get().getIsLogin()) {
            this.loginStatus = "2"; // 已登录
        } else {
            this.loginStatus = "1"; // 未登录
        }
        // Any extra may be missing and read as null, so the comparisons below either put the
        // literal first or sit behind null checks, letting missing values fall through without
        // throwing.
        flag = getIntent().getStringExtra("flag");
        title = getIntent().getStringExtra("title");
        itemId = getIntent().getStringExtra("id");
        subType = getIntent().getStringExtra("subType");
        itemCode = getIntent().getStringExtra("code");
        category = getIntent().getStringExtra("cat");
        itemName = getIntent().getStringExtra("item_name");
        collectFlag = getIntent().getStringExtra("iscollection");
        backFinishDefault = getIntent().getBooleanExtra("ifback", false);
        needDo = getIntent().getBooleanExtra("ifdo", false);
        // Only an empty name is replaced; a missing extra leaves itemName null.
        if ("".equals(itemName)) {
            itemName = "undefined";
        }
		deptId = getIntent().getStringExtra("dept_id");
        // A non-null flag decides the page, and category is looked at only when flag is null. url
        // stays null if neither is set, if flag has another value, or if subType matches none of
        // the listed values. Example: flag "2", code "A1" and a logged-in user give the mobile
        // item-detail page with itemCode=A1&status=2.
        if (flag != null) {
            if (flag.equals("1")) {
                if (subType != null) {
                    // The article subtypes 3, cj, fw, pt, 5, 6 and 7 hide both the header and the
                    // bottom bar and open an information page. Subtypes 3 and pt share one page,
                    // and so do 5 and 6.
                    if (subType.equals("3")) {//新闻资讯
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("cj")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
						url = "https://portal.example/lysmobile/infoNews/proDetail?itemCode=" + itemCode;
                    } else if (subType.equals("fw")) {//便民服务
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                          url = "https://portal.example/lysmobile/infoNews/convenienceDetail?itemCode=" + itemCode;
                    } else if (subType.equals("pt")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("5")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("6")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("7")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/lawDetail?itemCode=" + itemCode;
                    }  else if (subType.equals("0")) {
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("1")) {
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;
                    }else if (subType.equals("")){
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;

                    }
                }
            } else if (flag.equals("2")) {
                url = "https://portal.example/lys/mobile/item/detail?itemCode=" +
                        itemCode + "&status=" + loginStatus;
            } else if (flag.equals("3")) {
                url = "https://portal.example/lys/mobile/item/detail?itemCode=" +
                        itemCode + "&status=" + loginStatus;
            } else if (flag.equals("4")) {
                url = "https://portal.example/lys/mobile/item/detail?itemCode=" +
                        itemCode + "&status=" + loginStatus;
            }
        } else if (category != null) {
            // The dept category opens the item-detail page with the login status and ignores
            // subType. Any other category uses the same subType table as flag 1 and then logs the
            // item details.
            if (category.equals("dept")) {
                url = "https://portal.example/lysmobile/item/detail?itemCode=" +
                        itemCode + "&status=" + loginStatus;
            } else {
                if (subType != null) {
                    if (subType.equals("3")) {//新闻资讯
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
					url = "https://portal.example/lysmobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("cj")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
					url = "https://portal.example/lysmobile/infoNews/proDetail?itemCode=" + itemCode;
                    } else if (subType.equals("fw")) {//便民服务
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                     url = "https://portal.example/lysmobile/infoNews/convenienceDetail?itemCode=" + itemCode;
                    } else if (subType.equals("pt")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/infoDetail?itemCode=" + itemCode;
                    } else if (subType.equals("5")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("6")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/dituDetail?itemCode=" + itemCode;
                    } else if (subType.equals("7")) {
                        bottomLayout.setVisibility(View.GONE);
                        headLayout.setVisibility(View.GONE);
                        url = "https://portal.example/lysmobile/infoNews/lawDetail?itemCode=" + itemCode;
                    } else if (subType.equals("0")) {
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;
                    } else if (subType.equals("1")) {
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;
                    }else if (subType.equals("")){
                        url = "https://portal.example/lysmobile/item/detail?itemCode=" + itemCode;

                    }
                }
                MyApplication.get().logger.e("ID----" + itemId);
                MyApplication.get().logger.e("code" + itemCode);
                MyApplication.get().logger.e("标题----" + title);
                MyApplication.get().logger.e("部门id----" + deptId);
            }
        }

        MyApplication.get().logger.e("onCreate: " + url);
        // initViews must run after url is chosen because it loads the page. It also looks up the
        // bars again and may undo the bottom bar hiding done above.
        initViews();
        initData();
    }

    /**
     * 初始化界面控件
     */
    private void initViews() {
        collectTv = (TextView) findViewById(R.id.collect_tv);
        // Looking the view up again returns the same bar. The needDo check then replaces any
        // visibility set in onCreate, so with ifdo true the bottom bar shows even for article
        // subtypes, while the header keeps its onCreate state.
        bottomLayout = (RelativeLayout) this.findViewById(R.id.bottom);
        if (needDo) {
            bottomLayout.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.GONE);
        }
        headLayout = (RelativeLayout) findViewById(R.id.head);
        progressBar = (ProgressBar) findViewById(R.id.loading);
        titleView = (TextView) findViewById(R.id.infor_title);
        collectItem = (LinearLayout) findViewById(R.id.collect_item);
        collectItem.setOnClickListener(this);
        // Flags 1 and 2 use the title extra, flag 3 a fixed label, flag 4 the item code, and no
        // flag the item name. Flag 2 also paints the collect button as collected, whatever
        // collectFlag says.
        if (flag != null) {
            if (flag.equals("1")) {
                titleView.setText(title);
            } else if (flag.equals("2")) {
                titleView.setText(title);
                Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
                // setCompoundDrawables draws with the bounds already set on the drawable, so they
                // are set to its minimum size first; with empty bounds the icon would not show.
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                collectTv.setCompoundDrawables(null, drawable, null, null);
                // Opaque ARGB colour used for the collected state; cancelFavorite sets the text
                // back to opaque white.
                collectTv.setTextColor(0xfff7ab00);
            } else if (flag.equals("3")) {
                titleView.setText("详情");
            } else if (flag.equals("4")) {
                titleView.setText(itemCode);
            }
        }else{
            titleView.setText(itemName);
        }

        // 根据收藏标识来设置收藏
        if ("1".equals(collectFlag)) {

            // Only the exact value "1" counts as collected here; null or any other value keeps the
            // default icon and leaves the item clickable.
            Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            collectTv.setCompoundDrawables(null, drawable, null, null);
            collectTv.setTextColor(0xfff7ab00);
        } else {
            // 初始化按钮可用
            collectItem.setClickable(true);
        }
        // Holds the share-result callbacks; its handlers only show a toast or write a log entry.
        shareListener = new ShareListener();
        backLayout = (RelativeLayout) findViewById(R.id.iv_investmentdetail_back);
        backLayout.setOnClickListener(this);
        // 分享
        shareView = (TextView) findViewById(R.id.tv_investment_share);
        shareView.setOnClickListener(this);
        // 第1步：获取WebView的引用
        webView = (WebView) findViewById(R.id.webview_investment_detail);
        webView.setWebChromeClient(new WebChromeClient());
        WebSettings webSettings = webView.getSettings();
        // 第2步：选择支持JavaScript
        webSettings.setJavaScriptEnabled(true);
        // DOM storage lets page scripts use local storage, and scripts may also open windows
        // without a user gesture.
        webSettings.setDomStorageEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); // 将图片调整到适合WebView的大小
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDisplayZoomControls(false);  //隐藏原生的缩放控件
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int mDensity = metrics.densityDpi;
        // Zoom is set to the medium density level, with built-in zoom on and its on-screen
        // controls hidden by the setting above.
        webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        // 设置内置的缩放控制按钮
        webSettings.setBuiltInZoomControls(true);
        webSettings.setLayoutAlgorithm(
                WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        // 第3步：设置 WebView 将网址的加载操作放到自己的程序中
        webView.setWebViewClient(new WebViewClient() {
            // Setting a WebViewClient keeps navigation inside this WebView. While any page loads,
            // including later in-page navigations, the WebView is hidden and the progress bar
            // shown; onPageFinished swaps them back.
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
        // The bridge is registered before loadUrl, so it exists when the first page's scripts run;
        // scripts reach it under the name PayJavaScriptInterface.
        webView.addJavascriptInterface(new JsBridge(), "PayJavaScriptInterface");
        MyApplication.get().logger.e(url);
        webView.loadUrl(url);

        // The evaluate, online-check and ask buttons are bound after the load call, and their
        // clicks all go to onClick.
        evaluateView = (TextView) this.findViewById(R.id.tv_invetmentdetail_evaluate);
        evaluateView.setOnClickListener(this);
        onlineView = (TextView) this.findViewById(R.id.tv_invetmentdetail_online);
        onlineView.setOnClickListener(this);
        askView = (TextView) this.findViewById(R.id.tv_ask);
        askView.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Only the evaluation list is fetched here; the request runs alongside the page load
        // started in initViews.
        loadEvaluations();
    }


    @Override
    public void onClick(View v) {

        // Login is checked at tap time, not from loginStatus, so a login completed in another
        // screen is seen here.
        switch (v.getId()) {
            case R.id.iv_investmentdetail_back: //返回
                finish();
                break;
            case R.id.tv_invetmentdetail_evaluate: // 项目评价
                // For evaluate and ask, only the logged-out case acts, by opening the password
                // login screen.
                if (MyApplication.get().getIsLogin()) {
                } else {
                    Intent loginIntent2 = new Intent(this, LoginPwdActivity.class);
                    startActivity(loginIntent2);
                }

                break;
            case R.id.tv_invetmentdetail_online: // 在线核查
                if (MyApplication.get().getIsLogin()) {
                    // The online check receives item_id, item_code and item_name extras as held
                    // here; the name may be null or "undefined".
                    Intent intent = new Intent(InvestmentDetailActivity.this, OnLineCheckActivity.class);
                    intent.putExtra("item_id", itemId);
                    intent.putExtra("item_code", itemCode);
                    intent.putExtra("item_name", itemName);
                    startActivity(intent);
                } else {
                    Intent loginIntent2 = new Intent(this, LoginPwdActivity.class);
                    startActivity(loginIntent2);
                }

                break;
            case R.id.collect_item: // 收藏
                if (MyApplication.get().getIsLogin()) {
                    // collectFlag changes only when the server answers, so a second tap before
                    // that sends the same request again.
                    if (!"1".equals(collectFlag)) {
                        addFavorite();
                    } else {
                        cancelFavorite();
                    }
                } else {
                    Intent loginIntent = new Intent(this, LoginPwdActivity.class);
                    startActivity(loginIntent);
                }
                break;
            case R.id.tv_investment_share:
                ToastUtil.showShortToast(this,"暂未实现分享功能，敬请期待！");

                break;
            case R.id.tv_ask:
                if (MyApplication.get().getIsLogin()) {
                } else {
                    Intent loginIntent2 = new Intent(this, LoginPwdActivity.class);
                    startActivity(loginIntent2);
                }
                break;
            default:
                break;
        }
    }



    /**
     * 获取评价列表
     */
    private void loadEvaluations() {
        // Asks for page 1 with a limit of 1000, so up to that many evaluations of types 1 and 3
        // arrive in one response.
        showProgressDialog(R.string.progressing);
        Map<String, String> params = new HashMap<>();
        params.put("access_token", MyApplication.get().getAccessToken());
        params.put("page", "1");
        // 每页多少条
        params.put("limit", "1000");
        params.put("region_id", MyApplication.get().getRegisterid());
        params.put("evaluate_type", "1,3");
        new IcityRequest(true, this, "https://portal.example/lys/c/api.icity/getStarLevelEvaluationByItem", params) {
            @Override
            public void onIcityError(Call e, Exception exception) {
                closeProgressDialog();
                ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,获取资讯列表失败！");
            }

            @Override
            public void onIcityResponse(int i, String response) {
                closeProgressDialog();
                try {
                    HashMap<String, Object> map = JsonUtils.getObject(response, HashMap.class);
                    // Success needs the state's text to be exactly "1.0". A state parsed as the
                    // double 1.0 matches, an integer 1 or the string "1" becomes "1" and takes the
                    // error branch, and a missing state becomes "null".
                    String state = "" + map.get("state");
                    if ("1.0".equals(state)) {
                        // An unchecked cast; any parse or cast failure is caught below and leaves
                        // evaluateList unchanged, null at first.
                        evaluateList = (ArrayList<HashMap<String, Object>>) map.get("data");
                    } else {
                        ToastUtil.showShortToast(InvestmentDetailActivity.this, "" + map.get("message"));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
    }

    /**
     * Last add-favorite response, kept so the callback can read its state and message.
     */
    private ApiResponse response;

    /**
     * 收藏
     */
    private void addFavorite() {
        showProgressDialog(R.string.progressing);
        // The first request fetches the server time. Its body is the second argument to
        // EncryptUtils.encryptToken, so the token sent depends on that answer. The progress dialog
        // stays open until the second request's callback.
        OkHttpUtils.get().url("https://portal.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,收藏失败");
            }

            @Override
            public void onResponse(String s) {
                Map<String, String> params = new HashMap<>();
                String encrypt = "";
                // If encryption throws, the error is printed and the request is still sent with an
                // empty access_token.
                try {
                    encrypt = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), s);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // sxbm, sxid and sxmc carry the item code, id and name; ucid is the user id held
                // by the application.
                params.put("validation", "1");
                params.put("access_token", encrypt);
                params.put("sxbm", itemCode);
                params.put("sxid", itemId);
                params.put("sxmc", itemName);
                params.put("ucid", MyApplication.get().getUserId_2());
                new IcityRequest(true, InvestmentDetailActivity.this, "https://portal.example/lys/c/api.inlcity/addFavorite", params) {
                    @Override
                    public void onIcityError(Call e, Exception exception) {
                        closeProgressDialog();
                        MyApplication.get().logger.e("onIcityError:" + exception.toString());
                        ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,收藏失败");
                    }

                    @Override
                    public void onIcityResponse(int i, String response) {
                        // Only response code 90502 is handled here; other codes produce no toast
                        // and no change of state.
                        switch (i) {
                            case 90502:
                                closeProgressDialog();
                                MyApplication.get().logger.e("response:" + response);
                                InvestmentDetailActivity.this.response = JsonUtils.getObject(response, ApiResponse.class);
                                if (InvestmentDetailActivity.this.response != null) {
                                    state = InvestmentDetailActivity.this.response.getState();
                                    message = InvestmentDetailActivity.this.response.getMessage();
                                    // The not-logged-in message is checked before state, so it
                                    // wins even when state is 1.
                                    if (message != null && "未登录".equals(message)) {
                                        Toast.makeText(InvestmentDetailActivity.this, "您当前尚未登录", Toast.LENGTH_LONG).show();
                                    } else if (state == 1) {
                                        Toast.makeText(InvestmentDetailActivity.this, "收藏成功", Toast.LENGTH_LONG).show();
                                        Drawable drawable = getResources().getDrawable(R.drawable.whcollect_attention_new);
                                        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                                        collectTv.setCompoundDrawables(null,drawable,null,null);
                                        collectTv.setTextColor(0xfff7ab00);
                                        // Setting "1" makes the next tap on the collect item call
                                        // cancelFavorite.
                                        collectFlag = "1";
                                    } else {
                                        Toast.makeText(InvestmentDetailActivity.this, "收藏失败", Toast.LENGTH_LONG).show();
                                    }
                                }
                                break;
                            default:
                                break;
                        }
                    }
                };
            }
        });
    }

    /**
     * 取消收藏
     */
    private void cancelFavorite() {
        showProgressDialog(R.string.progressing);
        // Same two-step time-then-post flow as addFavorite, but only the item code and user id
        // identify the favorite, and responses are handled whatever their code.
        OkHttpUtils.get().url("https://portal.example/lys/c/api.inlcity/getDateTime").build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                closeProgressDialog();
                ToastUtil.showShortToast(InvestmentDetailActivity.this, "服务器异常,取消收藏失败！");
            }

            @Override
            public void onResponse(String s) {
                Map<String, String> params = new HashMap<>();
                String encrypt = "";
                try {
                    encrypt = EncryptUtils.encryptToken(MyApplication.get().getAccessToken(), s);
                }catch (Exception e) {
                    e.printStackTrace();
                }
                params.put("validation", "1");
                params.put("access_token", encrypt);
                params.put("itemCode", itemCode);
                params.put("ucid", MyApplication.get().getUserId_2());
                new IcityRequest(true, activityContext, "https://portal.example/lys/c/api.inlcity/delFavorite", params) {
                    @Override
                    public void onIcityError(Call e, Exception exception) {
                        closeProgressDialog();
                        ToastUtil.showShortToast(activityContext, "服务器异常,取消收藏失败！");
                    }

                    @Override
                    public void onIcityResponse(int i, String response) {
                        closeProgressDialog();
                        StatusResponse result = JsonUtils.getObject(response, StatusResponse.class);
                        // The code handles three outcomes: a null parse result, state 0 (shows the
                        // server message) and state 1 (shows success). Any other state only closes
                        // the dialog.
                        if (result == null) {
                            ToastUtil.showShortToast(activityContext, "服务器异常,取消收藏失败！");
                        } else if (result.getState() == 0) {
                            ToastUtil.showShortToast(activityContext, result.getMessage());
                        } else if (result.getState() == 1) {
                            ToastUtil.showShortToast(activityContext, "取消收藏成功");
                            Drawable drawable = getResources().getDrawable(R.drawable.invesment_detail_collect);
                            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                            collectTv.setCompoundDrawables(null,drawable,null,null);
                            collectTv.setTextColor(0xffffffff);
                            // "0" sends the next tap to addFavorite, and the plain icon and white
                            // text match the uncollected look.
                            collectFlag = "0";
                        }
                    }
                };
            }
        });
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs only when the caller passed ifback true, and sets result code 0 as the activity is
        // torn down.
        if (backFinishDefault) {
            setResult(0);
        }
    }

    private ShareListener shareListener;

    /**
     * Callbacks for the Tencent share SDK: a toast on completion or cancel, and only the error
     * code is logged on failure.
     */
    private class ShareListener implements IUiListener {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showLongToast(InvestmentDetailActivity.this, "分享成功");
        }

        @Override
        public void onError(UiError e) {
            MyApplication.get().logger.e(e.errorCode + "");
        }

        @Override
        public void onCancel() {
            ToastUtil.showLongToast(InvestmentDetailActivity.this, "取消分享");

        }
    }


    class JsBridge {

        /**
         * 与js交互时用到的方法，在js里直接调用的
         */
        @JavascriptInterface
        public String getId() {
            // Returns the fixed string "10" on every call.
            String id = "10";
            return id;
        }

        @JavascriptInterface
        public void getUserinfo() {
            // Returns nothing to the calling script.
            return;
        }

        @JavascriptInterface
        public void JumpNextWindow(int platformId) {
            // Ignores platformId and only shows a toast with fixed text.
            ToastUtil.showShortToast(InvestmentDetailActivity.this, "InvestmentDetailPlaceActivity");

        }

    }


}
