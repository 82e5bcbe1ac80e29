/*
 * Builds the data-clearing answer. Besides the status and optional message passed to the
 * ResultBuilder base, it can carry a receipt, the list of cleared identifiers and the echoed id.
 * buildResultUri appends only the values that are set, while the deprecated putResultExtras writes
 * all three extras even when they are null.
 */
package de.valnero.vrpayme.lib;

import core.ResultBuilder;
import core.TextHelper;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

public final class DataClearingResultBuilder extends ResultBuilder {

    public String receipt;
    public String[] clearedIdentifiers;
    public String responseId;

    @Deprecated
    public DataClearingResultBuilder(DataClearingResultStatus status) {
        super(status.code());
    }

    public DataClearingResultBuilder(DataClearingResultStatus status, String message) {
        super(status.code(), message);
    }

    public DataClearingResultBuilder clearedIdentifiers(String[] clearedIdentifiers) {
        // The array is cloned, so later changes to the caller's array do not alter the result. A
        // null argument throws NullPointerException here.
        this.clearedIdentifiers = clearedIdentifiers.clone();
        return this;
    }

    public DataClearingResultBuilder dataClearingReceipt(String receipt) {
        this.receipt = receipt;
        return this;
    }

    public DataClearingResultBuilder id(String responseId) {
        this.responseId = responseId;
        return this;
    }

    @Override
    public Uri buildResultUri(Uri uri, int status) {
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendPath(OperationType.DATA_CLEARING.getType())
                .appendQueryParameter("status", Integer.toString
                        (status));

        // The receipt is added only when TextHelper.isEmpty reports it as not empty.
        if (!TextHelper.isEmpty(receipt)) {
            uriBuilder.appendQueryParameter("receipt", receipt);
        }
        if (clearedIdentifiers != null && clearedIdentifiers.length > 0) {
            // The identifiers are joined with commas into one parameter, so {"a1","b2"} becomes
            // "a1,b2". A null or zero-length array adds nothing.
            uriBuilder.appendQueryParameter("clearedIdentifiers", TextUtils.join(",", clearedIdentifiers));
        }
        if (!TextHelper.isEmpty(responseId)) {
            uriBuilder.appendQueryParameter("id", responseId);
        }

        return uriBuilder.build();
    }

    @Override
    @Deprecated
    public void putResultExtras(Intent intent) {
        intent.putExtra("DATA_CLEARING_RESPONSE_RECEIPT", receipt);
        intent.putExtra("DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS", clearedIdentifiers);
        intent.putExtra("RESPONSE_ID", responseId);
    }
}
