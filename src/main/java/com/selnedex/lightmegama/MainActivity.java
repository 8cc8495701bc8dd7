package com.selnedex.lightmegama;

import android.os.Bundle;

import app.ble.AppContext;

import io.flutter.embedding.android.e_2;
import io.flutter.embedding.engine.FlutterEngine;

public final class MainActivity extends e_2 {

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PermissionManager permissionManager = PermissionManager.INSTANCE;
        // 初始化权限管理类
        permissionManager.init(this, this);
        AppContext.init(this);
    }

    @Override
    public void t(FlutterEngine engine) {
        super.t(engine);
        engine.p().i(new io.flutter.plugins.b_2());
    }
}
