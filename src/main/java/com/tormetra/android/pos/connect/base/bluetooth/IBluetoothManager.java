package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Owns a BluetoothConnector and receives its callbacks.
 */
public interface IBluetoothManager {

    void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState);

    void onDataReceived(BluetoothConnector connector, byte[] data);

    /**
     * The default adapter of the device.
     */
    default BluetoothAdapter getAdapter() {
        return BluetoothAdapter.getDefaultAdapter();
    }

    default void cancelDiscovery() {
        BluetoothAdapter adapter = getAdapter();
        if (adapter != null) {
            adapter.cancelDiscovery();
        }
    }
}
