/*
 * Reacts to each broadcast it gets by checking, through NetworkUtils, whether any network is
 * available and logging the answer; when one is, it may pass the news on to the app's own screens
 * as a UI update broadcast.
 */
package com.caldanor.linyi.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.net.NetworkUtils;
import com.caldanor.linyi.base.util.SystemUtils;

/**
 * 监控网络,判断是否有可用网络
 *
 */
public class NetworkBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
        MyApplication.get().logger.d("[网络监控] onReceive");
		// The decision uses only the context; the incoming intent's action and extras are never
		// read.
		if(NetworkUtils.isNetworkAvailable(context)){	
			MyApplication.get().logger.d("[网络监控] 有网络");
			if(NetworkUtils.isWifiEnabled(context)){
			}
			// Sends only when SystemUtils.isAppInForeground is true. MessageSubListActivity reloads
			// its first page on this action.
			if(SystemUtils.isAppInForeground(context)){
				MyApplication.get().logger.d("[网络监控] 程序正在前台运行 发送广播: ");
				Intent sendIntent = new Intent();
				sendIntent.setAction("action.net.updateUI");
				context.sendBroadcast(sendIntent);
			}
		}else{
			MyApplication.get().logger.d("[网络监控] 无网络");
		}
		
	}

}
