/*
 * Builds a list footer row holding a single centred grey hint text. setState switches that text
 * among three fixed messages, and setContentVisible collapses or restores the row.
 */
package com.caldanor.linyi.base.view.XListView;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * XListView / XExpandableListView 的底部: "查看更多", 上拉时"松开载入更多", 加载中"正在加载..."
 */
class XListViewFooter extends LinearLayout {

    /**
     * These values are shared with callers; any value other than READY or LOADING shows the normal
     * text.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_LOADING = 2;

    private final TextView hintText;

    XListViewFooter(Context context) {
        super(context);
        // AbsListView.LayoutParams is used because the footer is added as a row of a list view.
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        hintText = new TextView(context);
        hintText.setGravity(Gravity.CENTER);
        hintText.setTextColor(Color.GRAY);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        // 12dp of vertical padding is rounded to pixels, for example 36 px at density 3.
        int padding = (int) (12 * getResources().getDisplayMetrics().density + 0.5f);
        hintText.setPadding(0, padding, 0, padding);
        addView(hintText, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        switch (state) {
            case STATE_READY:
                hintText.setText("松开载入更多");
                break;
            case STATE_LOADING:
                hintText.setText("正在加载...");
                break;
            default:
                hintText.setText("查看更多");
                break;
        }
    }

    /**
     * 隐藏时不占高度
     */
    void setContentVisible(boolean visible) {
        // GONE removes the text from layout, so the wrap-content footer collapses to no height.
        hintText.setVisibility(visible ? VISIBLE : GONE);
    }
}
