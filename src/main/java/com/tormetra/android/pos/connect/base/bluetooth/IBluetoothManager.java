package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;

/**
 * Owns a BluetoothConnector and receives its callbacks.
 */
public interface IBluetoothManager {

    void onConnectionStateChanged(BluetoothConnector connector, int oldState, int newState);

    void onDataReceived(BluetoothConnector connector, byte[] data);

    BluetoothAdapter getAdapter();

    void cancelDiscovery();
}
