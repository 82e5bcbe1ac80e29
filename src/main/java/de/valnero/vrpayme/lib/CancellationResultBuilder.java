/*
 * Builds the cancellation answer: the status and optional message go to the ResultBuilder base,
 * and the id from id() is echoed back. buildResultUri appends the cancellation path and the status
 * to the caller's callback URI, and putResultExtras fills the deprecated Intent form.
 */
package de.valnero.vrpayme.lib;

import core.ResultBuilder;
import core.TextHelper;

import android.content.Intent;
import android.net.Uri;

public final class CancellationResultBuilder extends ResultBuilder {

    public String responseId;

    @Deprecated
    public CancellationResultBuilder(CancellationResultStatus status) {
        super(status.code());
    }

    public CancellationResultBuilder(CancellationResultStatus status, String message) {
        super(status.code(), message);
    }

    public CancellationResultBuilder id(String responseId) {
        this.responseId = responseId;
        return this;
    }

    @Override
    public Uri buildResultUri(Uri uri, int status) {
        Uri.Builder uriBuilder = uri.buildUpon();
        uriBuilder.appendPath(OperationType.CANCELLATION.getType())
                .appendQueryParameter("status", Integer.toString
                        (status));

        // The id parameter is added only when TextHelper.isEmpty reports responseId as not empty,
        // so a result built without id() carries just the status.
        if (!TextHelper.isEmpty(responseId)) {
            uriBuilder.appendQueryParameter("id", responseId);
        }

        return uriBuilder.build();
    }

    @Override
    @Deprecated
    public void putResultExtras(Intent intent) {
        intent.putExtra("RESPONSE_ID", responseId);
    }
}
