/*
 * Holds one shared Camera for barcode scanning. init creates the single instance from the screen
 * size, openDriver opens the camera and picks a preview size, and startPreview must come next,
 * because requestPreviewFrame and requestAutoFocus do nothing while preview is stopped. Each
 * request stores a Handler and a message code; the matching camera callback uses them once and
 * clears them, so every frame or focus result needs a new request. The scan square is cached in
 * screen and portrait-preview coordinates, buildLuminanceSource crops frames to it, and
 * closeDriver drops both cached rectangles.
 */
package com.caldanor.linyi.base.view.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * 扫码用的相机(单例): 打开后竖屏预览, 按请求把下一帧预览数据交给解码线程, 并按请求自动对焦。
 * 扫描框是屏幕中央的正方形, 解码只取预览帧中与扫描框对应的部分。
 */
public final class CameraManager {

    /**
     * Bounds in pixels for the scan square's side; the shorter screen side caps it further.
     */
    private static final int MIN_FRAME_SIZE = 240;
    private static final int MAX_FRAME_SIZE = 720;
    /**
     * 自动对焦完成后, 隔多久再次对焦
     */
    private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

    /**
     * Set once by init; get returns null until init has run.
     */
    private static CameraManager cameraManager;

    /**
     * Read from display metrics at construction and never updated, so all frame maths uses the
     * size seen at init.
     */
    private final Point screenResolution;
    /**
     * Preview width and height as the camera reports them, unrotated; set in openDriver.
     */
    private Point cameraResolution;
    private Camera camera;
    private Rect framingRect;
    /**
     * Both caches are reset by closeDriver, so a reopened camera computes them again.
     */
    private Rect framingRectInPreview;
    private boolean previewing;

    /**
     * Non-null only between requestPreviewFrame and the next frame callback; the callback and
     * stopPreview clear it.
     */
    private Handler previewHandler;
    private int previewMessage;
    private Handler autoFocusHandler;
    private int autoFocusMessage;

