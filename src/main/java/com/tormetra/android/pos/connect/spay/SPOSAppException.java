/*
 * Error type for the payment app calls that carries a transaction id alongside the error code held
 * by APIException. Each constructor forwards code, message and cause to the base and stores the
 * id, which may be null, as when SPOSAppHelper builds one from a missing error result.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIException;

public class SPOSAppException extends APIException {
    private final String transactionId;

    public SPOSAppException(String transactionId, int errorCode) {
        super(errorCode);
        this.transactionId = transactionId;
    }

    public SPOSAppException(String transactionId, int errorCode, Throwable cause) {
        super(errorCode, cause);
        this.transactionId = transactionId;
    }

    public SPOSAppException(String transactionId, int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
        this.transactionId = transactionId;
    }

    public SPOSAppException(String transactionId, int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
        this.transactionId = transactionId;
    }

    public String getTransactionId() {
        return transactionId;
    }
}
