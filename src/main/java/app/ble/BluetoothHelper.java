/*
 * Wraps a Context to reach the BluetoothAdapter through BluetoothManager and to check the BLE
 * system feature. init must be called first, because getAdapter returns null before it and
 * isBleUnsupported reads the context that init stores.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.pm.PackageManager;

public class BluetoothHelper {

    private Context context;
    private BluetoothAdapter bluetoothAdapter;
    private Listener listener;

    public BluetoothHelper() {
    }

    public void init(Context context) {
        this.context = context;
        //使用getSystemService获取BluetoothManager，在获取BluetoothAdapter
        BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = bluetoothManager.getAdapter();
    }

    public BluetoothAdapter getAdapter() {
        return bluetoothAdapter;
    }

    /**
     * True when the device lacks FEATURE_BLUETOOTH_LE, so callers bail out on true.
     */
    public boolean isBleUnsupported() {
        PackageManager packageManager = this.context.getPackageManager();
        return !packageManager.hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener {

    }
}
