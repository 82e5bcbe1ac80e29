/*
 * Runs each operation by launching the external app through the base class, and guards payment,
 * reversal, refund and reconciliation with a recovery marker kept in the controller's preferences.
 * While a recovery transaction id is stored, those operations do not launch and their futures fail
 * with RECOVERY_NEEDED. When the controller's helper judges a payment, reversal or refund result
 * recoverable, that transaction id is stored and the call fails the same way. recovery repeats the
 * last message, reprints the ticket and then clears the marker; releaseRecovery clears it without
 * contacting the app.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.base.ILocalAPIConnect;

/**
 * Local implementation of the S-POS app connect.
 */
public class LocalSPOSAppConnect extends SPOSAppConnectBase implements ILocalAPIConnect<SPOSAppFuture, SPOSAppResult> {

    public LocalSPOSAppConnect(SPOSAppController controller) {
        super(controller);
    }

    @Override
    public SPOSAppFuture connectSPOS(Context context) {
        return launchConnectSPOS();
    }

    @Override
    public SPOSAppFuture disconnectSPOS(Context context) {
        return launchDisconnectSPOS();
    }

    @Override
    public SPOSAppFuture getBehaviour(Context context) {
        return launchGetBehaviour();
    }

    @Override
    public SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        SPOSAppFuture f = new SPOSAppFuture();
        // The launched future completes f through handleRecovery. Any failure of the launch or of
        // that step is passed on to f by the exceptionally stage.
        if (checkRecovery(context, f)) {
            launchPayment(transactionId, amount, tipAmount, currencyISO, languageCode)
                    .thenApply(paymentResult -> handleRecovery(context, transactionId, paymentResult, f))
                    .exceptionally(f::completeExceptionally);
        }
        return f;
    }

    @Override
    public SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        SPOSAppFuture f = new SPOSAppFuture();
        // Uses the same guard and recoverability check as payment, keyed by the given transaction
        // id.
        if (checkRecovery(context, f)) {
            launchReversal(transactionId, transactionData, amount, tipAmount, currencyISO, languageCode)
                    .thenApply(reversalResult -> handleRecovery(context, transactionId, reversalResult, f))
                    .exceptionally(f::completeExceptionally);
        }
        return f;
    }

    @Override
    public SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode) {
        SPOSAppFuture f = new SPOSAppFuture();
        if (checkRecovery(context, f)) {
            launchRefund(transactionId, amount, currencyISO, languageCode)
                    .thenApply(refundResult -> handleRecovery(context, transactionId, refundResult, f))
                    .exceptionally(f::completeExceptionally);
        }
        return f;
    }

    @Override
    public SPOSAppFuture reconciliation(Context context) {
        SPOSAppFuture f = new SPOSAppFuture();
        if (checkRecovery(context, f))
        {
            // Reconciliation gets no recoverability check, so the launched future replaces f. When
            // the guard fails, the already failed f is returned instead.
            f = launchReconciliation();
        }
        return f;
    }

    @Override
    public SPOSAppFuture repeatLastMessage(Context context) {
        // This operation is not guarded by the recovery marker.
        return launchRepeatLastMessage();
    }

    @Override
    public SPOSAppFuture reprintTicket(Context context) {
        return launchReprintTicket();
    }

    @Override
    public SPOSAppFuture recovery(Context context) {
        // Uses whatever id is stored, which is null when no recovery is pending. Here the id only
        // labels failures; the final result takes its id from the preferences in releaseRecovery.
        return recovery(context, new SPOSAppFuture(), getRecoveryTransactionId(context));
    }

    @Override
    public SPOSAppFuture checkRecovery(Context context) {
        SPOSAppFuture f = new SPOSAppFuture();
        if (checkRecovery(context, f))
        {
            // Reached only when no marker is stored, and completes with an empty result. Otherwise
            // f has already failed with RECOVERY_NEEDED.
            f.complete(new SPOSAppResult());
        }
        return f;
    }

    @Override
    public SPOSAppFuture releaseRecovery(Context context) {
        SPOSAppFuture f = new SPOSAppFuture();
        releaseRecovery(context, new SPOSAppResult(), f);
        return f;
    }

    /**
     * Returns true when the operation may proceed. On false, f is already completed.
     */
    private boolean checkRecovery(Context context, SPOSAppFuture f) {
        String recoveryTransactionId = getRecoveryTransactionId(context);
        if (recoveryTransactionId != null) {
            // Complete with error rather than throw exception
            completeRecoveryNeeded(f, recoveryTransactionId);
            return false;
        } else {
            return true;
        }
    }

    private String getRecoveryTransactionId(Context context) {
        return controller.getPrefHelper(context).getRecoveryTransactionId();
    }

    /**
     * Returns null only because thenApply needs a value; the outcome goes to f. Storing the id
     * before failing makes every later guarded call fail until recovery or release clears it.
     */
    private Object handleRecovery(Context context, String transactionId, SPOSAppResult r, SPOSAppFuture f) {
        if (controller.getHelper().isRecoverable(r)) {
            controller.getPrefHelper(context).setRecoveryTransactionId(transactionId);
            completeRecoveryNeeded(f, transactionId);
        } else {
            f.complete(r);
        }
        return null;
    }

    private void releaseRecovery(Context context, SPOSAppResult r, SPOSAppFuture f) {
        SPOSPreferencesHelper prefHelper = controller.getPrefHelper(context);
        // The released id is copied into the result before the preference is cleared, so the
        // caller learns which transaction was pending. It is null if none was.
        r.setRecoveryTransactionId(prefHelper.getRecoveryTransactionId());
        prefHelper.setRecoveryTransactionId(null);
        f.complete(r);
    }

    private SPOSAppFuture recovery(Context context, SPOSAppFuture f, String transactionId) {
        // The reprint is launched only after the repeat succeeds. An error flag or a failure at
        // either step fails f through completeRecoveryFailed and leaves the marker stored.
        launchRepeatLastMessage()
                .thenApply(repeatResult -> {
                    if (repeatResult.isRepeatOrReprintError()) {
                        completeRecoveryFailed(f, transactionId, repeatResult.getErrorMessage(), null);
                    } else {
                        launchReprintTicket()
                            .thenApply(reprintResult -> {
                                if (reprintResult.isRepeatOrReprintError()) {
                                    completeRecoveryFailed(f, transactionId, reprintResult.getErrorMessage(), null);
                                } else {
                                    // Both results go to the helper's copyReceipts. The repeat
                                    // result is the one returned, with the released id set on it.
                                    controller.getHelper().copyReceipts(reprintResult, repeatResult);
                                    releaseRecovery(context, repeatResult, f);
                                }
                                return null;
                            })
                            .exceptionally(t -> completeRecoveryFailed(f, transactionId, null, t));
                    }
                    return null;
                })
                .exceptionally(t -> completeRecoveryFailed(f, transactionId, null, t));
        return f;
    }

    private void completeRecoveryNeeded(SPOSAppFuture f, String transactionId) {
        f.completeExceptionally(new SPOSAppException(transactionId, 20001, "RECOVERY_NEEDED"));
    }

    /**
     * Message precedence is the app's error message, then the cause's message, then
     * RECOVERY_FAILED. It returns the completeExceptionally flag so it can serve directly as an
     * exceptionally handler.
     */
    private boolean completeRecoveryFailed(SPOSAppFuture f, String transactionId, String message, Throwable cause) {
        if (message == null && cause != null)
        {
            message = cause.getMessage();
        }
        if (message == null)
        {
            message = "RECOVERY_FAILED";
        }
        return f.completeExceptionally(new SPOSAppException(transactionId, 20002, message, cause));
    }
}
