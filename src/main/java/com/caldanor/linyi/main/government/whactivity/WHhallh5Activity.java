/*
 * Shows a portal web page in a WebView, choosing its address from the "comefrom" intent extra and
 * letting the page call back into the app through a JavaScript bridge. onCreate reads the extras
 * and the open-city lists, buildUrl fills the url field, and then initViews configures the WebView
 * and loads that address. The WebViewClient records the host of each https page as it starts
 * loading, and the bridge acts only while that recorded host is one of the two portal hosts. Back
 * presses and a returned result code of 0 step the WebView back through its history before the
 * activity itself closes.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.KeyboardAssist;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.view.NoDoubleClickListener;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WHhallh5Activity extends BaseActivity {

	private WebView webView;
	private ProgressBar progressBar;
	private String cityCode;
	private ImageView backButton;
	private TextView titleView;
	private String comeFrom;
	private String title;
	private String url = null;
	// Read from the "ifdo" extra and passed on unchanged as "ifdo" to the detail screen that a
	// "matters" bridge call opens.
	private boolean ifDo = false;
	// Written on the UI thread by onPageStarted and read by bridge calls, which WebView delivers
	// on a background thread, so it is volatile. It is null whenever the current page is not
	// https.
	private volatile String pageHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the keyboard hidden on entry and resizes the window when it opens, so that input
		// fields in the page stay visible.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		setContentView(R.layout.activity_whh5_normal);
		KeyboardAssist.assistActivity(this);
		Intent intent = this.getIntent();
		title = intent.getStringExtra("common_h5_title");
		comeFrom = intent.getStringExtra("comefrom");
		MyApplication.get().logger.e(ifDo);
		ifDo = intent.getBooleanExtra("ifdo", false);
		MyApplication.get().logger.e(ifDo);
		String currentCity = MyApplication.get().getChoiceCityName();
		List<String> codes = MyApplication.get().getOpenCityListCode();
		List<String> cities = MyApplication.get().getOpenCityList();
		// Looks up the city code at the same index as the matching name, so the two lists are
		// expected to be parallel. If no entry matches, cityCode stays null.
		for (int i = 0; i < cities.size(); i++) {
			if (currentCity == cities.get(i)) {
				cityCode = codes.get(i);
			}
		}
        // Must run before initViews, which loads url. If comeFrom matches no branch, url stays
        // null.
        buildUrl();
		MyApplication.get().logger.e(maskToken(url));
		initViews();
	}

	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_iv);
		titleView = (TextView) findViewById(R.id.title_new);
		backButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Steps back through the page history first and closes the screen only when the
				// WebView has nothing to go back to.
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		titleView.setText(title);
        progressBar = (ProgressBar) findViewById(R.id.loading);
		webView = (WebView) findViewById(R.id.webview_shedule);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setDomStorageEnabled(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		// Wide viewport together with overview mode scales the page to fit the screen width.
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setDisplayZoomControls(false);
		DisplayMetrics metrics = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int mDensity = metrics.densityDpi;
		webSettings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webView.setWebChromeClient(new WebChromeClient());
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Only https addresses record a host, for example "govservice.example" for a
				// govservice page. The http pages such as the traffic and air ones leave pageHost
				// null, so the bridge ignores them.
				pageHost = url == null || !url.startsWith("https://") ? null : Uri.parse(url).getHost();
				// The spinner replaces the page until onPageFinished swaps them back.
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
		// Pages reach bridgeToNative through the global JavaScript object named ICYbridge.
		webView.addJavascriptInterface(new JsBridge(this), "ICYbridge");
		MyApplication.get().logger.e(maskToken(url));
		webView.loadUrl(url);
	}

    private void buildUrl() {
        // Each branch keys on the comeFrom extra. The "GovApp" branch also reads the "position"
        // extra.
        if ("ProgressAskActivity".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/progress/progress";
            MyApplication.get().logger.e("进度11查询: " + url);
        } else if ("IntelligenceActivity".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/intelligent/intelligent";
        } else if ("HallActivity".equals(comeFrom)) {
            // Carries the region, the user id and the access token as query parameters, which is
            // why the log line masks the token.
            url = "https://govservice.example/portal/mobile/item/hall?region_id="
                    + MyApplication.get().getBannerRegionId() + "&userId=" + MyApplication.get().getLoginUserId() + "&access_token=" + MyApplication.get().getAccessToken();
            MyApplication.get().logger.e("办事指南: " + maskToken(url));
        } else if ("order".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/order/departList?login=undefined&token=YOUR_TOKEN";
        } else if ("driver".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/piazza/driver";
        } else if ("weather".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/piazza/weather";
        } else if ("traffic".equals(comeFrom)) {
            url = "http://service.yigaosu.com/index.html";
        } else if ("student".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/piazza/student";
        } else if ("air".equals(comeFrom)) {
            url = "http://index.moji.com/show/aqi/index?cityid=1495&platform=undefined&channelno=undefined";
        } else if ("AgencyActivity".equals(comeFrom)) {
            url = "https://govservice.example/portal/mobile/agency/agencyList?access_token=" +
                    MyApplication.get().getAccessToken() + "&regionCode=" + MyApplication.get().getBannerRegionId();
        } else if ("login".equals(comeFrom)) {
            url = "https://portal.example/icity/mobile/login/login?user_token=";
        } else if ("GovApp".equals(comeFrom)) {
            // Position 7 opens the theme service list, and 0 to 6 pick a title_name from the
            // array; for example, position 1 uses 户籍办理. Other values fall outside the seven-entry
            // array.
            int index = getIntent().getIntExtra("position", 0);
            String[] array = new String[]{"出境入境", "户籍办理", "证件办理", "教育培训", "婚育收养", "医疗卫生", "劳动就业"};
            if (index == 7) {
                url = "https://govservice.example/portal/mobile/item/themeService?region_id="
                        + MyApplication.get().getBannerRegionId() + "&userId=" + MyApplication.get().getLoginUserId();
                MyApplication.get().logger.e("initUrl77: " + url);
            } else {
                url = "https://govservice.example/portal/mobile/place/itemList?page=&limit=&SearchName=&dept_id=&title_name="
                        + array[index] + "&pagemodel=&online=1&regionCode=" + MyApplication.get().getBannerRegionId()
                        + "&userId=" + MyApplication.get().getLoginUserId();
                MyApplication.get().logger.e(array[index] + "::" + url);
            }
        }
    }

	// The bridge only answers pages served over https by the portal hosts this activity opens
	private boolean isPortalPage() {
		// Copies the volatile field once so both comparisons see the same value. equalsIgnoreCase
		// returns false for a null host, so non-https pages never pass.
		String host = pageHost;
		return "govservice.example".equalsIgnoreCase(host) || "portal.example".equalsIgnoreCase(host);
	}

	// Hides the access token before a URL is written to the log
	private static String maskToken(String text) {
		// Replaces everything from "access_token=" up to the next "&"; for example,
		// "a=1&access_token=abc&b=2" becomes "a=1&access_token=***&b=2".
		return text == null ? null : text.replaceAll("access_token=[^&]*", "access_token=***");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returns true to consume the key while the WebView can still go back; otherwise the
		// default handling closes the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 0 is RESULT_CANCELED. When the detail screen opened by a "matters" call
		// returns with it, the page steps back one entry in its history.
		switch (resultCode) {
		case 0:
			if (webView.canGoBack()) {
				webView.goBack();
			}
			break;
		}
	}

	public class JsBridge {
		private Context context;

		public JsBridge(Context context) {
			this.context = context;
		}

		@android.webkit.JavascriptInterface
		public void bridgeToNative(String param) {
			MyApplication.get().logger.e("bridgeToNative: " + param);
			// Returns before parsing, so calls from pages outside the portal hosts have no effect.
			if (!isPortalPage()) {
				return;
			}
			JSONObject obj;
			try {
				// Expects an object with a "type" string. For "zhlogin" and "matters", "data" is
				// itself a JSON string that is parsed a second time.
				obj = new JSONObject(param);
				String type = obj.getString("type");
				// A "login" call from a user who is already logged in falls into the else branch,
				// matches none of its types and does nothing.
				if ("login".equals(type)
						&& !LoginJumper.isLogin(WHhallh5Activity.this)) {
					LoginJumper.jumptoLoginFromDetail(WHhallh5Activity.this,
							WHhallh5Activity.class.getName());
				} else {
					if ("zhlogin".equals(type)) {
						String datas = obj.getString("data");
						JSONObject datajson = new JSONObject(datas);

                        // Any missing key throws before setIsLogin, so setters that already ran
                        // keep their new values while the login flag and the screen stay
                        // unchanged.
                        MyApplication.get().setLoginPhone(
                                datajson.getString("phone"));
                        MyApplication.get().setUserId(datajson.getString("uid"));
                        MyApplication.get().setNickName(datajson.getString("account"));
                        MyApplication.get().setRealName(datajson.getString("name"));
                        MyApplication.get().setUserCard(
                                datajson.getString("cardno"));
                        MyApplication.get().setIsLogin(true);
                        finish();

                    } else if ("close".equals(type)) {
						finish();
					}
                    else if ("matters".equals(type)) {
                        String data1 = obj.getString("data");
                        JSONObject jsonObject2 = new JSONObject(data1);
                        // Opens the item detail with flag "3" and request code 0. The cancel
                        // result it returns is handled in onActivityResult.
                        Intent intent = new Intent(WHhallh5Activity.this, InvestmentDetailActivity.class);
                        MyApplication.get().logger.e(jsonObject2.toString());
                        intent.putExtra("title", jsonObject2.getString("title"));
                        intent.putExtra("code", jsonObject2.getString("code"));
                        intent.putExtra("id", jsonObject2.getString("id"));
                        intent.putExtra("item_name", jsonObject2.getString("name"));
                        intent.putExtra("flag", "3");
                        intent.putExtra("ifback", true);
                        intent.putExtra("iscollection", "" + jsonObject2.getString("collection"));
                        intent.putExtra("ifdo", ifDo);
                        MyApplication.get().logger.e(jsonObject2.toString());
                        startActivityForResult(intent, 0);
                    }
				}
			} catch (JSONException e) {
				// Malformed JSON or a missing key only prints the stack trace. The page gets no
				// reply.
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		// Removes the child views and destroys the WebView before the activity is torn down, which
		// releases its resources.
		if (webView != null) {
			webView.removeAllViews();
			webView.destroy();
		}
		super.onDestroy();
	}

}
