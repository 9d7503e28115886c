/*
 * Base for native screens that sets up swipe-to-go-back, a status-bar tint drawn from the header
 * background, an enter and exit slide animation, and page-level analytics. Each instance is pushed
 * onto the application's activity stack in onCreate and popped in onDestroy, so the stack follows
 * live screens. Helpers cover hiding the keyboard, toasts, a shared progress dialog and storing
 * login token data in the application object.
 */
package com.caldanor.linyi.base.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.util.ProgressDialogHelper;
import com.caldanor.linyi.base.util.ToastUtil;
import com.caldanor.linyi.base.view.SwipeBackLayout;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

public class BaseActivity extends Activity {

    /**
     * 全局Context
     */
    protected Context appContext;
    protected SwipeBackLayout swipeBackLayout;
    protected Context activityContext;
    private ProgressDialogHelper progressDialog;
    private SystemBarTintManager tintManager;
    /**
     * Read once in onCreate, so only a value set before that call can skip the swipe-back layout;
     * the default false attaches it.
     */
    private boolean webViewBack = false;

    public boolean isWebViewBack() {
        return webViewBack;
    }

    public void setWebViewBack(boolean webViewBack) {
        this.webViewBack = webViewBack;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        activityContext = this;

        if (!webViewBack) {
            // Inflated without a parent and then handed this activity through attachToActivity.
            swipeBackLayout = (SwipeBackLayout) LayoutInflater.from(this).inflate(R.layout.base, null);
            swipeBackLayout.attachToActivity(this);
        }

        initStatusBar();

        // 设置页面进入效果
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);

        // 入栈
        MyApplication.get().push(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 出栈
        MyApplication.get().pop(this);
    }

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.layout_header_bg));
            tintManager.setStatusBarTintEnabled(true);

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 获取当前Activity的名字，相当与tag
        MobclickAgent.onPageStart(getTitleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Uses the title at pause time; if the title changed after onResume, the start and end
        // events carry different names.
        MobclickAgent.onPageEnd(getTitleName());
        MobclickAgent.onPause(this);
    }

    public String getTitleName() {
        // Returns the title view's text when the layout has one, otherwise the string resource, so
        // the result is not null.
        String titleName = null;
        TextView titleView = (TextView) findViewById(R.id.tv_common_title);
        if (titleView != null) {
            titleName = titleView.getText().toString();
        } else if (titleName == null) {
            titleName = getString(R.string.search_home_title1);
        }
        return titleName;
    }

    @Override
    public void onBackPressed() {
        // super finishes the activity first; the transition call after it sets the slide-out exit
        // with no enter animation for the screen below.
        super.onBackPressed();
        // 设置页面退出效果
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    // 隐藏输入法
    public void hideInputMethod() {
        // peekDecorView gives null before the window's decor exists, and then the method does
        // nothing.
        View view = getWindow().peekDecorView();
        if (view != null) {
            InputMethodManager inputmanger = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            inputmanger.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public void spToken(String token, String scope, String expires_in, String phone) {
        // Scope "guest" marks the session as logged out; any other scope, including null, counts
        // as logged in.
        if ("guest".equals(scope)) {
            MyApplication.get().setIsLogin(false);
        } else {
            MyApplication.get().setIsLogin(true);
        }
        MyApplication.get().setLoginType("phone");
        MyApplication.get().setLoginPhone(phone);
        MyApplication.get().setAccessToken(token);
        MyApplication.get().setLoginScope(scope);
        // expires_in is parsed as a double and truncated, so "7200" and "7200.9" both give 7200; a
        // non-numeric string throws NumberFormatException after the setters above have already
        // run.
        MyApplication.get().setAccessTokenExpires(Double.valueOf(expires_in).longValue());

    }

    /**
     * 
     * 消息提示框
     * 
     * 
     */
    public void showShortToast(int stringResId) {
        // -1 means no message, and nothing is shown.
        if (stringResId != -1) {
            ToastUtil.showShortToast(this, getString(stringResId));
        }

    }

    /**
     * 
     * 消息提示框
     * 
     * 
     */
    public void showShortToast(String content) {
        ToastUtil.showShortToast(this, content);
    }

    /**
     * 显示等待框
     * 
     * 
     */
    public void showProgressDialog(final int contentResId) {
        // The helper comes from getInstance and is kept after first use; the dialog shows an empty
        // title with the resource string as its text.
        if (progressDialog == null) {
            progressDialog = ProgressDialogHelper.getInstance();
        }
        progressDialog.showProgressDialog(this, "", getString(contentResId));
    }

    /**
     * 关闭等待框
     * 
     * 
     */
    public void closeProgressDialog() {
        // Does nothing if showProgressDialog was never called on this activity.
        if (progressDialog != null) {
            progressDialog.closeProgressDialog();
        }
    }

}
