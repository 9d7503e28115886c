/*
 * Builds a non-cancelable alert dialog with a custom layout holding a title, a message and up to
 * three buttons. The constructor shows the dialog at once and then binds the views, so callers
 * fill it afterwards through the setters, each of which sets its button's text, makes it visible
 * and attaches the given listener. Closing is left to the caller through dismiss().
 */
package com.caldanor.linyi.base.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.caldanor.linyi.R;

public class CommonDialog {

    View.OnClickListener submitListener;
    View.OnClickListener cancelListener;
    Context context;
    AlertDialog dialog;
    TextView titleView;
    TextView messageView;

    Button submitButton;
    Button otherButton;
    Button cancelButton;

    /**
     * When SYS_ALERT_WINDOW is true the window type becomes TYPE_SYSTEM_ALERT; this has to be set
     * before show(), and the app needs the system alert window permission for it.
     */
    public CommonDialog(Context context, boolean SYS_ALERT_WINDOW) {
        this.context = context;
        dialog = new AlertDialog.Builder(context).create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        if (SYS_ALERT_WINDOW) {
            dialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        }
        // show() comes before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a layout set earlier; the findViewById calls below
        // depend on this order.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(R.layout.alert_dialog_common_layout);

        WindowManager.LayoutParams wParams = window.getAttributes();
        wParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        wParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        wParams.softInputMode = WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN;
        // This assignment replaces every existing window flag with FLAG_DIM_BEHIND alone.
        wParams.flags = WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        window.setAttributes(wParams);

        titleView = (TextView) window.findViewById(R.id.common_dialog_title);
        messageView = (TextView) window.findViewById(R.id.common_dialog_content);
        submitButton = (Button) window.findViewById(R.id.common_dialog_btn_submit);
        otherButton = (Button) window.findViewById(R.id.common_dialog_btn_other);
        cancelButton = (Button) window.findViewById(R.id.common_dialog_btn_cancel);
    }

    public void setTitle(int string) {
        titleView.setText(string);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setMessage(int string) {
        messageView.setText(string);
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setSubmitButton(String text, View.OnClickListener onClickListener) {
        this.submitListener = onClickListener;
        submitButton.setText(text);
        // A button appears only once its setter runs; until then it keeps whatever visibility the
        // layout gives it.
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setOnClickListener(onClickListener);
    }

    public void setOtherButton(String text, View.OnClickListener onClickListener) {
        otherButton.setText(text);
        otherButton.setVisibility(View.VISIBLE);
        // Unlike the other two setters, this one does not keep the listener in a field.
        otherButton.setOnClickListener(onClickListener);
    }

    public void setCancelButton(String text, View.OnClickListener onClickListener) {
        this.cancelListener = onClickListener;
        cancelButton.setText(text);
        cancelButton.setVisibility(View.VISIBLE);
        cancelButton.setOnClickListener(onClickListener);
    }


    public void dismiss() {
        // Back presses and outside touches are disabled in the constructor, so button listeners
        // need to call this to close the dialog.
        dialog.dismiss();
    }

}
