package com.caldanor.linyi.base.config;

import com.caldanor.linyi.base.storage.StoragePaths;

/**
 * 文件路径配置
 */
public class PathConfig {
    /**
     * 拍照图片目录, 拍照后按 StoragePaths.tempDir 读回, 所以两者相同
     */
    public static String IMAGE_DIR = StoragePaths.tempDir;
}
