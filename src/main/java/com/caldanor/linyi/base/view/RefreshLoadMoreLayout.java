/*
 * Builds a vertical column of a collapsible header, a content view and a hidden footer, wiring
 * them together once in init. Pulling down changes only the header's height. A downward drag from
 * the top of the content is intercepted and turned into that height, and releasing past one header
 * height starts a refresh. A RecyclerView reaching its bottom triggers load-more. The refreshing
 * and loadingMore flags block new starts until the caller's stop methods clear them, unless
 * multiTask is set.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 下拉刷新、上拉加载更多的布局, 内容为一个 RecyclerView。
 * 布局中写了子View时以第一个子View为内容, 否则在 init 时创建一个 RecyclerView。
 * 列表已在顶部时下拉, 拉过头部高度后松手开始刷新; 列表滚动到底部时自动开始加载更多。
 * 刷新和加载结束后由调用方调用 stopRefresh / stopLoadMore。
 */
public class RefreshLoadMoreLayout extends LinearLayout {

    /**
     * This SharedPreferences file stores one long timestamp per refreshTimeKey.
     */
    private static final String PREFS_NAME = "refresh_load_more_time";
    private static final int HEADER_HEIGHT_DIP = 56;

    private RefreshLoadMoreListener listener;
    private boolean canRefresh = true;
    private boolean canLoadMore = true;
    /**
     * When false, a refresh and a load-more cannot run at the same time.
     */
    private boolean multiTask;
    /**
     * 保存上次刷新时间所用的键, 为null时不显示上次刷新时间
     */
    private String refreshTimeKey;
    private String refreshTimeFormat;

    private View contentView;
    private LinearLayout headerView;
    private TextView headerHintText;
    private TextView headerTimeText;
    private TextView footerView;
    /**
     * This is 56dp in pixels. It is both the release threshold and the height held while
     * refreshing, and a pull is capped at twice this value.
     */
    private final int headerHeight;
    private final int touchSlop;

    /**
     * canStartPull returns false until this is set, so touches before init do nothing.
     */
    private boolean initialized;
    private boolean refreshing;
    private boolean loadingMore;
    private float downY;
    private boolean pulling;

