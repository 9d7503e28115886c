/*
 * ScrollView with no fading edges that reports each change of its vertical scroll offset to one
 * optional listener.
 */
package com.caldanor.linyi.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
    
    /**
     * Holds at most one listener; a later call to setScrollChangedListener replaces it, and null
     * stops the callbacks.
     */
    private OnScrollChangedListener scrollListener;
    
    public void setScrollChangedListener(OnScrollChangedListener listener) {
        scrollListener = listener;
    }
    
    public interface OnScrollChangedListener {
        void onScrollChanged(int scrollY);
    }
    
    public MyScrollView(Context context) {
        super(context);
        this.setFadingEdgeLength(0);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.setFadingEdgeLength(0);
    }
    
    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollListener != null) {
            // Only the new vertical offset t is forwarded; the horizontal and previous offsets are
            // dropped.
            scrollListener.onScrollChanged(t);
        }
    }
    

}
