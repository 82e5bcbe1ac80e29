/*
 * Declares the S-POS operations as methods that each return an SPOSAppFuture, on top of the
 * register, unregister and launch steps it inherits for the Activity Result API.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.base.IActivityResultAPIConnect;

/**
 * The S-POS operations (S-Payment app), behind which the transport (local or Bluetooth) can vary.
 */
public interface ISPOSAppConnect extends IActivityResultAPIConnect<SPOSAppFuture, SPOSAppResult> {

    SPOSAppFuture connectSPOS(Context context);

    SPOSAppFuture disconnectSPOS(Context context);

    SPOSAppFuture getBehaviour(Context context);

    /**
     * The amount is a primitive double and must be given; the tip is a boxed Double and may be
     * null.
     */
    SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode);

    SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode);

    /**
     * Unlike payment and reversal, refund takes no tip.
     */
    SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode);

    SPOSAppFuture reconciliation(Context context);

    SPOSAppFuture repeatLastMessage(Context context);

    SPOSAppFuture reprintTicket(Context context);

    SPOSAppFuture recovery(Context context);

    SPOSAppFuture checkRecovery(Context context);

    SPOSAppFuture releaseRecovery(Context context);

}
