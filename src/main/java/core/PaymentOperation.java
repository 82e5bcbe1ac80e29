/*
 * Holds the nine values of an incoming payment, set once in the constructor and read back through
 * getters. The constructor checks nothing, so a zero amount, a negative tip or a tax outside
 * PaymentConstants.ALLOWED_TAX_RATES is stored unchanged and must be checked by whoever reads it.
 */
package core;

/**
 * An incoming payment request. Amount and tip are in cents, the tax is a rate in percent. A refund
 * arrives as a negative amount.
 */
public final class PaymentOperation {

    private final String apiKey;
    private final int amount;
    /**
     * A float percent such as 19.0, the same type as the entries of ALLOWED_TAX_RATES, so it can
     * be looked up there.
     */
    private final float tax;
    private final String cashier;
    /**
     * Cents like amount, so 1.00 is 100.
     */
    private final int tip;
    private final String email;
    private final String userReference;
    private final String callbackScheme;
    private final String id;

    public PaymentOperation(String apiKey, int amount, float tax, String cashier, int tip, String email, String userReference, String callbackScheme, String id) {
        this.apiKey = apiKey;
        this.amount = amount;
        this.tax = tax;
        this.cashier = cashier;
        this.tip = tip;
        this.email = email;
        this.userReference = userReference;
        this.callbackScheme = callbackScheme;
        this.id = id;
    }

    public String getApiKey() {
        return apiKey;
    }

    public int getAmount() {
        return amount;
    }

    public float getTax() {
        return tax;
    }

    public String getCashier() {
        return cashier;
    }

    public int getTip() {
        return tip;
    }

    public String getEmail() {
        return email;
    }

    public String getUserReference() {
        return userReference;
    }

    public String getCallbackScheme() {
        return callbackScheme;
    }

    public String getId() {
        return id;
    }
}
