/*
 * Stacks a zoomable image and a border overlay that fill the same area, and routes bitmap and crop
 * calls to the image view. The padding is converted once and given to both children, so the drawn
 * square and the cropped square line up.
 */
package com.caldanor.linyi.base.view.Clip;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * 头像裁剪布局: 可缩放拖动的图片上面叠一个正方形裁剪框, clip() 取出框内的图像。
 * 裁剪框左右各留 20dp。
 */
public class ClipImageLayout extends RelativeLayout {

    private final ClipZoomImageView zoomImageView;
    private final ClipImageBorderView borderView;

    public ClipImageLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // For example, 20dp at density 3 gives 60 px.
        int horizontalPadding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20,
                getResources().getDisplayMetrics());

        zoomImageView = new ClipZoomImageView(context);
        zoomImageView.setHorizontalPadding(horizontalPadding);
        borderView = new ClipImageBorderView(context);
        borderView.setHorizontalPadding(horizontalPadding);

        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(zoomImageView, lp);
        // The border view is added second, so it draws above the image.
        addView(borderView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 设置要裁剪的图片, 缩放到刚好铺满裁剪框
     */
    public void setBitmap(Bitmap bitmap) {
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 返回把 bitmap 顺时针旋转 degree 度后的新图片(不改变显示)
     */
    public Bitmap rotate(int degree, Bitmap bitmap) {
        // The rotation is applied to a new bitmap with filtering on. The caller passes the result
        // to setBitmapRotate for it to be shown.
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 显示旋转后的图片, 重新铺满裁剪框
     */
    public void setBitmapRotate(Bitmap bitmap) {
        // Same as setBitmap: setting any bitmap triggers a new fit to the crop square.
        zoomImageView.setImageBitmap(bitmap);
    }

    /**
     * 裁剪框内的图像
     */
    public Bitmap clip() {
        return zoomImageView.clip();
    }
}
