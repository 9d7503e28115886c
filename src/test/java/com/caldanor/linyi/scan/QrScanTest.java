/*
 * Runs the QR scanner screen with a fake preview surface and camera. openScanner starts
 * CaptureActivity and fires its surface callbacks, which opens the camera held by the
 * CameraManager singleton. Tests then build NV21 frames of the camera's preview size, draw a QR
 * code into them with zxing, and hand them to the camera's preview callback until the scanner
 * starts a screen. The checks cover the result screen for plain text, the in-app browser for a web
 * address, the vibration and beep on success, and the scanner closing itself after five minutes.
 */
package com.caldanor.linyi.scan;

import static com.caldanor.linyi.AppTestSupport.idleUntil;
import static com.caldanor.linyi.AppTestSupport.next;
import static com.caldanor.linyi.AppTestSupport.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;

import com.caldanor.linyi.R;
import com.caldanor.linyi.base.view.zxing.camera.CameraManager;
import com.caldanor.linyi.main.common.CaptureActivity;
import com.caldanor.linyi.main.common.CaptureResultActivity;
import com.caldanor.linyi.main.life.fragment.HyAppActivity;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Arrays;

/** The scanner (its icon is hidden, so it is started by intent) decodes the camera's preview frames. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void textCodeOpensResultScreenAfterAFrameWithoutCode() throws Exception {
        CaptureActivity capture = openScanner();
        // The camera is a private field of the CameraManager singleton, read by reflection; its
        // preview size sets the size of every frame built here.
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        // A frame without a code decodes to nothing: no screen opens and the scanner asks for the next frame.
        shadowOf(camera).invokePreviewCallback(frame(null, size.width, size.height));
        scanUntilScreenOpens(capture, camera, frame("ticket 42", size.width, size.height));

        CaptureResultActivity result = next(capture);
        // The decoded text appears on the result screen, under the result title.
        assertEquals("ticket 42", ((TextView) result.findViewById(R.id.capture_tv)).getText().toString());
        assertEquals(result.getString(R.string.mipa_result),
                ((TextView) result.findViewById(R.id.tv_common_title)).getText().toString());
        Vibrator vibrator = (Vibrator) capture.getSystemService(Context.VIBRATOR_SERVICE);
        // A successful scan vibrates for 200 ms.
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
        MediaPlayer beep = ReflectionHelpers.getField(capture, "mediaPlayer");
        // The beep player has reached STARTED, which the media info set in openScanner makes
        // possible.
        assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());
    }

    @Test
    public void webAddressOpensItInTheAppBrowser() throws Exception {
        CaptureActivity capture = openScanner();
        Camera camera = ReflectionHelpers.getField(CameraManager.get(), "camera");
        Camera.Size size = camera.getParameters().getPreviewSize();
        scanUntilScreenOpens(capture, camera, frame("http://portal.example/app/page.html", size.width, size.height));

        Intent opened = shadowOf(capture).getNextStartedActivity();
        // A web address goes to HyAppActivity rather than the result screen, with the address as
        // url and the result title as name.
        assertEquals(HyAppActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://portal.example/app/page.html", opened.getStringExtra("url"));
        assertEquals(capture.getString(R.string.mipa_result), opened.getStringExtra("name"));
    }

    @Test
    public void scannerClosesAfterFiveMinutesWithoutAScan() throws Exception {
        CaptureActivity capture = openScanner();
        // Four minutes of idle main-looper time leave the scanner open and one more closes it, so
        // its timeout falls after four minutes and at most five.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(4));
        assertFalse(capture.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        assertTrue(capture.isFinishing());
    }

    /** Starts the scanner and lets the host create its preview surface, which opens the camera. */
    private static CaptureActivity openScanner() throws Exception {
        // The host's media player can play any sound file, the beep included.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(150, 0));
        // start builds and shows the scanner; the camera is not open until the surface callbacks
        // below run.
        CaptureActivity capture = start(new Intent(RuntimeEnvironment.getApplication(), CaptureActivity.class));
        SurfaceView preview = capture.findViewById(R.id.preview_view);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(preview).getFakeSurfaceHolder();
        // The fake holder never reports a surface by itself, so each callback the scanner
        // registered gets surfaceCreated by hand.
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        return capture;
    }

    /** The camera keeps handing the frame, as a live preview does, until the scanner opened a screen. */
    private static void scanUntilScreenOpens(final CaptureActivity capture, final Camera camera, final byte[] frame)
            throws Exception {
        idleUntil(() -> {
            // Each poll of the condition hands over one more frame, so frames keep coming between
            // looper runs until a screen is started.
            shadowOf(camera).invokePreviewCallback(frame);
            return shadowOf(capture).peekNextStartedActivity() != null;
        });
    }

    /** An NV21 landscape preview frame, white, with the QR code of the text (if any) in its middle. */
    private static byte[] frame(String text, int width, int height) throws Exception {
        // NV21 is a full luminance plane of width times height bytes, followed by interleaved
        // chroma at half size in each direction, half as many bytes again: e.g. 640 by 480 gives
        // 307200 plus 153600, 460800 bytes.
        byte[] nv21 = new byte[width * height * 3 / 2];
        Arrays.fill(nv21, 0, width * height, (byte) 255);
        // Chroma 128 means no color, so the frame is plain grey-scale.
        Arrays.fill(nv21, width * height, nv21.length, (byte) 128);
        if (text != null) {
            // The code takes half the shorter side, e.g. 240 for a 640 by 480 frame; QRCodeWriter
            // scales its modules to that size, margin included.
            int side = Math.min(width, height) / 2;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            // Centers the code using the matrix's actual size rather than side.
            int left = (width - code.getWidth()) / 2;
            int top = (height - code.getHeight()) / 2;
            for (int y = 0; y < code.getHeight(); y++) {
                for (int x = 0; x < code.getWidth(); x++) {
                    if (code.get(x, y)) {
                        // Only the luminance of dark modules is set, to 0 for black; the chroma
                        // stays neutral.
                        nv21[(top + y) * width + left + x] = 0;
                    }
                }
            }
        }
        return nv21;
    }
}
