/*
 * Keeps its text inside an inner container whose layout height is the header's visible height. The
 * container starts at 0, so the header is collapsed until a pull gives it height. setVisibleHeight
 * and getVisibleHeight read and write that height, contentHeight gives the refresh threshold, and
 * setState and setTime set the texts.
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
 * XListView / XExpandableListView 的下拉头部: 提示文字和上次刷新时间,
 * 可见高度随下拉距离变化。
 */
class XListViewHeader extends LinearLayout {

    /**
     * These values are shared with callers; any other value shows the normal pull text.
     */
    static final int STATE_NORMAL = 0;
    static final int STATE_READY = 1;
    static final int STATE_REFRESHING = 2;

    private final LinearLayout container;
    private final TextView hintText;
    private final TextView timeText;
    /**
     * 头部内容的完整高度, 下拉超过它松手即刷新
     */
    final int contentHeight;

    XListViewHeader(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // 60dp is converted to pixels with rounding, for example 180 px at density 3. It is fixed
        // here, not measured from the texts.
        contentHeight = (int) (60 * getResources().getDisplayMetrics().density + 0.5f);

        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        container.setGravity(Gravity.CENTER);
        hintText = new TextView(context);
        hintText.setTextColor(Color.GRAY);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        timeText = new TextView(context);
        timeText.setTextColor(Color.GRAY);
        timeText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        container.addView(hintText);
        container.addView(timeText);
        // The container starts with height 0, which keeps the header hidden until setVisibleHeight
        // is called.
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        setState(STATE_NORMAL);
    }

    void setState(int state) {
        switch (state) {
            case STATE_READY:
                hintText.setText("松开刷新数据");
                break;
            case STATE_REFRESHING:
                hintText.setText("正在加载...");
                break;
            default:
                hintText.setText("下拉刷新");
                break;
        }
    }

    void setTime(String time) {
        timeText.setText(time);
    }

    void setContentVisible(boolean visible) {
        // INVISIBLE hides the texts but keeps the current height, unlike the footer, which uses
        // GONE.
        container.setVisibility(visible ? VISIBLE : INVISIBLE);
    }

    void setVisibleHeight(int height) {
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        // Negative heights from pulling back up are clamped to 0, so the container never gets an
        // invalid height.
        params.height = Math.max(0, height);
        container.setLayoutParams(params);
    }

    int getVisibleHeight() {
        // This returns the value last set in the layout params, which is 0 before any pull, not a
        // measured height.
        return container.getLayoutParams().height;
    }
}
