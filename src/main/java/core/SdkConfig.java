package core;

import android.content.Context;

/**
 * The SDK configuration of one request: the context it is started from, the credentials and the
 * callback the VR pay:me app answers to.
 */
public class SdkConfig {

    /**
     * The host of the callback. The app's manifest routes "<package name>://vrpayme" to
     * VRPayMeAppConnectActivity, so both must change together.
     */
    public static final String CALLBACK_HOST = "vrpayme";

    private final Context context;
    private final String apiKey;
    private final String appId;
    private final String callbackScheme;

    public SdkConfig(Context context, String apiKey, String appId) {
        this.context = context;
        this.apiKey = apiKey;
        this.appId = appId;
        // e.g. "com.tormetra.android.pos.connect.app://vrpayme"
        this.callbackScheme = context.getPackageName() + "://" + CALLBACK_HOST;
    }

    public Context getContext() {
        return context;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getAppId() {
        return appId;
    }

    public String getCallbackScheme() {
        return callbackScheme;
    }
}
