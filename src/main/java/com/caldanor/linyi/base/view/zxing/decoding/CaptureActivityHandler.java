/*
 * Drives the scan loop on the main thread. The constructor builds the decode hints, starts a
 * DecodeThread, starts preview and asks for the first frame and for focus. Frames go from the
 * camera straight to the decode thread's handler as DECODE messages, and that thread replies here
 * with DECODE_SUCCEEDED or DECODE_FAILED. The state field gates the loop: only PREVIEW keeps focus
 * going, after a success this handler requests nothing further, and DONE marks shutdown.
 */
package com.caldanor.linyi.base.view.zxing.decoding;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.caldanor.linyi.base.view.zxing.camera.CameraManager;
import com.caldanor.linyi.base.view.zxing.view.PossibleResultPointCallback;
import com.caldanor.linyi.main.common.CaptureActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.DecodeHintType;
import com.google.zxing.Result;

import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.Vector;

/**
 * 扫码页的消息处理: 开始预览后不断请求预览帧交给解码线程, 解码失败则再取下一帧,
 * 成功后调用 CaptureActivity.handleDecode(结果, 条码缩略图)。同时定期自动对焦。
 */
public final class CaptureActivityHandler extends Handler {

    /**
     * These codes are shared with DecodeThread, which receives DECODE and posts the two result
     * codes.
     */
    static final int AUTO_FOCUS = 1;
    static final int DECODE = 2;
    static final int DECODE_SUCCEEDED = 3;
    static final int DECODE_FAILED = 4;

    private enum State {
        PREVIEW,
        SUCCESS,
        DONE
    }

    private final CaptureActivity activity;
    private final DecodeThread decodeThread;
    private State state;

    /**
     * @param decodeFormats 要识别的条码格式, 为null或空时识别二维码和常见一维码
     * @param characterSet  条码内容的字符集, 可为null
     */
    public CaptureActivityHandler(CaptureActivity activity, Vector<BarcodeFormat> decodeFormats,
                                  String characterSet) {
        this.activity = activity;

        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE,
                    BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E,
                    BarcodeFormat.CODE_39, BarcodeFormat.CODE_128, BarcodeFormat.ITF, BarcodeFormat.DATA_MATRIX));
        } else {
            // copyOf needs a non-empty collection, and the check above ensures one.
            hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(decodeFormats));
        }
        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Candidate points found while decoding are passed to the viewfinder view.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK,
                new PossibleResultPointCallback(activity.getViewfinderView()));

        decodeThread = new DecodeThread(this, hints);
        // The thread is started before restartPreviewAndDecode runs, because its getHandler call
        // waits for the thread's looper.
        decodeThread.start();
        // SUCCESS here is what lets restartPreviewAndDecode pass its guard for the first request.
        state = State.SUCCESS;

        // Preview must be running, or CameraManager ignores the frame and focus requests.
        CameraManager.get().startPreview();
        restartPreviewAndDecode();
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case AUTO_FOCUS:
                // 只在预览解码中继续对焦
                if (state == State.PREVIEW) {
                    CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
                }
                break;
            case DECODE_SUCCEEDED:
                // No new frame is requested here, so decoding stops while the activity handles the
                // result.
                state = State.SUCCESS;
                Bitmap barcode = message.getData() == null ? null
                        : (Bitmap) message.getData().getParcelable(DecodeThread.BARCODE_BITMAP);
                activity.handleDecode((Result) message.obj, barcode);
                break;
            case DECODE_FAILED:
                // 继续解码下一帧
                state = State.PREVIEW;
                // The failed frame is dropped and the next one is requested.
                CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
                break;
            default:
                break;
        }
    }

    /**
     * 停止预览和解码线程(最多等待0.5秒), 丢弃未处理的消息
     */
    public void quitSynchronously() {
        // DONE is set first, so an AUTO_FOCUS already queued does not restart focus.
        state = State.DONE;
        CameraManager.get().stopPreview();
        // quit stops the decode looper; a frame already being decoded still finishes.
        decodeThread.quit();
        try {
            decodeThread.join(500L);
        } catch (InterruptedException e) {
            // 继续退出
        }
        // Results posted before the thread stopped are removed, so none reach the activity after
        // shutdown.
        removeMessages(DECODE_SUCCEEDED);
        removeMessages(DECODE_FAILED);
        removeMessages(AUTO_FOCUS);
    }

    private void restartPreviewAndDecode() {
        if (state == State.SUCCESS) {
            state = State.PREVIEW;
            // Both requests go out together; the focus result returns here as AUTO_FOCUS after its
            // delay.
            CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
            CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
            activity.drawViewfinder();
        }
    }
}
