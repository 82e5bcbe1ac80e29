package de.valnero.vrpayme.lib;

import core.TextHelper;

import android.content.Intent;
import android.net.Uri;

/**
 * Parses a reply of the VR pay:me app, given as an activity result or as the callback uri that the
 * result builders write: "<callback>/<operation type>?status=<code>[&id=..][&receipt=..]
 * [&clearedIdentifiers=a,b]". Each parse method throws a ResponseHandlerException when the reply
 * is not one of its operation, so the callers can try one after the other.
 */
public final class ResponseHandler {

    // Must stay equal to the request codes of the request builders.
    private static final int PAYMENT_REQUEST_CODE = 36293;
    private static final int CANCELLATION_REQUEST_CODE = 36294;
    private static final int DATA_CLEARING_REQUEST_CODE = 36295;

    private ResponseHandler() {
    }

    /**
     * The result code is the status, the data carries the result extras.
     */
    public static PaymentResult parsePaymentResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        checkActivityResult(PAYMENT_REQUEST_CODE, requestCode, data);
        return new PaymentResult(PaymentResultStatus.fromCode(resultCode), data.getStringExtra("RESPONSE_ID"));
    }

    public static PaymentResult parsePaymentResult(Uri uri) throws ResponseHandlerException {
        int status = checkUri(OperationType.PAYMENT, uri);
        return new PaymentResult(PaymentResultStatus.fromCode(status), uri.getQueryParameter("id"));
    }

    public static CancellationResult parseCancellationResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        checkActivityResult(CANCELLATION_REQUEST_CODE, requestCode, data);
        return new CancellationResult(CancellationResultStatus.fromCode(resultCode), data.getStringExtra("RESPONSE_ID"));
    }

    public static CancellationResult parseCancellationResult(Uri uri) throws ResponseHandlerException {
        int status = checkUri(OperationType.CANCELLATION, uri);
        return new CancellationResult(CancellationResultStatus.fromCode(status), uri.getQueryParameter("id"));
    }

    public static DataClearingResult parseDataClearingResult(int requestCode, int resultCode, Intent data) throws ResponseHandlerException {
        checkActivityResult(DATA_CLEARING_REQUEST_CODE, requestCode, data);
        return new DataClearingResult(DataClearingResultStatus.fromCode(resultCode),
                data.getStringExtra("RESPONSE_ID"),
                data.getStringExtra("DATA_CLEARING_RESPONSE_RECEIPT"),
                data.getStringArrayExtra("DATA_CLEARING_RESPONSE_DATA_CLEARED_IDENTIFIERS"));
    }

    public static DataClearingResult parseDataClearingResult(Uri uri) throws ResponseHandlerException {
        int status = checkUri(OperationType.DATA_CLEARING, uri);
        // The identifiers come comma-joined, e.g. "a,b" becomes {"a", "b"}.
        String cleared = uri.getQueryParameter("clearedIdentifiers");
        return new DataClearingResult(DataClearingResultStatus.fromCode(status),
                uri.getQueryParameter("id"),
                uri.getQueryParameter("receipt"),
                TextHelper.isEmpty(cleared) ? null : cleared.split(","));
    }

    /**
     * A reply without data (e.g. the user left the app with back) is no result.
     */
    private static void checkActivityResult(int expectedRequestCode, int requestCode, Intent data) throws ResponseHandlerException {
        if (requestCode != expectedRequestCode || data == null) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
                    "no result for request code " + expectedRequestCode);
        }
    }

    /**
     * Checks that the last path segment is the operation type and returns the status parameter.
     */
    private static int checkUri(OperationType type, Uri uri) throws ResponseHandlerException {
        if (uri == null || !type.getType().equals(uri.getLastPathSegment())) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
                    "no " + type.getType() + " result");
        }
        String status = uri.getQueryParameter("status");
        if (TextHelper.isEmpty(status)) {
            throw new ResponseHandlerException(ResponseHandlerException.ReasonType.ILLEGAL_RESPONSE,
                    "status missing in " + type.getType() + " result");
        }
        // An unparsable status becomes -1, which fromCode rejects.
        return TextHelper.parseInt(status, -1);
    }
}
