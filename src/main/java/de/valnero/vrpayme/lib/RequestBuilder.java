package de.valnero.vrpayme.lib;

import core.SdkConfig;
import core.TextHelper;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Builds a VR pay:me request and starts it, as an ACTION_VIEW deep link ("vrpayme://<version>/
 * <type>?apiKey=..&callbackScheme=..") or, deprecated, as an intent with the action and extras.
 */
public abstract class RequestBuilder {

    /**
     * The library version. The request uris carry it as their authority and OperationWrapper reads
     * it back; the intent form carries it in the LIB_VERSION extra.
     */
    public static final String VERSION = "2.5.0";

    protected final SdkConfig config;

    public RequestBuilder(SdkConfig config) {
        this.config = config;
    }

    public static AppStatusRequestBuilder appStatus(Context context, String apiKey, String appId) {
        return new AppStatusRequestBuilder(new SdkConfig(context, apiKey, appId));
    }

    public static PaymentRequestBuilder payment(Context context, String apiKey, String appId) {
        return new PaymentRequestBuilder(new SdkConfig(context, apiKey, appId));
    }

    public static CancellationRequestBuilder cancellation(Context context, String apiKey, String appId) {
        return new CancellationRequestBuilder(new SdkConfig(context, apiKey, appId));
    }

    public static DataClearingRequestBuilder dataClearing(Context context, String apiKey, String appId) {
        return new DataClearingRequestBuilder(new SdkConfig(context, apiKey, appId));
    }

    /**
     * Must stay equal to the case for this operation in OperationWrapper.fromRequestCode.
     */
    @Deprecated
    public abstract int getRequestCode();

    @Deprecated
    public abstract String getAction(DeepLinkType type);

    /**
     * Puts the extras of the operation; the base extras are put by buildRequestIntent.
     */
    @Deprecated
    public abstract void putRequestExtras(Intent intent);

    public abstract Uri buildRequestUri(String apiKey, String callbackScheme);

    /**
     * Checks what every request needs: an API key and a callback scheme. Subclasses add the checks
     * of their operation after calling this.
     */
    public void validate() throws RequestBuilderException {
        if (TextHelper.isEmpty(config.getApiKey())) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.MISSING_API_KEY, "API key missing!");
        }
        if (TextHelper.isEmpty(config.getCallbackScheme())) {
            throw new RequestBuilderException(RequestBuilderException.ReasonType.MISSING_CALLBACK_SCHEME, "Callback scheme missing!");
        }
    }

    /**
     * The legacy intent form: the action of the VR pay:me app, the base extras REQUEST_CODE,
     * API_KEY and LIB_VERSION, and the extras of the operation.
     */
    @Deprecated
    public Intent buildRequestIntent() {
        Intent intent = new Intent(getAction(DeepLinkType.COMPONENT));
        intent.putExtra("REQUEST_CODE", getRequestCode());
        intent.putExtra("API_KEY", config.getApiKey());
        intent.putExtra("LIB_VERSION", VERSION);
        putRequestExtras(intent);
        return intent;
    }

    /**
     * Validates the request and starts it as a deep link from the config's context. The VR pay:me
     * app answers with a deep link to the callback scheme.
     *
     * @throws AppNotInstalledException when no app answers the deep link
     */
    public void start() throws RequestBuilderException {
        validate();
        Context context = config.getContext();
        Intent intent = new Intent(Intent.ACTION_VIEW, buildRequestUri(config.getApiKey(), config.getCallbackScheme()));
        // Outside an activity there is no task to start the app in.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            throw new AppNotInstalledException("VR pay:me app not installed!", e);
        }
    }
}
