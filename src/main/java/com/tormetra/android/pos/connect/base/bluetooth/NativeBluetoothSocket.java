/*
 * Passes every socket call straight to the wrapped platform socket and keeps no state of its own;
 * FallbackBluetoothSocket builds on it by handing a differently made socket to this constructor.
 */
package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Wraps the platform socket directly.
 */
public class NativeBluetoothSocket implements IBluetoothSocketWrapper {
    private final BluetoothSocket socket;

    public NativeBluetoothSocket(BluetoothSocket socket) {
        this.socket = socket;
    }

    @Override
    public void connect() throws IOException {
        socket.connect();
    }

    @Override
    public InputStream getInputStream() throws IOException {
        return socket.getInputStream();
    }

    @Override
    public OutputStream getOutputStream() throws IOException {
        return socket.getOutputStream();
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }

    /**
     * Exposes the wrapped socket for callers that need platform calls this wrapper does not cover.
     */
    @Override
    public BluetoothSocket getUnderlyingSocket() {
        return socket;
    }
}
