/*
 * Delegates pull-to-refresh and load-more handling to an XListViewPull created with this view as
 * its Owner. Adapter setup and touch events pass through the helper before the superclass sees
 * them.
 */
package com.caldanor.linyi.base.view.XListView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

/**
 * 支持下拉刷新、上拉加载更多的ExpandableListView, 用法同 XListView
 */
public class XExpandableListView extends ExpandableListView implements XListViewPull.Owner {

    private final XListViewPull pull;

    public XExpandableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pull = new XListViewPull(this);
    }

    @Override
    public XListViewPull pull() {
        return pull;
    }

    @Override
    public void setAdapter(ExpandableListAdapter adapter) {
        // The helper's preparation runs before the superclass installs the adapter.
        pull.beforeSetAdapter();
        super.setAdapter(adapter);
    }

    public void setXListViewListener(XListListener listener) {
        pull.setListener(listener);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // The helper sees every touch event, and its result is ignored; the superclass's return
        // value decides whether the event is consumed.
        pull.onTouchEvent(ev);
        return super.onTouchEvent(ev);
    }

    /**
     * 下拉刷新与加载更多的回调, 同 XListView.OnXListViewListener
     */
    public interface XListListener extends XListView.OnXListViewListener {
    }
}
