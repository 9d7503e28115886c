/*
 * Owns one MultiFormatReader that is used only on this thread, so the hints set once in the
 * constructor apply to every frame, and reset clears per-frame state. Every DECODE message
 * produces exactly one reply to the result handler, whether decoding succeeds or fails, and that
 * reply keeps the caller's request-next-frame loop running.
 */
package com.caldanor.linyi.base.view.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.caldanor.linyi.base.view.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * 解码线程: 收到一帧预览数据后, 旋转为竖屏, 取扫描框内的部分用 MultiFormatReader 解码,
 * 把结果(成功时带条码缩略图)发回 CaptureActivityHandler。
 */
final class DecodeThread extends HandlerThread {

    /**
     * Bundle key that CaptureActivityHandler reads.
     */
    static final String BARCODE_BITMAP = "barcode_bitmap";

    private final Handler resultHandler;
    private final MultiFormatReader multiFormatReader = new MultiFormatReader();
    private Handler handler;

    DecodeThread(Handler resultHandler, Map<DecodeHintType, Object> hints) {
        super("DecodeThread");
        this.resultHandler = resultHandler;
        multiFormatReader.setHints(hints);
    }

    /**
     * 解码线程的Handler, 线程启动后才可用
     */
    synchronized Handler getHandler() {
        // Because the method is synchronized, all callers share one handler; getLooper blocks
        // until the started thread has a looper.
        if (handler == null) {
            Looper looper = getLooper();
            handler = new Handler(looper) {
                @Override
                public void handleMessage(Message message) {
                    if (message.what == CaptureActivityHandler.DECODE) {
                        // Other message codes are ignored.
                        decode((byte[]) message.obj, message.arg1, message.arg2);
                    }
                }
            };
        }
        return handler;
    }

    private void decode(byte[] data, int width, int height) {
        // 预览帧为横屏, 顺时针旋转90度成为竖屏
        byte[] rotated = new byte[data.length];
        // Only the first width*height bytes, the luminance plane, are moved; the rest stays zero,
        // and the luminance source reads only that plane. Pixel (x, y) lands at row x, column
        // height-1-y of a height-wide image; with width 4 and height 2, (0,0) goes to index 1.
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - y - 1] = data[x + y * width];
            }
        }
        int rotatedWidth = height;
        int rotatedHeight = width;

        Result rawResult = null;
        // Returns null when the camera is closed, and the frame then counts as a failure.
        PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(rotated, rotatedWidth, rotatedHeight);
        if (source != null) {
            BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
            try {
                rawResult = multiFormatReader.decodeWithState(bitmap);
            } catch (ReaderException re) {
                // 本帧没有可识别的条码
            } finally {
                // Reset after every attempt so that state from one frame does not carry into the
                // next.
                multiFormatReader.reset();
            }
        }

        if (rawResult != null) {
            Message message = Message.obtain(resultHandler, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult);
            Bundle bundle = new Bundle();
            // source is non-null here, because a result exists only when decoding ran.
            int[] pixels = source.renderThumbnail();
            bundle.putParcelable(BARCODE_BITMAP, Bitmap.createBitmap(pixels, source.getThumbnailWidth(),
                    source.getThumbnailHeight(), Bitmap.Config.ARGB_8888));
            message.setData(bundle);
            message.sendToTarget();
        } else {
            // The failure reply carries no data; the receiver requests the next frame.
            Message.obtain(resultHandler, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
        }
    }
}
