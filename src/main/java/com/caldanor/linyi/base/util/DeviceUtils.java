/*
 * Android device helpers that derive a device identifier from telephony and settings values, read
 * the status bar height from framework resources, and adjust view margins or heights.
 * initMarginTopWithStatusBarHeight relies on getStatusBarHeight to size a view as a status-bar
 * spacer on KitKat and later.
 */
package com.caldanor.linyi.base.util;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.caldanor.linyi.R;

import java.util.UUID;

public class DeviceUtils {
	
	/**
	 * 获取DeviceID,
	 * 由IMEI、SIM卡序列号和ANDROID_ID的哈希值生成
	 */
	public static String getDEVICE_ID(Context context) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		String tmDevice, tmSerial, androidId;
		// Concatenating with "" turns a null result into the text "null", so the hash calls always
		// receive a string.
		tmDevice = "" + tm.getDeviceId();
		tmSerial = "" + tm.getSimSerialNumber();
		androidId = ""
				+ android.provider.Settings.Secure.getString(
						context.getContentResolver(),
						android.provider.Settings.Secure.ANDROID_ID);

		// The Android ID hash forms the UUID's most significant bits. The IMEI hash is shifted
		// into the upper 32 bits of the least significant half, and the SIM serial hash is OR-ed
		// into the lower part.
		UUID deviceUuid = new UUID(HashUtils.FNVHash1(androidId),
				((long) HashUtils.FNVHash1(tmDevice) << 32) | HashUtils.FNVHash1(tmSerial));
		return deviceUuid.toString();
	}
	
	/**
	 * 查找状态栏高度
	 */
	public static int getStatusBarHeight(Context mContext) {
        int result = 0;
        // Looks the dimension up by name in the framework package; an id of zero means it was not
        // found, and the method then returns 0.
        int resourceId = mContext.getResources()
                .getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = mContext.getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }
	
	/**
	 * Set the margins for a Views LayoutParams
	 */
	public static void setMargins(View v, int l, int t, int r, int b) {
		// Only views whose layout params support margins are changed; any other view is left as it
		// is, with no error.
		if (v.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
			ViewGroup.MarginLayoutParams p = (ViewGroup.MarginLayoutParams) v.getLayoutParams();
			p.setMargins(l, t, r, b);
			v.requestLayout();
		}
	}
	
	/**
	 * API 19及以上时显示该视图，并将其高度设为状态栏高度；否则隐藏
	 */
	public static void initMarginTopWithStatusBarHeight(View mTitleLayout, Context context){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && context != null) {
			mTitleLayout.setVisibility(View.VISIBLE);
			mTitleLayout.setBackgroundResource(R.color.title_bg_color);
			// The RelativeLayout params copy only the width and height of the existing params, so
			// any old margins are dropped, and the height is then replaced with the status bar
			// height.
			RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(mTitleLayout.getLayoutParams());
			lp.height = DeviceUtils.getStatusBarHeight(context);
			mTitleLayout.setLayoutParams(lp);
		} else {
			// Below KitKat, or when the context is null, the view is hidden so it takes no space.
			mTitleLayout.setVisibility(View.GONE);
		}
	}
}
