/*
 * Feeds synthetic camera preview frames to ScannerActivity's decoding. After the preview surface
 * callbacks run, the test waits for the scanner to register a preview callback on the shadow
 * camera, then invokes it with an NV21 buffer holding a rendered code. An undecodable frame must
 * lead to a fresh callback and no new screen, while an EAN-13 and, after a pause and resume, a QR
 * code must each open ProductInfoActivity for their product. The camera is reached by reflection
 * through CameraManager, so the helpers depend on the field names "camera" and "previewCallback".
 */
package com.lorletia.module.flashbuy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.TextView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.lorletia.core.CameraManager;
import com.lorletia.iflashbuy.testsupport.Screens;
import com.lorletia.iflashbuy.testsupport.TestApplication;
import java.time.Duration;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

/**
 * The OLD camera scan: DecodeThread decodes a preview frame's viewfinder (bar code, Z-code, then QR code through the
 * native decoders' stand-ins) and the code opens its product; a frame with none is failed and the next one asked for.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public class OldCameraScanJobTest {

    @Test
    public void framesWithAnEan13OrAQrCodeOpenTheirProducts() throws Exception {
        ActivityController<ScannerActivity> controller = Robolectric.buildActivity(ScannerActivity.class).setup();
        ScannerActivity scanner = controller.get();
        ShadowSurfaceView.FakeSurfaceHolder holder =
                shadowOf((SurfaceView) scanner.findViewById(R.id.preview_view)).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            // The fake holder does not fire its callbacks itself; calling surfaceCreated is what
            // lets the scanner open the camera and start asking for frames.
            callback.surfaceCreated(holder);
        }
        // Passing null accepts any registered callback as the first request.
        Object asked = frameAsked(null);
        // A 1×1 empty matrix yields an all-light frame with no code in it.
        frame(new BitMatrix(1, 1));
        // The failed frame must lead to a new callback object, different from the one just used.
        frameAsked(asked);
        assertNull("nothing opened", shadowOf(scanner).peekNextStartedActivity());

        frame(new EAN13Writer().encode("6901234500011", BarcodeFormat.EAN_13, 240, 80));
        assertEquals("青岚 碎花雪纺连衣裙", name(OldScreens.next(scanner, ProductInfoActivity.class)));

        // Cycling the activity restarts scanning after the first product opened; any callback then
        // counts as a new request.
        controller.pause().resume();
        frameAsked(null);
        frame(new QRCodeWriter().encode("6901234500028", BarcodeFormat.QR_CODE, 200, 200));
        assertEquals("青岚 收腰风衣外套", name(OldScreens.next(scanner, ProductInfoActivity.class)));
    }

    private static String name(ProductInfoActivity info) {
        return ((TextView) info.findViewById(R.id.txt_product_name)).getText().toString();
    }

    private static Camera camera() {
        // The static camera field is read from the CameraManager singleton, so it only exists once
        // the surface has been created.
        return ReflectionHelpers.getField(CameraManager.get(), "camera");
    }

    /** Waits until the scanner asks the camera for a frame other than before; the callback it set. */
    private static Object frameAsked(Object before) throws Exception {
        assertTrue("a frame asked for", Screens.waitUntil(() -> {
            // Each poll advances the main looper by 50 ms so that posted messages, such as the
            // request for the next frame, actually run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Object now = ReflectionHelpers.getField(shadowOf(camera()), "previewCallback");
            // The callbacks are compared by identity, so only a newly set callback object counts.
            return now != null && now != before;
        }, 10000));
        return ReflectionHelpers.getField(shadowOf(camera()), "previewCallback");
    }

    /** The camera hands over a preview frame (NV21) with the code in the middle. */
    private static void frame(BitMatrix code) {
        // The buffer is sized from the preview size the camera reports, not from the code's size.
        Camera.Size size = camera().getParameters().getPreviewSize();
        // NV21 holds width×height luma bytes followed by half as many interleaved chroma bytes;
        // for example, a 480×320 preview gives 153600 + 76800 = 230400 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        // 128 is neutral chroma, so the frame is grey-scale once the luma plane below is written.
        Arrays.fill(data, (byte) 128);
        // Centres the code; for example, a 480-wide preview and a 240-wide EAN-13 give left = 120.
        int left = (size.width - code.getWidth()) / 2;
        int top = (size.height - code.getHeight()) / 2;
        for (int y = 0; y < size.height; y++) {
            for (int x = 0; x < size.width; x++) {
                boolean in = x >= left && y >= top && x < left + code.getWidth() && y < top + code.getHeight();
                // Only the luma plane (index y*width+x) is written: dark modules get 16 and every
                // other pixel 235, the video-range black and white levels.
                data[y * size.width + x] = in && code.get(x - left, y - top) ? (byte) 16 : (byte) 235;
            }
        }
        // Invokes the callback the scanner registered, on the calling thread.
        shadowOf(camera()).invokePreviewCallback(data);
    }
}
