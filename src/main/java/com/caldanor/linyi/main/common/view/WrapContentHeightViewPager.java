package com.caldanor.linyi.main.common.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

public class WrapContentHeightViewPager extends ViewPager {
	public WrapContentHeightViewPager(Context context) {
		super(context);
	}

	public WrapContentHeightViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);

		// Only the first child sets the height. Taller later pages are not considered.
		View firstChild = getChildAt(0);
		if(firstChild != null){
			firstChild.measure(widthMeasureSpec, heightMeasureSpec);
		}
		// Replaces the height from super.onMeasure and keeps its width.
		setMeasuredDimension(getMeasuredWidth(), measureHeight(heightMeasureSpec, firstChild));
	}

	/**
	 * Determines the height of this view
	 * 
	 * @param measureSpec
	 *            A measureSpec packed into an int
	 * @param view
	 *            the base view with already measured height
	 * 
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec, View view) {
		// EXACTLY returns the spec size. Otherwise the child's measured height is used, capped by
		// the spec size under AT_MOST and left uncapped under UNSPECIFIED. With no child and an
		// inexact spec the height is 0.
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else {
			// set the height from the base view if available
			if (view != null) {
				result = view.getMeasuredHeight();
			}
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}
}
