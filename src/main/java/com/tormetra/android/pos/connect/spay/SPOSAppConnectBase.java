/*
 * Holds the launch and result-mapping logic shared by the connect implementations. Each launch
 * method asks the controller's intent builder for an intent, logs it and starts it through the
 * inherited launch with a fresh future. When the activity returns, toAPIResult turns the
 * ActivityResult into either a result object or an exception, which completes that future. A
 * result intent is read as a capability report when it carries the SupportsTransactionVoid extra,
 * and as a transaction report otherwise.
 */
package com.tormetra.android.pos.connect.spay;

import android.app.Activity;
import android.content.Intent;

import androidx.activity.result.ActivityResult;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.ActivityResultAPIConnectBase;

/**
 * Base class for implementations of the S-POS app connect.
 */
public abstract class SPOSAppConnectBase extends ActivityResultAPIConnectBase<SPOSAppFuture, SPOSAppResult, SPOSAppException> implements ISPOSAppConnect {

    private static final String LOGTAG = SPOSAppConnectBase.class.getName();

    /**
     * Shared with subclasses. It also supplies the intent builder, which the constructor fetches
     * once and caches.
     */
    protected final SPOSAppController controller;
    private final SPOSIntentBuilder intentBuilder;

    public SPOSAppConnectBase(SPOSAppController controller) {
        this.controller = controller;
        this.intentBuilder = controller.getIntentBuilder();
    }

    protected SPOSAppFuture launchConnectSPOS() {
        return launch(intentBuilder.createConnectIntent());
    }

    protected SPOSAppFuture launchDisconnectSPOS() {
        return launch(intentBuilder.createDisconnectIntent());
    }

    protected SPOSAppFuture launchGetBehaviour() {
        return launch(intentBuilder.createGetBehaviourIntent());
    }

    protected SPOSAppFuture launchPayment(String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return launch(intentBuilder.createPaymentIntent(transactionId, amount, tipAmount, currencyISO, languageCode));
    }

    protected SPOSAppFuture launchReversal(String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return launch(intentBuilder.createReversalIntent(transactionId, transactionData, amount, tipAmount, currencyISO, languageCode));
    }

    protected SPOSAppFuture launchRefund(String transactionId, double amount, String currencyISO, String languageCode) {
        return launch(intentBuilder.createRefundIntent(transactionId, amount, currencyISO, languageCode));
    }

    protected SPOSAppFuture launchReconciliation() {
        return launch(intentBuilder.createReconciliationIntent());
    }

    protected SPOSAppFuture launchRepeatLastMessage() {
        return launch(intentBuilder.createRepeatLastMessageIntent());
    }

    protected SPOSAppFuture launchReprintTicket() {
        return launch(intentBuilder.createReprintTicketIntent());
    }

    private SPOSAppFuture launch(Intent intent) {
        // log returns its intent unchanged, so the intent is logged and launched in one
        // expression, and each call gets its own future.
        return launch(new SPOSAppFuture(), log("launch", intent));
    }

    @Override
    protected SPOSAppResult toAPIResult(ActivityResult result) throws SPOSAppException {
        // Only RESULT_OK yields a result. Every other code becomes an SPOSAppException, which this
        // method declares and throws.
        if (result.getResultCode() != Activity.RESULT_OK) {
            throw createException(result);
        } else {
            return createResult(result);
        }
    }

