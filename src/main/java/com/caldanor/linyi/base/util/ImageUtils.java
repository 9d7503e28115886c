/*
 * Loads, orients, stores and encodes photos. The methods chain: a path from getPath feeds
 * compressBySize or convertToBitmap, readPictureDegree gives the angle for rotateBitmap, and the
 * resulting bitmap can be saved by saveDisplayFile or savePhotoToSDCard or turned into Base64
 * text. The two save methods share one write helper that creates parent directories first.
 */
package com.caldanor.linyi.base.util;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Base64;

import com.caldanor.linyi.base.storage.StoragePaths;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理: 按尺寸解码、旋转、保存、Base64编码
 */
public class ImageUtils {

    /**
     * 头像等显示用图片的保存文件名
     */
    private static final String DISPLAY_FILE_NAME = "display.jpg";

    /**
     * 按目标尺寸缩小采样解码图片, 解码结果的宽高不小于目标尺寸的一半(采样率为2的幂)
     *
     * @return 图片; 文件无法解码时返回null
     */
    public static Bitmap compressBySize(String path, int targetWidth, int targetHeight) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // This first decode only fills in the image dimensions in opts and allocates no pixels.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, opts);
        int sampleSize = 1;
        // Doubles the sample size while halving again would still leave either dimension at or
        // above the target; e.g. 4000x3000 with target 1000x1000 stops at 4, which decodes about
        // 1000x750.
        while (opts.outWidth / (sampleSize * 2) >= targetWidth || opts.outHeight / (sampleSize * 2) >= targetHeight) {
            sampleSize *= 2;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, opts);
    }

    /**
     * 解码图片并等比缩放到 width x height 之内
     *
     * @return 图片; 文件无法解码时返回null
     */
    public static Bitmap convertToBitmap(String path, int width, int height) {
        Bitmap bitmap = compressBySize(path, width, height);
        if (bitmap == null) {
            return null;
        }
        // Taking the smaller ratio keeps the aspect ratio: 1000x750 into 500x500 gives scale 0.5
        // and 500x375. Images that already fit the box are returned as they are and never
        // enlarged.
        float scale = Math.min((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        if (scale >= 1f) {
            return bitmap;
        }
        // Math.max keeps each side at least 1 pixel, so a very thin image never gives a zero size.
        int w = Math.max(1, Math.round(bitmap.getWidth() * scale));
        int h = Math.max(1, Math.round(bitmap.getHeight() * scale));
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, w, h, true);
        // The decoded bitmap is recycled only when createScaledBitmap produced a distinct bitmap.
        if (scaled != bitmap) {
            bitmap.recycle();
        }
        return scaled;
    }

    /**
     * 由图片的Uri(file:// 或媒体库 content://)取得文件路径
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        // Any scheme other than file is looked up through the content resolver's DATA column; null
        // comes back when the query gives no cursor or no row.
        String path = null;
        String[] projection = {MediaStore.Images.Media.DATA};
        Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * 是否有可用的SD卡(外部存储已挂载)
     */
    public static boolean hasSdcard() {
        return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    /**
     * 读取图片EXIF中的旋转角度(0、90、180、270)
     */
    public static int readPictureDegree(String path) {
        int degree = 0;
        try {
            ExifInterface exif = new ExifInterface(path);
            // Flipped or transposed orientations fall to default and report 0, as does a file that
            // can't be read.
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
                default:
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return degree;
    }

    /**
     * 顺时针旋转图片
     */
    public static Bitmap rotateBitmap(int angle, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postRotate(angle);
        // The filter flag smooths the rotated pixels; the input bitmap is left intact and stays
        // owned by the caller.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 把图片以JPEG保存到临时目录, 供显示和上传
     *
     * @return 保存的文件; 图片为null或保存失败时返回null
     */
    public static File saveDisplayFile(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // The fixed file name means each call overwrites the previous display image in the temp
        // directory.
        File file = new File(StoragePaths.tempDir, DISPLAY_FILE_NAME);
        return write(bitmap, file, Bitmap.CompressFormat.JPEG) ? file : null;
    }

    /**
     * 图片以JPEG压缩后做Base64编码(带换行的标准格式)
     */
    public static String encodeToBase64(Bitmap bitmap) {
        if (bitmap == null) {
            return "";
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 80, out);
        // Base64.DEFAULT inserts line breaks into the output, unlike the NO_WRAP form used by
        // StringUtils.serialize.
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT);
    }

    /**
     * 把图片保存到指定路径(PNG), 目录不存在时先创建
     */
    public static void savePhotoToSDCard(Bitmap bitmap, String path) {
        if (bitmap == null) {
            return;
        }
        write(bitmap, new File(path), Bitmap.CompressFormat.PNG);
    }

    private static boolean write(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            // PNG is lossless, so its quality argument is ignored; JPEG is written at 90, against
            // the 80 used for Base64. The result is true whenever no IOException was thrown.
            bitmap.compress(format, format == Bitmap.CompressFormat.PNG ? 100 : 90, out);
            out.flush();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
