package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;

import androidx.preference.PreferenceManager;

/**
 * The Bluetooth settings of the connect library, in the default shared preferences.
 */
public final class BluetoothSettings {
    /**
     * The address of the device on which the connect app runs as Bluetooth server.
     */
    public static final String PREF_CONNECT_APP_DEVICE_ADDRESS = "pref_connect_app_bt_device_device_address";

    private BluetoothSettings() {
    }

    /**
     * Returns null when no device is set or the device has no Bluetooth.
     */
    public static BluetoothDevice getConnectAppDevice(Context context) {
        String address = PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext())
                .getString(PREF_CONNECT_APP_DEVICE_ADDRESS, null);
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (address == null || adapter == null) {
            return null;
        }
        return adapter.getRemoteDevice(address);
    }
}
