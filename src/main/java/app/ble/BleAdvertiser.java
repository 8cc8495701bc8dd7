/*
 * Sends byte payloads over BLE by encoding them as 16-bit service UUIDs in advertisements, one
 * payload at a time. sendData fills pendingData with thirteen copies of the given list and starts
 * advertising the head. Each successful start posts a message 100 ms later, and the handler for
 * that message stops advertising, drops the head and starts the next entry. If the advertiser is
 * missing, sendData and startAdvertise call initBluetooth and return without sending, so the
 * caller must send again after setup succeeds.
 */
package app.ble;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.AdvertiseCallback;
import android.bluetooth.le.AdvertiseData;
import android.bluetooth.le.AdvertiseSettings;
import android.bluetooth.le.BluetoothLeAdvertiser;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelUuid;

import com.selnedex.lightmegama.BleApp;

import java.util.ArrayList;
import java.util.List;

public class BleAdvertiser {
    /**
     * volatile so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile BleAdvertiser instance;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothManager bluetoothManager;
    private BluetoothLeAdvertiser advertiser;
    /**
     * Set only by initBluetooth; startAdvertise uses it to turn the adapter on when it is
     * disabled.
     */
    BluetoothHelper helper;

    private List<byte[]> pendingData = new ArrayList<>();
    /**
     * Runs on the looper of the thread that built the singleton. Each message removes the payload
     * just sent and advertises the next one, so the queue shrinks by one entry per successful
     * start until it is empty.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            stopAdvertise();
            if (pendingData.size() > 0) {
                pendingData.remove(0);
                if (pendingData.size() > 0) startAdvertise(pendingData.get(0));
            }
        }
    };

    private BleAdvertiser() {
        // This adapter is used only for the isEnabled check; initBluetooth gets the advertiser
        // from the adapter that BluetoothManager returns.
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
    }

    public static BleAdvertiser getInstance() {
        if (instance == null) {
            synchronized (BleAdvertiser.class) {
                if (instance == null) instance = new BleAdvertiser();
            }
        }
        return instance;
    }

    AdvertiseCallback advertiseCallback = new AdvertiseCallback() {
        @Override
        public void onStartFailure(int errorCode) {
            super.onStartFailure(errorCode);
            LogUtil.info("onStartFailure,code=" + errorCode);
        }

        @Override
        public void onStartSuccess(AdvertiseSettings settingsInEffect) {
            super.onStartSuccess(settingsInEffect);

            // Keeps each payload on air for about 100 ms. onStartFailure posts nothing, so after a
            // failure the queue stays at its current head.
            if (handler != null) handler.sendEmptyMessageDelayed(0, 100);
        }
    };

    // 开始广播
    private void startAdvertise(byte[] data) {
        if (advertiser == null) {
            LogUtil.error("mBluetoothLeAdvertiser == null");
            initBluetooth();
            return;
        }
        if (bluetoothAdapter.isEnabled()) {
            advertiser.stopAdvertising(advertiseCallback);  // 先关
            // 180 s超时
            AdvertiseSettings settings = buildSettings(true, 1000 * 60 * 3);    // 连接 超时180s
            AdvertiseData advertiseData = buildAdvertiseData(data);
            // Cancels any pending advance, so an earlier timer cannot remove the payload that is
            // about to start.
            if (handler != null) handler.removeCallbacksAndMessages(null);
            stopAdvertise();
            advertiser.startAdvertising(settings, advertiseData, advertiseCallback);    // 打开
        } else {
            // Nothing is sent in this branch, and the head stays in pendingData.
            helper.getAdapter().enable();
        }
    }

    // 配置广播参数
    public AdvertiseSettings buildSettings(boolean connectable, int timeoutMillis) {
        // Low-latency mode and high transmit power. Connectability and the timeout come from the
        // caller.
        AdvertiseSettings.Builder builder = new AdvertiseSettings.Builder();
        builder.setAdvertiseMode(AdvertiseSettings.ADVERTISE_MODE_LOW_LATENCY);

        builder.setConnectable(connectable);
        builder.setTimeout(timeoutMillis);
        builder.setTxPowerLevel(AdvertiseSettings.ADVERTISE_TX_POWER_HIGH);

        return builder.build();
    }
    // 数据 -> ble 服务uuuid
    public AdvertiseData buildAdvertiseData(byte[] data) {
        AdvertiseData.Builder builder = new AdvertiseData.Builder();
        // Takes the bytes in pairs, with the second byte as the high half. For example {0x12,
        // 0x34} gives code "3412" and UUID 00003412-0000-1000-8000-00805f9b34fb, which is the
        // Bluetooth base UUID form. An odd trailing byte is ignored, and 0 or 1 bytes gives empty
        // data.
        for (int i = 0; i <= data.length - 2; i += 2) {
            // %02x on a negative byte prints its unsigned value, so each code is always four hex
            // digits.
            String code = String.format("%02x%02x", data[i + 1], data[i]);
            String uuid = "0000" + code + "-0000-1000-8000-00805f9b34fb";

            ParcelUuid parcelUuid = ParcelUuid.fromString(uuid);
            builder.addServiceUuid(parcelUuid); // UUID 字符串
        }
        return builder.build();
    }

    /**
     * Each early return leaves advertiser null, so the next sendData or startAdvertise calls this
     * method again.
     */
    public void initBluetooth() {
        // 初始
        helper = new BluetoothHelper();
        helper.init(BleApp.getInstance());
        if (helper.isBleUnsupported()) {
            ToastUtil.getInstance().show("蓝牙不支持");
            return;
        }
        // 打开
        BluetoothAdapter mBluetoothAdapter = helper.getAdapter();
        // The enable request is made before the later feature and adapter checks.
        mBluetoothAdapter.enable();

        boolean bleSupported = BleApp.getInstance().getPackageManager().hasSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE);
        if (!bleSupported) {
            ToastUtil.getInstance().show("蓝牙不支持");
            return;
        }
        bluetoothManager = (BluetoothManager) BleApp.getInstance().getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = bluetoothManager.getAdapter();
        if (adapter == null) {
            ToastUtil.getInstance().show("蓝牙不支持");
            return;
        }

        /**
         * 判断设备是否支持BLE Advertising
         * 在一些不支持外围的android设备上，getBluetoothLeAdvertiser()将返回NULL。
         */
        advertiser = adapter.getBluetoothLeAdvertiser();
        // Peripheral mode is unavailable here, so sends keep retrying setup.
        if (advertiser == null) {
            LogUtil.info("the device not support peripheral");
            return;
        }

        helper.setListener(new BluetoothHelper.Listener() {

        });

    }

    /**
     * A call made while the advertiser is null only starts setup, and the given data is dropped.
     */
    public void sendData(List<byte[]> data) {
        LogUtil.error("发送数据 " + data.size());
        if (advertiser == null) {
            LogUtil.error("mBluetoothLeAdvertiser == null");
            initBluetooth();
            return;
        }
        if (data.size() <= 0) {
            LogUtil.error("data.size()<=0");
            return;
        }
        // The queue is replaced, not appended: it holds thirteen copies of the list in order. For
        // example, 2 payloads give 26 entries, each on air for about 100 ms.
        pendingData.clear();
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        pendingData.addAll(data);
        stopAdvertise();
        startAdvertise(pendingData.get(0));
    }

    // 停止广播
    public void stopAdvertise() {
        // Safe to call before setup, because it does nothing while advertiser is null.
        if (advertiser != null) advertiser.stopAdvertising(advertiseCallback);
    }

}
