/*
 * Lists the data-clearing result codes with fixed integers 0 to 6. There is no INVALID_INPUT here,
 * so NOT_READY is 2 and the codes after it sit one lower than in the cancellation set. code()
 * gives the integer sent as "status" and fromCode maps it back, so adding a constant needs
 * matching changes in fromCode and allValues.
 */
package de.valnero.vrpayme.lib;

import core.ResultCode;

public enum DataClearingResultStatus implements ResultCode {

    SUCCESS(0),
    FAILURE(1),
    NOT_READY(2),
    NO_CONNECTION(3),
    APP_VERSION_TOO_LOW(4),
    LIB_VERSION_TOO_LOW(5),
    PROCESS_RUNNING(6);

    private final int mCode;


    DataClearingResultStatus(int value) {
        this.mCode = value;
    }

    public static DataClearingResultStatus[] allValues() {
        return new DataClearingResultStatus[]{
                SUCCESS,
                FAILURE,
                NOT_READY,
                NO_CONNECTION,
                APP_VERSION_TOO_LOW,
                LIB_VERSION_TOO_LOW,
                PROCESS_RUNNING
        };
    }

    /**
     * Codes outside 0 to 6 throw ResponseHandlerException with ILLEGAL_RESPONSE.
     */
    public static DataClearingResultStatus fromCode(int code) throws ResponseHandlerException {
        switch (code) {
            case 0:
                return SUCCESS;
            case 1:
                return FAILURE;
            case 2:
                return NOT_READY;
            case 3:
                return NO_CONNECTION;
            case 4:
                return APP_VERSION_TOO_LOW;
            case 5:
                return LIB_VERSION_TOO_LOW;
            case 6:
                return PROCESS_RUNNING;
            default:
                throw new ResponseHandlerException(ResponseHandlerException
                        .ReasonType.ILLEGAL_RESPONSE, "illegal "
                        + "value for DataClearingResultStatus");
        }
    }

    @Override
    public int code() {
        return mCode;
    }
}
