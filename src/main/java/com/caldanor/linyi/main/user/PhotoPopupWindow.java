/*
 * Extends the government photo popup by showing its view-photo button and sending its clicks to
 * the same listener as the other items.
 */
package com.caldanor.linyi.main.user;

import android.app.Activity;
import android.view.View;

/**
 * 头像选择弹窗：拍照、相册，另有查看大图按钮
 */
public class PhotoPopupWindow extends com.caldanor.linyi.main.government.PhotoPopupWindow {

    public PhotoPopupWindow(Activity context, View.OnClickListener itemsOnClick) {
        super(context, itemsOnClick);
        // 查看大图按钮在布局中默认隐藏，只在个人资料页显示
        View viewPhotoButton = getContentView().findViewById(com.caldanor.linyi.R.id.btn_view_photo);
        // The null check lets the popup still work when the inherited layout has no such button.
        if (viewPhotoButton != null) {
            viewPhotoButton.setVisibility(View.VISIBLE);
            viewPhotoButton.setOnClickListener(itemsOnClick);
        }
    }
}
