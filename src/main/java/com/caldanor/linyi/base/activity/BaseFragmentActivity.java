/*
 * Base class for screens that host fragments. In onCreate it tints the status bar, plays a
 * slide-in animation and adds the screen to MyApplication's activity list; onDestroy removes it
 * again. onResume and onPause report page start and end to Umeng analytics under the subclass's
 * simple name. A back press plays the slide-out animation. Subclasses that override these
 * callbacks must call super, or they lose the list registration and the analytics pairing.
 */
package com.caldanor.linyi.base.activity;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.WindowManager;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 含Fragment页面的基类：与BaseActivity相同的状态栏、切换动画、入栈和页面统计。
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs right after super.onCreate, so a subclass can override initWindow to change or skip
        // the tinted status bar.
        initWindow();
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

    /** 沉浸式状态栏，子类可改写 */
    public void initWindow() {
        // FLAG_TRANSLUCENT_STATUS only exists from API 19 (KitKat), so older devices keep the
        // system's default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            // The translucent flag lets content draw under the status bar, and the tint manager
            // then paints a view of the header drawable behind it so the bar matches the page
            // header.
            SystemBarTintManager tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.layout_header_bg));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page is named by the runtime subclass, so each screen is counted separately; a
        // subclass NewsActivity reports "NewsActivity".
        MobclickAgent.onPageStart(getClass().getSimpleName());
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Must use the same name as onPageStart, so that start and end pair up for each visible
        // period of the page.
        MobclickAgent.onPageEnd(getClass().getSimpleName());
        MobclickAgent.onPause(this);
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed finishes the activity first; the transition is then overridden with
        // no enter animation for the screen underneath and a slide-out for this one.
        super.onBackPressed();
        // 设置页面退出效果
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
}
