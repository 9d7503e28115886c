/*
 * Adds a swipe-to-close layout to a native app screen and plays a slide-in animation when the
 * screen opens and a slide-out animation when it closes.
 */
package com.caldanor.linyi.main.life.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.AppViewActivity;
import com.caldanor.linyi.base.view.SwipeBackLayout;

public class NativieAppActivity extends AppViewActivity {

    protected SwipeBackLayout swipeBackLayout;

    /**
     *  初始化滑动返回布局
     */
    private void initCloseButton() {
        LayoutInflater inflater = LayoutInflater.from(this);
        // The base layout is inflated without a parent and then attached to the activity itself,
        // after super.onCreate has run.
        swipeBackLayout = (SwipeBackLayout) inflater.inflate(
                R.layout.base, null);
        swipeBackLayout.attachToActivity(this);
        overridePendingTransition(R.anim.base_slide_right_in, R.anim.base_slide_remain);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initCloseButton();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Runs after super.onBackPressed, so the slide-right-out animation is used for this
        // screen's exit.
        overridePendingTransition(0, R.anim.base_slide_right_out);
    }
}
