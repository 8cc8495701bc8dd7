/*
 * Shows short text through one reused Toast, created on first use from the Activity held by
 * AppContext, so AppContext.init must run first. Each show cancels the pending hide and schedules
 * a new one, so the toast is cancelled 1000 ms after the most recent call.
 */
package app.ble;

import android.os.Handler;
import android.widget.Toast;

public class ToastUtil {

    private static volatile ToastUtil instance;
    private Toast toast;
    private Handler handler;
    private Runnable hideRunnable;

    private ToastUtil() {
        // Bound to the looper of the thread that first calls getInstance.
        handler = new Handler();
        hideRunnable = new Runnable() {

            @Override
            public void run() {
                toast.cancel();
            }
        };
    }

    public static ToastUtil getInstance() {

        if (instance == null) {
            synchronized (ToastUtil.class){
                if (instance == null)
                    instance = new ToastUtil();
            }
        }
        return instance;
    }

    private void showToast(String text, int duration) {
        handler.removeCallbacks(hideRunnable);
        if (toast == null) {
            // The duration only counts when the toast is created; later calls reuse it with the
            // first duration.
            toast = Toast.makeText(AppContext.getInstance().getActivity(), text, duration);
        }
        toast.setText(text);
        handler.postDelayed(hideRunnable, 1000);
        toast.show();
    }

    public void show(String text) {
        showToast(text, Toast.LENGTH_SHORT);
    }
}
