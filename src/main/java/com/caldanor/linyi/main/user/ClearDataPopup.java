/*
 * Builds a focusable, screen-wide confirmation popup from the clear_data layout. It shows a
 * message with confirm and cancel buttons, and both buttons report to the one click listener the
 * caller passes in. Both constructors inflate the layout and then run initView. The four-argument
 * constructor then shows the checkbox, connects the caller's check listener to it and relabels the
 * confirm button. A touch released above the clear_pop view dismisses the popup.
 */
package com.caldanor.linyi.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.util.SystemUtils;

@SuppressWarnings("deprecation")
public class ClearDataPopup extends PopupWindow {

    private TextView messageText;
    private TextView confirmButton;
    private TextView cancelButton;
    private CheckBox webCheckBox;

    /**
     * Root of the inflated layout. It must be assigned before initView runs, because initView
     * finds every child inside it and installs it as the popup content.
     */
    private View contentView;

    public ClearDataPopup(Activity context, View.OnClickListener clickListener, String message) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.clear_data, null);
        initView(context, clickListener, message);
    }

    public ClearDataPopup(Activity context, View.OnClickListener clickListener, String message, final CompoundButton.OnCheckedChangeListener listener) {
        super(context);

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.clear_data, null);
        initView(context, clickListener, message);
        // initView hides the checkbox, so it can only be made visible after that call.
        webCheckBox.setVisibility(View.VISIBLE);
        webCheckBox.setOnCheckedChangeListener(listener);
        confirmButton.setText(""+context.getString(R.string.go_set));
    }

    private void initView(Activity context, View.OnClickListener clickListener, String message) {

        messageText = (TextView) contentView.findViewById(R.id.tv_clear);
        webCheckBox = (CheckBox) contentView.findViewById(R.id.cb_web);
        webCheckBox.setVisibility(View.GONE);
        confirmButton = (TextView) contentView.findViewById(R.id.tv_clear_ok);
        cancelButton = (TextView) contentView.findViewById(R.id.tv_clear_cancel);
        messageText.setText(message);
        // Confirm and cancel share one listener, so the caller tells them apart by view id.
        confirmButton.setOnClickListener(clickListener);
        cancelButton.setOnClickListener(clickListener);

        // 设置PopupWindow的View
        this.setContentView(contentView);
        // 设置PopupWindow弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow弹出窗体可获取焦点
        this.setFocusable(true);
        // A BitmapDrawable with no bitmap gives the popup a non-null background that draws
        // nothing.
        BitmapDrawable dw = new BitmapDrawable();
        this.setBackgroundDrawable(dw);
        this.setWidth(SystemUtils.getScreenW(context));

        // 触摸抬起位置在弹框上方时关闭弹框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // The top of clear_pop, in content-view coordinates, marks the edge of the dialog
                // body. For example, with a top of 600 px, a release at y = 450 is above it and
                // closes the popup, while a release at y = 700 does not.
                int height = contentView.findViewById(R.id.clear_pop).getTop();
                int y = (int) event.getY();

                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returning true consumes every touch on the content view, including ACTION_DOWN,
                // so the matching ACTION_UP also arrives here.
                return true;
            }
        });
    }
}
