package de.valnero.vrpayme.lib;

/**
 * A reply that cannot be read as the expected result, with the reason.
 */
public class ResponseHandlerException extends Exception {

    public enum ReasonType {
        ILLEGAL_RESPONSE
    }

    private final ReasonType reasonType;

    public ResponseHandlerException(ReasonType reasonType, String message) {
        super(message);
        this.reasonType = reasonType;
    }

    public ReasonType getReasonType() {
        return reasonType;
    }
}
