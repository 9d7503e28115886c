/*
 * Hands pull-to-refresh and load-more work to an XListViewPull that it creates in its constructor,
 * passing itself as the Owner. setAdapter and onTouchEvent call into the helper first and then
 * continue with normal ListView behaviour.
 */
package com.caldanor.linyi.base.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * 支持下拉刷新、上拉加载更多的ListView。
 * 头部在构造时加入(调用方的 addHeaderView 排在它之后), 底部在第一次 setAdapter 时加入;
 * 上拉加载默认关闭, 用 setPullLoadEnable(true) 打开。
 */
public class XListView extends ListView implements XListViewPull.Owner {

    private final XListViewPull pull;

    public XListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new XListViewPull(this);
    }

    @Override
    public XListViewPull pull() {
        return pull;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // The helper is prepared before the adapter is handed to ListView, and this order is the
        // same in XExpandableListView.
        pull.beforeSetAdapter();
        super.setAdapter(adapter);
    }

    public void setXListViewListener(OnXListViewListener listener) {
        pull.setListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Every event reaches the helper, but only the ListView result is returned, so scrolling
        // keeps working during a pull.
        pull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface OnXListViewListener {
        void onRefresh();

        void onLoadMore();
    }
}
