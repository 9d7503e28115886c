/*
 * A general WebView screen whose page address is chosen by the "comefrom" extra, which names the
 * calling screen. buildUrl builds that address from MyApplication values (access token, region id,
 * user id, real name, phone) or from the id and pwd extras, and initViews then configures the
 * WebView and loads it, so buildUrl must come first. The page's scripts get the inner JsBridge
 * under the name "PayJavaScriptInterface", which lets a page load the schedule page or open
 * InvestmentDetailActivity. Both the title back button and the hardware back key step back through
 * the WebView history before they close the screen.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebSettings.LayoutAlgorithm;
import android.webkit.WebSettings.ZoomDensity;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseActivity;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.view.NoDoubleClickListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
public class WHh5Activity extends BaseActivity {

	private String title;
	private WebView webView;
	private ProgressBar progressBar;
	private ImageView backButton;
	private TextView titleView;
	private TextView closeView;
	private String id;
	private String pwd;
	private String url = null;
	private String comeFrom;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_whh5_normal);
		Intent intent = getIntent();
		title = intent.getStringExtra("common_h5_title");
		comeFrom = intent.getStringExtra("comefrom");
		id = intent.getStringExtra("id");
		pwd = intent.getStringExtra("pwd");
		// buildUrl must run before initViews, because initViews ends by loading url.
		buildUrl();
		initViews();
	}

	/**
	 * 初始化页面
	 */
	@SuppressLint("SetJavaScriptEnabled") 
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.back_iv);
		titleView = (TextView) findViewById(R.id.title_new);
		backButton.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				// Unlike a plain close, this first steps back through page history and then shows
				// the close view when one is present, so the user can still leave in one tap.
				if (webView.canGoBack()) {
					webView.goBack();
					if (closeView != null) {
						closeView.setVisibility(View.VISIBLE);
					}
				} else {
					finish();
				}
			}
		});
		titleView.setText(title);
		
		progressBar = (ProgressBar) findViewById(R.id.loading);
		
		webView = (WebView) findViewById(R.id.webview_shedule);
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
		
		// Each load hides the page behind the progress bar until onPageFinished, and history steps
		// do the same.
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
		
		// Page scripts reach the bridge methods by this name; only methods marked
		// @JavascriptInterface are visible to them.
		webView.addJavascriptInterface(new JsBridge(), "PayJavaScriptInterface");
		
		// 地址里带有令牌和密码，只记录来源页面
		MyApplication.get().logger.e("load page for: " + comeFrom);
		webView.loadUrl(url);
	}
	
	/**
	 * 根据来源页面拼接要加载的地址
	 */
	private void buildUrl() {
		String encodedName = null;
		// Comparing with the literal on the left means a null comeFrom matches no branch and
		// throws nothing. The receive number and password are appended as given, without URL
		// encoding.
		if ("ProgressAskActivity".equals(comeFrom)) {
			url = "https://portal.example/lys/mobile/eventSchedule/"
					+ "eventDetail"
					+ "?receiveNum=" + id
					+ "&pwd=" + pwd;
		} else if ("IntelligenceActivity".equals(comeFrom)) {
			url = "https://portal.example/lys/mobile/intelligent/"
					+ "intelligent"
					+ "?access_token=" + MyApplication.get().getAccessToken();
		} else if ("HallActivity".equals(comeFrom)) {
			url = "https://portal.example/lys/mobile/item/"
					+ "hall"
					+ "?access_token=" + MyApplication.get().getAccessToken()
				    + "&region_id=" + MyApplication.get().getBannerRegionId()
					+ "&userid=" + MyApplication.get().getCurrentUserId();
		} else if ("DealActivity".equals(comeFrom)) {
			// URLEncoder uses form encoding over UTF-8, so a name "a b" becomes "a+b" and each
			// Chinese character becomes three %XX bytes; UTF-8 is always supported, and if the
			// catch ran anyway, encodedName would stay null and go into the address as "null".
			try {
				encodedName = URLEncoder.encode(MyApplication.get().getRealName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = "https://portal.example/lys/mobile/onlineConsulting/"
					+ "onlineConsulting"
					+ "?where=&limit=10&page=1"
					+ "&params=&userName=" + encodedName
					+ "&region_code=" + MyApplication.get().getBannerRegionId()
					+ "&phone=" + MyApplication.get().getLoginPhone()
					+ "&userId=" + MyApplication.get().getCurrentUserId();
		} else if ("AgencyActivity".equals(comeFrom)) {
			try {
				encodedName = URLEncoder.encode(MyApplication.get().getRealName(), "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			url = "https://portal.example/lys/mobile/onlineComplaint/"
					+ "onlineComplaint"
					+ "?&where=&limit=10&page=1"
					+ "&params=&userName=" +encodedName
					+ "&region_code=" + MyApplication.get().getBannerRegionId()
					+ "&phone=" + MyApplication.get().getLoginPhone()
					+ "&userId=" + MyApplication.get().getCurrentUserId();
		} else if ("QueneActivity".equals(comeFrom)) {
			url = "https://portal.example/lys/mobile/order/"
					+ "order"
					+ "?" + "region_id=" + MyApplication.get().getBannerRegionId()
					+ "&userId=" + MyApplication.get().getCurrentUserId();
		} else if ("Evaluation".equals(comeFrom)) {
			
		} else if ("Complaint".equals(comeFrom)) {
			
		}
	}

	// Inner class, so its methods can use webView and the activity's runOnUiThread.
	class JsBridge{
		  //必须加上@JavascriptInterface，否则 API 17 及以上无法识别该函数
	    @JavascriptInterface
		public void JumpNextWindow() {
			// 桥接方法在后台线程运行，WebView只能在主线程调用
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					webView.loadUrl("https://portal.example/lys/mobile/eventSchedule/eventSchedule");
				}
			});
		}
	    @JavascriptInterface
	    public void sendDetailData(String data1, String data2, String data3) {
	    	Intent intent = new Intent(
					WHh5Activity.this,
					InvestmentDetailActivity.class);
	    	intent.putExtra("title", data1);
	    	intent.putExtra("code", data3);
	    	intent.putExtra("id", data2);
	    	intent.putExtra("flag", "3");
	    	intent.putExtra("fromIntelligence", "true");
	    	activityContext.startActivity(intent);
		}
	}
	
	/**
	 *  控制webView的返回方式
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// The hardware back key follows the same history-first rule as the title back button, but
		// it does not show the close view.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
			webView.goBack(); // goBack()表示返回WebView的上一页面
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
