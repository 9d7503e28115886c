/*
 * Keeps a bitmap drawn through a single Matrix that pinch gestures scale and drags translate.
 * After every change, checkBorder shifts the matrix so the image still covers the crop square. A
 * fit is requested when a bitmap is set and again when layout changes. It runs only once both a
 * drawable and a non-zero size exist, so a bitmap set before the first layout is fitted later.
 * clip() renders this view and cuts out the same square the border view outlines.
 */
package com.caldanor.linyi.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 裁剪页中可双指缩放、单指拖动的图片。
 * 图片总是铺满中间的正方形裁剪框(框边长 = 宽度 - 2 * horizontalPadding, 垂直居中),
 * 缩放范围为铺满时的1到4倍, 拖动时不能露出框内的空白。
 */
class ClipZoomImageView extends ImageView implements ScaleGestureDetector.OnScaleGestureListener {

    private static final float MAX_SCALE_TIMES = 4f;

    /**
     * This is the only matrix the view uses, and every gesture changes it in place. setImageMatrix
     * must follow each change for the new state to be drawn.
     */
    private final Matrix matrix = new Matrix();
    private final float[] matrixValues = new float[9];
    private final ScaleGestureDetector scaleDetector;
    private int horizontalPadding;
    /**
     * This is the fitted scale, and zooming is clamped between it and MAX_SCALE_TIMES times it.
     */
    private float initScale = 1f;
    private boolean needFit;
    private float lastX;
    private float lastY;
    /**
     * This is reset to 0 on up or cancel, so the next touch always records a fresh start point.
     */
    private int lastPointerCount;

    ClipZoomImageView(Context context) {
        super(context);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, this);
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        needFit = true;
        fitIfReady();
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // A size change invalidates the old fit, so the image is refitted to the new square.
        if (changed) {
            needFit = true;
        }
        fitIfReady();
    }

    /**
     * 把图片缩放到刚好铺满裁剪框并居中
     */
    private void fitIfReady() {
        Drawable d = getDrawable();
        if (!needFit || d == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        needFit = false;
        int dw = d.getIntrinsicWidth();
        int dh = d.getIntrinsicHeight();
        float clipSize = getClipSize();
        // The larger ratio makes the short side fill the square. For example, clipSize 960 with a
        // 2000x1000 image gives max(0.48, 0.96) = 0.96, so the image becomes 1920x960.
        initScale = Math.max(clipSize / dw, clipSize / dh);
        matrix.reset();
        matrix.postScale(initScale, initScale);
        // This centres the scaled image in the view. In the example above with width 1080, dx is
        // (1080 - 1920) / 2 = -420.
        matrix.postTranslate((getWidth() - dw * initScale) / 2f, (getHeight() - dh * initScale) / 2f);
        setImageMatrix(matrix);
    }

    private int getClipSize() {
        return getWidth() - 2 * horizontalPadding;
    }

    private int getClipTop() {
        return (getHeight() - getClipSize()) / 2;
    }

    private float getScale() {
        matrix.getValues(matrixValues);
        // Only uniform scaling and translation are applied, so the X scale stands for both axes.
        return matrixValues[Matrix.MSCALE_X];
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        if (getDrawable() == null) {
            return true;
        }
        float scale = getScale();
        float factor = detector.getScaleFactor();
        // For example, with initScale 0.96 and a factor of 0.5 at that scale, 0.48 is too small,
        // so the factor becomes 1. Zoom-in likewise stops at 3.84.
        if (scale * factor < initScale) {
            factor = initScale / scale;
        } else if (scale * factor > initScale * MAX_SCALE_TIMES) {
            factor = initScale * MAX_SCALE_TIMES / scale;
        }
        // Scaling around the gesture focus keeps the point under the fingers fixed, before
        // checkBorder corrects any gap.
        matrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
        checkBorder();
        setImageMatrix(matrix);
        return true;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The scale detector sees every event first. The drag code below still runs for pinches
        // and moves the image by the shift of the fingers' centre.
        scaleDetector.onTouchEvent(event);
        // 以所有手指的中心点计算拖动距离, 手指数变化时重新记录起点
        float x = 0;
        float y = 0;
        int pointerCount = event.getPointerCount();
        for (int i = 0; i < pointerCount; i++) {
            x += event.getX(i);
            y += event.getY(i);
        }
        x = x / pointerCount;
        y = y / pointerCount;
        // Without re-recording here, adding or lifting a finger would jump the centre point and
        // the image with it.
        if (pointerCount != lastPointerCount) {
            lastX = x;
            lastY = y;
            lastPointerCount = pointerCount;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if (getDrawable() != null) {
                    matrix.postTranslate(x - lastX, y - lastY);
                    checkBorder();
                    setImageMatrix(matrix);
                }
                lastX = x;
                lastY = y;
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                lastPointerCount = 0;
                break;
            default:
                break;
        }
        // Returning true keeps the whole gesture stream coming to this view.
        return true;
    }

    /**
     * 移动图片, 使它的边不进入裁剪框
     */
    private void checkBorder() {
        // The drawable is used without a null check, so each caller checks for a drawable first.
        Drawable d = getDrawable();
        // The drawable's bounds are mapped through the current matrix to get its on-screen
        // rectangle.
        RectF rect = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        matrix.mapRect(rect);
        float clipLeft = horizontalPadding;
        float clipRight = getWidth() - horizontalPadding;
        float clipTop = getClipTop();
        float clipBottom = clipTop + getClipSize();
        float dx = 0;
        float dy = 0;
        // Only one side per axis is corrected. The scale never drops below initScale, so the image
        // is at least as wide and tall as the square.
        if (rect.left > clipLeft) {
            dx = clipLeft - rect.left;
        } else if (rect.right < clipRight) {
            dx = clipRight - rect.right;
        }
        if (rect.top > clipTop) {
            dy = clipTop - rect.top;
        } else if (rect.bottom < clipBottom) {
            dy = clipBottom - rect.bottom;
        }
        matrix.postTranslate(dx, dy);
    }

    /**
     * 截取裁剪框内的图像
     */
    Bitmap clip() {
        // The view is drawn into a full-size ARGB_8888 bitmap first. Only this view is drawn, so
        // the border overlay is not part of the result.
        Bitmap bitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
        draw(new Canvas(bitmap));
        // The crop uses the same left, top and size as the drawn square.
        return Bitmap.createBitmap(bitmap, horizontalPadding, getClipTop(), getClipSize(), getClipSize());
    }
}
