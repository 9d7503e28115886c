/*
 * Shows three guide pages in a ViewPager before the main screen. The pager adapter receives
 * skipHandler and the isFirst flag, and a message with what 0 on that handler opens MainActivity
 * and closes the guide. The page-change callbacks track the current page, the scroll state and
 * whether the current drag moved the pager, so that a swipe back on the first page, which the
 * pager cannot follow, closes the guide with a slide-out animation. Page analytics start and end
 * with the activity's resume and pause.
 */
package com.caldanor.linyi.main.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.common.adapter.ViewPagerAdapterNewGuid;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class NewGuideActivity extends Activity implements ViewPager.OnPageChangeListener {

    private List<View> pageViews;
    private ViewPager viewPager;
    private ViewPagerAdapterNewGuid pagerAdapter;
    /**
     * Stays empty when the intent has no extras; otherwise it holds the text form of the 'isFirst'
     * extra and is passed on to the adapter.
     */
    private String isFirst = "";

    /**
     * Only a message with what 0 acts, by calling skipToMain; other values are ignored.
     */
    Handler skipHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    skipToMain();
                    break;
                default:
                    break;
            }
        };
    };

    /**
     * Last state passed to onPageScrollStateChanged; both scroll callbacks read it to tell whether
     * a drag is in progress.
     */
    private int scrollState;
    // Whether the current drag has moved the pager off the first page.
    private boolean moved;
    private int currentPos = 0;
    /**
     * Index of the last of the three pages inflated in initPages, which become pager positions 0
     * to 2 in that order.
     */
    private int lastPos = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_newguide);
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            isFirst = bundle.get("isFirst").toString();
        }
        initPages();
    }

    private void initPages() {
        LayoutInflater inflater = LayoutInflater.from(this);
        pageViews = new ArrayList<View>();
        pageViews.add(inflater.inflate(R.layout.activity_newguid_1, null));
        pageViews.add(inflater.inflate(R.layout.activity_newguid_2, null));
        pageViews.add(inflater.inflate(R.layout.activity_newguid_3, null));

        pagerAdapter = new ViewPagerAdapterNewGuid(skipHandler, pageViews,
                isFirst);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(this);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // A drag on the first page that ends without moving it was a swipe back: it leaves.
        if (currentPos == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING && state != ViewPager.SCROLL_STATE_DRAGGING && !moved) {// 从首页向左滑动（退出引导）
            finish();
            // No enter animation and a slide-right exit for the closing guide.
            overridePendingTransition(0, R.anim.base_slide_right_out);// 淡出过渡
        }
        // moved survives only while the drag goes on; once the state leaves DRAGGING it resets, so
        // each new drag starts unmoved. Example: dragging page 0 toward page 1 sets moved through
        // onPageScrolled, release switches the state to settling, no finish happens, and moved
        // returns to false.
        moved = state == ViewPager.SCROLL_STATE_DRAGGING && moved;
        // scrollState is updated last so the check above compares against the previous state.
        scrollState = state;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        if (currentPos == 0) {
            // An offset of 0 while dragging on the first page means the pager has not moved off
            // page 0 yet.
            if (positionOffsetPixels > 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {
                moved = true;
            }
        } else if (currentPos == lastPos) {
            if (positionOffsetPixels == 0 && scrollState == ViewPager.SCROLL_STATE_DRAGGING) {// 从尾页向右滑动

            }
        }
    }

    @Override
    public void onPageSelected(int position) {
        // currentPos follows the selected page, so the first-page checks apply only while page 0
        // is selected.
        setCurrentPos(position);
    }

    public void setCurrentPos(int currentPos) {
        this.currentPos = currentPos;
    }

    public void skipToMain() {
        startActivity(new Intent(NewGuideActivity.this, MainActivity.class));
        finish();
    }

    protected void onResume() {
        super.onResume();
        // onPageStart and onResume pair with onPageEnd and onPause in onPause, under the same page
        // name.
        MobclickAgent.onPageStart(getString(R.string.title_guid)); // 统计页面
        MobclickAgent.onResume(this); // 统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(getString(R.string.title_guid));
        MobclickAgent.onPause(this);
    }
}
