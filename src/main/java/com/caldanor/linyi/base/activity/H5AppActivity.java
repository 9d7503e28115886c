/*
 * Adds web-page loading feedback on top of AppViewActivity: a thin progress bar, a spinning-icon
 * loading panel, and a failure panel with a retry button. Callers feed page progress from 0 to 100
 * into showWebProgressBar or showRunningBar, where 100 hides the indicator and any other value
 * shows it. The spinner animation is loaded and started on each window focus change, and it is
 * cleared when loading finishes, when the panel is hidden or when the activity is destroyed. Retry
 * is passed to the caller's Handler rather than handled here.
 */
package com.caldanor.linyi.base.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldanor.linyi.R;

/**
 * 在AppViewActivity的基础上，增加webview的加载过程效果
 * 
 *
 */
public class H5AppActivity extends AppViewActivity {
    private Animation loadingAnimation;
    LinearLayout progressLayout;
    TextView loadingText;
    ImageView loadingIcon;
    LinearLayout webFailLayout;
    ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initLoadingViews();
    }

    public void showWebProgressBar(int newProgress) {

        // Looked up on the first call and reused after. Example: 40 makes a hidden bar visible at
        // 40, while 100 hides it without resetting its value.
        if (progressBar == null) {
            progressBar = (ProgressBar) findViewById(R.id.myProgressBar);
        }
        if (newProgress == 100) {
            progressBar.setVisibility(View.GONE);
        } else {
            if (View.GONE == progressBar.getVisibility()) {
                progressBar.setVisibility(View.VISIBLE);
            }
            progressBar.setProgress(newProgress);
        }
    }

    private void initLoadingViews() {
        progressLayout = (LinearLayout) findViewById(R.id.progress_ll);
        loadingText = (TextView) findViewById(R.id.loadingTv);
        loadingIcon = (ImageView) findViewById(R.id.loadingIv);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // A fresh animation is created and started on every focus change, whether focus was gained
        // or lost.
        loadingAnimation = AnimationUtils.loadAnimation(this, R.anim.webview_loading_norm);
        LinearInterpolator lir = new LinearInterpolator();
        loadingAnimation.setInterpolator(lir);
        if (loadingAnimation != null && loadingIcon != null) {
            loadingIcon.startAnimation(loadingAnimation);
        }
    }

    /**
     * Returns true while loading is still going: 60 shows the panel and returns true, while 100
     * clears the spinner, hides the panel and returns false.
     */
    public boolean showRunningBar(int newProgress) {
        boolean showLoading = false;
        if (newProgress == 100) {

            if (loadingAnimation != null && loadingIcon != null) {
                // hasStarted keeps the code from clearing an animation that never began.
                if (loadingAnimation.hasStarted()) {
                    loadingIcon.clearAnimation();
                }
            }
            progressLayout.setVisibility(View.GONE);
        } else {
            showLoading = true;
            if (View.GONE == progressLayout.getVisibility()) {
                progressLayout.setVisibility(View.VISIBLE);
            }
        }
        return showLoading;
    }

    public void showRunningBar() {
        if (progressLayout != null) {
            progressLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 隐藏进度条
     */
    public void hideProgressBar() {
        if (loadingAnimation != null && loadingIcon != null) {
            if (loadingAnimation.hasStarted()) {
                loadingIcon.clearAnimation();
            }
        }
        progressLayout.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        if (loadingAnimation != null && loadingIcon != null) {
            if (loadingAnimation.hasStarted()) {
                loadingIcon.clearAnimation();
                progressLayout.setVisibility(View.GONE);
            }
        }
        super.onDestroy();
    }

    /**
     * h5页面加载失败显示
     */
    public void showWebFail(final Handler handler, final String url) {
        if (webFailLayout == null) {
            webFailLayout = (LinearLayout) findViewById(R.id.web_fail_view_ll);
        }
        webFailLayout.setVisibility(View.VISIBLE);
        findViewById(R.id.web_fail_loadingTv)
                .setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Sends code 4 with the failed url as obj to the supplied handler, which
                        // decides how to retry; each call rebinds the button to the latest handler
                        // and url.
                        Message message = new Message();
                        message.what = 4;
                        message.obj = url;
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * h5页面加载失败隐藏
     */
    public void hideWebFail() {
        if (webFailLayout != null) {
            webFailLayout.setVisibility(View.GONE);
        }
    }
}
