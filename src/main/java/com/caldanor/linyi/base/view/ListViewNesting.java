/*
 * A ListView that measures its height with no practical limit, so it reports a height for all its
 * rows and can sit inside another scrolling container.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class ListViewNesting extends ListView {
	public ListViewNesting(Context context) {
		super(context);
	}

	public ListViewNesting(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ListViewNesting(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Integer.MAX_VALUE >> 2 is the largest size that fits in a MeasureSpec, whose top two
		// bits hold the mode, so AT_MOST lets every row be measured.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);//即wrap_content模式的测量模式
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
