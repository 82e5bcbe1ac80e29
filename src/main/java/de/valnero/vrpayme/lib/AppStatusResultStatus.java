/*
 * Lists the app-status result codes, each tied to a fixed integer that is the value carried as
 * "status". code() turns a constant into its integer and fromCode turns a received integer back,
 * so the two must stay in step. Adding a constant means adding its case to fromCode and its entry
 * to allValues.
 */
package de.valnero.vrpayme.lib;

import core.ResultCode;

public enum AppStatusResultStatus implements ResultCode {

    APP_READY(0),
    INVALID_INPUT(1),
    NOT_READY(2),
    NO_CONNECTION(3),
    APP_VERSION_TOO_LOW(4),
    LIB_VERSION_TOO_LOW(5),
    PROCESS_RUNNING(6);

    private final int mCode;

    AppStatusResultStatus(int value) {
        this.mCode = value;
    }

    public static AppStatusResultStatus[] allValues() {
        return new AppStatusResultStatus[]{
                APP_READY,
                INVALID_INPUT,
                NOT_READY,
                NO_CONNECTION,
                APP_VERSION_TOO_LOW,
                LIB_VERSION_TOO_LOW,
                PROCESS_RUNNING
        };
    }

    /**
     * Any integer outside 0 to 6, for example 7 or -1, is treated as an illegal response and
     * raises ResponseHandlerException rather than returning null.
     */
    public static AppStatusResultStatus fromCode(int code) throws ResponseHandlerException {
        switch (code) {
            case 0:
                return APP_READY;
            case 1:
                return INVALID_INPUT;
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
                        + "value for AppStatusResultStatus");
        }
    }

    @Override
    public int code() {
        return mCode;
    }
}
