/*
 * Builds a cancellation request from an amount, an identifier and an id, either as an app-scheme
 * deep link or as the deprecated Intent with extras. The fields start at 0 and empty strings.
 * validate() runs the base checks and then rejects a non-positive amount or an empty identifier,
 * so amount() and identifier() must be set before validating. OperationWrapper.isCancellationValid
 * repeats the same two checks on the receiving side.
 */
package de.valnero.vrpayme.lib;

import core.SdkConfig;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class CancellationRequestBuilder extends RequestBuilder {

    public String identifier = "";
    public int amount = 0;
    public String id = "";

    public CancellationRequestBuilder(SdkConfig config) {
        super(config);
    }

    public CancellationRequestBuilder amount(int amount) {
        this.amount = amount;
        return this;
    }

    public CancellationRequestBuilder id(String id) {
        this.id = id;
        return this;
    }

    public CancellationRequestBuilder identifier(String identifier) {
        this.identifier = identifier;
        return this;
    }

    @Override
    @Deprecated
    public int getRequestCode() {
        // OperationWrapper.fromRequestCode maps 36294 back to CANCELLATION, so the two values must
        // stay equal.
        return 36294;
    }

    @Override
    @Deprecated
    public String getAction(DeepLinkType type) {
        switch (type) {
            case COMPONENT:
                return "de.valnero.action.CANCELLATION";
            case APP_SCHEME:
                return Intent.ACTION_VIEW;
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    @Deprecated
    public void putRequestExtras(Intent intent) {
        intent.putExtra("CANCELLATION_IDENTIFIER", identifier);
        intent.putExtra("CANCELLATION_AMOUNT", amount);
        intent.putExtra("ID", id);
    }

    @Override
    public Uri buildRequestUri(String apiKey, String callbackScheme) {
        // The amount is sent as a plain decimal integer, so 1250 becomes "1250".
        // OperationWrapper.fromUri reads it back into both amount and cancellationAmount.
        return new Uri.Builder()
                .scheme("vrpayme")
                .authority(VERSION)
                .appendPath(OperationType.CANCELLATION.getType())
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("amount", Integer.toString(this
                        .amount))
                .appendQueryParameter("identifier", identifier)
                .appendQueryParameter("callbackScheme", callbackScheme)
                .appendQueryParameter("id", id)
                .build();
    }

    @Override
    public void validate() throws RequestBuilderException {
        // The base checks run first, so any failure they find is reported before the amount and
        // identifier are checked.
        super.validate();

        // Zero and negative amounts, including the default 0, fail here before the identifier is
        // looked at. With amount 0 and no identifier the reason is INVALID_AMOUNT, not
        // MISSING_IDENTIFIER.
        if (this.amount <= 0) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.INVALID_AMOUNT, "Illegal value specified for amount!");
        } else {
            if (TextUtils.isEmpty(this.identifier)) {
                throw new RequestBuilderException(RequestBuilderException
                        .ReasonType.MISSING_IDENTIFIER, "Identifier for cancellation missing" + "!");
            }
        }
    }
}
