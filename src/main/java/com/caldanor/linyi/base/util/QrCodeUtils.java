/*
 * Encodes text as a QR code with ZXing and paints the resulting module matrix, pixel by pixel,
 * into an opaque ARGB bitmap with black modules on white.
 */
package com.caldanor.linyi.base.util;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * 二维码生成
 */
public class QrCodeUtils {

    /**
     * 生成正方形的二维码图片(黑色模块, 白色背景)
     *
     * @param text 二维码内容
     * @param size 边长(像素)
     * @return 二维码图片; 内容无法编码时返回null
     */
    public static Bitmap createQRCode(String text, int size) {
        Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        // The character-set hint encodes non-Latin text as UTF-8, and margin 1 keeps the white
        // border one module wide.
        hints.put(EncodeHintType.MARGIN, 1);
        BitMatrix matrix;
        try {
            matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size, hints);
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
        int width = matrix.getWidth();
        // The bitmap takes its size from the matrix rather than from size, so it matches whatever
        // dimensions the writer returned.
        int height = matrix.getHeight();
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Row-major index: in a 200-wide matrix, x 3 and y 2 land at 2 * 200 + 3 = 403.
                pixels[y * width + x] = matrix.get(x, y) ? 0xff000000 : 0xffffffff;
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
