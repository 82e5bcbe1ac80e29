package de.valnero.vrpayme.lib;

/**
 * The VR pay:me app's reply to a data clearing: its status, the request id it echoes, the clearing
 * receipt and the identifiers of the cleared payments. Absent fields are null.
 */
public final class DataClearingResult {

    private final DataClearingResultStatus status;
    private final String id;
    private final String receipt;
    private final String[] clearedIdentifiers;

    public DataClearingResult(DataClearingResultStatus status, String id, String receipt, String[] clearedIdentifiers) {
        this.status = status;
        this.id = id;
        this.receipt = receipt;
        this.clearedIdentifiers = clearedIdentifiers;
    }

    public DataClearingResultStatus getStatus() {
        return status;
    }

    public String getId() {
        return id;
    }

    public String getReceipt() {
        return receipt;
    }

    public String[] getClearedIdentifiers() {
        return clearedIdentifiers;
    }
}
