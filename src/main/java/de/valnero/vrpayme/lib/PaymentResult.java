package de.valnero.vrpayme.lib;

/**
 * The VR pay:me app's reply to a payment: its status and the request id it echoes (may be null).
 */
public final class PaymentResult {

    private final PaymentResultStatus status;
    private final String id;

    public PaymentResult(PaymentResultStatus status, String id) {
        this.status = status;
        this.id = id;
    }

    public PaymentResultStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