    public RefreshLoadMoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        headerHeight = dip2px(HEADER_HEIGHT_DIP);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * 按 Builder 的设置初始化(只生效一次)
     */
    public void init(Builder builder) {
        // The settings are copied on every call, but the views are built only on the first. A
        // builder without a time class leaves any earlier key in place.
        listener = builder.listener;
        canRefresh = builder.canRefresh;
        canLoadMore = builder.canLoadMore;
        multiTask = builder.multiTask;
        if (builder.timeClass != null) {
            refreshTimeKey = builder.timeClass.getName();
            refreshTimeFormat = builder.timeFormat;
        }
        if (initialized) {
            return;
        }
        initialized = true;

        // A child from the layout file becomes the content view; otherwise a new RecyclerView is
        // created.
        if (getChildCount() > 0) {
            contentView = getChildAt(0);
        } else {
            contentView = new RecyclerView(getContext());
            addView(contentView);
        }
        // A height of 0 with weight 1 lets the content take all space left between the header and
        // the footer.
        contentView.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        headerView = new LinearLayout(getContext());
        headerView.setOrientation(VERTICAL);
        headerView.setGravity(Gravity.CENTER);
        headerHintText = createText(14);
        headerTimeText = createText(12);
        headerView.addView(headerHintText);
        headerView.addView(headerTimeText);
        // The header is inserted at index 0 with height 0, so it is hidden until a pull gives it
        // height.
        addView(headerView, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        headerTimeText.setVisibility(refreshTimeKey != null ? VISIBLE : GONE);

        footerView = createText(14);
        footerView.setText("正在加载...");
        footerView.setPadding(0, dip2px(12), 0, dip2px(12));
        footerView.setVisibility(GONE);
        addView(footerView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        // Automatic load-more is wired only for a RecyclerView. Any other content view never
        // triggers onLoadMore.
        if (contentView instanceof RecyclerView) {
            ((RecyclerView) contentView).addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    // This fires on every downward scroll at the bottom. startLoadMore's guards
                    // make the repeats do nothing while a load is running.
                    if (dy > 0 && !recyclerView.canScrollVertically(1)) {
                        startLoadMore();
                    }
                }
            });
        }
    }

    /**
     * 内容View(RecyclerView)
     */
    public View getContentView() {
        return contentView;
    }

    public void setCanLoadMore(boolean canLoadMore) {
        this.canLoadMore = canLoadMore;
    }

    /**
     * 刷新结束: 收起头部, 记录本次刷新时间
     */
    public void stopRefresh() {
        refreshing = false;
        pulling = false;
        if (refreshTimeKey != null) {
            // The stored time is the moment stopRefresh runs, not the moment the refresh started.
            getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit()
                    .putLong(refreshTimeKey, System.currentTimeMillis()).apply();
        }
        setHeaderHeight(0);
    }

    /**
     * 加载更多结束: 隐藏底部
     */
    public void stopLoadMore() {
        loadingMore = false;
        // The footer is null until init has run.
        if (footerView != null) {
            footerView.setVisibility(GONE);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // Once the finger moves down beyond the touch slop with the content at its top,
                // the gesture is taken from the child, and later moves go to onTouchEvent.
                if (canStartPull() && ev.getY() - downY > touchSlop) {
                    pulling = true;
                    showPullHint(0);
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                // Claiming the down only when a pull could start lets this layout receive the
                // moves for touches no child consumed.
                return canStartPull();
            case MotionEvent.ACTION_MOVE:
                if (!pulling && canStartPull() && event.getY() - downY > touchSlop) {
                    pulling = true;
                }
                if (pulling) {
                    // The header grows by half the finger distance. At density 3, headerHeight is
                    // 168 px: a 400 px drag gives 200 (past the threshold), and an 800 px drag
                    // gives 400, capped to 336.
                    int height = (int) Math.max(0, (event.getY() - downY) / 2);
                    height = Math.min(height, headerHeight * 2);
                    setHeaderHeight(height);
                    showPullHint(height);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    // The decision uses the header's current height, so the last move before
                    // release decides between refreshing and collapsing.
                    if (headerView.getLayoutParams().height >= headerHeight) {
                        startRefresh();
                    } else {
                        setHeaderHeight(0);
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(event);
    }

    private boolean canStartPull() {
        // A pull needs the content at its very top and no refresh running, and it needs no
        // load-more running unless multiTask is set.
        return initialized && canRefresh && !refreshing && (multiTask || !loadingMore)
                && !contentView.canScrollVertically(-1);
    }

    private void startRefresh() {
        refreshing = true;
        // The header stays at full height until the caller calls stopRefresh.
        setHeaderHeight(headerHeight);
        headerHintText.setText("正在刷新...");
        if (listener != null) {
            listener.onRefresh();
        }
    }

    private void startLoadMore() {
        // Load-more is skipped when disabled, when one is already running, or while a refresh runs
        // without multiTask.
        if (!canLoadMore || loadingMore || (refreshing && !multiTask)) {
            return;
        }
        loadingMore = true;
        footerView.setVisibility(VISIBLE);
        if (listener != null) {
            listener.onLoadMore();
        }
    }

    private void showPullHint(int height) {
        headerHintText.setText(height >= headerHeight ? "松开刷新" : "下拉刷新");
        if (refreshTimeKey != null) {
            // The time is read again on each call, and 0 means no refresh has been recorded under
            // this key.
            long last = getContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(refreshTimeKey, 0);
            headerTimeText.setText(last == 0 ? "尚未刷新"
                    : "上次更新: " + new SimpleDateFormat(refreshTimeFormat).format(new Date(last)));
        }
    }

    private void setHeaderHeight(int height) {
        // This guards calls made before init has created the header.
        if (headerView == null) {
            return;
        }
        ViewGroup.LayoutParams params = headerView.getLayoutParams();
        params.height = height;
        headerView.setLayoutParams(params);
    }

    private TextView createText(int sizeSp) {
        TextView text = new TextView(getContext());
        text.setGravity(Gravity.CENTER);
        text.setTextColor(Color.GRAY);
        text.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        return text;
    }

    private int dip2px(float dip) {
        // Adding 0.5 rounds to the nearest pixel. For example, 56dp at density 2.75 gives 154.5,
        // which becomes 154.
        return (int) (dip * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * 刷新与加载更多的回调
     */
    public interface RefreshLoadMoreListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * 初始化参数
     */
    public static class Builder {
        private final RefreshLoadMoreListener listener;
        private boolean canRefresh = true;
        private boolean canLoadMore = true;
        private boolean multiTask;
        /**
         * The class name becomes the storage key, so layouts given the same class share one
         * last-refresh time.
         */
        private Class<?> timeClass;
        private String timeFormat;

        public Builder(RefreshLoadMoreListener listener) {
            this.listener = listener;
        }

        public Builder canRefresh(boolean canRefresh) {
            this.canRefresh = canRefresh;
            return this;
        }

        public Builder canLoadMore(boolean canLoadMore) {
            this.canLoadMore = canLoadMore;
            return this;
        }

        /**
         * 在头部显示上次刷新时间, 以 cls 的类名为键保存, 按 format 显示
         */
        public Builder showLastRefreshTime(Class<?> cls, String format) {
            this.timeClass = cls;
            this.timeFormat = format;
            return this;
        }

        /**
         * 允许刷新与加载更多同时进行
         */
        public Builder multiTask() {
            this.multiTask = true;
            return this;
        }
    }
}
