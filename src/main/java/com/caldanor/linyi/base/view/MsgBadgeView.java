/*
 * Shrinks the inherited badge to 9sp text with 4dp side padding and no vertical padding.
 */
package com.caldanor.linyi.base.view;

import android.content.Context;
import android.util.TypedValue;

/**
 * 消息分类图标上的未读数角标, 比普通角标小一些
 */
public class MsgBadgeView extends BadgeView {

    public MsgBadgeView(Context context) {
        super(context);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        setPadding(dip2Px(4), 0, dip2Px(4), 0);
    }
}
