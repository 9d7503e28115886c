/*
 * Draws a row of five stars filled up to a mark between 0 and 5, fractions included, and lets
 * touches set that mark. setStarMark rounds the value if asked, clamps it and invalidates. onDraw
 * paints every star grey and then paints its filled share in orange through a clip. buildStar
 * rebuilds the one shared starPath for each star, so each star must be drawn before the next one
 * is built. onTouchEvent turns the touch x into a mark and passes it through setStarMark, so touch
 * input and code input share the same limits.
 */
package com.caldanor.linyi.main.user.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * 星级评分条：画 5 颗星，按分值填充（可为小数）。
 * 可点击时，触摸位置决定分值；setIntegerMark(true) 时分值向上取整为整颗星。
 */
public class StarBar extends View {
    private static final int STAR_COUNT = 5;

    /**
     * Current mark, kept within 0 to STAR_COUNT by setStarMark.
     */
    private float starMark = 0;
    private boolean integerMark = false;
    // 星星边长与间距（px）
    private float starSize;
    private float starDistance;
    private Paint fillPaint;
    private Paint emptyPaint;
    /**
     * Reused for every star: buildStar resets and refills it, so it only holds the star built
     * last.
     */
    private Path starPath = new Path();

    public StarBar(Context context) {
        this(context, null);
    }

    public StarBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public StarBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Sizes are fixed in dp and turned into pixels: at density 2, 20 dp is 40 px, with 6 dp
        // (12 px) between stars.
        starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        starDistance = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        fillPaint.setColor(Color.parseColor("#FFA160"));
        emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emptyPaint.setColor(Color.parseColor("#DDDDDD"));
        // 默认可点击打分，只显示时由调用方 setClickable(false)
        setClickable(true);
    }

    /**
     * 是否只取整颗星
     */
    public void setIntegerMark(boolean integerMark) {
        this.integerMark = integerMark;
    }

    /**
     * 设置分值，限制在 0~5 之间
     */
    public void setStarMark(float mark) {
        // Rounding comes before clamping, so with integerMark on, 2.3 becomes 3 and 4.2 becomes 5;
        // with it off, the fraction is kept.
        if (integerMark) {
            mark = (float) Math.ceil(mark);
        }
        // Out-of-range input is clamped: -1 gives 0 and 7 gives 5.
        if (mark < 0) {
            mark = 0;
        } else if (mark > STAR_COUNT) {
            mark = STAR_COUNT;
        }
        starMark = mark;
        invalidate();
    }

    public float getStarMark() {
        return starMark;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Five stars and four gaps plus horizontal padding, that is 5×20 + 4×6 = 124 dp before
        // padding; resolveSize then honours an exact or at-most spec from the parent.
        int width = (int) (starSize * STAR_COUNT + starDistance * (STAR_COUNT - 1)) + getPaddingLeft() + getPaddingRight();
        int height = (int) starSize + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float top = getPaddingTop();
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starDistance);
            buildStar(left, top);
            // The full grey star is drawn first, so any part that is not painted over stays grey.
            canvas.drawPath(starPath, emptyPaint);
            // 本颗星应填充的比例
            float fill = Math.min(1f, starMark - i);
            // fill is 1 for stars wholly below the mark, a fraction for the partial star, and zero
            // or less after it. With mark 2.5, stars 0 and 1 get 1, star 2 gets 0.5, and stars 3
            // and 4 are skipped.
            if (fill > 0) {
                // save and restore keep the clip from carrying over to the next star.
                canvas.save();
                // Clips to the left share of the star's box, so the orange covers that share of
                // the width.
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                canvas.drawPath(starPath, fillPaint);
                canvas.restore();
            }
        }
    }

    /**
     * 以 (left, top) 为左上角、starSize 为边长的五角星
     */
    private void buildStar(float left, float top) {
        float cx = left + starSize / 2;
        float cy = top + starSize / 2;
        float outer = starSize / 2;
        float inner = outer * 0.4f;
        starPath.reset();
        // Ten vertices, 36° apart, alternate between the outer radius and an inner one at 40% of
        // it; k = 0 sits at -90°, so the first point is the top tip.
        for (int k = 0; k < 10; k++) {
            double angle = Math.PI / 5 * k - Math.PI / 2;
            float r = (k % 2 == 0) ? outer : inner;
            float x = (float) (cx + r * Math.cos(angle));
            float y = (float) (cy + r * Math.sin(angle));
            if (k == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // When the view is not clickable, the event is not consumed and passes to the parent.
        if (!isClickable()) {
            return false;
        }
        float x = event.getX() - getPaddingLeft();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            // Down, move and up all set the mark, so dragging updates it live; other actions, such
            // as cancel, leave it unchanged.
            case MotionEvent.ACTION_UP:
                // 所在星的序号加上在该星内的位置比例
                int index = (int) (x / (starSize + starDistance));
                float inStar = Math.min(1f, (x - index * (starSize + starDistance)) / starSize);
                setStarMark(index + inStar);
                break;
        }
        // Consuming the down event is what makes the view receive the move and up events that
        // follow.
        return true;
    }
}
