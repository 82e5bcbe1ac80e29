/*
 * Builds a data-clearing request whose only operation data is an id, either as an app-scheme deep
 * link or as the deprecated Intent with an action, a request code and an "ID" extra. The id
 * defaults to an empty string and is always sent, even when it was never set. On the receiving
 * side, OperationWrapper checks only the callback for deep links and only the action for Intents.
 */
package de.valnero.vrpayme.lib;

import core.SdkConfig;

import android.content.Intent;
import android.net.Uri;

public final class DataClearingRequestBuilder extends RequestBuilder {

    public String requestId = "";

    public DataClearingRequestBuilder(SdkConfig config) {
        super(config);
    }

    public DataClearingRequestBuilder id(String requestId) {
        this.requestId = requestId;
        return this;
    }

    @Override
    @Deprecated
    public int getRequestCode() {
        // OperationWrapper.fromRequestCode maps 36295 back to DATA_CLEARING, so the two values
        // must stay equal.
        return 36295;
    }

    @Override
    @Deprecated
    public String getAction(DeepLinkType type) {
        switch (type) {
            case COMPONENT:
                return "de.valnero.action.DATA_CLEARING";
            case APP_SCHEME:
                return Intent.ACTION_VIEW;
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    @Override
    @Deprecated
    public void putRequestExtras(Intent intent) {
        intent.putExtra("ID", requestId);
    }

    @Override
    public Uri buildRequestUri(String apiKey, String callbackScheme) {
        return new Uri.Builder()
                .scheme("vrpayme")
                .authority(VERSION)
                .appendPath(OperationType.DATA_CLEARING.getType())
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("callbackScheme", callbackScheme)
                .appendQueryParameter("id", this.requestId)
                .build();
    }
}
