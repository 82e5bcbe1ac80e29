/*
 * Translates between the request and response DTOs and the app-level SPOSAppResult and
 * SPOSAppException. toISPOSResult and toErrorResult are the success and failure ends of
 * SPOSAppController.executeLocal. The first builds the result class matching the params type. The
 * second extracts an SPOSAppException from the failure and falls back to error code 1 with no
 * transaction id when none is found. The remaining methods inspect or merge SPOSAppResult values.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;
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
import com.tormetra.android.pos.connect.spay.dto.result.CheckRecoveryResult;
import com.tormetra.android.pos.connect.spay.dto.result.ConnectResult;
import com.tormetra.android.pos.connect.spay.dto.result.DisconnectResult;
import com.tormetra.android.pos.connect.spay.dto.result.GetBehaviourResult;
import com.tormetra.android.pos.connect.spay.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReconciliationResult;
import com.tormetra.android.pos.connect.spay.dto.result.RecoveryResult;
import com.tormetra.android.pos.connect.spay.dto.result.RefundResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReleaseRecoveryResult;
import com.tormetra.android.pos.connect.spay.dto.result.RepeatLastMessageResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReprintTicketResult;
import com.tormetra.android.pos.connect.spay.dto.result.ReversalResult;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

public class SPOSAppHelper {
    private static final String LOGTAG = SPOSAppHelper.class.getName();

    public SPOSAppHelper() {
    }

    /**
     * Fills only the part the result type carries: behaviour for a get-behaviour result, and the
     * transaction for any transaction result plus recovery data for a recovery result. Any other
     * type, or null, yields an empty SPOSAppResult.
     */
    public SPOSAppResult toAppResult(ISPOSResult result) {
        SPOSAppResult appResult = new SPOSAppResult();
        if (result instanceof GetBehaviourResult) {
            appResult.setBehaviour(((GetBehaviourResult)result).getBehaviour());
            return appResult;
        } else if(result instanceof SPOSTransactionResultBase) {
            appResult.setTransaction(((SPOSTransactionResultBase)result).getTransaction());
            if(result instanceof RecoveryResult){
                appResult.setRecovery(((RecoveryResult)result).getRecovery());
            }
            return appResult;
        } else {
            return appResult;
        }
    }

    public SPOSAppException toAppException(SPOSErrorResult errorResult) {
        // A missing error result still produces an exception, with no transaction id and the
        // generic code 1 that toErrorResult also uses.
        if (errorResult == null) {
            WiLog.e(LOGTAG, "toAppException: errorResult is null");
            return new SPOSAppException(null, 1);
        } else {
            return new SPOSAppException(errorResult.getTransactionId(), errorResult.getErrorCode());
        }
    }

    /**
     * The output type follows params, not the content of result, and transferId is copied so the
     * response can be matched to its request. Connect, disconnect, check-recovery and
     * release-recovery results ignore result. The other branches read it, so it must be non-null
     * for them. An unknown params type gives null.
     */
    public ISPOSResult toISPOSResult(ISPOSParams params, SPOSAppResult result) {
        long transferId = params.getTransferId();
        if (params instanceof ConnectParams) {
            return new ConnectResult(transferId);
        } else if (params instanceof DisconnectParams) {
            return new DisconnectResult(transferId);
        } else if (params instanceof GetBehaviourParams) {
            return new GetBehaviourResult(transferId, result.getBehaviour());
        } else if (params instanceof PaymentParams) {
            return new PaymentResult(transferId, result.getTransaction());
        } else if (params instanceof ReversalParams) {
            return new ReversalResult(transferId, result.getTransaction());
        } else if (params instanceof RefundParams) {
            return new RefundResult(transferId, result.getTransaction());
        } else if (params instanceof ReconciliationParams) {
            return new ReconciliationResult(transferId, result.getTransaction());
        } else if (params instanceof RepeatLastMessageParams) {
            return new RepeatLastMessageResult(transferId, result.getTransaction());
        } else if (params instanceof ReprintTicketParams) {
            return new ReprintTicketResult(transferId, result.getTransaction());
        } else if (params instanceof RecoveryParams) {
            return new RecoveryResult(transferId, result.getTransaction(), result.getRecovery());
        } else if (params instanceof CheckRecoveryParams) {
            return new CheckRecoveryResult(transferId);
        } else if (params instanceof ReleaseRecoveryParams) {
            return new ReleaseRecoveryResult(transferId);
        } else {
            return null;
        }
    }

    /**
     * Example: a CompletionException whose cause is an SPOSAppException with code 7 yields an
     * error result with code 7 and that exception's transaction id. Any other failure yields code
     * 1 and a null transaction id.
     */
    public ISPOSResult toErrorResult(ISPOSParams params, Throwable throwable) {
        SPOSAppException sae = findSPOSAppException(throwable);
        String transactionId = sae != null ? sae.getTransactionId() : null;
        return new SPOSErrorResult(
                transactionId,
                params.getTransferId(),
                sae != null ? sae.getErrorCode(): 1);
    }

    /**
     * Looks only at the throwable and its direct cause, which covers the single
     * CompletionException wrapper that dependent CompletableFuture stages receive; deeper nesting
     * returns null. The throwable must be non-null.
     */
    public SPOSAppException findSPOSAppException(Throwable throwable) {
        if (throwable instanceof SPOSAppException) {
            return (SPOSAppException)throwable;
        } else if (throwable.getCause() instanceof SPOSAppException) {
            return (SPOSAppException)throwable.getCause();
        } else {
            return null;
        }
    }

    /** Returns true when the error is a lost terminal connection or a response timeout.
     */
    public boolean isRecoverable(SPOSAppResult result) {
        String error = (result != null) ? result.getErrorMessage() : null;
        if (error != null) {
            // Surrounding whitespace and case are ignored, so " response_timeout " counts as
            // recoverable; a null result or null message does not.
            error = error.trim();
            return error.equalsIgnoreCase("TERMINAL_CONNECTION_LOST")
                    || error.equalsIgnoreCase("RESPONSE_TIMEOUT");
        } else {
            return false;
        }
    }

    /**
     * Copies both receipts from the source transaction, overwriting the target's receipts even
     * with null values, and creates the target transaction when it has none. Nothing happens when
     * either result is null or the source has no transaction.
     */
    public void copyReceipts(SPOSAppResult fromResult, SPOSAppResult toResult) {
        if (fromResult != null && toResult != null) {
            SPOSAppResultTransaction fromTransaction = fromResult.getTransaction();
            if (fromTransaction != null) {
                SPOSAppResultTransaction toTransaction = toResult.getTransaction();
                if (toTransaction == null) {
                    toTransaction = new SPOSAppResultTransaction();
                    toResult.setTransaction(toTransaction);
                }
                toTransaction.setCustomerReceipt(fromTransaction.getCustomerReceipt());
                toTransaction.setMerchantReceipt(fromTransaction.getMerchantReceipt());
            }
        }
    }
}
