/*
 * Click listener that passes a click on to onNoDoubleClick only when more than 1000 ms have passed
 * since the last click it passed on, and drops the others.
 */
package com.caldanor.linyi.base.view;

import android.view.View;

import java.util.Calendar;

/**
 * 描述：防抖动
 */

public abstract class NoDoubleClickListener implements View.OnClickListener {
   private long lastClickTime=0;

   @Override
   public void onClick(View view) {
      long currentTime = Calendar.getInstance().getTimeInMillis();
      if (currentTime - lastClickTime > 1000) {
         lastClickTime = currentTime;
         onNoDoubleClick(view);
      }
   }

   public abstract void onNoDoubleClick(View v);
}
