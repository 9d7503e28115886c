package com.caldanor.linyi.base.config;

import com.caldanor.linyi.base.storage.StoragePaths;

/**
 * 应用配置
 */
public class AppConfig {
    /**
     * 下载的安装包目录, 与下载服务保存的位置相同
     */
    public static String apkDir = StoragePaths.apkDir;
}
