/*
 * Routes each call on app/native to a native helper by method name: permission and Bluetooth calls
 * go to singletons, three builders return byte arrays, find returns a table value and scan answers
 * later from its camera view. onAttachedToEngine must run first, as it stores the context that
 * vibrate needs and installs this object as the channel's handler.
 */
package io.flutter.plugins;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.selnedex.lightmegama.PermissionManager;

import java.util.ArrayList;
import java.util.List;

import app.ble.AppContext;
import app.ble.BleAdvertiser;
import app.ble.ToastUtil;
import app.ble.VibratorUtil;
import app.protocol.crypto.ChecksumFrame;
import app.protocol.crypto.FrameEncoder;
import app.protocol.crypto.PacketCipher;
import app.scanner.CameraScannerView;
import app.tables.EntryLookup;
import app.tables.model.TableEntry;
import io.flutter.embedding.engine.plugins.FlutterPlugin;
import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

/**
 * The app's own plugin: the Flutter UI reaches every native job through its channel app/native.
 * Arguments come as a map; the reply is null unless the method gives a value.
 */
public final class NativePlugin implements FlutterPlugin, MethodChannel.MethodCallHandler {

    /**
     * Null until onAttachedToEngine runs; only vibrate reads it.
     */
    private Context context;

    @Override
    public void onAttachedToEngine(FlutterPluginBinding binding) {
        context = binding.getApplicationContext();
        new MethodChannel(binding.getBinaryMessenger(), "app/native").setMethodCallHandler(this);
    }

    @Override
    public void onMethodCall(MethodCall call, MethodChannel.Result result) {
        // A case that breaks gets the shared success(null) at the end; a case that returns has
        // replied itself or will reply later.
        switch (call.method) {
            case "requestPermissions":
                PermissionManager.INSTANCE.requestPermissions();
                break;
            case "enableBluetooth":
                PermissionManager.INSTANCE.enableBluetooth();
                break;
            case "initBluetooth":
                BleAdvertiser.getInstance().initBluetooth();
                break;
            case "sendData":
                BleAdvertiser.getInstance().sendData(call.<List<byte[]>>argument("data"));
                break;
            case "stopAdvertise":
                BleAdvertiser.getInstance().stopAdvertise();
                break;
            // All three builders read the same five arguments; build picks the builder from the
            // method name again.
            case "buildPacket":
            case "buildFrame":
            case "buildShortFrame":
                result.success(build(call));
                return;
            case "find":
                // The channel delivers count as an Integer; it is unboxed here and then narrowed
                // to a byte, so 257 would look up count 1.
                int count = call.argument("count");
                TableEntry entry = EntryLookup.find(call.argument("group"), call.argument("id"), (byte) count);
                // Masking gives the unsigned value, so a stored byte of -76 replies 180; when no
                // row matches, the reply is null.
                result.success(entry == null ? null : entry.value & 0xff);
                return;
            case "vibrate":
                VibratorUtil.vibrate(context, call.argument("milliseconds"));
                break;
            case "toast":
                ToastUtil.getInstance().show(call.argument("text"));
                break;
            case "scan":
                scan(call.argument("formats"), result);
                return;
            default:
                result.notImplemented();
                return;
        }
        result.success(null);
    }

    private static byte[] build(MethodCall call) {
        byte[] id = call.argument("id");
        // The double cast unboxes the Integer and then narrows it, so command 0xf0 (240) becomes
        // byte -16; a missing argument throws NullPointerException on unboxing.
        byte command = (byte) (int) call.<Integer>argument("command");
        int sequence = call.argument("sequence");
        byte mode = (byte) (int) call.<Integer>argument("mode");
        byte[] args = call.argument("args");
        switch (call.method) {
            case "buildPacket":
                return PacketCipher.buildPacket(id, command, sequence, mode, args);
            case "buildFrame":
                return FrameEncoder.buildFrame(id, command, sequence, mode, args);
            // Only buildShortFrame reaches this default, as onMethodCall routes just the three
            // build names here.
            default:
                return ChecksumFrame.buildShortFrame(id, command, sequence, mode, args);
        }
    }

    /** Shows a scanner over the current activity; the first result removes it and is the reply. */
    private static void scan(List<String> formatNames, final MethodChannel.Result result) {
        Activity activity = AppContext.getInstance().getActivity();
        final CameraScannerView view = new CameraScannerView(activity);
        // With no formats given, the view keeps its own format list; in ScanTest that list reads
        // QR codes.
        if (formatNames != null) {
            List<BarcodeFormat> formats = new ArrayList<>();
            // valueOf needs the exact BarcodeFormat constant name, such as EAN_13; any other name
            // throws IllegalArgumentException before the view is shown.
            for (String name : formatNames) formats.add(BarcodeFormat.valueOf(name));
            view.setFormats(formats);
        }
        activity.addContentView(view, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        view.startScanning(new CameraScannerView.ResultHandler() {
            @Override
            public void handleResult(Result rawResult) {
                ((ViewGroup) view.getParent()).removeView(view);
                view.stopCamera();
                result.success(rawResult.getText());
            }
        });
    }
}
