package com.caldanor.linyi.main.common.view;

import android.content.Context;
import android.util.AttributeSet;

import com.caldanor.linyi.base.view.ListViewNesting;

/**
 * List placed inside the scrolling home page; it takes the full height of its rows, as
 * ListViewNesting does.
 */
public class MyListView extends ListViewNesting {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
