/*
 * ListView that asks to be measured at the full height of its content instead of being bounded by
 * the parent's height.
 */
package com.caldanor.linyi.main.user.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class HotNewsListView extends ListView {

	public HotNewsListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public HotNewsListView(Context context) {
		super(context);
	}

	public HotNewsListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void onMeasure(int widthMeaeureSpec, int heightMeasureSpec) {
		int wms = widthMeaeureSpec;
		// 以最大高度测量，使列表完全展开显示全部条目
		int hms = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		// Integer.MAX_VALUE >> 2 keeps the size within the 30 bits MeasureSpec leaves below its
		// two mode bits; the width spec is passed through unchanged.
		super.onMeasure(wms, hms);
	}
}
