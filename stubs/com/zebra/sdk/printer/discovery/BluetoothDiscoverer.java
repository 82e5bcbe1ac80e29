/*
 * Stand-in for the Zebra Link-OS SDK, which is not served here. It holds only what ZebraHelper
 * calls.
 */
package com.zebra.sdk.printer.discovery;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Context;

import com.zebra.sdk.comm.ConnectionException;

/**
 * Finds Bluetooth printers.
 */
public class BluetoothDiscoverer {

    private BluetoothDiscoverer() {
    }

    /**
     * Reports each bonded device of the adapter as a printer, then discoveryFinished, all before
     * returning. Without an adapter, or without the permission to read its bonded devices,
     * discoveryError is reported instead.
     */
    public static void findPrinters(Context context, DiscoveryHandler handler) throws ConnectionException {
        BluetoothManager manager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
        BluetoothAdapter adapter = manager != null ? manager.getAdapter() : null;
        if (adapter == null) {
            handler.discoveryError("Bluetooth is not available");
            return;
        }
        try {
            for (BluetoothDevice device : adapter.getBondedDevices()) {
                handler.foundPrinter(new DiscoveredPrinterBluetooth(device.getAddress(), device.getName()));
            }
        } catch (SecurityException e) {
            handler.discoveryError(e.getMessage());
            return;
        }
        handler.discoveryFinished();
    }
}
