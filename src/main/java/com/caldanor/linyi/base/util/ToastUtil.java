/*
 * Shows centred toasts through one static Toast that is created on first use and then reused, so a
 * new message replaces the one currently shown instead of queueing.
 */
package com.caldanor.linyi.base.util;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {

	private static Toast toast;

	public static void showShortToast(Context c, int msgId) {
		// The resource id is resolved to text through the given context.
		showShortToast(c, c.getText(msgId).toString());
	}


	/**
	 * 显示短时间Toast
	 *
	 * @param c
	 */
	public static void showShortToast(Context c, String message) {
		// Null or empty messages are ignored, and no toast is shown.
		if (message != null && !message.equals("")) {
			if (toast == null) {
				// The shared toast is created once; later calls change its text and duration.
				toast = Toast.makeText(c, message, Toast.LENGTH_SHORT);
			} else {
				toast.setText(message + "");
				toast.setDuration(Toast.LENGTH_SHORT);
			}
			// Gravity is reapplied on every call, so the toast is always centred.
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	public static void showLongToast(Context c, String message){
		// Same flow as the short toast, but the duration is LENGTH_LONG.
		if (message != null && !message.equals("")) {
			if (toast == null) {
				toast = Toast.makeText(c, message, Toast.LENGTH_LONG);
			} else {
				toast.setText(message + "");
				toast.setDuration(Toast.LENGTH_LONG);
			}
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
