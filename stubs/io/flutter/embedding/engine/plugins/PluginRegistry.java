// Stand-in for Flutter's plugin registry: add(plugin) attaches the plugin to the engine's messenger.
package io.flutter.embedding.engine.plugins;

import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;

public class PluginRegistry {

    private final FlutterPlugin.FlutterPluginBinding binding;

    public PluginRegistry(Context applicationContext, BinaryMessenger messenger) {
        binding = new FlutterPlugin.FlutterPluginBinding(applicationContext, messenger);
    }

    public void add(FlutterPlugin plugin) {
        // Attaches duplicates again; Flutter's registry skips an already added plugin class.
        plugin.onAttachedToEngine(binding);
    }
}
