/*
 * Keeps an activity's root content view as tall as the part of the window left visible, so a soft
 * keyboard shrinks the layout instead of covering it. A global layout listener calls
 * resizeContent, which reads the visible frame and resizes only when its height has changed.
 */
package com.caldanor.linyi.base.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

// 软键盘弹出时把内容区高度调整为可见区域高度
public class KeyboardAssist {

    private int lastVisibleHeight;
    private View contentView;
    private FrameLayout.LayoutParams contentParams;

    /**
     * The registered listener holds the instance, so the caller need not keep it.
     */
    public static void assistActivity(Activity activity) {
        new KeyboardAssist(activity);
    }

    private KeyboardAssist(Activity activity) {
        contentView = ((FrameLayout) activity.findViewById(android.R.id.content)).getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                resizeContent();
            }
        });
        contentParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
    }

    private void resizeContent() {
        int visibleHeight = getVisibleHeight();
        // Comparing with the last height keeps the requestLayout below from causing another resize
        // on the next pass; it starts at 0, so the first pass always resizes.
        if (visibleHeight != lastVisibleHeight) {
            int rootViewHeight = contentView.getRootView().getHeight();
            int heightDiff = rootViewHeight - visibleHeight;
            // A hidden strip over a quarter of the root height counts as a keyboard: with root
            // 1920 and visible 1100, the gap 820 exceeds 480, so the height becomes 1100; a
            // smaller gap restores the full 1920.
            if (heightDiff > rootViewHeight / 4) {
                contentParams.height = rootViewHeight - heightDiff;
            } else {
                contentParams.height = rootViewHeight;
            }
            contentView.requestLayout();
            lastVisibleHeight = visibleHeight;
        }
    }

    private int getVisibleHeight() {
        Rect rect = new Rect();
        contentView.getWindowVisibleDisplayFrame(rect);
        return rect.bottom - rect.top;
    }

}
