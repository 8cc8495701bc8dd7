/*
 * Holds one Activity in a static singleton. init must run before getInstance, which otherwise
 * throws, and each init call replaces the previous instance.
 */
package app.ble;

import android.app.Activity;

public class AppContext {

    private static AppContext instance;
    private Activity activity;

    public static void init(Activity activity) {
        instance = new AppContext();
        instance.activity = activity;
    }

    public static AppContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You should call init method first.");
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }
}
