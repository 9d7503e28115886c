// Stand-in for MZBannerView (com.zhouwei.mzbanner, 1.x-2.x; served only by JitPack), not served by any registry:
// a working banner. Its pages are its child views, shown one at a time; start() turns to the next page every
// delayed time, pause() stops turning, and a tap calls BannerPageClickListener with the page shown and its position
// (with no pages there is nothing to tap).
package com.zhouwei.mzbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class MZBannerView extends RelativeLayout {

    public interface BannerPageClickListener {
        void onPageClick(View view, int position);
    }

    private int delayedTime = 3000;
    private BannerPageClickListener bannerPageClickListener;
    private int currentPage;
    private boolean running;

    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (!running) {
                return;
            }
            if (getChildCount() > 1) {
                showPage((currentPage + 1) % getChildCount());
            }
            postDelayed(this, delayedTime);
        }
    };

    public MZBannerView(Context context) {
        this(context, null);
    }

    public MZBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MZBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (bannerPageClickListener != null && currentPage < getChildCount()) {
                    bannerPageClickListener.onPageClick(getChildAt(currentPage), currentPage);
                }
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        showPage(0);
    }

    /** Milliseconds between two pages while started. */
    public void setDelayedTime(int delayedTime) {
        this.delayedTime = delayedTime;
    }

    public void setBannerPageClickListener(BannerPageClickListener listener) {
        bannerPageClickListener = listener;
    }

    public void start() {
        pause();
        running = true;
        postDelayed(turnPage, delayedTime);
    }

    public void pause() {
        running = false;
        removeCallbacks(turnPage);
    }

    private void showPage(int page) {
        currentPage = page;
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(i == page ? VISIBLE : GONE);
        }
    }
}
