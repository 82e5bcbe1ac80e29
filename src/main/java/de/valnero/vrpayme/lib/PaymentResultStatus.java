/*
 * Lists the statuses of a payment reply, each tied to a fixed int code. code() gives the number
 * sent over the wire, and fromCode turns a received number back into a constant and throws
 * ResponseHandlerException for anything else. ResponseHandler feeds fromCode either the activity
 * result code or the parsed status query parameter.
 */
package de.valnero.vrpayme.lib;

import core.ResultCode;

public enum PaymentResultStatus implements ResultCode {

    /**
     * These codes are wire values that fromCode maps back. They follow CancellationResultStatus. A
     * raw code must be decoded with this enum only.
     */
    SUCCESS(0),
    FAILURE(1),
    INVALID_INPUT(2),
    NOT_READY(3),
    NO_CONNECTION(4),
    APP_VERSION_TOO_LOW(5),
    LIB_VERSION_TOO_LOW(6),
    PROCESS_RUNNING(7);

    private final int mCode;

    PaymentResultStatus(int value) {
        this.mCode = value;
    }

    /**
     * Builds a new array on each call, in code order 0 to 7, so a caller can change it without
     * affecting the enum.
     */
    public static PaymentResultStatus[] allValues() {
        return new PaymentResultStatus[]{
                SUCCESS,
                FAILURE,
                INVALID_INPUT,
                NOT_READY,
                NO_CONNECTION,
                APP_VERSION_TOO_LOW,
                LIB_VERSION_TOO_LOW,
                PROCESS_RUNNING
        };
    }

    /**
     * A new constant needs a case here and an entry in allValues, or its code is rejected on the
     * way back. A status that cannot be parsed arrives here as -1.
     */
    public static PaymentResultStatus fromCode(int code) throws ResponseHandlerException {
        switch (code) {
            case 0:
                return SUCCESS;
            case 1:
                return FAILURE;
            case 2:
                return INVALID_INPUT;
            case 3:
                return NOT_READY;
            case 4:
                return NO_CONNECTION;
            case 5:
                return APP_VERSION_TOO_LOW;
            case 6:
                return LIB_VERSION_TOO_LOW;
            case 7:
                return PROCESS_RUNNING;
            // Any code outside 0..7 is rejected as an illegal response.
            default:
                throw new ResponseHandlerException(ResponseHandlerException
                        .ReasonType.ILLEGAL_RESPONSE, "illegal "
                        + "value for PaymentResultStatus");
        }
    }

    /**
     * Returns the wire number; for example, PROCESS_RUNNING gives 7, and fromCode(7) gives
     * PROCESS_RUNNING back.
     */
    @Override
    public int code() {
        return mCode;
    }
}
