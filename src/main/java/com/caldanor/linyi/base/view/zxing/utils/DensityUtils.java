/*
 * Uses system-wide display metrics, so no Context is needed.
 */
package com.caldanor.linyi.base.view.zxing.utils;

import android.content.res.Resources;

/**
 * 尺寸换算(按系统屏幕密度)
 */
public class DensityUtils {

    /**
     * dp 转 px(四舍五入)
     */
    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        // Example: 10dp at density 2.75 gives 27.5 + 0.5 = 28.
        return (int) (dpValue * scale + 0.5f);
    }
}
