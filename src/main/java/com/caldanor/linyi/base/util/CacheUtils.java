/*
 * Measures and empties cache directories. getCacheSize walks a directory tree recursively, summing
 * file lengths, and formats the total in steps of 1024. cleanInternalCache removes everything
 * below the app's internal cache directory while keeping that directory itself.
 */
package com.caldanor.linyi.base.util;

import android.content.Context;

import java.io.File;
import java.math.BigDecimal;

/**
 * 缓存大小与清除
 */
public class CacheUtils {

    /**
     * 清除应用内部缓存(/data/data/包名/cache)中的文件
     */
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    /**
     * 目录(含子目录)中文件的总大小, 格式化为 B/KB/MB/GB
     */
    public static String getCacheSize(File dir) {
        return formatSize(getFolderSize(dir));
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        // A plain file contributes its own length; a missing file, or a directory whose listing
        // fails, counts as 0.
        if (!file.isDirectory()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Subdirectories are emptied first because File.delete cannot remove a non-empty
                // directory; failed deletes are ignored.
                if (child.isDirectory()) {
                    deleteContents(child);
                }
                child.delete();
            }
        }
    }

    private static String formatSize(long size) {
        if (size < 1024) {
            return size + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = size;
        int unit = -1;
        // Divides until the value is below 1024 or TB is reached; e.g. 1536 bytes gives 1.5 at
        // unit 0, printed as "1.50KB". The loop always runs at least once because size is at least
        // 1024 here, so unit never stays -1.
        while (value >= 1024 && unit < units.length - 1) {
            value = value / 1024;
            unit++;
        }
        return new BigDecimal(value).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString() + units[unit];
    }
}
