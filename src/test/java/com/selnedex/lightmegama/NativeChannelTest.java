/*
 * Runs each app/native method through FlutterUi on Robolectric and checks its effect on Android
 * shadows: permission requests, the Bluetooth enable intent, advertisements recorded by BleStack,
 * log and toast output, packet layouts, table lookups and the vibrator. Every test builds its own
 * FlutterUi, and the @Before step empties BleStack's static record, because the shadow is
 * installed for the whole class and its fields outlive each test.
 */
package com.selnedex.lightmegama;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.le.AdvertiseCallback;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.ParcelUuid;
import android.os.Vibrator;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.ble.protocol.Checksum;
import app.tables.model.TableEntry;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = BleStack.class)
public class NativeChannelTest {
    /**
     * The order must match the order requestPermissions asks in, because assertArrayEquals
     * compares position by position.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final byte[] ID = {1, 2, 3, 4, 5};
    private static final byte[] ARGS = {7, 8, 9};

    @Before
    public void clearBleStack() {
        BleStack.started.clear();
        BleStack.advertising = null;
        BleStack.failure = 0;
    }

    @Test
    public void requestPermissionsAsksForTheMissingOnesOnly() {
        FlutterUi ui = new FlutterUi();
        ui.call("requestPermissions");
        assertArrayEquals(PERMISSIONS, shadowOf(ui.activity).getLastRequestedPermission().requestedPermissions);

        shadowOf(ui.activity.getApplication()).grantPermissions(PERMISSIONS);
        // A new FlutterUi brings a new activity with no request on record, so null here shows that
        // nothing was asked once all permissions were granted.
        FlutterUi granted = new FlutterUi();
        granted.call("requestPermissions");
        assertNull(shadowOf(granted.activity).getLastRequestedPermission());
    }

    @Test
    public void enableBluetoothAsksOnlyWhenTheAdapterIsOff() {
        FlutterUi ui = new FlutterUi();
        // The adapter is turned off before the call, so an enable request is expected.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false);
        ui.call("enableBluetooth");
        Intent started = shadowOf(ui.activity).getNextStartedActivity();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, started.getAction());

        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        ui.call("enableBluetooth");
        assertNull(shadowOf(ui.activity).getNextStartedActivity());
    }

    @Test
    public void sendDataAdvertisesEachEntryThirteenTimesInOrder() {
        FlutterUi ui = new FlutterUi();
        shadowOf(ui.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        ui.call("initBluetooth");
        // An empty list starts nothing, not even a single advertisement.
        ui.call("sendData", "data", Collections.emptyList());
        assertEquals(0, BleStack.started.size());

        // Each entry's bytes are read as little-endian pairs into 16-bit service UUIDs, and a
        // trailing odd byte is dropped: 34 12 gives 0x1234, ff ee gives 0xeeff, 01 is left out,
        // and 0a 0b gives 0x0b0a.
        byte[] first = {0x34, 0x12, (byte) 0xff, (byte) 0xee, 0x01};
        byte[] second = {0x0a, 0x0b};
        ui.call("sendData", "data", Arrays.asList(first, second));
        // The first entry starts at once; the next start comes only when 100 ms of main-looper
        // time have passed.
        assertEquals(1, BleStack.started.size());
        ShadowLooper.idleMainLooper(99, TimeUnit.MILLISECONDS);
        assertEquals(1, BleStack.started.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(2, BleStack.started.size());
        assertNotNull(BleStack.advertising);
        // stopAdvertise clears the current callback, yet the queue goes on: the next five seconds
        // bring all 26 starts, which are 13 rounds of the two entries.
        ui.call("stopAdvertise");
        assertNull(BleStack.advertising);

        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(26, BleStack.started.size());
        List<ParcelUuid> firstUuids = Arrays.asList(
                ParcelUuid.fromString("00001234-0000-1000-8000-00805f9b34fb"),
                ParcelUuid.fromString("0000eeff-0000-1000-8000-00805f9b34fb"));
        List<ParcelUuid> secondUuids = Collections.singletonList(
                ParcelUuid.fromString("00000b0a-0000-1000-8000-00805f9b34fb"));
        for (int k = 0; k < 26; k++) {
            // Even starts carry the first entry's UUIDs, odd starts the second entry's.
            assertEquals(k % 2 == 0 ? firstUuids : secondUuids, BleStack.started.get(k).getServiceUuids());
        }
    }

    @Test
    public void aFailedStartIsLoggedWithItsCallerAndEndsTheQueue() {
        FlutterUi ui = new FlutterUi();
        shadowOf(ui.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        // Every start fails from here on; although two entries are queued, only one start is
        // recorded.
        BleStack.failure = AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR;
        ui.call("initBluetooth");
        ui.call("sendData", "data", Arrays.asList(new byte[] {1, 2}, new byte[] {3, 4}));
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertEquals(1, BleStack.started.size());

        String message = "onStartFailure,code=" + AdvertiseCallback.ADVERTISE_FAILED_INTERNAL_ERROR;
        ShadowLog.LogItem logged = null;
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.msg.equals(message)) logged = item;
        }
        assertNotNull(logged);
        // The tag names LogUtil, the calling file with any line number, and the calling method.
        assertTrue(logged.tag, logged.tag.matches("LogUtil\\(BleAdvertiser\\.java:\\d+\\)\\.onStartFailure\\(\\)"));
    }

    @Test
    public void withoutBleTheAppSaysSoAndSendsNothing() {
        FlutterUi ui = new FlutterUi();
        // Without the BLE feature, initBluetooth shows a toast and the later send starts nothing.
        shadowOf(ui.activity.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, false);
        ui.call("initBluetooth");
        assertEquals("蓝牙不支持", ShadowToast.getTextOfLatestToast());
        ui.call("sendData", "data", Collections.singletonList(new byte[] {1, 2}));
        assertEquals(0, BleStack.started.size());
    }

    @Test
    public void packetsAreBuiltWithTheirChecksums() {
        FlutterUi ui = new FlutterUi();
        // Checks Checksum against the standard CRC-16/ARC value before it is used on packets.
        assertEquals(0xBB3D, Checksum.compute("123456789".getBytes(StandardCharsets.US_ASCII), 0, 9, 0));

        byte[] packet = (byte[]) ui.call("buildPacket", "id", ID, "command", 0x21, "sequence", 3, "mode", 2, "args", ARGS);
        assertEquals(26, packet.length);
        assertEquals("HFKJ", new String(packet, 0, 4, StandardCharsets.US_ASCII));
        // The CRC covers the 13 bytes after the four-byte prefix, starting at offset 4, and is
        // stored low byte first at 18 and 19; bytes 20 to 25 hold 16 to 21.
        int crc = Checksum.compute(packet, 4, 13, 0);
        assertEquals((byte) crc, packet[18]);
        assertEquals((byte) (crc >> 8), packet[19]);
        assertArrayEquals(new byte[] {16, 17, 18, 19, 20, 21}, Arrays.copyOfRange(packet, 20, 26));
        // Mode -76 is the byte 0xB4; with it, byte 15 carries ID's last byte, 5, as given.
        byte[] plain = (byte[]) ui.call("buildPacket", "id", ID, "command", 0x21, "sequence", 3, "mode", -76, "args", ARGS);
        assertEquals(ID[4], plain[15]);

        // A frame is one byte longer than a packet and has its own prefix.
        byte[] frame = (byte[]) ui.call("buildFrame", "id", ID, "command", 0x21, "sequence", 3, "mode", 2, "args", ARGS);
        assertEquals(27, frame.length);
        assertEquals("HFKV", new String(frame, 0, 4, StandardCharsets.US_ASCII));

        // Command 0xf0 is narrowed to -16 on the way in; the tenth byte keeps the low eight bits
        // of the unsigned sum of the first nine, so a sum of 600 is stored as 88.
        byte[] shortFrame = (byte[]) ui.call("buildShortFrame", "id", ID, "command", 0xf0, "sequence", 200, "mode", 2, "args", ARGS);
        int sum = 0;
        for (int k = 0; k < 9; k++) sum += shortFrame[k] & 0xff;
        assertEquals(10, shortFrame.length);
        assertEquals((byte) sum, shortFrame[9]);
    }

    @Test
    public void findLooksUpEachGroup() {
        FlutterUi ui = new FlutterUi();
        // Replies are the masked unsigned values: 180, 40 and 198 for rows that are found, and
        // null when no row matches id 4 or count 0.
        assertEquals(180, ui.call("find", "group", TableEntry.SECOND_GROUP, "id", 1, "count", 1));
        assertEquals(40, ui.call("find", "group", TableEntry.THIRD_GROUP, "id", 1, "count", 1));
        assertEquals(198, ui.call("find", "group", TableEntry.FIRST_GROUP, "id", 14, "count", 2));
        assertNull(ui.call("find", "group", TableEntry.FIRST_GROUP, "id", 4, "count", 1));
        assertNull(ui.call("find", "group", TableEntry.FIRST_GROUP, "id", 1, "count", 0));
    }

    @Test
    public void vibrateRunsTheVibrator() {
        FlutterUi ui = new FlutterUi();
        ui.call("vibrate", "milliseconds", 300);
        Vibrator vibrator = (Vibrator) ui.activity.getSystemService(Context.VIBRATOR_SERVICE);
        // The shadow records the duration of the last vibration in milliseconds.
        assertEquals(300, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void toastShowsTheText() {
        FlutterUi ui = new FlutterUi();
        ui.call("toast", "text", "hello");
        assertEquals("hello", ShadowToast.getTextOfLatestToast());
    }
}
