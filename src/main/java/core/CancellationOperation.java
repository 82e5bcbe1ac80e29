/*
 * Holds an incoming cancellation's five values, fixed once in the constructor and read back
 * through getters. Nothing is checked, so a null identifier or a zero or negative amount is stored
 * as given.
 */
package core;

/**
 * An incoming cancellation request: the amount in cents and the identifier of the payment.
 */
public final class CancellationOperation {

    private final String apiKey;
    /**
     * Whole cents, so 12.50 arrives as 1250.
     */
    private final int cancellationAmount;
    private final String identifier;
    private final String callbackScheme;
    private final String id;

    public CancellationOperation(String apiKey, int cancellationAmount, String identifier, String callbackScheme, String id) {
        this.apiKey = apiKey;
        this.cancellationAmount = cancellationAmount;
        this.identifier = identifier;
        this.callbackScheme = callbackScheme;
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getCancellationAmount() {
        return cancellationAmount;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getCallbackScheme() {
        return callbackScheme;
    }

    public String getId() {
        return id;
    }
}
