package com.tormetra.android.pos.connect.base.bluetooth;

import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Hides a BluetoothSocket behind an interface, so that a fallback socket can replace it.
 */
public interface IBluetoothSocketWrapper {

    void connect() throws IOException;

    InputStream getInputStream() throws IOException;

    OutputStream getOutputStream() throws IOException;

    void close() throws IOException;

    BluetoothSocket getUnderlyingSocket();
}
