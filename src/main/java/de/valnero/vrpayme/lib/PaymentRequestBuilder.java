/*
 * Collects the fields of a payment request through chained setters, each of which returns this,
 * and turns them into a request. RequestBuilder.start calls validate and then buildRequestUri with
 * the config's API key and callback scheme. The deprecated path, buildRequestIntent, instead uses
 * getAction, getRequestCode and putRequestExtras. The fields are public, so they can also be set
 * directly, and they are read only when a request is built.
 */
package de.valnero.vrpayme.lib;

import core.PaymentConstants;
import core.SdkConfig;

import android.content.Intent;
import android.net.Uri;

public final class PaymentRequestBuilder extends RequestBuilder {

    /**
     * With these defaults, a builder that never gets amount(..) fails validate on the amount,
     * while tax 0.0 and tip 0 already pass; the strings start as "" and are sent as empty values.
     */
    public int amount = 0;
    public float tax = 0.0f;
    public int tip = 0;
    public String userReference = "";
    public String cashier = "";
    public String email = "";
    public String id = "";

    public PaymentRequestBuilder(SdkConfig config) {
        super(config);
    }

    /**
     * @param amount in cents
     */
    public PaymentRequestBuilder amount(int amount) {
        this.amount = amount;
        return this;
    }

    /**
     * @param tax the tax rate in percent, one of PaymentConstants.ALLOWED_TAX_RATES
     */
    public PaymentRequestBuilder tax(float tax) {
        this.tax = tax;
        return this;
    }

    /**
     * @param tip in cents
     */
    public PaymentRequestBuilder tip(int tip) {
        this.tip = tip;
        return this;
    }

    public PaymentRequestBuilder userReference(String userReference) {
        this.userReference = userReference;
        return this;
    }

    public PaymentRequestBuilder cashier(String cashier) {
        this.cashier = cashier;
        return this;
    }

    public PaymentRequestBuilder email(String email) {
        this.email = email;
        return this;
    }

    public PaymentRequestBuilder id(String id) {
        this.id = id;
        return this;
    }

    @Override
    @Deprecated
    public int getRequestCode() {
        // Must stay equal to the 36293 case in OperationWrapper.fromRequestCode, which maps it
        // back to PAYMENT.
        return 36293;
    }

    @Override
    @Deprecated
    public String getAction(DeepLinkType type) {
        // Both DeepLinkType constants have a case, so the default is reached only if that enum
        // gains a constant.
        switch (type) {
            case COMPONENT:
                // OperationWrapper.isPaymentValid compares against this same string.
                return "de.valnero.vrpayme.action.PAYMENT";
            case APP_SCHEME:
                return Intent.ACTION_VIEW;
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    @Deprecated
    public void putRequestExtras(Intent intent) {
        // Amount and tip are stored as int extras and tax as a float extra, so the receiver must
        // read each with the matching typed getter.
        intent.putExtra("PAYMENT_AMOUNT", amount);
        intent.putExtra("PAYMENT_TAX", tax);
        intent.putExtra("PAYMENT_CASHIER", cashier);
        intent.putExtra("PAYMENT_TIP_AMOUNT", tip);
        intent.putExtra("PAYMENT_EMAIL", email);
        intent.putExtra("PAYMENT_REFERENCE", userReference);
        intent.putExtra("ID", id);
    }

    @Override
    public Uri buildRequestUri(String apiKey, String callbackScheme) {
        // Amount and tip are sent as cents, e.g. 1250; the tax as a float string, e.g. "19.0".
        return new Uri.Builder()
                .scheme("vrpayme")
                .authority(VERSION)
                .appendPath(OperationType.PAYMENT.getType())
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("amount", Integer.toString(amount))
                .appendQueryParameter("tax", Float.toString(tax))
                .appendQueryParameter("tip", Integer.toString(tip))
                .appendQueryParameter("cashier", cashier)
                .appendQueryParameter("email", email)
                .appendQueryParameter("userReference", userReference)
                .appendQueryParameter("callbackScheme", callbackScheme)
                .appendQueryParameter("id", id)
                .build();
    }

    @Override
    public void validate() throws RequestBuilderException {
        // The same checks as OperationWrapper.isPaymentValid, in the same order.
        super.validate();
        // Zero counts as invalid, unlike a zero tip, so the smallest amount accepted is 1 cent,
        // and a negative amount is rejected as well.
        if (this.amount <= 0) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_AMOUNT, "Illegal value specified for amount!");
        }
        // contains boxes tax and compares with Float.equals, so the value must match an entry bit
        // for bit: 19.0f passes, 19.01f fails, and -0.0f fails because Float.equals tells it apart
        // from 0.0f.
        if (!PaymentConstants.ALLOWED_TAX_RATES.contains(this.tax)) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_TAX, "Illegal value specified for tax!");
        }
        // A tip of 0 passes.
        if (this.tip < 0) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_TIP, "Illegal value specified for tip!");
        }
    }
}
