package com.caldanor.linyi.base.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新、上拉加载更多的ExpandableListView, 用法同 XListView
 */
public class XExpandableListView extends ExpandableListView {

    private final XListViewPull pull;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new XListViewPull(this);
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        pull.beforeSetAdapter();
        super.setAdapter(adapter);
    }

    public void setPullRefreshEnable(boolean enable) {
        pull.setPullRefreshEnable(enable);
    }

    public void setPullLoadEnable(boolean enable) {
        pull.setPullLoadEnable(enable);
    }

    public void stopRefresh() {
        pull.stopRefresh();
    }

    public void stopLoadMore() {
        pull.stopLoadMore();
    }

    /**
     * 头部显示的上次刷新时间
     */
    public void setRefreshTime(String time) {
        pull.setRefreshTime(time);
    }

    public void setXListViewListener(final XListListener listener) {
        pull.setListener(listener == null ? null : new XListViewPull.Listener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }

            @Override
            public void onLoadMore() {
                listener.onLoadMore();
            }
        });
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        pull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新与加载更多的回调
     */
    public interface XListListener {
        void onRefresh();

        void onLoadMore();
    }
}