    /**
     * 一次性预览回调: 把一帧数据(宽、高在 arg1、arg2 中)发给请求者
     */
    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            if (previewHandler != null) {
                // arg1 and arg2 carry the unrotated preview width and height, which DecodeThread
                // swaps after rotating the data.
                Message message = previewHandler.obtainMessage(previewMessage,
                        cameraResolution.x, cameraResolution.y, data);
                message.sendToTarget();
                // Clearing the handler makes one request yield exactly one message, even if
                // another frame callback arrives.
                previewHandler = null;
            }
        }
    };

    private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            if (autoFocusHandler != null) {
                Message message = autoFocusHandler.obtainMessage(autoFocusMessage, success);
                // The delay paces the focus loop: CaptureActivityHandler asks for focus again only
                // when this message is handled, so focus runs about every 1.5 seconds.
                autoFocusHandler.sendMessageDelayed(message, AUTO_FOCUS_INTERVAL_MS);
                autoFocusHandler = null;
            }
        }
    };

    public static void init(Context context) {
        // A second init call keeps the first instance and its screen size.
        if (cameraManager == null) {
            cameraManager = new CameraManager(context);
        }
    }

    public static CameraManager get() {
        return cameraManager;
    }

    private CameraManager(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        screenResolution = new Point(metrics.widthPixels, metrics.heightPixels);
    }

    /**
     * 打开相机并把预览输出到 holder
     *
     * @throws IOException 无法设置预览界面
     * @throws RuntimeException 相机无法打开(被占用或无权限)
     */
    public void openDriver(SurfaceHolder holder) throws IOException {
        if (camera == null) {
            // Camera.open opens the first back-facing camera and returns null when the device has
            // none.
            camera = Camera.open();
            if (camera == null) {
                throw new IOException("No camera");
            }
            camera.setPreviewDisplay(holder);
            Camera.Parameters parameters = camera.getParameters();
            // The size is chosen before the parameters are applied and is kept for the frame
            // callback and for mapping the crop.
            cameraResolution = findPreviewSize(parameters);
            parameters.setPreviewSize(cameraResolution.x, cameraResolution.y);
            camera.setParameters(parameters);
            // 竖屏显示
            camera.setDisplayOrientation(90);
        }
    }

    public void closeDriver() {
        if (camera != null) {
            // A released camera cannot be reused, so the field is nulled and openDriver must run
            // again.
            camera.release();
            camera = null;
            previewing = false;
            framingRect = null;
            framingRectInPreview = null;
        }
    }

    public void startPreview() {
        if (camera != null && !previewing) {
            camera.startPreview();
            previewing = true;
        }
    }

    public void stopPreview() {
        if (camera != null && previewing) {
            // Detaching the one-shot callback before stopping, and clearing both handlers, keeps
            // late callbacks from posting to a closing screen.
            camera.setOneShotPreviewCallback(null);
            camera.stopPreview();
            previewHandler = null;
            autoFocusHandler = null;
            previewing = false;
        }
    }

    /**
     * 请求下一帧预览数据, 以 handler 的 message 消息送达(obj 为数据, arg1/arg2 为宽高)
     */
    public void requestPreviewFrame(Handler handler, int message) {
        // Requests made before startPreview or after stopPreview are ignored without notice.
        if (camera != null && previewing) {
            previewHandler = handler;
            previewMessage = message;
            // One-shot: the camera delivers only the next frame, so each decode attempt must
            // request again.
            camera.setOneShotPreviewCallback(previewCallback);
        }
    }

    /**
     * 请求一次自动对焦, 完成后间隔一段时间以 handler 的 message 消息通知
     */
    public void requestAutoFocus(Handler handler, int message) {
        if (camera != null && previewing) {
            autoFocusHandler = handler;
            autoFocusMessage = message;
            try {
                camera.autoFocus(autoFocusCallback);
            } catch (RuntimeException e) {
                // 不支持自动对焦的相机
                autoFocusHandler = null;
            }
        }
    }

    /**
     * 屏幕上的扫描框: 居中的正方形, 边长为屏幕宽度的3/4(限制在240到720像素之间);
     * 相机未打开时返回null
     */
    public Rect getFramingRect() {
        if (framingRect == null) {
            if (camera == null) {
                return null;
            }
            // Example: a 720x1280 screen gives 540, which lies inside 240..720 and below 720, so
            // it stays; left = 90, top = 370, giving (90, 370, 630, 910).
            int size = screenResolution.x * 3 / 4;
            size = Math.max(MIN_FRAME_SIZE, Math.min(MAX_FRAME_SIZE, size));
            // On a screen narrower than 240 pixels this keeps the square inside the screen.
            size = Math.min(size, Math.min(screenResolution.x, screenResolution.y));
            int left = (screenResolution.x - size) / 2;
            int top = (screenResolution.y - size) / 2;
            framingRect = new Rect(left, top, left + size, top + size);
        }
        return framingRect;
    }

    /**
     * 扫描框在(旋转为竖屏后的)预览帧中的位置
     */
    private Rect getFramingRectInPreview() {
        if (framingRectInPreview == null) {
            Rect frame = getFramingRect();
            if (frame == null) {
                return null;
            }
            // 预览帧旋转90度后, 宽对应相机分辨率的 y, 高对应 x
            Rect rect = new Rect(frame);
            // Continuing the 720x1280 example with a 1920x1080 preview: left 90*1080/720 = 135,
            // right 945, top 370*1920/1280 = 555, bottom 1365. Integer division truncates each
            // edge.
            rect.left = rect.left * cameraResolution.y / screenResolution.x;
            rect.right = rect.right * cameraResolution.y / screenResolution.x;
            rect.top = rect.top * cameraResolution.x / screenResolution.y;
            rect.bottom = rect.bottom * cameraResolution.x / screenResolution.y;
            framingRectInPreview = rect;
        }
        return framingRectInPreview;
    }

    /**
     * 由(已旋转为竖屏的)预览数据构造扫描框内的亮度数据
     */
    public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
        Rect rect = getFramingRectInPreview();
        if (rect == null) {
            return null;
        }
        // width and height here are the rotated frame's; clamping keeps the crop inside the frame
        // when the mapped rectangle's edges spill past it.
        rect = new Rect(Math.max(0, rect.left), Math.max(0, rect.top),
                Math.min(width, rect.right), Math.min(height, rect.bottom));
        // The final false leaves the pixels unmirrored.
        return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
                rect.width(), rect.height(), false);
    }

    /**
     * 选与屏幕(竖屏, 宽高互换后)宽高比最接近、像素数最接近的预览尺寸
     */
    private Point findPreviewSize(Camera.Parameters parameters) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        Camera.Size current = parameters.getPreviewSize();
        if (sizes == null || sizes.isEmpty()) {
            // With no list, the camera's current preview size is kept.
            return new Point(current.width, current.height);
        }
        // 相机分辨率按横屏给出, 屏幕为竖屏, 比较时把屏幕宽高互换
        int screenLong = Math.max(screenResolution.x, screenResolution.y);
        int screenShort = Math.min(screenResolution.x, screenResolution.y);
        // Ratios are always long side over short side, so the orientation of either size does not
        // matter; 1920/1080 gives about 1.78.
        float screenRatio = (float) screenLong / screenShort;
        Camera.Size best = null;
        float bestRatioDiff = Float.MAX_VALUE;
        long bestPixelDiff = Long.MAX_VALUE;
        for (Camera.Size size : sizes) {
            int longSide = Math.max(size.width, size.height);
            int shortSide = Math.min(size.width, size.height);
            float ratioDiff = Math.abs((float) longSide / shortSide - screenRatio);
            long pixelDiff = Math.abs((long) size.width * size.height - (long) screenLong * screenShort);
            // A size wins when its ratio is more than 0.01 closer, or when its ratio is within
            // 0.01 of the best and its pixel count is nearer. On a 1080x1920 screen, 1920x1080
            // (ratio diff 0, pixel diff 0) beats 1280x720 (ratio diff 0, pixel diff 1,152,000).
            if (ratioDiff < bestRatioDiff - 0.01f
                    || (Math.abs(ratioDiff - bestRatioDiff) <= 0.01f && pixelDiff < bestPixelDiff)) {
                best = size;
                bestRatioDiff = ratioDiff;
                bestPixelDiff = pixelDiff;
            }
        }
        return new Point(best.width, best.height);
    }
}
