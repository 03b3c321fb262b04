/*
 * Runs barcode decoding on its own looper thread. The constructor builds the decode hint map from
 * the caller's hints, the requested formats or formats chosen in preferences, a character set and
 * a result-point callback. run then creates a DecodeHandler with that map on this thread's looper.
 * getHandler blocks other threads until run has created the handler, so start must be called first
 * or getHandler waits indefinitely.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.king.zxing.camera.CameraManager;

import java.util.Collection;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * This thread does all the heavy lifting of decoding the images.
 */
public final class DecodeThread extends Thread {

    public final Context context;
    public final CameraManager cameraManager;
    public ResultCallback callback;
    /**
     * Filled once in the constructor and handed to the DecodeHandler created in run.
     */
    public final Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);

    public Handler handler;
    /**
     * Counted down once by run after handler is assigned; waiting on it in getHandler makes that
     * assignment visible to the waiting thread.
     */
    public final CountDownLatch handlerLatch;

    public DecodeThread(Context context,
                 CameraManager cameraManager,
                 ResultCallback callback,
                 Collection<BarcodeFormat> decodeFormats,
                 Map<DecodeHintType, Object> baseHints,
                 String characterSet,
                 ResultPointCallback resultPointCallback) {

        this.context = context;
        this.cameraManager = cameraManager;
        this.callback = callback;
        handlerLatch = new CountDownLatch(1);
        // Caller hints go in first, so the formats, character set and result-point entries put
        // below replace any base entries with the same keys.
        if (baseHints != null) {
            hints.putAll(baseHints);
        }

        // Fall back to the formats enabled in the preferences.
        if (decodeFormats == null || decodeFormats.isEmpty()) {
            // Starts from an empty set and adds each group whose preference is on; product,
            // industrial, QR and Data Matrix default to on, Aztec and PDF417 to off, and the set
            // stays empty if all are off.
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
            decodeFormats = EnumSet.noneOf(BarcodeFormat.class);
            if (prefs.getBoolean("preferences_decode_1D_product", true)) {
                decodeFormats.addAll(BarcodeFormats.PRODUCT_FORMATS);
            }
            if (prefs.getBoolean("preferences_decode_1D_industrial", true)) {
                decodeFormats.addAll(BarcodeFormats.INDUSTRIAL_FORMATS);
            }
            if (prefs.getBoolean("preferences_decode_QR", true)) {
                decodeFormats.addAll(BarcodeFormats.QR_CODE_FORMATS);
            }
            if (prefs.getBoolean("preferences_decode_Data_Matrix", true)) {
                decodeFormats.addAll(BarcodeFormats.DATA_MATRIX_FORMATS);
            }
            if (prefs.getBoolean("preferences_decode_Aztec", false)) {
                decodeFormats.addAll(BarcodeFormats.AZTEC_FORMATS);
            }
            if (prefs.getBoolean("preferences_decode_PDF417", false)) {
                decodeFormats.addAll(BarcodeFormats.PDF417_FORMATS);
            }
        }
        hints.put(DecodeHintType.POSSIBLE_FORMATS, decodeFormats);

        if (characterSet != null) {
            hints.put(DecodeHintType.CHARACTER_SET, characterSet);
        }
        // Stored even when resultPointCallback is null.
        hints.put(DecodeHintType.NEED_RESULT_POINT_CALLBACK, resultPointCallback);
        Log.d("Hints: " + hints);
    }

    public Handler getHandler() {
        try {
            // Waits until run counts the latch down; if the wait is interrupted it ends early and
            // handler may still be null.
            handlerLatch.await();
        } catch (InterruptedException ie) {
        }
        return handler;
    }

    @Override
    public void run() {
        // The looper must exist on this thread before the handler is built so the handler can bind
        // to it.
        Looper.prepare();
        handler = new DecodeHandler(context, cameraManager, callback, hints);
        // Released only after the assignment so getHandler callers receive the new handler.
        handlerLatch.countDown();
        // Processes messages on this thread until the looper is quit.
        Looper.loop();
    }

}
