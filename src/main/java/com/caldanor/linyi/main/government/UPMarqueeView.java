/*
 * Rotates the given child views vertically as a ViewFlipper, loading the in and out animations
 * from the marquee animation resources and flipping every 5000 ms. setViews replaces the children
 * and starts flipping.
 */
package com.caldanor.linyi.main.government;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ViewFlipper;

import com.caldanor.linyi.R;

import java.util.List;

//顶部消息轮播，使用viewFlipper
public class UPMarqueeView extends ViewFlipper {

    private Context context;
    /**
     * Never set to true in this class, so the animation resources keep their own durations and
     * animDuration is not applied.
     */
    private boolean useCustomDuration = false;
    private int flipInterval = 5000;
    private int animDuration = 500;

    public UPMarqueeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // This is the only constructor, so instances always come with attributes, as when inflated
        // from a layout.
        initAnimations(context, attrs, 0);
    }

    /**
     * 初始化动画
     * @param context
     * @param attrs
     * @param interval
     */
    private void initAnimations(Context context, AttributeSet attrs, int interval) {

        this.context = context;
        setFlipInterval(this.flipInterval);
        Animation inAni = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);

        if (useCustomDuration) {
            inAni.setDuration(animDuration);
        }

        setInAnimation(inAni);

        Animation outAni = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);

        if (useCustomDuration) {
            outAni.setDuration(animDuration);
        }

        setOutAnimation(outAni);
    }

    /**
     * 设置数据
     * @param views
     */
    public void setViews(List<View> views) {

        // A null or empty list returns early, leaving the current children and flipping state
        // untouched.
        if (views == null || views.size() == 0)
            return;

        // Old children are removed first, so repeated calls replace the views rather than append
        // to them.
        this.removeAllViews();

        for (int i = 0; i < views.size(); i++) {
            this.addView(views.get(i));
        }
        //开始动画
        startFlipping();
    }

}
