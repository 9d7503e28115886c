/*
 * Wraps a single ProgressDialog per helper instance. The dialog reference is cleared whenever the
 * dialog is dismissed, by this helper or by a touch outside it, so a later show call creates a new
 * dialog.
 */
package com.caldanor.linyi.base.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

/***
 * 自定义的dialog
 */
public class ProgressDialogHelper {
	public ProgressDialog progressDialog = null;

	private ProgressDialogHelper() {
	}

	/*
	 * 返回新实例
	 */
	public static ProgressDialogHelper getInstance() {
		// Each call returns a new helper, so dialogs are not shared between callers.
		return new ProgressDialogHelper();
	}

	/**
	 * 显示进度条
	 * 
	 * @param context
	 * @param title
	 * @param message
	 */
	public void showProgressDialog(Context context, String title,
			String message) {
		// While a dialog is held, further show calls do nothing, which prevents stacked dialogs.
		if (progressDialog == null) {
			progressDialog = ProgressDialog.show(context, title, message);
			progressDialog.setCanceledOnTouchOutside(true);
			// The listener nulls the reference when the dialog closes, including an outside-touch
			// cancel, keeping isShowing and later show calls correct.
			progressDialog
					.setOnDismissListener(new DialogInterface.OnDismissListener() {

						@Override
						public void onDismiss(DialogInterface dialog) {
							if (progressDialog != null
									&& progressDialog.isShowing()) {

								progressDialog.dismiss();

							}

							progressDialog = null;
						}
					});
		}
	}
	public boolean isShowing(){
		if(progressDialog!=null){
			return progressDialog.isShowing();
		}else{
			return false;
		}
	}

	/**
	 * 关闭进度条
	 */
	public void closeProgressDialog() {
		// Calling this when no dialog is held has no effect apart from clearing the reference.
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		progressDialog = null;
	}
}
