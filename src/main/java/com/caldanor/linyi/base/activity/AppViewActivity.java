/*
 * Container activity around a page, often a WebView, with a title bar, a back control and a close
 * control that starts hidden. onCreate tints the status bar, then baseInit finds the header views
 * by id, which assumes the current content view already holds them. The back control is not wired
 * by default: a caller picks setH5Back or setNativeBack. H5 back steps through WebView history and
 * reveals the close control once the user has moved back, so the whole container can still be left
 * in one tap.
 */
package com.caldanor.linyi.base.activity;

import android.annotation.TargetApi;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 最外层统一用App容器，带关闭按钮。头部显示title,支持返回操作。
 * 
 *
 */
public class AppViewActivity extends OpenActivity {
    private TextView titleView;
    private RelativeLayout backView;
    public TextView closeView;
    private SystemBarTintManager tintManager;
    /**
     * Set true by showClose and reset to false at every onCreate.
     */
    public boolean closeShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeShown = false;
        initWindow();
        baseInit();
    }

    @Override
    public void baseInit() {
        super.baseInit();
        initCloseButton();
        initTitleBar();
        initBackButton();
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void initWindow() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);

        }
    }

    /**
     * 显示关闭按钮
     */
    public void showClose() {
        closeShown = true;
        if (closeView != null) {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 关闭按钮初始化
     */
    private void initCloseButton() {
        // The header's left slot becomes the close control: hidden until showClose runs, and it
        // finishes the activity when tapped.
        closeView = (TextView) findViewById(R.id.comment_header_left);
        closeView.setText(getString(R.string.title_close));
        closeView.setVisibility(View.GONE);
        closeView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                AppViewActivity.this.finish();
            }

        });
    }

    /**
     * title初始化
     */
    private void initTitleBar() {
        RelativeLayout titleView = (RelativeLayout) findViewById(R.id.title_rl);
        titleView.setBackgroundColor(Color.WHITE);
        TextView moreView = (TextView) findViewById(R.id.comment_header_righttitle);
        // INVISIBLE rather than GONE, so the right slot keeps its layout space while showing
        // nothing.
        moreView.setVisibility(View.INVISIBLE);
        this.titleView = (TextView) findViewById(R.id.tv_common_title);
    }

    @Override
    public void setTitleName(String pageTitle) {
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
    }

    /**
     * 返回按钮初始化
     */
    private void initBackButton() {
        backView = (RelativeLayout) findViewById(R.id.iv_common_back);
    }

    /**
     * WebView能后退则后退并显示关闭按钮，否则关闭页面
     */
    public void goBack(WebView webView) {
        // Example: after loading page A then B, canGoBack is true, so B goes back to A and the
        // close control appears; a second tap on A finds no history and finishes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack(); // 后退
            showClose();
        } else {
            finish();
        }
    }

    /**
     * 设置h5页面的back
     */
    public void setH5Back(final WebView webView) {

        if (backView != null) {
            // Replaces any earlier back listener, so whichever of setH5Back or setNativeBack runs
            // last decides back behaviour; the captured webView may be null, and then back just
            // finishes.
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    goBack(webView);
                }

            });
        }
    }

    /**
     * 设置native的back
     */
    public void setNativeBack(){
        if (backView != null) {
            backView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppViewActivity.this.finish();
                }

            });
        }
    }

}
