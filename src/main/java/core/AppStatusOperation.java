/*
 * Holds the API key, callback scheme and id of an app status request, fixed at construction and
 * returned unchanged by the getters, with no checks.
 */
package core;

/**
 * An incoming app status request.
 */
public final class AppStatusOperation {

    private final String apiKey;
    private final String callbackScheme;
    private final String id;

    public AppStatusOperation(String apiKey, String callbackScheme, String id) {
        this.apiKey = apiKey;
        this.callbackScheme = callbackScheme;
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public String getCallbackScheme() {
        return callbackScheme;
    }

    public String getId() {
        return id;
    }
}
