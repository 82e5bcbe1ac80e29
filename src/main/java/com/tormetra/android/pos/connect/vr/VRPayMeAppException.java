package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIException;

/**
 * A VR pay:me error with a code. A status of the VR pay:me app's reply other than SUCCESS keeps
 * its code (1..7, see the *ResultStatus enums) with the status name as message; the codes below
 * are the connect's own, next to 10001 BLUETOOTH_NO_DEVICE, 10002 BLUETOOTH_CONNECTION_FAILED and
 * 10003 BLUETOOTH_TRANSFER_ERROR.
 */
public class VRPayMeAppException extends APIException {
    public static final int GENERAL_ERROR = 30000;
    public static final int APP_NOT_INSTALLED = 30001;
    public static final int INVALID_REQUEST = 30002;
    public static final int CANCELLED = 30003;

    public VRPayMeAppException(int errorCode, String errorMessage) {
        super(errorCode, errorMessage);
    }

    public VRPayMeAppException(int errorCode, String errorMessage, Throwable cause) {
        super(errorCode, errorMessage, cause);
    }
}
