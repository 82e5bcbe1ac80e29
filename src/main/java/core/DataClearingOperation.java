/*
 * Holds the API key, callback scheme and id of a data clearing request, set once in the
 * constructor and returned unchanged, with no checks.
 */
package core;

/**
 * An incoming data clearing request.
 */
public final class DataClearingOperation {

    private final String apiKey;
    private final String callbackScheme;
    private final String id;

    public DataClearingOperation(String apiKey, String callbackScheme, String id) {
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
