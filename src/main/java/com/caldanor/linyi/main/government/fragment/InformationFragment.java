/*
 * Hosts a three-tab news screen, keeping a TabLayout with fixed labels in step with a ViewPager
 * whose pages are three separate list fragments. Two listeners link them: one moves the tab
 * indicator when a page is swiped, the other switches the page when a tab is tapped. After layout,
 * reflex resizes each tab to the width of its text with fixed side margins, reading the text view
 * through a private field of the tab view.
 */
package com.caldanor.linyi.main.government.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.main.common.MainActivity;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * Description : 政务资讯Fragment
 */
public class InformationFragment extends Fragment {
    private MainActivity mainActivity;
    private TabLayout tabLayout;
    private LayoutInflater layoutInflater;
    private List<View> pageViews = new ArrayList<View>();
    private ViewPager viewPager;
    private List<String> tabTitles = new ArrayList<String>();

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // The host must be MainActivity, since its support FragmentManager runs the pages; any
        // other activity makes this cast throw ClassCastException.
        mainActivity = (MainActivity) activity;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View infor_view = inflater.inflate(R.layout.home_page_frgm_information_new, null);
        initViews(infor_view);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.msg.updateUI");
        filter.addAction("action.net.updateUI");
        return infor_view;
    }

    /**
     * 初始化界面控件
     */
    private void initViews(View infor_view) {
        tabLayout = (TabLayout) infor_view.findViewById(R.id.infor_tablayout);// tablayout滑动条
        viewPager = (ViewPager) infor_view.findViewById(R.id.infor_viewpage);// viewpager布局
        // Tab order has to match createFragments: tab 0 shows InformationFragmentOne, tab 1 shows
        // Two and tab 2 shows Three.
        tabLayout.addTab(tabLayout.newTab().setText("通知公告"));
        tabLayout.addTab(tabLayout.newTab().setText("政策法规"));
        tabLayout.addTab(tabLayout.newTab().setText("新闻资讯"));
        tabLayout.setSelectedTabIndicatorColor(getResources().getColor(R.color.white));// 设置Indicator下划线颜色
        layoutInflater = LayoutInflater.from(getContext());
        // The page fragments are handed to the activity's FragmentManager, not to this fragment's
        // child manager.
        TabPagerAdapter pagerAdapter = new TabPagerAdapter(mainActivity.getSupportFragmentManager(), createFragments());

        viewPager.setAdapter(pagerAdapter);
        // Syncing runs both ways; without either listener, a swipe or a tap would move only one of
        // the two views.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPager));

        reflex(tabLayout);// 通过反射设置标签距离等


    }

    /**
     * 通过反射修改tablayout每个标签的距离
     *
     * @param tabLayout
     */
    public void reflex(final TabLayout tabLayout) {
        // Posted so that it runs after the tab strip is laid out and its children exist.
        tabLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabLayout.getChildAt(0);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //拿到tabView的textView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("textView");
                        mTextViewField.setAccessible(true);
                        TextView mTextView = (TextView) mTextViewField.get(tabView);
                        tabView.setPadding(0, 0, 0, 0);
                        //测量mTextView的宽度，使标签与文字同宽
                        int width = mTextView.getWidth();
                        // The width is 0 before the text is laid out; measure(0, 0) passes
                        // UNSPECIFIED specs, so the view reports its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        //设置tab左右间距
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Each tab becomes as wide as its text, plus 25 pixel margins on each
                        // side; a 120 pixel label takes up 170 pixels of the strip.
                        params.width = width;
                        params.leftMargin = 25;
                        params.rightMargin = 25;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }
                } catch (NoSuchFieldException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private List<Fragment> createFragments(){
        List<Fragment> fragments = new ArrayList<>();
        InformationFragmentOne one = new InformationFragmentOne();
        InformationFragmentTwo two = new InformationFragmentTwo();
        InformationFragmentThree three = new InformationFragmentThree();
        fragments.add(one);
        fragments.add(two);
        fragments.add(three);
        return fragments;
    }

    /**
     * viewPage的适配器
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        /**
         * Built once by createFragments; FragmentPagerAdapter calls getItem only for a position it
         * has not already added, so each instance is used the first time its page is shown.
         */
        private List<Fragment> fragments;

        public TabPagerAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null list, so the pager shows no pages instead of throwing.
            return fragments != null ? fragments.size() : 0;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Tab labels come from addTab, not from this title, because the TabLayout is not
            // linked with setupWithViewPager.
            return "标题" + position;
        }
    }



}
