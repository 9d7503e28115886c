// Stand-in for CanRefresh's ClassicRefreshView (com.canyinghao:canrefresh 1.0.x-1.1.x), not served by any registry:
// a working header/footer for CanRefreshLayout that shows the text for each pull state.
package com.canyinghao.canrefresh.classic;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

public class ClassicRefreshView extends FrameLayout {

    private final TextView label;

    private CharSequence pullStr = "Pull to refresh";
    private CharSequence releaseStr = "Release to refresh";
    private CharSequence refreshingStr = "Loading...";
    private CharSequence completeStr = "Done";

    public ClassicRefreshView(Context context) {
        this(context, null);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ClassicRefreshView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        int pad = (int) (16 * context.getResources().getDisplayMetrics().density);
        label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setPadding(pad, pad, pad, pad);
        label.setText(pullStr);
        addView(label, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public CharSequence getCompleteStr() {
        return completeStr;
    }

    public CharSequence getPullStr() {
        return pullStr;
    }

    public CharSequence getRefreshingStr() {
        return refreshingStr;
    }

    public CharSequence getReleaseStr() {
        return releaseStr;
    }

    public void setCompleteStr(CharSequence str) {
        completeStr = str;
    }

    public void setPullStr(CharSequence str) {
        pullStr = str;
        label.setText(pullStr);
    }

    public void setRefreshingStr(CharSequence str) {
        refreshingStr = str;
    }

    public void setReleaseStr(CharSequence str) {
        releaseStr = str;
    }

    /**
     * Told by CanRefreshLayout whether this view sits above (header, true) or below (footer, false)
     * the content; the label keeps to the edge next to the content.
     */
    public void setIsHeaderOrFooter(boolean isHeaderOrFooter) {
        LayoutParams lp = (LayoutParams) label.getLayoutParams();
        lp.gravity = Gravity.CENTER_HORIZONTAL | (isHeaderOrFooter ? Gravity.BOTTOM : Gravity.TOP);
        label.setLayoutParams(lp);
    }

    /** A pull starts. */
    public void onPrepare() {
        label.setText(pullStr);
    }

    /** The pull moved; 1 means the distance that starts a refresh / load. */
    public void onPositionChange(float currentPercent) {
        label.setText(currentPercent >= 1f ? releaseStr : pullStr);
    }

    /** Released past the distance: refreshing / loading. */
    public void onRelease() {
        label.setText(refreshingStr);
    }

    /** The refresh / load finished. */
    public void onComplete() {
        label.setText(completeStr);
    }

    /** Back at rest. */
    public void onReset() {
        label.setText(pullStr);
    }
}
