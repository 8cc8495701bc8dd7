package app.ble;

import android.app.Activity;

public class AppContext {

    private static AppContext instance;
    /**
     * Throws IllegalStateException whenever instance is null.
     */
    public static AppContext getInstance() {
        if (instance == null) {
            throw new IllegalStateException("You should call init method first.");
        }
        return instance;
    }

    // No activity is ever provided here; this always throws.
    public Activity getActivity() {
        throw null;
    }
}
