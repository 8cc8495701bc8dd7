/*
 * Builds MainActivity through Robolectric, then sends calls through the engine's messenger, which
 * runs the app/native handler on the same thread. A reply lands in reply and notImplemented sets a
 * flag; a later reply, such as scan's, shows only after the test idles the main looper again.
 */
package com.selnedex.lightmegama;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import app.ble.BleAdvertiser;
import app.ble.ToastUtil;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/** Plays the Dart UI's part in tests: starts MainActivity and calls app/native through the messenger. */
final class FlutterUi implements MethodChannel.Result {
    /**
     * Marks a call that got no reply at all, which a null reply could not show.
     */
    static final Object NO_REPLY = new Object();

    final MainActivity activity;
    Object reply = NO_REPLY;
    boolean notImplemented;

    FlutterUi() {
        // Each test stands for a new app process, so the singletons start empty.
        clear(BleAdvertiser.class);
        clear(ToastUtil.class);
        // The singletons are cleared before the activity is built, so its startup fills them
        // afresh.
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Calls method with arguments given as name, value pairs and returns the reply. */
    Object call(String method, Object... args) {
        Map<String, Object> map = new HashMap<>();
        // args alternate name and value; an odd count throws ArrayIndexOutOfBoundsException.
        for (int k = 0; k < args.length; k += 2) map.put((String) args[k], args[k + 1]);
        reply = NO_REPLY;
        activity.getFlutterEngine().getDartExecutor().send("app/native", new MethodCall(method, map), this);
        ShadowLooper.idleMainLooper();
        return reply;
    }

    @Override
    public void success(Object result) {
        reply = result;
    }

    @Override
    public void notImplemented() {
        notImplemented = true;
    }

    private static void clear(Class<?> singleton) {
        try {
            // Each singleton must keep its object in a static field named instance; otherwise the
            // test fails with AssertionError.
            Field field = singleton.getDeclaredField("instance");
            field.setAccessible(true);
            field.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
