package de.valnero.vrpayme.lib;

/**
 * The kind of a VR pay:me operation. The type is the path segment of its request and reply uri.
 */
public enum OperationType {

    PAYMENT("payment"),
    CANCELLATION("cancellation"),
    DATA_CLEARING("dataClearing"),
    SYNC("sync"),
    REFUND("refund"),
    APP_STATUS("appStatus");

    private final String type;

    OperationType(String type) {
        this.type = type;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null when the type is unknown. The comparison is case-sensitive.
     */
    public static OperationType fromType(String type) {
        for (OperationType operationType : values()) {
            if (operationType.type.equals(type)) {
                return operationType;
            }
        }
        return null;
    }
}
