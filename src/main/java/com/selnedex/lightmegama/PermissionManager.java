/*
 * Singleton that holds the host activity in a static field and uses it to request location and
 * storage permissions and to prompt the user to enable Bluetooth. init must run first:
 * requestPermissions throws IllegalStateException otherwise, while enableBluetooth has no such
 * check.
 */
package com.selnedex.lightmegama;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

@SuppressLint("StaticFieldLeak")
public final class PermissionManager {
    private static Activity activity;
    public static final PermissionManager INSTANCE = new PermissionManager();

    /**
     * 请求所需权限
     */
    public final void requestPermissions() {
        // 检查此类是否已初始化
        if (activity == null) {
            throw new IllegalStateException("PermissionManager还未初始化");
        }
        // 检查 Android 版本是否大于等于 6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 如果已有这些权限，直接返回
            if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION")
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, "android.permission.READ_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED
                    && ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE")
                    == PackageManager.PERMISSION_GRANTED) {
                return;
            }
            // 动态请求权限
            ActivityCompat.requestPermissions(activity, new String[]{
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.READ_EXTERNAL_STORAGE",
                    "android.permission.WRITE_EXTERNAL_STORAGE"
            }, 0);
        }
    }

    /**
     * 初始化此类
     * @param context Activity
     * @param context1 Context
     */
    public final void init(Activity context, Context context1) {
        // Only the Activity is kept; context1 is ignored.
        activity = context;
    }

    /**
     * 请求打开蓝牙
     */
    public final void enableBluetooth() {
        // 检查蓝牙是否已开启
        if (!BluetoothAdapter.getDefaultAdapter().isEnabled()) {
            // 不管有没有权限都请求开启蓝牙
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            // FLAG_ACTIVITY_NEW_TASK starts the system prompt as a new task; because plain
            // startActivity is used, the user's choice is not reported back.
            enableBtIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(enableBtIntent);
        }
    }

    private PermissionManager() {}
}
