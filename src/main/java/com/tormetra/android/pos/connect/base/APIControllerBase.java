package com.tormetra.android.pos.connect.base;

/**
 * Base of the app controllers: each picks a local or a Bluetooth transport on connect.
 */
public abstract class APIControllerBase {

    public abstract void connect(ConnectContextWrapper ccw);

    public abstract void disconnect(ConnectContextWrapper ccw);

    public abstract boolean isConnectedViaBluetooth();
}
