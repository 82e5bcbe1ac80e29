package com.tormetra.android.pos.connect.base;

/**
 * Marks a connect that reaches the app through the connect app on a Bluetooth server device.
 */
public interface IBluetoothAPIConnect<F extends APIFuture<R>, R extends APIResult> {
}
