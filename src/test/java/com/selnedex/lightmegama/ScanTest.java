/*
 * Drives scan end to end on Robolectric. Before each test a back camera with a 480 by 480 preview
 * is set up; the test then finds the scanner view that scan added and feeds a synthetic NV21 frame
 * holding a QR code to its preview callback. With default formats the text becomes the reply and
 * the view is removed; limited to EAN_13, nothing is replied and the scanner keeps waiting.
 */
package com.selnedex.lightmegama;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.hardware.Camera;
import android.view.View;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import app.scanner.CameraScannerView;

@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Used for both preview dimensions and for the NV21 frame built from them.
     */
    private static final int SIZE = 480;

    private Camera camera;

    @Before
    public void backCamera() {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        camera = Camera.open(0);
        Camera.Parameters parameters = camera.getParameters();
        parameters.setPreviewSize(SIZE, SIZE);
        camera.setParameters(parameters);
    }

    @Test
    public void aQrCodeInTheFrameIsTheReply() throws Exception {
        FlutterUi ui = new FlutterUi();
        ui.call("scan");
        CameraScannerView view = startedScanner(ui);
        view.onPreviewFrame(qrFrame(view, "lamp 7"), camera);
        ShadowLooper.idleMainLooper();
        assertEquals("lamp 7", ui.reply);
        assertNull(view.getParent());
    }

    @Test
    public void aFormatListWithoutQrCodesReadsNothing() throws Exception {
        FlutterUi ui = new FlutterUi();
        ui.call("scan", "formats", Collections.singletonList("EAN_13"));
        CameraScannerView view = startedScanner(ui);
        view.onPreviewFrame(qrFrame(view, "lamp 7"), camera);
        ShadowLooper.idleMainLooper();
        // NO_REPLY means success was never called, not even with null.
        assertSame(FlutterUi.NO_REPLY, ui.reply);
        // The view is still the camera's preview callback, read from ShadowCamera's private field,
        // so the scanner is still waiting for frames.
        assertSame(view, ReflectionHelpers.getField(shadowOf(camera), "previewCallback"));
    }

    /** Waits for the scanner's camera thread to open the camera and the view to be laid out. */
    private static CameraScannerView startedScanner(FlutterUi ui) throws InterruptedException {
        // addContentView puts the scanner under android.R.id.content, so that view's children are
        // searched, and the last match wins.
        ViewGroup content = ui.activity.findViewById(android.R.id.content);
        CameraScannerView view = null;
        for (int k = 0; k < content.getChildCount(); k++) {
            View child = content.getChildAt(k);
            if (child instanceof CameraScannerView) view = (CameraScannerView) child;
        }
        assertNotNull(view);
        // Waits up to 100 tries of 20 ms, about two seconds, for the view to gain its first child;
        // the sleep lets the camera thread run, and the idle runs what that thread posts to the
        // main thread.
        for (int tries = 0; tries < 100 && view.getChildCount() == 0; tries++) {
            Thread.sleep(20);
            ShadowLooper.idleMainLooper();
        }
        // Then runs the main-looper tasks that fall due within a further 100 ms of Robolectric's
        // clock.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        return view;
    }

    /** An NV21 frame whose luminance plane holds a QR code of text inside the view's framing rectangle. */
    private static byte[] qrFrame(CameraScannerView view, String text) throws Exception {
        Rect rect = view.getFramingRectInPreview(SIZE, SIZE);
        // A QR code is square, so it takes the shorter side of the framing rectangle.
        int side = Math.min(rect.width(), rect.height());
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
        // NV21 holds a full-size luminance plane followed by chroma half that size: 480 × 480 × 3
        // / 2 = 345600 bytes.
        byte[] frame = new byte[SIZE * SIZE * 3 / 2];
        // 128 is neutral chroma; the luminance plane is overwritten pixel by pixel below.
        Arrays.fill(frame, (byte) 128);
        for (int y = 0; y < SIZE; y++) {
            for (int x = 0; x < SIZE; x++) {
                int codeX = x - rect.left;
                int codeY = y - rect.top;
                boolean dark = codeX >= 0 && codeY >= 0 && codeX < side && codeY < side && code.get(codeX, codeY);
                // Code modules become black (0); every other pixel, inside or outside the
                // rectangle, becomes white (255).
                frame[y * SIZE + x] = (byte) (dark ? 0 : 255);
            }
        }
        return frame;
    }
}
