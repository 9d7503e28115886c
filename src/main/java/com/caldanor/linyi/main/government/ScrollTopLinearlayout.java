/*
 * Displays a vertical news ticker. setData inflates up to four 50 dp rows showing news names. When
 * more than three items are given, it shrinks the container to one row's height and starts a
 * Handler loop. Every 3000 ms the loop starts another 50 dp Scroller animation and rotates the
 * list by one, rebinding the four rows so the text cycles. computeScroll drives the Scroller frame
 * by frame, and cancelAuto stops the loop.
 */
package com.caldanor.linyi.main.government;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.view.zxing.utils.DensityUtils;
import com.caldanor.linyi.main.government.model.NewsNoticeNames;

import java.util.List;

public class ScrollTopLinearlayout extends LinearLayout {

    private class NewsHolder
    {
        TextView newsTextView;
    }

    private Scroller scroller;

    private List<NewsNoticeNames> newsList;
    private OnAdapterClickListener<NewsNoticeNames> clickListener;

    /**
     * Delay between ticker steps in milliseconds; it matches the 3000 ms animation length
     * hard-coded in smoothScrollBy, so each scroll runs for the whole interval.
     */
    private final int scrollInterval = 3000;

    public ScrollTopLinearlayout(Context context) {
        super(context);
        initScroller();
    }

    public ScrollTopLinearlayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller();
    }

    /**
     * 初始化
     */
    private void initScroller()
    {
        scroller = new Scroller(getContext());
    }

    /**
     * 添加数据，绘制UI，启动滚动函数
     * @param tickets 数据
     */
    public void setData(List<NewsNoticeNames> tickets)
    {
        // Keeps the caller's list itself; scrollToNext later moves items within it, so the caller
        // sees its order change.
        this.newsList = tickets;
        if(newsList!=null)
        {
            //清空所有的View
            removeAllViews();
            //最多添加4条记录
            int addLen = newsList.size() > 4 ? 4 : newsList.size();
            for(int i = 0;i<addLen;++i)
            {
                bindItemView(i);
            }
            //大于3条的时候才滚动
            if(newsList.size() > 3){

                //调整当前的填充容器为需要滚动的高度
                getLayoutParams().height = DensityUtils.dip2px(50.0F);
                //默认执行滚动（自动循环）
                cancelAuto();
                // getLayoutParams() above must be non-null, so setData needs the view to already
                // have layout params; cancelAuto first drops any pending step so a second setData
                // call does not start a second loop.
                scrollHandler.sendEmptyMessageDelayed(0, scrollInterval);
                smoothScrollBy(0, DensityUtils.dip2px(50.0F));
            }
        }
    }

    /**
     * 设置监听
     * @param clickListener
     */
    public void setClickListener (OnAdapterClickListener<NewsNoticeNames> clickListener)
    {
        this.clickListener = clickListener;
    }

    /**
     * 滚动至下一个标签
     */
    private void scrollToNext()
    {
        // Rotates the list by moving its head to the end: [A, B, C, D, E] becomes [B, C, D, E, A],
        // and rows 0 to 3 are rebound to show B through E. The loop only starts with at least four
        // items and four rows, as setData arranges.
        NewsNoticeNames ticket = newsList.get(0);
        newsList.remove(0);
        newsList.add(ticket);
        //动态改变UI上显示的数据
        for(int i=0;i<4;i++)
        {
            bindItemView(i);
        }
        invalidate();
    }
    Handler scrollHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg) {

            // Removes any queued step before scheduling the next, so only one message is pending
            // at a time; it then scrolls and rotates the content.
            scrollHandler.removeMessages(0);
            scrollHandler.sendEmptyMessageDelayed(0, scrollInterval);
            smoothScrollBy(0, DensityUtils.dip2px(50.0F));
            scrollToNext();
        }
    };

    /**
     * 取消自动的滚动逻辑
     */
    public void cancelAuto()
    {
        scrollHandler.removeMessages(0);
    }

    /**
     * 绑定对应位置的View的显示
     * @param pos
     */
    private void bindItemView(int pos)
    {
        NewsHolder viewHolder;
        //如果pos大于当前的childerView个数的时候，创建；否则重用
        if(pos >= getChildCount())
        {
            // Positions beyond the current child count get a row inflated, tagged with its holder
            // and appended at 50 dp high; existing rows are reused through their tag.
            viewHolder = new NewsHolder();
            View convertView = View.inflate(getContext(), R.layout.scrolltop_linear_head, null);
            viewHolder.newsTextView = (TextView)convertView.findViewById(R.id.scrolltop_news_tv);
            convertView.setTag(viewHolder);
            //父类的添加显示
            addView(convertView, LayoutParams.MATCH_PARENT, DensityUtils.dip2px(50.0F));
        }
        else
        {
            viewHolder = (NewsHolder)getChildAt(pos).getTag();
        }
        //取模产生循环滚动
        int item = pos % newsList.size();
        // The position is taken modulo the list size, so with three items position 3 would show
        // item 0.
        NewsNoticeNames ticket = newsList.get(item);
        viewHolder.newsTextView.setText(ticket.getNews_name());
    }


    public void smoothScrollBy(int x, int y) {
        // Always starts at y 0 from the Scroller's current final x, so each call animates from 0
        // to y over 3000 ms rather than adding to the previous offset.
        scroller.startScroll(scroller.getFinalX(), 0, x, y, 3000);
        invalidate();
    }

    @Override
    public void computeScroll() {
        // While the Scroller is still running, moves the view to its current offset and requests
        // another frame.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
        }
        super.computeScroll();
    }
}
