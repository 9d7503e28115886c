/*
 * Shows a full-screen popup over a dimmed background, with male and female radio buttons and an OK
 * button. All three report to the one click listener the caller passes, which has to tell them
 * apart. Releasing a touch above the choice panel closes the popup.
 */
package com.caldanor.linyi.main.user;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RadioButton;

import com.caldanor.linyi.R;

/**
 * 性别选择弹窗：男、女单选，确定
 */
public class SexPickPopupWindow extends PopupWindow {

    private RadioButton manButton;
    private RadioButton womanButton;
    private Button okButton;

    private View contentView;

    public SexPickPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.sex_pick_popupwindow, null);
        manButton = (RadioButton) contentView.findViewById(R.id.rbut_man);
        womanButton = (RadioButton) contentView.findViewById(R.id.rbut_woman);
        okButton = (Button) contentView.findViewById(R.id.but_ok);
        // 设置按钮监听
        manButton.setOnClickListener(itemsOnClick);
        womanButton.setOnClickListener(itemsOnClick);
        okButton.setOnClickListener(itemsOnClick);
        this.setContentView(contentView);
        // Both sizes match the parent, so the dim layer fills the screen and touches outside the
        // panel reach contentView's touch listener.
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        // 半透明背景
        this.setBackgroundDrawable(new ColorDrawable(0xb0000000));
        // 点击选择框以外的区域关闭弹窗
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only touches above the panel's top edge count as outside. With the panel top at
                // 900 px, a release at y 400 dismisses the popup and a release at y 1000 keeps it
                // open.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }
}
