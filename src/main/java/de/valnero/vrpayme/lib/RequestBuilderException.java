/*
 * A checked exception that carries a ReasonType next to the message, so callers can branch on
 * getReasonType instead of reading the text.
 */
package de.valnero.vrpayme.lib;

/**
 * A request that cannot be started, with the reason.
 */
public class RequestBuilderException extends Exception {

    /**
     * The validate methods raise the key, callback, amount, tax and tip reasons, and start raises
     * APP_NOT_INSTALLED through AppNotInstalledException.
     */
    public enum ReasonType {
        MISSING_API_KEY,
        MISSING_CALLBACK_SCHEME,
        INVALID_AMOUNT,
        INVALID_TAX,
        INVALID_TIP,
        MISSING_IDENTIFIER,
        APP_NOT_INSTALLED
    }

    private final ReasonType reasonType;

    public RequestBuilderException(ReasonType reasonType, String message) {
        super(message);
        this.reasonType = reasonType;
    }

    public ReasonType getReasonType() {
        return reasonType;
    }
}
