/*
 * Tests the home tab's QR scanner, CaptureActivity, with Robolectric's shadow Camera. openScanner
 * clicks through the top bar menu to reach it, and startCamera fires the preview surface callbacks
 * and advances the clock so the first frame is asked for. frame builds an NV21 preview buffer
 * holding an image and hands it to the one-shot preview callback. The result comes from the
 * scanner's decode thread, so the tests poll for a started activity, a toast or a fresh frame
 * request. CameraManager.get() is read each time to reach the camera the scanner opened.
 */
package com.hk515.utils.qrscan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.hk515.TestSupport;
import com.hk515.base.MainActivity;
import com.hk515.docclient.R;
import com.hk515.group.group_chat.JoinGroupConfirmActivity;
import com.hk515.server.StubServer;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/** The scanner (扫一扫) of the home tab's menu, with Robolectric's camera in place of the device. */
@RunWith(RobolectricTestRunner.class)
public class QrScanTest {

    @Test
    public void scanningAGroupsCodeOpensItsJoinScreen() throws Exception {
        MainActivity main = TestSupport.loginToMain(0).get();
        ActivityController<? extends Activity> capture = openScanner(main);
        startCamera(capture.get());

        // The group's code image comes from the server's GroupQrCode endpoint for g3, which is the
        // id expected later in EXTRA_DATA.
        BufferedImage code = ImageIO.read(new URL(StubServer.BASE_URL + "DoctorUser/GroupQrCode/g3"));
        final CaptureActivity scanner = (CaptureActivity) capture.get();
        frame(code);
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(scanner).peekNextStartedActivity() != null;
            }
        });
        Intent join = shadowOf(scanner).getNextStartedActivity();
        assertEquals(JoinGroupConfirmActivity.class.getName(), join.getComponent().getClassName());
        assertEquals("g3", join.getStringExtra("EXTRA_DATA"));
        assertTrue(join.getBooleanExtra("EXTRA_QRCODE_FLAG", false));
        // The scanner finishes once it has handed the group to the join screen.
        assertTrue(scanner.isFinishing());
        // The camera is taken before pause, because pausing clears CameraManager's camera field
        // (see the end of the next test) and the shadow could no longer be reached.
        Camera camera = CameraManager.get().camera;
        capture.pause();
        assertTrue(shadowOf(camera).isReleased());
    }

    @Test
    public void framesWithoutACodeAndPlainTextKeepScanning() throws Exception {
        MainActivity main = TestSupport.loginToMain(0).get();
        ActivityController<? extends Activity> capture = openScanner(main);
        startCamera(capture.get());
        Camera camera = CameraManager.get().camera;

        // An empty frame fails to decode and the next frame is asked for.
        frame(null);
        waitForFrameRequest(camera);
        // Plain text is shown; scanning restarts after it.
        BitMatrix text = new QRCodeWriter().encode("门诊时间：周一上午", BarcodeFormat.QR_CODE, 200, 200,
                Collections.singletonMap(EncodeHintType.CHARACTER_SET, "UTF-8"));
        BufferedImage image = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                // A set module is dark. It is drawn black (0) on white, the same colour scheme as
                // the group's code.
                image.setRGB(x, y, text.get(x, y) ? 0 : 0xFFFFFF);
            }
        }
        frame(image);
        TestSupport.waitForToast("扫描结果：门诊时间：周一上午");
        // Advances the clock by 1.5 s so the delayed restart of scanning after the toast can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        waitForFrameRequest(camera);
        assertFalse(capture.get().isFinishing());
        // Plain text opens nothing and leaves the scanner running.
        assertEquals(null, shadowOf(capture.get()).getNextStartedActivity());

        capture.pause();
        // Pausing releases the camera and clears the manager's field.
        assertEquals(null, CameraManager.get().camera);
    }

    /** The home tab's menu, its first item 扫一扫. */
    private static ActivityController<? extends Activity> openScanner(MainActivity main) {
        main.topBar.holder.top_right2.performClick();
        View scan = (View) TestSupport.find(main.topBar.menuWindow.getContentView(), "扫一扫").getParent();
        // Climbs from the label to its first ancestor that has a tag, taking that ancestor as the
        // clickable menu row.
        while (scan.getTag() == null) {
            scan = (View) scan.getParent();
        }
        scan.performClick();
        // Gives back a controller for the screen that the menu click started.
        return TestSupport.next(main);
    }

    /** The preview surface appears, as the device creates it; the first frame is asked for 1.5 s later. */
    private static void startCamera(Activity capture) {
        SurfaceView preview = (SurfaceView) capture.findViewById(R.id.preview_view);
        SurfaceHolder holder = preview.getHolder();
        // Calls surfaceCreated on every registered callback with the real holder, which is what
        // makes the scanner open the camera and start the preview.
        for (SurfaceHolder.Callback callback : shadowOf(preview).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        assertTrue(shadowOf(CameraManager.get().camera).isPreviewing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
    }

    /** The camera delivers one NV21 preview frame showing the image (black on white) or nothing. */
    private static void frame(BufferedImage image) {
        Camera camera = CameraManager.get().camera;
        Camera.Size size = camera.getParameters().getPreviewSize();
        // NV21 is width×height luminance bytes followed by half as many interleaved chroma bytes.
        // For example, 640×480 gives 307200 + 153600 = 460800 bytes.
        byte[] data = new byte[size.width * size.height * 3 / 2];
        Arrays.fill(data, (byte) 0xFF);
        // Luminance 0xFF is white and chroma 0x80 is neutral, so an empty frame is plain white
        // with no colour.
        Arrays.fill(data, size.width * size.height, data.length, (byte) 0x80);
        if (image != null) {
            // Centres the image. For example, a 200-pixel-wide image in a 640-wide preview starts
            // at column (640 − 200) / 2 = 220.
            int left = (size.width - image.getWidth()) / 2;
            int top = (size.height - image.getHeight()) / 2;
            for (int y = 0; y < image.getHeight(); y++) {
                for (int x = 0; x < image.getWidth(); x++) {
                    // Only luminance is written, using the low (blue) byte of each pixel. That is
                    // enough for black-and-white images.
                    data[(top + y) * size.width + left + x] = (byte) (image.getRGB(x, y) & 0xFF);
                }
            }
        }
        shadowOf(camera).invokePreviewCallback(data);
        // The callback was for one frame only.
        camera.setOneShotPreviewCallback(null);
    }

    private static void waitForFrameRequest(final Camera camera) {
        // The decode thread answers; a failed frame asks the camera for the next one.
        TestSupport.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The shadow keeps the requested callback in a private field, read here by
                // reflection. frame() clears it after each delivery, so a non-null value means the
                // scanner has asked for a new frame.
                return ReflectionHelpers.getField(shadowOf(camera), "previewCallback") != null;
            }
        });
    }
}
