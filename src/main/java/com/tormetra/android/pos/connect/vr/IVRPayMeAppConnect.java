package com.tormetra.android.pos.connect.vr;

import android.content.Context;

/**
 * The VR pay:me operations, behind which the transport (local app or Bluetooth) varies. Amounts are
 * in euros, the tax is a rate in percent.
 */
public interface IVRPayMeAppConnect {

    VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email);

    VRPayMeAppFuture cancellation(Context context, double amount, String identifier);

    VRPayMeAppFuture dataClearing(Context context);
}
