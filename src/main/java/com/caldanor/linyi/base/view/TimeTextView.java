/*
 * Shows a millisecond timestamp as relative text, replacing the text on each setTime call.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.caldanor.linyi.base.util.DateFormatUtil;

/**
 * 显示列表时间的TextView: 传入毫秒时间, 按 DateFormatUtil.getListTime 显示为"刚刚"、"N分钟前"等
 */
public class TimeTextView extends TextView {

    public TimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTime(long time) {
        setText(DateFormatUtil.getListTime(time));
    }
}
