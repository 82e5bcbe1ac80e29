package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

/**
 * The socket tried when the native connect fails: an RFCOMM socket on channel 1 of the same
 * device, made through the platform's hidden createRfcommSocket.
 */
public class FallbackBluetoothSocket extends NativeBluetoothSocket {

    public FallbackBluetoothSocket(BluetoothSocket socket) throws Exception {
        super(createFallback(socket.getRemoteDevice()));
    }

    private static BluetoothSocket createFallback(BluetoothDevice device) throws Exception {
        return (BluetoothSocket) device.getClass()
                .getMethod("createRfcommSocket", int.class)
                .invoke(device, 1);
    }
}
