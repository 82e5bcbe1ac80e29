/*
 * Builds the request that asks the app for its status, in two forms: an app-scheme deep link from
 * buildRequestUri, and the deprecated Intent form made of an action, a request code and an "ID"
 * extra. The id set through id() is the only operation data and goes into both forms. It starts as
 * an empty string, so an unset id is still sent, as an empty value.
 */
package de.valnero.vrpayme.lib;

import core.SdkConfig;

import android.content.Intent;
import android.net.Uri;

public class AppStatusRequestBuilder extends RequestBuilder {

    public String requestId = "";

    public AppStatusRequestBuilder(SdkConfig config) {
        super(config);
    }

    public AppStatusRequestBuilder id(String requestId) {
        this.requestId = requestId;
        return this;
    }

    @Override
    @Deprecated
    public int getRequestCode() {
        // OperationWrapper.fromRequestCode maps 36298 back to APP_STATUS, so the two values must
        // stay equal or the Intent route stops working.
        return 36298;
    }

    @Override
    @Deprecated
    public String getAction(DeepLinkType type) {
        switch (type) {
            case COMPONENT:
                return "de.valnero.vrpayme.action.APP_STATUS";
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
                .appendPath(OperationType.APP_STATUS.getType())
                .appendQueryParameter("apiKey", apiKey)
                .appendQueryParameter("callbackScheme", callbackScheme)
                .appendQueryParameter("id", this.requestId)
                .build();
    }
}
