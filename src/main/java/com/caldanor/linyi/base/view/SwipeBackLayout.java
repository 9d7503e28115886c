/*
 * Reparents the activity's content into this layout so the content can be slid right by a touch
 * that starts near the left edge. Interception claims a gesture once a drag from the edge turns
 * clearly horizontal, and onTouchEvent moves the content's translationX. On release, the content
 * animates either back to 0 or off screen, which finishes the activity. Until attachToActivity
 * runs, contentView is null and touches fall back to default handling.
 */
package com.caldanor.linyi.base.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 滑动返回: 从屏幕左边缘向右拖动页面, 拖过宽度的1/3后松手即关闭当前Activity, 否则回弹。
 * attachToActivity 把 DecorView 的内容移入本布局, 再把本布局放回 DecorView。
 */
public class SwipeBackLayout extends FrameLayout {

    /**
     * 可开始拖动的左边缘宽度(dp)
     */
    private static final int EDGE_SIZE_DIP = 30;

    private Activity activity;
    private View contentView;
    private final int touchSlop;
    private final int edgeSize;
    private float downX;
    private float downY;
    private boolean fromEdge;
    private boolean dragging;

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // For example, 30dp at density 3 gives 90 px, so only touches within the leftmost 90 px
        // can start a swipe.
        edgeSize = (int) (EDGE_SIZE_DIP * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public void attachToActivity(Activity activity) {
        this.activity = activity;
        // The theme's window background is looked up, and 0 means the theme sets none.
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        View decorChild = decor.getChildAt(0);
        if (background != 0) {
            // The moved view gets this background so it draws an opaque page of its own while it
            // slides.
            decorChild.setBackgroundResource(background);
        }
        // A view can have only one parent, so the child is removed from the decor before being
        // added here, and this layout then takes its place in the decor.
        decor.removeView(decorChild);
        addView(decorChild);
        contentView = decorChild;
        decor.addView(this);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used so the content's own translation does not shift
                // the measured distance.
                downX = ev.getRawX();
                downY = ev.getRawY();
                fromEdge = downX <= edgeSize;
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (fromEdge && isHorizontalDrag(ev)) {
                    dragging = true;
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (contentView == null) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                fromEdge = downX <= edgeSize;
                dragging = false;
                // The stream is claimed only for down events at the edge that no child consumed.
                return fromEdge;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && fromEdge && isHorizontalDrag(event)) {
                    dragging = true;
                }
                if (dragging) {
                    // The content is clamped at 0, so it never moves left of its resting place.
                    contentView.setTranslationX(Math.max(0, event.getRawX() - downX));
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    // For example, with width 1080 the release must come past 360 px for the page
                    // to close.
                    if (contentView.getTranslationX() > getWidth() / 3f) {
                        scrollOut();
                    } else {
                        // Clearing the listener stops one left from an earlier scrollOut from
                        // finishing the activity after this bounce-back.
                        contentView.animate().translationX(0).setDuration(200).setListener(null).start();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean isHorizontalDrag(MotionEvent ev) {
        float dx = ev.getRawX() - downX;
        float dy = Math.abs(ev.getRawY() - downY);
        // Only rightward motion counts, since a negative dx never passes the slop check.
        return dx > touchSlop && dx > dy;
    }

    /**
     * 页面移出屏幕后关闭Activity
     */
    private void scrollOut() {
        contentView.animate().translationX(getWidth()).setDuration(200)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        activity.finish();
                        // Passing 0 for both animations stops a second exit animation from playing
                        // after the slide.
                        activity.overridePendingTransition(0, 0);
                    }
                }).start();
    }
}
