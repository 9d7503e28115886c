/*
 * Finishes an activity after five minutes with no call to onActivity, using a single Runnable
 * posted on the main looper.
 */
package com.caldanor.linyi.base.view.zxing.decoding;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

/**
 * 扫码页无操作超时: 5分钟内没有扫码活动就关闭页面, 以免相机一直开着耗电。
 * 创建时开始计时, onActivity 重新计时, shutdown 停止计时。
 */
public final class InactivityTimer {

    /**
     * 5 * 60 * 1000 = 300,000 ms.
     */
    private static final long INACTIVITY_DELAY_MS = 5 * 60 * 1000L;

    private final Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable finishTask = new Runnable() {
        @Override
        public void run() {
            activity.finish();
        }
    };

    public InactivityTimer(Activity activity) {
        this.activity = activity;
        onActivity();
    }

    public void onActivity() {
        // Removing first keeps at most one finish pending, so each call restarts the full delay.
        handler.removeCallbacks(finishTask);
        handler.postDelayed(finishTask, INACTIVITY_DELAY_MS);
    }

    public void shutdown() {
        // Only cancels; a later onActivity would start timing again.
        handler.removeCallbacks(finishTask);
    }
}
