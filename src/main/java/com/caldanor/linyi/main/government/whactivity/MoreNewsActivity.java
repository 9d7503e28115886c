/*
 * Shows news notices in a ViewPager tied to a TabLayout, with a back button and a tinted
 * translucent status bar. onCreate first looks up the views, then builds a single tab backed by
 * one WHNewsFragment, and last sets up the window. initTabs depends on the viewPager and tabLayout
 * found in initViews, so those two calls must stay in that order.
 */
package com.caldanor.linyi.main.government.whactivity;

import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.readystatesoftware.systembartint.SystemBarTintManager;
import com.caldanor.linyi.R;
import com.caldanor.linyi.base.activity.BaseFragmentActivity;
import com.caldanor.linyi.main.government.fragment.WHNewsFragment;
import com.caldanor.linyi.main.user.adapter.MyBusinessTabAdapter;

import java.util.ArrayList;

public class MoreNewsActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TabLayout tabLayout;
    private ViewPager viewPager;
    private WHNewsFragment newsFragment;
    private String pageType;
    private SystemBarTintManager tintManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more_news);
        initViews();
        initTabs();
        initWindow();
    }

    @Override
    @TargetApi(Build.VERSION_CODES.KITKAT)
    public void initWindow(){
        // On KitKat and later the status bar becomes translucent and the tint manager draws the
        // header background behind it; earlier versions keep the default status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            tintManager = new SystemBarTintManager(this);
            tintManager.setStatusBarTintDrawable(getResources().getDrawable(R.drawable.layout_header_bg));
            tintManager.setStatusBarTintEnabled(true);
        }
    }


    private void initViews() {
        ((TextView)findViewById(R.id.title_new)).setText("通知公告");
        ((ImageView)findViewById(R.id.back_iv)).setOnClickListener(this);
        viewPager = (ViewPager) findViewById(R.id.more_news_viewpager);
        tabLayout = (TabLayout) findViewById(R.id.more_news_tablayout);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // pageType becomes "1" for the first page and "0" for any other; with a single
                // page only position 0 can be selected.
                if (position == 0) {
                    pageType = "1";
                } else {
                    pageType = "0";
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }

    private void initTabs() {
        ArrayList<String> titles = new ArrayList<>();
        titles.add("通知公告");
        ArrayList<Fragment> fragments = new ArrayList<Fragment>();
        newsFragment = new WHNewsFragment();
        fragments.add(newsFragment);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager below rebuilds the tabs from the adapter's page titles, so the tab
        // text ends up coming from the titles list passed to the adapter.
        tabLayout.addTab(tabLayout.newTab().setText(titles.get(0)));
        MyBusinessTabAdapter adapter = new MyBusinessTabAdapter(getSupportFragmentManager(), fragments, titles);
        viewPager.setAdapter(adapter);
        // A limit of 3 keeps up to three pages on each side of the current one alive; with one
        // fragment it only matters once more tabs are added.
        viewPager.setOffscreenPageLimit(3);
        tabLayout.setupWithViewPager(viewPager);//将TabLayout和ViewPager关联起来。
        tabLayout.setTabsFromPagerAdapter(adapter);//给Tabs设置适配器

    }

    @Override
    public void onClick(View view) {
        // Only the back button is handled; any other clicked view falls through the switch with no
        // effect.
        switch (view.getId()){
            case R.id.back_iv:
                finish();
                break;
        }
    }
}
