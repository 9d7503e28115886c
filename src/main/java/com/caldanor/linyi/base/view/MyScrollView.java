/*
 * A scroll view that does not scroll itself to bring a newly focused child on screen.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 不自动滚动到获得焦点的子控件
     */
    @Override
    protected int computeScrollDeltaToGetChildRectOnScreen(Rect rect) {
        // A zero delta keeps the current scroll offset.
        return 0;
    }
}
