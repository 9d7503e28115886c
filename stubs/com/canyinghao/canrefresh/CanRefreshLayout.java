// Stand-in for CanRefresh's CanRefreshLayout (com.canyinghao:canrefresh 1.0.x-1.1.x), not served by any registry:
// a working pull-to-refresh layout. Its XML children are, in this order: a ClassicRefreshView header, the content
// view, a ClassicRefreshView footer (header and footer each optional). Pulling the content down past the header's
// height calls OnRefreshListener.onRefresh(), pulling it up past the footer's height calls
// OnLoadMoreListener.onLoadMore(); refreshComplete() / loadMoreComplete() put it back at rest.
package com.canyinghao.canrefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.canyinghao.canrefresh.classic.ClassicRefreshView;

public class CanRefreshLayout extends FrameLayout {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    private OnRefreshListener onRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean refreshEnabled = true;
    private boolean loadMoreEnabled = true;

    private ClassicRefreshView header;
    private View content;
    private ClassicRefreshView footer;

    private final int touchSlop;
    /** Pull distance that starts a refresh / load while the header or footer has not been measured yet. */
    private final int defaultDistance;

    private float downY;
    private boolean dragging;
    /** The header or footer the running drag pulls out. */
    private ClassicRefreshView dragTarget;
    /** Offset of the content: above 0 the header shows, below 0 the footer shows. */
    private int pull;
    private boolean refreshing;
    private boolean loadingMore;

    public CanRefreshLayout(Context context) {
        this(context, null);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CanRefreshLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        defaultDistance = (int) (50 * context.getResources().getDisplayMetrics().density);
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        onRefreshListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        onLoadMoreListener = listener;
    }

    public void setRefreshEnabled(boolean enabled) {
        refreshEnabled = enabled;
    }

    public void setLoadMoreEnabled(boolean enabled) {
        loadMoreEnabled = enabled;
    }

    /** Ends a refresh started by a pull; does nothing when none is running. */
    public void refreshComplete() {
        if (!refreshing) {
            return;
        }
        refreshing = false;
        header.onComplete();
        settle(header);
    }

    /** Ends a load started by a pull; does nothing when none is running. */
    public void loadMoreComplete() {
        if (!loadingMore) {
            return;
        }
        loadingMore = false;
        footer.onComplete();
        settle(footer);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof ClassicRefreshView) {
                if (content == null && header == null) {
                    header = (ClassicRefreshView) child;
                    header.setIsHeaderOrFooter(true);
                } else if (content != null && footer == null) {
                    footer = (ClassicRefreshView) child;
                    footer.setIsHeaderOrFooter(false);
                }
            } else if (content == null) {
                content = child;
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyPull();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfPulled(ev.getY() - downY);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                startDragIfPulled(dy);
                if (dragging) {
                    movePull(dy);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    release();
                }
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }

    private void startDragIfPulled(float dy) {
        if (dragging || refreshing || loadingMore) {
            return;
        }
        if (dy > touchSlop && canPullDown()) {
            dragging = true;
            dragTarget = header;
            header.onPrepare();
        } else if (dy < -touchSlop && canPullUp()) {
            dragging = true;
            dragTarget = footer;
            footer.onPrepare();
        }
    }

    private boolean canPullDown() {
        return refreshEnabled && header != null && onRefreshListener != null
                && (content == null || !content.canScrollVertically(-1));
    }

    private boolean canPullUp() {
        return loadMoreEnabled && footer != null && onLoadMoreListener != null
                && (content == null || !content.canScrollVertically(1));
    }

    /** Follows the finger at half its distance, on the side the drag started. */
    private void movePull(float dy) {
        if (dragTarget == header) {
            pull = Math.max(0, (int) (dy / 2));
        } else {
            pull = Math.min(0, (int) (dy / 2));
        }
        dragTarget.onPositionChange(Math.abs(pull) / (float) distance(dragTarget));
        applyPull();
    }

    private void release() {
        if (pull > 0) {
            if (pull >= distance(header)) {
                refreshing = true;
                pull = distance(header);
                header.onRelease();
                applyPull();
                onRefreshListener.onRefresh();
            } else {
                settle(header);
            }
        } else if (pull < 0) {
            if (-pull >= distance(footer)) {
                loadingMore = true;
                pull = -distance(footer);
                footer.onRelease();
                applyPull();
                onLoadMoreListener.onLoadMore();
            } else {
                settle(footer);
            }
        } else {
            dragTarget.onReset();
        }
    }

    private void settle(ClassicRefreshView view) {
        pull = 0;
        applyPull();
        view.onReset();
    }

    private int distance(View view) {
        return view.getHeight() > 0 ? view.getHeight() : defaultDistance;
    }

    /** Moves the content by the pull, the header just above it and the footer just below it. */
    private void applyPull() {
        if (content != null) {
            content.setTranslationY(pull);
        }
        if (header != null) {
            header.setTranslationY(getPaddingTop() + pull - header.getBottom());
        }
        if (footer != null) {
            footer.setTranslationY(getHeight() - getPaddingBottom() + pull - footer.getTop());
        }
    }
}