    private SPOSAppResult createResult(ActivityResult result) {
        SPOSAppResult r = new SPOSAppResult();
        Intent intent = result.getData();
        // With no data intent the result is empty: neither a behaviour nor a transaction is set.
        if (intent != null) {
            log("result", intent);
            // The presence of this one extra selects the behaviour branch; the other capability
            // extras are read only in that branch.
            if (intent.hasExtra("SupportsTransactionVoid")) {
                SPOSAppResultBehaviour b = new SPOSAppResultBehaviour();
                b.setSupportsTransactionVoid(intent.getBooleanExtra("SupportsTransactionVoid", false));
                b.setSupportsTransactionQuery(intent.getBooleanExtra("SupportsTransactionQuery", false));
                // Defaults differ: negative sales, credit and debit count as supported when their
                // extra is missing, and every other flag counts as unsupported.
                b.setSupportsNegativeSales(intent.getBooleanExtra("SupportsNegativeSales", true));
                b.setSupportsPartialRefund(intent.getBooleanExtra("SupportsPartialRefund", false));
                b.setSupportsBatchClose(intent.getBooleanExtra("SupportsBatchClose", false));
                b.setSupportsTipAdjustment(intent.getBooleanExtra("SupportsTipAdjustment", false));
                b.setOnlyCreditForTipAdjustment(intent.getBooleanExtra("OnlyCreditForTipAdjustment", false));
                b.setSupportsCredit(intent.getBooleanExtra("SupportsCredit", true));
                b.setSupportsDebit(intent.getBooleanExtra("SupportsDebit", true));
                b.setSupportsEBTFoodstamp(intent.getBooleanExtra("SupportsEBTFoodstamp", false));
                b.setHasCustomParams(intent.getBooleanExtra("HasCustomParams", false));
                r.setBehaviour(b);
            } else {
                SPOSAppResultTransaction t = new SPOSAppResultTransaction();
                // Each field is copied as a string and stays null when its extra is absent; no
                // parsing happens here.
                t.setTransactionResult(intent.getStringExtra("de.spayment.akzeptanz.TransactionResult"));
                t.setTransactionType(intent.getStringExtra("de.spayment.akzeptanz.TransactionType"));
                t.setResultState(intent.getStringExtra("de.spayment.akzeptanz.ResultState"));
                t.setAmount(intent.getStringExtra("de.spayment.akzeptanz.Amount"));
                t.setTipAmount(intent.getStringExtra("de.spayment.akzeptanz.TipAmount"));
                t.setTaxAmount(intent.getStringExtra("de.spayment.akzeptanz.TaxAmount"));
                t.setTransactionData(intent.getStringExtra("de.spayment.akzeptanz.TransactionData"));
                t.setCardCircuit(intent.getStringExtra("de.spayment.akzeptanz.CardCircuit"));
                t.setCardPAN(intent.getStringExtra("de.spayment.akzeptanz.CardPAN"));
                t.setMerchant(intent.getStringExtra("de.spayment.akzeptanz.Merchant"));
                t.setTerminalID(intent.getStringExtra("de.spayment.akzeptanz.TerminalID"));
                String merchantReceipt = intent.getStringExtra("de.spayment.akzeptanz.MerchantReceipt");
                String customerReceipt = intent.getStringExtra("de.spayment.akzeptanz.CustomerReceipt");
                t.setMerchantReceipt(merchantReceipt);
                t.setCustomerReceipt(customerReceipt);
                // Each receipt is logged in full at debug level, but only when it is present.
                if (customerReceipt != null) {
                    WiLog.d(LOGTAG, "S-POS result intent extra CustomerReceipt: " + customerReceipt);
                }
                if (merchantReceipt != null) {
                    WiLog.d(LOGTAG, "S-POS result intent extra MerchantReceipt: " + merchantReceipt);
                }
                t.setReconciliationData(intent.getStringExtra("de.spayment.akzeptanz.ReconciliationData"));
                r.setTransaction(t);
                // The error message is read only in the transaction branch, so a behaviour result
                // never carries one.
                r.setErrorMessage(intent.getStringExtra("de.spayment.akzeptanz.ErrorMessage"));
            }
        }
        return r;
    }

    private SPOSAppException createException(ActivityResult result) {
        // Canceled with an error or state extra gives code 11 with the built message. Canceled
        // without them gives code 1, and any other non-OK code gives code 2.
        if (result.getResultCode() == Activity.RESULT_CANCELED) {
            String errorMessage = getErrorMessage(result);
            if (!errorMessage.isEmpty()) {
                return new SPOSAppException(null, 11, errorMessage);
            } else {
                return new SPOSAppException(null, 1, "GENERAL_ERROR");
            }
        } else {
            return new SPOSAppException(null, 2, "UNKNOW_RESULT_CODE");
        }
    }

    /**
     * Example: ERROR 'busy' and state 'FAILED' yield error = 'busy', resultState = 'FAILED'. Only
     * the state yields resultState = 'FAILED'. Neither, or no data intent, yields an empty string,
     * which createException turns into GENERAL_ERROR.
     */
    private String getErrorMessage(ActivityResult result) {
        StringBuilder msg = new StringBuilder();
        Intent intent = result.getData();
        if (intent != null) {
            String error = intent.getStringExtra("ERROR");
            String resultState = intent.getStringExtra("de.spayment.akzeptanz.ResultState");
            if (error != null) {
                msg.append("error = '").append(error).append("'");
            }
            if (resultState != null) {
                if (error != null) {
                    msg.append(", ");
                }
                msg.append("resultState = '").append(resultState).append("'");
            }
        }
        return msg.toString();
    }

    /**
     * Logs only when both the intent and the builder exist, and always returns the intent so a
     * launch can be wrapped in this call.
     */
    public Intent log(String name, Intent intent) {
        if (intent != null && intentBuilder != null) {
            WiLog.d(LOGTAG, "S-POS " + name + " intent: " + intentBuilder.toJSONString(intent));
        }
        return intent;
    }

}
