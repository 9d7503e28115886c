/*
 * Downloads an update APK, described by the "app" extra, into a temporary directory, moves it into
 * the APK directory, and shows a dialog that offers to install it. onStartCommand stores the extra
 * and calls startDownload. That method returns early when a download is already running or when
 * FileHelper reports the APK as already present locally; otherwise it deletes any leftover
 * temporary file and starts an OkHttp GET request. The callback passes a result code to
 * onDownloadResult: 1 copies the file and shows the dialog, 2 deletes the file in the APK
 * directory, and both clear downloading. The dialog's install button sends an explicit broadcast
 * to DownLoadBroadcast carrying the same update info.
 */
package com.caldanor.linyi.main.common;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.View;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.app.MyApplication;
import com.caldanor.linyi.base.bean.AppUpdate;
import com.caldanor.linyi.base.dialog.CommonDialog;
import com.caldanor.linyi.base.storage.StoragePaths;
import com.caldanor.linyi.base.util.FileHelper;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;

import java.io.File;

import okhttp3.Call;

/**
 * 下载服务
 */

public class DownLoadService extends Service {

    /**
     * Set before the request starts and cleared in onDownloadResult. It stops a second start
     * command from launching another download, and it also decides whether onDestroy calls super.
     */
    public boolean downloading = false;        // 是否正在下载
    private AppUpdate appUpdate;        // apk信息
    double progressValue = 0;        // 进度
    double totalSize = 0;        // 整体大小

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();

    }

    @Override
    public void onStart(Intent intent, int startId) {
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        //下载过程中不调用super.onDestroy
        if (!downloading) {
            super.onDestroy();
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // Every start command replaces the stored update info, even one that startDownload then
        // ignores.
        appUpdate = intent.getParcelableExtra("app");
        startDownload();

        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * 开始下载
     */
    private void startDownload() {

        // 已经在下载则不做操作
        if (downloading)
            return;

        // 本地已存在则不需要重复下载
        if (FileHelper.isLocalApk(appUpdate.getApkName())) {
            // An APK that is already present locally leads to no download and no dialog.
            return;
        }else {
            // A partial temporary file from an earlier attempt is removed, and the stored file
            // size is reset to 0, before the new download starts.
            FileHelper.deleteFile(StoragePaths.tempDir + appUpdate.getApkName());
            MyApplication.get().setFileSize(0);
        }

        downloading = true;

        OkHttpUtils
                .get()
                .url(appUpdate.getUrl())
                .build()
                .execute(new FileCallBack(StoragePaths.tempDir, appUpdate.getApkName()) {
                    @Override
                    public void inProgress(float progress, long total) {
                        downloading = true;
                    }

                    @Override
                    public void onError(Call call, Exception e) {
                        // Failures pass 0 for progress and total, and onDownloadResult does not
                        // read those two values.
                        onDownloadResult(2, 0, 0);
                    }

                    @Override
                    public void onResponse(File response) {
                        onDownloadResult(1, 0, 0);
                        if (!response.exists()) {

                        }
                    }
                });
    }

    /**
     * 下载结果
     *
     * @param result 结果（1成功，2失败）
     * @param progress 进度
     * @param total 整体大小
     */
    private void onDownloadResult(int result, double progress, double total) {

        switch (result) {
            case 1:        // 下载成功
                String fromFilePath = StoragePaths.tempDir + appUpdate.getApkName();
                File tempFile = new File(fromFilePath);
                // The size of the temporary file is stored in the application object before the
                // file is copied and deleted.
                MyApplication.get().setFileSize(tempFile.length());
                String toFilePath = StoragePaths.apkDir + appUpdate.getApkName();
                // deleteFile is called on the APK directory path before the copy. Afterwards the
                // temporary file is removed, so the copied APK is the only copy left.
                FileHelper.deleteFile(StoragePaths.apkDir);
                FileHelper.Copy(fromFilePath, toFilePath);
                FileHelper.deleteFile(fromFilePath);

                downloading = false;

                // Built with the application context, since a Service has no Activity window to
                // attach it to.
                final CommonDialog dialog = new CommonDialog(getApplicationContext(), true);
                dialog.setTitle(getString(R.string.update_newversion) + appUpdate.getVersion() + " build " + appUpdate.getBuildNo());
                dialog.setMessage(appUpdate.getNote());
                dialog.setSubmitButton(getString(R.string.install_go), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // An explicit intent to DownLoadBroadcast, carrying the same update info,
                        // so the receiver can rebuild the APK path.
                        Intent intent = new Intent(getApplicationContext(), DownLoadBroadcast.class);
                        intent.putExtra("app", appUpdate);
                        sendBroadcast(intent);

                        dialog.dismiss();
                    }
                });

                dialog.setCancelButton(getString(R.string.bt_cancle), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                break;
            case 2:        // 下载失败
                // On failure, the file of this name in the APK directory is deleted.
                FileHelper.deleteFile(StoragePaths.apkDir + appUpdate.getApkName());
                downloading = false;
                break;
            default:
                break;
        }
    }
}
