package de.valnero.vrpayme.lib;

/**
 * The VR pay:me app's reply to a cancellation: its status and the request id it echoes (may be
 * null).
 */
public final class CancellationResult {

    private final CancellationResultStatus status;
    private final String id;

    public CancellationResult(CancellationResultStatus status, String id) {
        this.status = status;
        this.id = id;
    }

    public CancellationResultStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }
}
