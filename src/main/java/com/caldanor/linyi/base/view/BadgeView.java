/*
 * Badge text view attached to the top-right of another view. The constructor styles it as small
 * white centred text on a rounded coloured drawable, and setTargetView then puts it in a
 * FrameLayout shared with the target. dip2Px turns every dp size into pixels using the screen
 * density.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * 角标: 显示在目标View右上角的小文本(如评论数)。
 * setTargetView 把角标和目标放进同一个 FrameLayout, 目标原来的父布局是 FrameLayout 时直接加入其中,
 * 否则用一个新的 FrameLayout 在原位置替换目标(沿用目标的布局参数)。
 */
public class BadgeView extends TextView {

    public BadgeView(Context context) {
        super(context);
        // Top-right gravity takes effect because setTargetView only ever adds the badge to a
        // FrameLayout.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.RIGHT | Gravity.TOP);
        setLayoutParams(params);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        setPadding(dip2Px(5), dip2Px(1), dip2Px(5), dip2Px(1));
        setBackground(9, Color.parseColor("#d3321b"));
    }

    /**
     * 圆角背景
     *
     * @param dipRadius 圆角半径(dp)
     * @param badgeColor 背景颜色
     */
    public void setBackground(int dipRadius, int badgeColor) {
        int radius = dip2Px(dipRadius);
        // RoundRectShape takes an x and a y radius for each of the four corners, hence eight equal
        // values; the null inner rect makes the shape filled.
        float[] radiusArray = new float[]{radius, radius, radius, radius, radius, radius, radius, radius};
        ShapeDrawable background = new ShapeDrawable(new RoundRectShape(radiusArray, null, null));
        background.getPaint().setColor(badgeColor);
        setBackgroundDrawable(background);
    }

    /**
     * 把角标挂到目标View的右上角; 可重复调用
     */
    public void setTargetView(View target) {
        // Detaching first lets the badge move to another target, since adding a view that still
        // has a parent throws IllegalStateException.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        if (target == null) {
            // A null target leaves the badge detached, which takes it off screen.
            return;
        }
        // With a FrameLayout parent, the badge's top-right gravity applies to that parent's
        // bounds. A target whose parent isn't a ViewGroup, such as one not yet attached, gets no
        // badge.
        if (target.getParent() instanceof FrameLayout) {
            ((FrameLayout) target.getParent()).addView(this);
        } else if (target.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) target.getParent();
            // Keeping the index puts the wrapper exactly where the target was, so the order of
            // children in the parent doesn't change.
            int index = parent.indexOfChild(target);
            parent.removeView(target);

            FrameLayout container = new FrameLayout(getContext());
            ViewGroup.LayoutParams targetParams = target.getLayoutParams();
            // The wrapper takes over the target's layout params for its slot, and the target then
            // fills the wrapper with MATCH_PARENT.
            container.setLayoutParams(targetParams);
            target.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            parent.addView(container, index, targetParams);
            container.addView(target);
            container.addView(this);
        }
    }

    protected int dip2Px(float dip) {
        // Adding 0.5 before the cast rounds to nearest: 5 dp at density 1.5 is 7.5, plus 0.5 gives
        // 8 px.
        return (int) (dip * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }
}
