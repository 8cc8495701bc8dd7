/*
 * Vibrates the device for the given milliseconds through the system Vibrator service, fetched
 * again on each call.
 */
package app.ble;

import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {

    private static Vibrator vibrator;

    /**
     * @param milliseconds 震动的时长，单位是毫秒
     */
    public static void vibrate(final Context context, final int milliseconds) {

        vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }
}
