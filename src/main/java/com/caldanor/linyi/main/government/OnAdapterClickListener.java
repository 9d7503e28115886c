/*
 * Callback contract passing the clicked view and its bound item.
 */
package com.caldanor.linyi.main.government;

import android.view.View;

/**
 * item点击事件回调接口
 *
 * @param <T>
 */
public interface OnAdapterClickListener<T>
{
	void onAdapterClick(View view, T t);
}
