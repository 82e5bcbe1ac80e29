package com.tormetra.android.pos.connect.base;

/**
 * Marks a connect that talks to the app on the same device.
 */
public interface ILocalAPIConnect<F extends APIFuture<R>, R extends APIResult> {
}
