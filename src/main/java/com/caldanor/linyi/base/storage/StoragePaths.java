/*
 * Fixed directory paths under the external storage root, computed once when the class loads. Each
 * ends with a slash so a file name can be appended directly, and TEMP_DIR and PHOTO_TEMP_DIR are
 * the same strings as tempDir and cropDir.
 */
package com.caldanor.linyi.base.storage;

import android.os.Environment;

public class StoragePaths {
	//临时存储目录
    public static final String tempDir = Environment
            .getExternalStorageDirectory() + "/whzw/temp/";
    //裁剪临时存储目录
    public static final String cropDir = Environment
            .getExternalStorageDirectory() + "/whzw/crop/";

    //临时存储目录(拍照等), 与 tempDir 相同
    public static final String TEMP_DIR = tempDir;
    //裁剪后图片的临时存储目录, 与 cropDir 相同
    public static final String PHOTO_TEMP_DIR = cropDir;

    public static final String apkDir = Environment
            .getExternalStorageDirectory() + "/whzw/apk/";
    
    /**
     * Log日志目录
     */
    public static final String logDir = Environment.getExternalStorageDirectory()+"/whzw/Log/";
}
