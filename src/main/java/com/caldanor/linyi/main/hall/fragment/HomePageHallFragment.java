/*
 * Shows the hall service portal inside a WebView and turns taps on the page into native screens.
 * initViews configures the WebView, swaps it with a progress bar while each page loads, registers
 * a JsBridge as ICYbridge and loads the portal page. The page then calls bridgeToNative with a
 * JSON string whose data.title picks which activity to start. The activity saved in onAttach is
 * used by initViews and by the bridge, and the fragment lifecycle attaches before onCreateView
 * runs. The back icon steps back through the WebView's history.
 */
package com.caldanor.linyi.main.hall.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.LoginJumper;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.main.government.HallMapActivity;
import com.caldanor.linyi.main.government.MyAdvisoryActivity;
import com.caldanor.linyi.main.government.ProgressQueryActivity;
import com.caldanor.linyi.main.government.fragment.HomeDynamicNewPageFragment;
import com.caldanor.linyi.main.government.whactivity.WHhallh5Activity;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
public class HomePageHallFragment extends Fragment implements View.OnClickListener {
    private ImageView backView;
    private TextView titleView;
    private WebView webView;
    private ProgressBar progressBar;
    private Activity activity;
    private ProgressDialogHelper sessionManager = ProgressDialogHelper.getInstance();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Saved for display metrics, the bridge and intent creation, all of which need an Activity
        // rather than the fragment itself.
        this.activity = activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null root, so the layout_* attributes on the layout's root element are
        // not applied against the container.
        View view = inflater.inflate(R.layout.activity_hall_list_new, null);
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        webView = (WebView) view.findViewById(R.id.webview_shedule);
        progressBar = (ProgressBar) view.findViewById(R.id.loading);
        titleView = (TextView) view.findViewById(R.id.title_new);
        titleView.setText(getResources().getString(R.string.tv_life));
        backView = (ImageView) view.findViewById(R.id.back_iv);
        backView.setOnClickListener(this);

        WebSettings settings = webView.getSettings();
        // JavaScript must stay enabled for the portal page and for its calls into ICYbridge.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // A wide viewport together with overview mode makes each page load zoomed out to fit the
        // screen width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDisplayZoomControls(false);

        DisplayMetrics outMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay()
                .getMetrics(outMetrics);
        int densityDpi = outMetrics.densityDpi;
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);

        // Pinch zoom is enabled, while the on-screen zoom buttons stay hidden by the
        // setDisplayZoomControls(false) call above.
        settings.setBuiltInZoomControls(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webView.setWebChromeClient(new WebChromeClient());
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
        //注册js回调,供前端调用
        webView.addJavascriptInterface(new JsBridge(activity), "ICYbridge");
        MyApplication.get().logger.e("https://gov-hall.example/mobile/piazza");
        // The page loads after addJavascriptInterface because an added object only becomes visible
        // to JavaScript on the next page load; page scripts then call
        // window.ICYbridge.bridgeToNative.
        webView.loadUrl("https://gov-hall.example/mobile/piazza/piazza");
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Back moves only through web history; with no history the tap does nothing.
            case R.id.back_iv:
                if (webView.canGoBack()) {
                    webView.goBack();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Js交互的方法
     *
     * */
    public class JsBridge {

        private Context context;

        public JsBridge(Context context) {
            this.context = context;

        }

        /**
         * WebView calls this on a background thread, not the main thread. It expects JSON such as
         * {"data":{"title":" 进度查询"}}, which opens ProgressQueryActivity. Malformed JSON or a
         * missing data or title key throws JSONException, which is printed, and nothing opens.
         * Titles are compared exactly, including the leading space, and a title that matches no
         * branch is ignored.
         */
        @JavascriptInterface
        public void bridgeToNative(String text) {
            MyApplication.get().logger.e("bridgeToNative: " + text);
            try {

                JSONObject result = new JSONObject(text);
                JSONObject object = result.getJSONObject("data");

                // The guide and apply entries open the same WHhallh5Activity with comefrom set to
                // HallActivity and differ only in the ifdo flag, which is false here and true for
                // applying.
                if (" 办事指南".equals(object.getString("title"))) {
                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    intent.putExtra("comefrom", "HallActivity");
                    intent.putExtra("ifdo", false);
                    intent.putExtra("common_h5_title", "办事指南");
                    startActivity(intent);

                } else if (" 进度查询".equals(object.getString("title"))) {
                    Intent intent = new Intent(activity, ProgressQueryActivity.class);
                    startActivity(intent);
                } else if (" 政务大厅".equals(object.getString("title"))) {
                    Intent intent = new Intent(activity, HallMapActivity.class);
                    startActivity(intent);
                } else if (" 智能问答".equals(object.getString("title"))) {

                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    intent.putExtra("comefrom", "IntelligenceActivity");
                    intent.putExtra("common_h5_title", "智能问答");
                    startActivity(intent);
                } else if (" 网上咨询".equals(object.getString("title"))) {

                    // Online consultation requires login; otherwise the login flow opens with
                    // HomeDynamicNewPageFragment's class name as its origin.
                    if (LoginJumper.isLogin(activity)) {
                        Intent intent = new Intent(activity, MyAdvisoryActivity.class);
                        startActivity(intent);
                    } else {
                        LoginJumper.jumptoLoginFromDetail(activity, HomeDynamicNewPageFragment.class.getName());
                    }

                } else if (" 申请办理".equals(object.getString("title"))) {
                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    intent.putExtra("comefrom", "HallActivity");
                    intent.putExtra("ifdo", true);
                    intent.putExtra("common_h5_title", "申请办理");
                    startActivity(intent);
                } else if (" 网上预约".equals(object.getString("title"))) {
                    Intent intent = new Intent(activity, WHhallh5Activity.class);
                    intent.putExtra("comefrom", "order");
                    intent.putExtra("common_h5_title", "网上预约");
                    startActivity(intent);
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }

        }
    }
}
