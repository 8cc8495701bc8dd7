/*
 * A camera preview view that decodes barcodes from preview frames with ZXing. startScanning stores
 * the handler and starts the camera. Each frame is cropped to the framing rectangle and rotated in
 * portrait, then decoded first as is and then inverted. On success, the result goes once to the
 * handler on the main thread and the preview stops. Otherwise another one-shot frame is requested.
 * Formats default to SUPPORTED_FORMATS, and setFormats rebuilds the reader so the new list takes
 * effect.
 */
package app.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import me.dm7.barcodescanner.core.BarcodeScannerView;
import me.dm7.barcodescanner.core.DisplayUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

public class CameraScannerView extends BarcodeScannerView {
    /**
     * Holds all seventeen formats added below. It is used whenever formats is null.
     */
    public static final List<BarcodeFormat> SUPPORTED_FORMATS = new ArrayList<>();
    private MultiFormatReader reader;
    private List<BarcodeFormat> formats;
    /**
     * Non-null means a scan is in progress. It is cleared on the main thread before delivery, so
     * each startScanning yields at most one result.
     */
    private ResultHandler resultHandler;

    static {
        SUPPORTED_FORMATS.add(BarcodeFormat.AZTEC);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODABAR);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_39);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_93);
        SUPPORTED_FORMATS.add(BarcodeFormat.CODE_128);
        SUPPORTED_FORMATS.add(BarcodeFormat.DATA_MATRIX);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_8);
        SUPPORTED_FORMATS.add(BarcodeFormat.EAN_13);
        SUPPORTED_FORMATS.add(BarcodeFormat.ITF);
        SUPPORTED_FORMATS.add(BarcodeFormat.MAXICODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.PDF_417);
        SUPPORTED_FORMATS.add(BarcodeFormat.QR_CODE);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_14);
        SUPPORTED_FORMATS.add(BarcodeFormat.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_A);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_E);
        SUPPORTED_FORMATS.add(BarcodeFormat.UPC_EAN_EXTENSION);
    }

    public CameraScannerView(Context context) {
        super(context);
        initReader();
    }

    private void initReader() {
        Map<DecodeHintType, Collection<BarcodeFormat>> hintMap = new EnumMap<>(DecodeHintType.class);
        // The POSSIBLE_FORMATS hint limits the readers that MultiFormatReader tries to the current
        // format list.
        hintMap.put(DecodeHintType.POSSIBLE_FORMATS, this.getFormats());
        reader = new MultiFormatReader();
        reader.setHints(hintMap);
    }

    public Collection<BarcodeFormat> getFormats() {
        return formats != null ? formats : SUPPORTED_FORMATS;
    }

    /**
     * Returns null when getFramingRectInPreview gives no rectangle or the constructor throws; the caller then skips the
     * frame.
     */
    public PlanarYUVLuminanceSource createLuminanceSource(byte[] data, int width, int height) {
        // Uses the width and height after any portrait swap, so the rectangle matches the rotated
        // data.
        Rect rect = getFramingRectInPreview(width, height);
        if (rect == null) return null;
        PlanarYUVLuminanceSource source = null;
        try {
            // The final false means the image is not mirrored horizontally. The crop must fit
            // inside width by height.
            source = new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) { }
        return source;
    }

    // 扫描
    public void startScanning(ResultHandler rawResultHandler) {
        this.resultHandler = rawResultHandler;
        super.startCamera();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returns without requesting another one-shot frame, so no further frames come through
        // this path until a handler is set.
        if (resultHandler == null)  return;
        Result rawResult = null;

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            if (DisplayUtils.getScreenOrientation(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                // Only odd rotation counts swap the dimensions. For example, a 1920x1080 preview
                // with count 1 is read as 1080x1920. In portrait, data goes through getRotatedData whatever the
                // count.
                int rotationCount = getRotationCount();
                if (rotationCount == 1 || rotationCount == 3) {
                    width = size.height;
                    height = size.width;
                }
                // Rotation is applied after the dimensions are chosen; both must agree or the crop
                // will not match the data.
                data = getRotatedData(data, camera);
            }

            LuminanceSource source = createLuminanceSource(data, width, height);

            if (source != null) {
                BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));
                try {
                    // decodeWithState reuses the hints from initReader. reset in finally clears
                    // reader state before the inverted pass and before the next frame.
                    rawResult = reader.decodeWithState(binaryBitmap);
                } catch (ReaderException | NullPointerException | ArrayIndexOutOfBoundsException re) {
                } finally {
                    reader.reset();
                }

                // A second pass on source.invert() happens only when the first pass gave no result.
                if (rawResult == null) {
                    // The inverted source lets light-on-dark codes decode. Only NotFoundException
                    // is caught here; other runtime errors go to the outer catch.
                    LuminanceSource invertedSource = source.invert();
                    BinaryBitmap invertedBitmap = new BinaryBitmap(new HybridBinarizer(invertedSource));
                    try {
                        rawResult = reader.decodeWithState(invertedBitmap);
                    } catch (NotFoundException nfe) {
                    } finally {
                        reader.reset();
                    }
                }
            }

            if (rawResult != null) {
                final Result finalRawResult = rawResult;

                // Posted to the main looper so the handler swap, preview stop and callback all run
                // on one thread.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Taking the handler and nulling it first means a second queued result for
                        // the same scan finds null and delivers nothing.
                        ResultHandler tmpResultHandler = resultHandler;
                        resultHandler = null;

                        stopCameraPreview();

                        if (tmpResultHandler != null) {
                            tmpResultHandler.handleResult(finalRawResult);
                        }
                    }
                });
            } else {
                // The next frame is requested only on failure. After a success the preview stays
                // stopped until scanning starts again.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (RuntimeException e) {
            // A RuntimeException anywhere in the frame is logged, and no new one-shot callback is
            // set in that case.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    public void setFormats(List<BarcodeFormat> formats) {
        this.formats = formats;
        // Rebuilds the reader so the POSSIBLE_FORMATS hint uses the new list. Passing null
        // restores SUPPORTED_FORMATS.
        initReader();
    }
    public void setResultHandler(ResultHandler resultHandler) {
        // Sets the handler without starting the camera, unlike startScanning.
        this.resultHandler = resultHandler;
    }
    public static interface ResultHandler {
        public void handleResult(Result rawResult);
    }
}
