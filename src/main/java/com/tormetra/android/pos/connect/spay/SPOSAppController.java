/*
 * Single shared entry point for the card payment app. On the first connect it picks a transport
 * and keeps it in the connect field: LocalSPOSAppConnect when the app's get-behaviour activity
 * resolves on the device, BluetoothSPOSAppConnect otherwise. Each operation method then forwards
 * straight to that transport and returns its SPOSAppFuture, so connect or connectLocal has to run
 * before any of them. executeLocal takes a params DTO and picks the matching operation by its
 * runtime type. It maps the outcome through SPOSAppHelper into an ISPOSResult with the same
 * transfer id, turning failures into SPOSErrorResult values.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.base.AndroidXAPIControllerBase;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.params.CheckRecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.DisconnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReconciliationParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReleaseRecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RepeatLastMessageParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReprintTicketParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReversalParams;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import java.util.concurrent.CompletableFuture;

public final class SPOSAppController extends AndroidXAPIControllerBase {
    /**
     * Created on the first getInstance call and reused afterwards, so all callers share the
     * transport and the cached flags below.
     */
    private static SPOSAppController INSTANCE;
    private final SPOSAppHelper helper = new SPOSAppHelper();
    private final SPOSIntentBuilder intentBuilder = new SPOSIntentBuilder();
    /**
     * Chosen once by connect or connectLocal and never reset, not even by disconnect, so later
     * connects reuse the same transport even if the app has been installed or removed in the
     * meantime.
     */
    private ISPOSAppConnect connect;
    /**
     * Updated only while a transport is being chosen, so it reflects the check made at that moment
     * and stays false until the first connect or connectLocal.
     */
    private boolean sposAppInstalled;
    private SPOSPreferencesHelper prefHelper;

    public static SPOSAppController getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new SPOSAppController();
        }
        return INSTANCE;
    }

    public SPOSIntentBuilder getIntentBuilder() {
        return intentBuilder;
    }

    public SPOSAppHelper getHelper() {
        return helper;
    }

    /**
     * Built from the context of the first call; contexts passed later are ignored once the helper
     * exists.
     */
    public SPOSPreferencesHelper getPrefHelper(Context context) {
        if(prefHelper == null){
            prefHelper = new SPOSPreferencesHelper(context);
        }
        return prefHelper;
    }

    @Override
    public void connect(AndroidXConnectContextWrapper ccw) {
        // The installed-app check runs only here, while no transport exists; a missing app falls
        // back to Bluetooth.
        if (connect == null) {
            connect = isSPOSAppInstalled(ccw) ?
                    new LocalSPOSAppConnect(this)
                    : new BluetoothSPOSAppConnect(this);
        }
        connect.register(ccw.getCaller());
        // The future returned by connectSPOS is not kept, so this method does not report whether
        // the connection succeeded.
        connectSPOS(ccw);
    }

    /**
     * Local-only variant with no Bluetooth fallback: if no transport exists yet and the app is
     * missing, connect stays null and nothing is registered, which leaves the operation methods
     * unusable. A transport chosen earlier, even a Bluetooth one, is reused as it is.
     */
    public void connectLocal(AndroidXConnectContextWrapper ccw) {
        if (connect == null) {
            connect = isSPOSAppInstalled(ccw) ?
                    new LocalSPOSAppConnect(this)
                    : null;
        }
        if (connect != null) {
            connect.register(ccw.getCaller());
            connectSPOS(ccw);
        }
    }

    @Override
    public void disconnect(AndroidXConnectContextWrapper ccw) {
        // Only unregisters the caller; the transport stays selected and is reused by the next
        // connect.
        if (connect != null)
            connect.unregister();
    }

    @Override
    public boolean isConnectedViaBluetooth(){
        // False while no transport has been chosen.
        return connect != null && connect instanceof BluetoothSPOSAppConnect;
    }

    /**
     * Checks for the app by resolving its get-behaviour activity, without starting it. The outcome
     * is cached for isSPOSAppInstalled().
     */
    private boolean isSPOSAppInstalled(Context context) {
        sposAppInstalled = context.getPackageManager().resolveActivity(intentBuilder.createGetBehaviourIntent(), 0) != null;
        return sposAppInstalled;
    }

    /**
     * Returns the cached flag without querying the package manager again.
     */
    public boolean isSPOSAppInstalled() {
        return sposAppInstalled;
    }

    /**
     * This and the other forwarding methods dereference the transport directly, so connect or
     * connectLocal must already have chosen one.
     */
    public SPOSAppFuture connectSPOS(Context context) {
        return connect.connectSPOS(context);
    }

    public SPOSAppFuture disconnectSPOS(Context context) {
        return connect.disconnectSPOS(context);
    }

    public SPOSAppFuture getBehaviour(Context context) {
        return connect.getBehaviour(context);
    }

    /**
     * The tip amount is boxed so callers can pass null for no tip.
     */
    public SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return connect.payment(context, transactionId, amount, tipAmount, currencyISO, languageCode);
    }

    public SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return connect.reversal(context, transactionId, transactionData, amount, tipAmount, currencyISO, languageCode);
    }

    public SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode) {
        return connect.refund(context, transactionId, amount, currencyISO, languageCode);
    }

    public SPOSAppFuture reconciliation(Context context) {
        return connect.reconciliation(context);
    }

    public SPOSAppFuture repeatLastMessage(Context context) {
        return connect.repeatLastMessage(context);
    }

    public SPOSAppFuture recovery(Context context) {
        return connect.recovery(context);
    }

    public SPOSAppFuture reprintTicket(Context context) {
        return connect.reprintTicket(context);
    }

    public SPOSAppFuture checkRecovery(Context context) {
        return connect.checkRecovery(context);
    }

    public SPOSAppFuture releaseRecovery(Context context) {
        return connect.releaseRecovery(context);
    }

    public SPOSAppResult toAppResult(ISPOSResult result) {
        return helper.toAppResult(result);
    }

    public SPOSAppException toAppException(SPOSErrorResult errorResult) {
        return helper.toAppException(errorResult);
    }

    public SPOSAppException findSPOSAppException(Throwable throwable) {
        return helper.findSPOSAppException(throwable);
    }

    /**
     * The returned future completes with the DTO result on success. For a failed operation it
     * completes with an SPOSErrorResult rather than exceptionally. The transfer id of params is
     * copied into either result.
     */
    public CompletableFuture<ISPOSResult> executeLocal(Context context, ISPOSParams params) {
        // Starting from an already completed future and composing asynchronously moves the
        // dispatch onto the default async executor. An exception thrown inside the lambda then
        // completes the returned future exceptionally instead of reaching the caller directly.
        return CompletableFuture.completedFuture(null).thenComposeAsync(unused -> {
            if (params instanceof ConnectParams) {
                // Every branch follows the same pattern: success goes through toISPOSResult,
                // chosen by the params type, and exceptionally catches any failure of the
                // operation future and converts it with toErrorResult.
                return connectSPOS(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof DisconnectParams) {
                return disconnectSPOS(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof GetBehaviourParams) {
                return getBehaviour(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof PaymentParams) {
                PaymentParams pp = (PaymentParams) params;
                // The DTO's fields are unpacked into the positional arguments; the tip amount may
                // be null here.
                return payment(context, pp.getTransactionId(), pp.getAmount(), pp.getTipAmount(), pp.getCurrencyISO(), pp.getLanguageCode())
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof ReversalParams) {
                ReversalParams rp = (ReversalParams) params;
                return reversal(context, rp.getTransactionId(), rp.getTransactionData(), rp.getAmount(), rp.getTipAmount(), rp.getCurrencyISO(), rp.getLanguageCode())
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof RefundParams) {
                RefundParams rp = (RefundParams) params;
                return refund(context, rp.getTransactionId(), rp.getAmount(), rp.getCurrencyISO(), rp.getLanguageCode())
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof ReconciliationParams) {
                return reconciliation(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof RepeatLastMessageParams) {
                return repeatLastMessage(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof ReprintTicketParams) {
                return reprintTicket(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof RecoveryParams) {
                return recovery(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof CheckRecoveryParams) {
                return checkRecovery(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else if (params instanceof ReleaseRecoveryParams) {
                return releaseRecovery(context)
                        .thenApply(result -> helper.toISPOSResult(params, result))
                        .exceptionally(throwable -> helper.toErrorResult(params, throwable));
            } else {
                // A params type with no branch is not turned into an error result: the returned
                // future completes exceptionally with this exception wrapped in a
                // CompletionException.
                throw new IllegalArgumentException();
            }
        });
    }
}
