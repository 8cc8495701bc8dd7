package app.scanner;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import c.c.a.c_2;
import c.c.a.e_2;
import c.c.a.i;
import c.c.a.j;
import c.c.a.k;
import c.c.a.l;
import c.c.a.n;
import c.c.a.o;

import f.a.a.a.f_2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Scanner view that checks each preview frame against a format list and hands the first result to
 * a ResultHandler on the main thread.
 */
public class CameraScannerView extends f.a.a.a.a_2 {
    /**
     * This default list is used whenever formats is null.
     */
    public static final List<c.c.a.a_2> SUPPORTED_FORMATS = new ArrayList();
    private j reader;
    private List<c.c.a.a_2> formats;
    private ResultHandler resultHandler;

    static {
        SUPPORTED_FORMATS.add(c.c.a.a_2.AZTEC);
        SUPPORTED_FORMATS.add(c.c.a.a_2.CODABAR);
        SUPPORTED_FORMATS.add(c.c.a.a_2.CODE_39);
        SUPPORTED_FORMATS.add(c.c.a.a_2.CODE_93);
        SUPPORTED_FORMATS.add(c.c.a.a_2.CODE_128);
        SUPPORTED_FORMATS.add(c.c.a.a_2.DATA_MATRIX);
        SUPPORTED_FORMATS.add(c.c.a.a_2.EAN_8);
        SUPPORTED_FORMATS.add(c.c.a.a_2.EAN_13);
        SUPPORTED_FORMATS.add(c.c.a.a_2.ITF);
        SUPPORTED_FORMATS.add(c.c.a.a_2.MAXICODE);
        SUPPORTED_FORMATS.add(c.c.a.a_2.PDF_417);
        SUPPORTED_FORMATS.add(c.c.a.a_2.QR_CODE);
        SUPPORTED_FORMATS.add(c.c.a.a_2.RSS_14);
        SUPPORTED_FORMATS.add(c.c.a.a_2.RSS_EXPANDED);
        SUPPORTED_FORMATS.add(c.c.a.a_2.UPC_A);
        SUPPORTED_FORMATS.add(c.c.a.a_2.UPC_E);
        SUPPORTED_FORMATS.add(c.c.a.a_2.UPC_EAN_EXTENSION);
    }

    public CameraScannerView(Context context) {
        super(context);
        // formats is still null here, so the first reader gets SUPPORTED_FORMATS.
        initReader();
    }

    /**
     * Hints are read only when the reader is built, so every change to the format list has to
     * rebuild it.
     */
    private void initReader() {
        Map<e_2, Collection<c.c.a.a_2>> hintMap = new EnumMap(e_2.class);
        hintMap.put(e_2.POSSIBLE_FORMATS, this.getFormats());
        reader = new j();
        reader.e(hintMap);
    }

    public Collection<c.c.a.a_2> getFormats() {
        return formats != null ? formats : SUPPORTED_FORMATS;
    }

    /**
     * Returns null when b gives no rectangle or the constructor throws; the caller then skips the
     * frame.
     */
    public l createLuminanceSource(byte[] data, int width, int height) {
        Rect rect = b(width, height);
        if (rect == null) return null;
        l source = null;
        try {
            source = new l(data, width, height, rect.left, rect.top, rect.width(), rect.height(), false);
        } catch (Exception e) { }
        return source;
    }

    // 扫描
    public void startScanning(ResultHandler rawResultHandler) {
        // resultHandler is cleared after each result, so every new scan has to set it again.
        this.resultHandler = rawResultHandler;
        super.e();
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // Returning here does not call setOneShotPreviewCallback again, so no more frames come
        // back through this method.
        if (resultHandler == null)  return;
        o rawResult = null;

        try {
            Camera.Size size = camera.getParameters().getPreviewSize();
            int width = size.width;
            int height = size.height;

            if (f_2.a(getContext()) == Configuration.ORIENTATION_PORTRAIT) {
                // Only odd rotation counts swap the dimensions. For example, a 1920x1080 preview
                // with count 1 is read as 1080x1920. In portrait, data goes through c whatever the
                // count.
                int rotationCount = getRotationCount();
                if (rotationCount == 1 || rotationCount == 3) {
                    width = size.height;
                    height = size.width;
                }
                data = c(data, camera);
            }

            i source = createLuminanceSource(data, width, height);

            if (source != null) {
                c_2 binaryBitmap = new c_2(new c.c.a.u.j(source));
                try {
                    rawResult = reader.d(binaryBitmap);
                } catch (n | NullPointerException | ArrayIndexOutOfBoundsException re) {
                } finally {
                    // This is in finally so it runs after every attempt, whether the attempt
                    // returned a result or threw.
                    reader.b();
                }

                // A second pass on source.e() happens only when the first pass gave no result.
                if (rawResult == null) {
                    i invertedSource = source.e();
                    c_2 invertedBitmap = new c_2(new c.c.a.u.j(invertedSource));
                    try {
                        rawResult = reader.d(invertedBitmap);
                    } catch (k nfe) {
                    } finally {
                        reader.b();
                    }
                }
            }

            if (rawResult != null) {
                final o finalRawResult = rawResult;

                // The handler is read and cleared on the main thread, so it is called at most once
                // for each handler that is set.
                Handler handler = new Handler(Looper.getMainLooper());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        ResultHandler tmpResultHandler = resultHandler;
                        resultHandler = null;

                        i();

                        if (tmpResultHandler != null) {
                            tmpResultHandler.handleResult(finalRawResult);
                        }
                    }
                });
            } else {
                // With no result, exactly one more frame is requested. After a result, no further
                // frame is requested.
                camera.setOneShotPreviewCallback(this);
            }
        } catch (RuntimeException e) {
            // Any RuntimeException ends here and does not request another frame.
            Log.e("ZXingScannerView", e.toString(), e);
        }
    }

    /**
     * Passing null restores SUPPORTED_FORMATS. The reader is rebuilt so the new list applies to
     * the next frame.
     */
    public void setFormats(List<c.c.a.a_2> formats) {
        this.formats = formats;
        initReader();
    }
    public void setResultHandler(ResultHandler resultHandler) {
        this.resultHandler = resultHandler;
    }
    public static interface ResultHandler {
        public void handleResult(o rawResult);
    }
}
