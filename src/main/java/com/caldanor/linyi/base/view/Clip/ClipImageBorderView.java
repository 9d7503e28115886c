/*
 * Draws the crop overlay as a translucent mask around a centred square with a white outline. The
 * square's side is the view width minus the horizontal padding on each side. That geometry matches
 * what ClipZoomImageView crops, so both views must be given the same padding.
 */
package com.caldanor.linyi.base.view.Clip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

/**
 * 裁剪框: 框外为半透明遮罩, 框为白色边线。框的位置与 ClipZoomImageView 的裁剪区域一致。
 */
class ClipImageBorderView extends View {

    private final Paint maskPaint = new Paint();
    private final Paint borderPaint = new Paint();
    private int horizontalPadding;

    ClipImageBorderView(Context context) {
        super(context);
        maskPaint.setColor(Color.parseColor("#aa000000"));
        maskPaint.setStyle(Paint.Style.FILL);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The border is one pixel wide on low-density screens and one density unit (dp) wide
        // elsewhere.
        borderPaint.setStrokeWidth(Math.max(1f, context.getResources().getDisplayMetrics().density));
        borderPaint.setAntiAlias(true);
    }

    void setHorizontalPadding(int horizontalPadding) {
        this.horizontalPadding = horizontalPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        // For example, with width 1080, height 1920 and padding 60, clipSize is 960, top is 480
        // and bottom is 1440.
        int clipSize = width - 2 * horizontalPadding;
        int top = (height - clipSize) / 2;
        int bottom = top + clipSize;
        // The four rectangles surround the square without overlapping: full-width bands above and
        // below it, and side strips only between top and bottom.
        canvas.drawRect(0, 0, width, top, maskPaint);
        canvas.drawRect(0, bottom, width, height, maskPaint);
        canvas.drawRect(0, top, horizontalPadding, bottom, maskPaint);
        canvas.drawRect(width - horizontalPadding, top, width, bottom, maskPaint);
        canvas.drawRect(horizontalPadding, top, width - horizontalPadding, bottom, borderPaint);
    }
}
