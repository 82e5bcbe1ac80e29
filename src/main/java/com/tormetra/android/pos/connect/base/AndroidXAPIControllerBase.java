package com.tormetra.android.pos.connect.base;

/**
 * Base of the app controllers whose connects register on an ActivityResultCaller.
 */
public abstract class AndroidXAPIControllerBase {

    public abstract void connect(AndroidXConnectContextWrapper ccw);

    public abstract void disconnect(AndroidXConnectContextWrapper ccw);

    public abstract boolean isConnectedViaBluetooth();
}
