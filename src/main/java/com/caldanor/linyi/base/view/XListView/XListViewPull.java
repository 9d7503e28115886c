/*
 * Turns raw touch moves on a ListView into header and footer states and fires refresh and
 * load-more callbacks on the listener. The list passes each touch event to onTouchEvent before
 * handling it itself. A drag at the top grows the header, and a drag at the bottom adds to
 * pullUpDistance. On release, the code decides whether to start a refresh or a load. The
 * refreshing and loading flags block further callbacks until stopRefresh or stopLoadMore clears
 * them. beforeSetAdapter must run before the adapter is set so the footer is added exactly once.
 */
package com.caldanor.linyi.base.view.XListView;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * XListView 与 XExpandableListView 共用的下拉刷新/上拉加载逻辑(两者经 Owner 对外提供):
 * 列表在顶部时下拉拉出头部, 拉过头部内容高度松手开始刷新;
 * 列表在底部时上拉超过 PULL_LOAD_MORE_DELTA 松手, 或点击底部, 开始加载更多。
 */
class XListViewPull {

    /**
     * 拖动距离与头部高度变化之比, 使下拉有阻尼感
     */
    private static final float OFFSET_RADIO = 1.8f;
    /**
     * 上拉超过该距离(像素)松手即加载更多
     */
    private static final int PULL_LOAD_MORE_DELTA = 50;

    /**
     * 两个列表对外的下拉刷新/上拉加载方法, 都交给列表自己的 XListViewPull
     */
    interface Owner {
        /**
         * Each list returns its own instance; the default methods below only forward to it.
         */
        XListViewPull pull();

        default void setPullRefreshEnable(boolean enable) {
            pull().setPullRefreshEnable(enable);
        }

        default void setPullLoadEnable(boolean enable) {
            pull().setPullLoadEnable(enable);
        }

        default void stopRefresh() {
            pull().stopRefresh();
        }

        default void stopLoadMore() {
            pull().stopLoadMore();
        }

        /**
         * 头部显示的上次刷新时间
         */
        default void setRefreshTime(String time) {
            pull().setRefreshTime(time);
        }
    }

    private final ListView listView;
    final XListViewHeader header;
    final XListViewFooter footer;
    private XListView.OnXListViewListener listener;

    private boolean pullRefreshEnabled = true;
    private boolean pullLoadEnabled;
    /**
     * Set when onRefresh fires and cleared only by stopRefresh; while true, drags leave the header
     * alone.
     */
    private boolean refreshing;
    /**
     * Set when onLoadMore fires and cleared by stopLoadMore or by re-enabling pull-load.
     */
    private boolean loading;
    private boolean footerAdded;
    /**
     * -1 means no gesture is being tracked; it is reset on up or cancel.
     */
    private float lastY = -1;
    /**
     * Upward drag in pixels summed over moves at the bottom, never below zero.
     */
    private float pullUpDistance;

    XListViewPull(ListView listView) {
        this.listView = listView;
        header = new XListViewHeader(listView.getContext());
        footer = new XListViewFooter(listView.getContext());
        footer.setContentVisible(false);
        // The header is list position 0, so a first visible position of 0 means the top of the
        // list is shown.
        listView.addHeaderView(header, null, false);
    }

    void setListener(XListView.OnXListViewListener listener) {
        this.listener = listener;
    }

    /**
     * 底部只在第一次设置adapter前加入一次
     */
    void beforeSetAdapter() {
        if (!footerAdded) {
            footerAdded = true;
            listView.addFooterView(footer, null, false);
        }
    }

    void setPullRefreshEnable(boolean enable) {
        pullRefreshEnabled = enable;
        header.setContentVisible(enable);
    }

    void setPullLoadEnable(boolean enable) {
        pullLoadEnabled = enable;
        if (enable) {
            // Re-enabling drops any pending loading state, so a later pull or click can start a
            // new load.
            loading = false;
            footer.setContentVisible(true);
            footer.setState(XListViewFooter.STATE_NORMAL);
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startLoadMore();
                }
            });
        } else {
            footer.setContentVisible(false);
            footer.setOnClickListener(null);
        }
    }

    void stopRefresh() {
        refreshing = false;
        header.setState(XListViewHeader.STATE_NORMAL);
        // Collapses the header fully, including the content-height gap kept while refreshing.
        header.setVisibleHeight(0);
    }

    void stopLoadMore() {
        if (loading) {
            loading = false;
            footer.setState(XListViewFooter.STATE_NORMAL);
        }
    }

    void setRefreshTime(String time) {
        header.setTime(time);
    }

    /**
     * 在列表处理触摸事件之前调用
     */
    void onTouchEvent(MotionEvent ev) {
        // A move can arrive without a preceding down; seeding lastY here keeps the first delta
        // from spanning the whole screen.
        if (lastY == -1) {
            lastY = ev.getRawY();
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getRawY();
                pullUpDistance = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float deltaY = ev.getRawY() - lastY;
                lastY = ev.getRawY();
                if (pullRefreshEnabled && !refreshing && listView.getFirstVisiblePosition() == 0
                        && (header.getVisibleHeight() > 0 || deltaY > 0)) {
                    // The resistance divides the drag: a 90 px downward drag adds 90 / 1.8 = 50 px
                    // of header height.
                    int height = header.getVisibleHeight() + (int) (deltaY / OFFSET_RADIO);
                    header.setVisibleHeight(height);
                    header.setState(height > header.contentHeight
                            ? XListViewHeader.STATE_READY : XListViewHeader.STATE_NORMAL);
                    // Keeps the list pinned at its top while the header grows.
                    listView.setSelection(0);
                } else if (pullLoadEnabled && !loading
                        && listView.getLastVisiblePosition() == listView.getCount() - 1
                        && (pullUpDistance > 0 || deltaY < 0)) {
                    // Moving up gives a negative deltaY, which adds to the distance: two 30 px
                    // upward moves reach 60, past the 50 px threshold, so the footer shows ready.
                    // Moving back down reduces the distance.
                    pullUpDistance = Math.max(0, pullUpDistance - deltaY);
                    footer.setState(pullUpDistance > PULL_LOAD_MORE_DELTA
                            ? XListViewFooter.STATE_READY : XListViewFooter.STATE_NORMAL);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastY = -1;
                // On release, a header pulled past its content height starts a refresh and settles
                // at that height. A shorter pull collapses, but a header that is already
                // refreshing stays open.
                if (listView.getFirstVisiblePosition() == 0 && header.getVisibleHeight() > 0) {
                    if (pullRefreshEnabled && !refreshing && header.getVisibleHeight() > header.contentHeight) {
                        refreshing = true;
                        header.setState(XListViewHeader.STATE_REFRESHING);
                        header.setVisibleHeight(header.contentHeight);
                        if (listener != null) {
                            listener.onRefresh();
                        }
                    } else if (!refreshing) {
                        header.setVisibleHeight(0);
                    }
                }
                // Checked on its own, so a release can start a load even when the header branch
                // above ran.
                if (pullLoadEnabled && pullUpDistance > PULL_LOAD_MORE_DELTA) {
                    startLoadMore();
                }
                pullUpDistance = 0;
                break;
            default:
                break;
        }
    }

    private void startLoadMore() {
        // Guards footer clicks and releases against a second load while one is running or after
        // pull-load is disabled.
        if (loading || !pullLoadEnabled) {
            return;
        }
        loading = true;
        footer.setState(XListViewFooter.STATE_LOADING);
        if (listener != null) {
            listener.onLoadMore();
        }
    }
}
