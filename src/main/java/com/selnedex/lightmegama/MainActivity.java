/*
 * Flutter host activity that hands itself to PermissionManager and AppContext on creation and
 * registers NativePlugin with the engine.
 */
package com.selnedex.lightmegama;

import android.os.Bundle;

import app.ble.AppContext;

import io.flutter.embedding.android.FlutterActivity;
import io.flutter.embedding.engine.FlutterEngine;

public final class MainActivity extends FlutterActivity {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager permissionManager = PermissionManager.INSTANCE;
        // 初始化权限管理类
        permissionManager.init(this, this);
        AppContext.init(this);
    }

    @Override
    public void configureFlutterEngine(FlutterEngine engine) {
        super.configureFlutterEngine(engine);
        engine.getPlugins().add(new io.flutter.plugins.NativePlugin());
    }
}
