/*
 * Small file-system helpers: a stream copy that creates the target's directories, a recursive
 * delete, and a check for an apk under the download directory. Streams are closed in finally
 * through a helper that skips null, so a failure at any step still releases whatever was opened.
 */
package com.caldanor.linyi.base.util;

import com.caldanor.linyi.base.storage.StoragePaths;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件操作
 */
public class FileHelper {

    /**
     * 复制文件, 目标目录不存在时先创建
     *
     * @return 是否复制成功
     */
    public static boolean Copy(String from, String to) {
        File target = new File(to);
        if (target.getParentFile() != null) {
            target.getParentFile().mkdirs();
        }
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(from);
            out = new FileOutputStream(target);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at end of file, so a file of any size is
            // streamed without being loaded whole.
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            close(in);
            close(out);
        }
    }

    /**
     * 删除文件; 是目录时连同其中的文件一起删除
     *
     * @return 是否已删除
     */
    public static boolean deleteFile(String path) {
        return delete(new File(path));
    }

    private static boolean delete(File file) {
        if (!file.exists()) {
            return false;
        }
        if (file.isDirectory()) {
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    // Children are deleted depth-first so the directory is empty before its own
                    // delete; a child that can't be deleted leaves the directory in place, and the
                    // method returns false.
                    delete(child);
                }
            }
        }
        return file.delete();
    }

    /**
     * 安装包目录中是否已有该apk
     */
    public static boolean isLocalApk(String apkName) {
        // The name is appended directly to StoragePaths.apkDir with no separator added, and a
        // directory of that name doesn't count.
        return new File(StoragePaths.apkDir + apkName).isFile();
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
