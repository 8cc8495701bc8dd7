/*
 * Replaces BluetoothLeAdvertiser under Robolectric, keeping its record in static fields that every
 * shadow instance shares, so a test must reset them before it starts.
 */
package com.selnedex.lightmegama;

import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/** The device's BLE stack in tests: each start is recorded and reported as a radio would, failed when failure is set. */
@Implements(BluetoothLeAdvertiser.class)
public class BleStack {
    static final List<AdvertiseData> started = new ArrayList<>();
    /**
     * The callback of the latest start; it is cleared only when that same callback is stopped.
     */
    static AdvertiseCallback advertising;
    static int failure;

    @Implementation
    protected void startAdvertising(AdvertiseSettings settings, AdvertiseData data, AdvertiseCallback callback) {
        started.add(data);
        advertising = callback;
        if (failure != 0) {
            // The callback runs at once, inside startAdvertising, so the app reacts before its
            // start call returns.
            callback.onStartFailure(failure);
        } else {
            callback.onStartSuccess(settings);
        }
    }

    @Implementation
    protected void stopAdvertising(AdvertiseCallback callback) {
        if (callback == advertising) advertising = null;
    }
}
