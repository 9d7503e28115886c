/*
 * Base for plain function screens with a title and a back button that finishes the activity.
 * onCreate tints the status bar with the title colour, then baseInit wires the back button and
 * makes the title visible. Both steps look views up by id, so the layout must already contain
 * iv_common_back and tv_common_title, or a NullPointerException follows. Back presses use the same
 * right-slide exit animation as the other bases.
 */
package com.caldanor.linyi.base.activity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.readystatesoftware.systembartint.SystemBarTintManager;

/**
 * 功能页面，标题，返回操作
 * 
 * 
 */
public class FuncActivity extends OpenActivity {
    TextView titleView;
    private SystemBarTintManager tintManager;

    @TargetApi(Build.VERSION_CODES.KITKAT)
    private void initStatusBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintColor(getResources().getColor(
                    R.color.title_bg_color));
            tintManager.setStatusBarTintEnabled(true);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initStatusBar();
        baseInit();
    }

    @Override
    public void baseInit() {
        super.baseInit();
        setBack();
        titleView = (TextView) findViewById(R.id.tv_common_title);
        titleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // 设置页面退出效果
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }

    @Override
    public void setTitleName(String pageTitle) {
        // titleView is null only before baseInit has run, and then the title text is dropped.
        if (titleView != null) {
            titleView.setText(pageTitle);
        }
    }

    /**
     * 返回按钮初始化
     */
    public void setBack() {
        // Set once per onCreate through baseInit; finish does not go through onBackPressed, so
        // this path skips the slide-out animation.
        findViewById(R.id.iv_common_back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
