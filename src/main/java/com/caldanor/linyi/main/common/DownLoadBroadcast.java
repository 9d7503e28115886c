/*
 * Receives the broadcast that the download service sends after an update is downloaded, and opens
 * the package installer on the APK file. The file name comes from the update info in the "app"
 * extra.
 */
package com.caldanor.linyi.main.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.AppUpdate;
import com.caldanor.linyi.base.storage.StoragePaths;

/**
 * 下载广播通知 安装apk
 */

public class DownLoadBroadcast extends BroadcastReceiver {
    private AppUpdate apkInfo;

    @Override
    public void onReceive(Context context, Intent intent) {
        MyApplication.get().setIsFirst(true);

        apkInfo = intent.getParcelableExtra("app");
        Intent intent2 = new Intent(Intent.ACTION_VIEW);
        // A receiver's context is not an Activity, so a new task is needed to start one.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent2.setDataAndType(Uri.parse("file://" + StoragePaths.apkDir +
                apkInfo.getApkName()), "application/vnd.android.package-archive");
        context.startActivity(intent2);
    }
}
