/*
 * Extends the classic pull-to-refresh header or footer view so that callers learn when a pull
 * begins and when it completes, and logs lifecycle callbacks through the application logger. A
 * single flag, pullStart, links the two events: onPositionChange fires the start listener when the
 * position first goes above zero, and onComplete fires the end listener and clears the flag so the
 * next pull can fire again. The remaining overrides only delegate to the superclass, some after a
 * log line.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;
import com.caldanor.linyi.base.app.MyApplication;

public class MyClassicRefreshView extends ClassicRefreshView {

    /**
     * 拉动监听器
     */
    protected PullStartListener pullStartListener;
    protected PullEndListener pullEndListener;

    /**
     * Set once the start listener has fired for the current pull and cleared in onComplete;
     * setPullStart lets outside code force or reset it.
     */
    private boolean  pullStart = false;

    public boolean isPullStart() {
        return pullStart;
    }

    public void setPullStart(boolean pullStart) {
        this.pullStart = pullStart;
    }

    public MyClassicRefreshView(Context context) {
        super(context);
    }

    public MyClassicRefreshView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyClassicRefreshView(Context context, AttributeSet attrs,
                                int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public CharSequence getCompleteStr() {
        return super.getCompleteStr();
    }

    @Override
    public CharSequence getPullStr() {
        return super.getPullStr();
    }

    @Override
    public CharSequence getRefreshingStr() {
        return super.getRefreshingStr();
    }

    @Override
    public CharSequence getReleaseStr() {
        return super.getReleaseStr();
    }

    @Override
    public void onComplete() {
        MyApplication.get().logger.d("MyClassicRefreshView  onPullEnd");
        super.onComplete();
        // The end listener runs after the superclass has done its completion handling; with no
        // listener set, only the flag reset happens.
        if (pullEndListener!= null){
            pullEndListener.onPullEnd();
        }
        // Cleared last so the next pull can notify the start listener again; if onComplete never
        // runs, later pulls stay silent.
        pullStart = false;

    }

    @Override
    protected void onFinishInflate() {
        MyApplication.get().logger.d("MyClassicRefreshView onFinishInflate ");
        super.onFinishInflate();
    }

    @Override
    public void onPositionChange(float currentPercent) {
        MyApplication.get().logger.d("MyClassicRefreshView currentPercent="+currentPercent +"  isPullStart="+pullStart);
        // Example: positions 0.0, 0.2, 0.5 fire onPullStart once, at 0.2, and later values are
        // ignored until the flag is cleared; with no start listener the flag stays false and
        // nothing fires.
        if (!pullStart && currentPercent > 0 && pullStartListener!= null ){
            pullStartListener.onPullStart();
            pullStart = true;
        }
        // The listener is told before the superclass reacts to the new position.
        super.onPositionChange(currentPercent);
    }

    @Override
    public void onPrepare() {
        MyApplication.get().logger.d("MyClassicRefreshView onPullStart ");
        super.onPrepare();
    }

    @Override
    public void onRelease() {
        MyApplication.get().logger.d("MyClassicRefreshView onRelease ");
        super.onRelease();
    }

    @Override
    public void onReset() {
        MyApplication.get().logger.d("MyClassicRefreshView onReset ");
        super.onReset();
    }

    @Override
    public void setCompleteStr(CharSequence str) {
        super.setCompleteStr(str);
    }

    @Override
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
        MyApplication.get().logger.d("MyClassicRefreshView  setIsHeaderOrFooter");
        super.setIsHeaderOrFooter(isHeaderOrFooter);
    }

    @Override
    public void setPullStr(CharSequence str) {
        super.setPullStr(str);
    }

    @Override
    public void setRefreshingStr(CharSequence str) {
        super.setRefreshingStr(str);
    }

    @Override
    public void setReleaseStr(CharSequence str) {
        super.setReleaseStr(str);
    }

    /**
     * Replaces any earlier listener, since only one start listener is held.
     */
    public void setOnPullStartListener(@NonNull PullStartListener pullStartListener) {
         this.pullStartListener = pullStartListener;
    }

    public void setOnPullEndListener(@NonNull PullEndListener pullEndListener) {
        this.pullEndListener = pullEndListener;
    }


    /**
     * Called from onPositionChange on the first positive position while the flag is clear.
     */
    public interface PullStartListener {

        void onPullStart();

    }

    public interface PullEndListener {

        void onPullEnd();

    }
}
