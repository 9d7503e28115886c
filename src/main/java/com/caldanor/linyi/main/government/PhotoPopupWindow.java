/*
 * Shows a full-screen popup with take-photo, pick-photo and cancel buttons over a translucent
 * backdrop. The caller's listener is attached to the take and pick buttons, so the caller decides
 * what they do and whether to dismiss. Cancel dismisses on its own. A touch listener on the
 * content view closes the popup when a finger is lifted above the pop_layout panel.
 */
package com.caldanor.linyi.main.government;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.caldanor.linyi.R;

@SuppressWarnings("deprecation")
public class PhotoPopupWindow extends PopupWindow {

    private Button takePhotoButton;
    private Button pickPhotoButton;
    private Button cancelButton;

    private View contentView;

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        //初始化layout
        contentView = inflater.inflate(R.layout.photo_popupwindow2, null);
        takePhotoButton = (Button) contentView
                .findViewById(R.id.btn_take_photo);
        pickPhotoButton = (Button) contentView
                .findViewById(R.id.btn_pick_photo);
        cancelButton = (Button) contentView.findViewById(R.id.but_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // 设置按钮监听
        pickPhotoButton.setOnClickListener(itemsOnClick);
        // Both photo buttons share the caller's listener, which can tell them apart by view id;
        // neither button dismisses the popup here.
        takePhotoButton.setOnClickListener(itemsOnClick);
        // 设置弹出窗体的View
        this.setContentView(contentView);
        // 设置弹出窗体的宽
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体可点击
        this.setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0xb0000000);
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
        // 添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Only the top edge of pop_layout is checked: lifting at a y smaller than its top
                // dismisses, while lifts inside or below the panel keep the popup open.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                // Returns true so every touch on the content view is consumed by this listener.
                return true;
            }
        });

    }
}
