/*
 * Pages over a fixed list of prebuilt views, adding a page's view to the pager when it is
 * instantiated and removing it when it is destroyed. The view itself serves as the page key, which
 * is why isViewFromObject compares by identity.
 */
package com.caldanor.linyi.main.common.adapter;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.List;

public class ViewPagerAdapter extends PagerAdapter {
    // 界面列表
    private List<View> views;

    public ViewPagerAdapter(List<View> views) {
        this.views = views;
    }

    // 销毁position位置的界面
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(views.get(position));
    }

    @Override
    public void finishUpdate(View container) {

    }

    // 获得当前界面数
    @Override
    public int getCount() {
        if (views != null) {
            return views.size();
        }

        // A null list yields no pages.
        return 0;
    }

    // 初使化position位置的界面
    @Override
    public Object instantiateItem(View container, int position) {
        try {
            // Skipping a view that already has a parent avoids adding it twice, which Android
            // rejects with an exception; the view is returned as the key either way.
            if (views.get(position).getParent() == null) {
                ((ViewPager) container).addView(views.get(position), 0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return views.get(position);
    }

    // 判断是否由对象生成界面
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return (view == object);
    }
}
