// Stand-in for Flutter's engine: it holds the messenger that the Dart UI talks through and the
// registry that attaches plugins to it.
package io.flutter.embedding.engine;

import android.content.Context;

import io.flutter.embedding.engine.plugins.PluginRegistry;
import io.flutter.plugin.common.BinaryMessenger;

public class FlutterEngine {

    private final BinaryMessenger messenger = new BinaryMessenger();
    private final PluginRegistry plugins;

    public FlutterEngine(Context context) {
        plugins = new PluginRegistry(context.getApplicationContext(), messenger);
    }

    public PluginRegistry getPlugins() {
        return plugins;
    }

    /**
     * Flutter returns a DartExecutor here; this stub returns the bare messenger.
     */
    public BinaryMessenger getDartExecutor() {
        return messenger;
    }
}
