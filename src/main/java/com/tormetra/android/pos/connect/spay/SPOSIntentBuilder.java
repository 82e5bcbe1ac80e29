/*
 * Builds the Android intents sent to the card payment app, each carrying its action both as the
 * intent action and as an ACTION extra. Payment, reversal and refund share
 * createTransactionIntent, which fills in a default currency and language and converts amounts to
 * whole cents as strings. Connect and disconnect also carry an app id extra. toJSONString turns an
 * intent into a single-line JSON-style log string.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Intent;
import android.os.Bundle;

import java.math.BigDecimal;
import java.util.Set;

public final class SPOSIntentBuilder {

    /**
     * Card payment transaction intent; the tip amount is added only when given.
     */
    public Intent createPaymentIntent(String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        Intent intent = createTransactionIntent("CardPayment", transactionId, amount, currencyISO, languageCode);
        if(tipAmount != null) {
            // Example: a tip of 1.5 becomes the extra "150".
            intent.putExtra("de.spayment.akzeptanz.TipAmount", toIntentAmount(tipAmount));
        }
        return intent;
    }

    public Intent createReversalIntent(String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        Intent intent =
                createTransactionIntent("PaymentReversal", transactionId, amount, currencyISO, languageCode)
                        .putExtra("de.spayment.akzeptanz.TransactionData", transactionData);
        if(tipAmount != null) {
            intent.putExtra("de.spayment.akzeptanz.TipAmount", toIntentAmount(tipAmount));
        }
        return intent;
    }

    public Intent createRefundIntent(String transactionId, double amount, String currencyISO, String languageCode) {
        return createTransactionIntent("PaymentRefund", transactionId, amount, currencyISO, languageCode);
    }

    private Intent createTransactionIntent(String transactionType, String transactionId, double amount, String currencyISO, String languageCode) {
        final String DEFAULT_CURRENCY_ISO = "EUR";
        final String DEFAULT_LANGUAGE_CODE = "de";
        // A null or blank currency or language falls back to EUR and de, so a refund with
        // currencyISO "  " is sent in EUR.
        currencyISO = isNullOrEmpty(currencyISO) ? DEFAULT_CURRENCY_ISO : currencyISO;
        languageCode = isNullOrEmpty(languageCode) ? DEFAULT_LANGUAGE_CODE : languageCode;
        return createIntent("de.spayment.akzeptanz.TRANSACTION", false)
                .putExtra("de.spayment.akzeptanz.TransactionType", transactionType)
                .putExtra("de.spayment.akzeptanz.CurrencyISO", currencyISO)
                .putExtra("de.spayment.akzeptanz.Amount", toIntentAmount(amount))
                .putExtra("de.spayment.akzeptanz.TaxAmount","000")
                .putExtra("de.spayment.akzeptanz.TransactionId", transactionId)
                .putExtra("de.spayment.akzeptanz.LanguageCode", languageCode);
    }

    public Intent createReconciliationIntent() {
        return createIntent("de.spayment.akzeptanz.RECONCILIATION", false);
    }

    public Intent createRepeatLastMessageIntent() {
        return createIntent("de.spayment.akzeptanz.REPEAT_LAST_MESSAGE", false);
    }

    public Intent createReprintTicketIntent() {
        return createIntent("de.spayment.akzeptanz.REPRINT_TICKET", false);
    }

    public Intent createConnectIntent(){
        return createIntent("de.spayment.akzeptanz.S_SWITCH_CONNECT", true);
    }

    public Intent createDisconnectIntent(){
        return createIntent("de.spayment.akzeptanz.S_SWITCH_DISCONNECT", true);
    }

    public Intent createGetBehaviourIntent(){
        return createIntent("de.spayment.akzeptanz.GET_BEHAVIOR", false);
    }

    private Intent createIntent(String action, boolean putExtraAppId) {
        Intent intent = new Intent(action);
        // The duplicated action extra is the one toJSONString skips when listing extras.
        intent.putExtra("ACTION", action);
        if(putExtraAppId) {
            intent.putExtra("APP_ID", "YOUR_SPOS_APP_ID");
        }
        return intent;
    }

    /**
     * Returns the amount in cents as string.
     */
    private String toIntentAmount(double amount) {
        // BigDecimal.valueOf goes through Double.toString, so 0.1 becomes exactly 10 instead of
        // carrying a long binary expansion. toBigInteger then drops any fraction, so 12.345 gives
        // "1234" and -1.5 gives "-150".
        return BigDecimal.valueOf(amount).multiply(new BigDecimal(100)).toBigInteger().toString();
    }

    private boolean isNullOrEmpty(String s) {
        return s == null || s.trim().isEmpty();
    }

    public String toJSONString(Intent intent) {
        // The default hides receipt values behind a placeholder text.
        return toJSONString(intent, true);
    }

    /**
     @param receiptsAsExtraLine the intent receipts are large strings that should be created as extra log line rather than in a single json log line
    */
    public String toJSONString(Intent intent, boolean receiptsAsExtraLine) {
        // A null intent gives null rather than a string.
        if(intent == null){
            return null;
        }
        else {
            // {"action": "CONNECT_SCHNITTSTELLE_ALLG", "extras": {"EXTRA": "Connect", "ALLG": "test..."}}
            String action = intent.getAction();
            StringBuilder jsonString = new StringBuilder();
            jsonString.append("{\"action\": ");
            if(action != null){
                // The common namespace prefix is removed from the action and, further down, from
                // each key to keep log lines short.
                action = action.replace("de.spayment.akzeptanz.", "");
                jsonString.append("\"").append(action).append("\"");
            }
            else {
                jsonString.append("null");
            }
            jsonString.append(", \"extras\": {");
            Bundle extras = intent.getExtras();
            if(extras != null && !extras.isEmpty()){
                // Keys come out in the Bundle's own iteration order, not sorted.
                Set<String> keys = extras.keySet();
                boolean isFirstExtra = true;
                for(String key: keys){
                    if(!key.equalsIgnoreCase("ACTION")) {
                        // getString returns null for a non-String extra, which is then written as
                        // JSON null.
                        String value = extras.getString(key);
                        if (!isFirstExtra) {
                            jsonString.append(", ");
                        }
                        key = key.replace("de.spayment.akzeptanz.", "");
                        jsonString.append("\"").append(key).append("\"");
                        if(value != null){
                            // The receipt keys are compared after the prefix has been stripped, so
                            // prefixed and bare receipt keys are both masked.
                            if(receiptsAsExtraLine && (key.equalsIgnoreCase("MerchantReceipt") || key.equalsIgnoreCase("CustomerReceipt"))) {
                                value = "is logged as extra line...";
                            }
                            jsonString.append(": \"").append(value).append("\"");
                        }
                        else {
                            jsonString.append(": null");
                        }
                        isFirstExtra = false;
                    }
                }
            }
            // Example: a reconciliation intent has only the skipped ACTION extra and gives
            // {"action": "RECONCILIATION", "extras": {}}.
            jsonString.append("}}");
            return jsonString.toString();
        }
    }

}
