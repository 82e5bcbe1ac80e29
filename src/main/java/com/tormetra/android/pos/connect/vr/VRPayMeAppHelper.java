/*
 * Maps between three forms. toAppResult and toIVRPayMeResult turn Bluetooth reply DTOs into a
 * VRPayMeAppResult and back, chosen by runtime type. The toVRPayMeAppResult overloads turn the
 * library's replies into a VRPayMeAppResult and throw on any status but SUCCESS. toAppException,
 * toErrorResult and createException map failures to VRPayMeAppException codes or to a
 * VRPayMeErrorResult that can be sent back. Apart from the static log tag, the class keeps no
 * state.
 */
package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.CancellationResult;
import com.tormetra.android.pos.connect.vr.dto.result.DataClearingResult;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.AppNotInstalledException;
import de.valnero.vrpayme.lib.CancellationResultStatus;
import de.valnero.vrpayme.lib.DataClearingResultStatus;
import de.valnero.vrpayme.lib.PaymentResultStatus;
import de.valnero.vrpayme.lib.RequestBuilderException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CancellationException;
import java.util.concurrent.CompletionException;

/**
 * Converts between the VR pay:me library results, the VR DTOs and VRPayMeAppResult and
 * VRPayMeAppException objects.
 */
public class VRPayMeAppHelper {
    private static final String LOGTAG = VRPayMeAppHelper.class.getName();

    public VRPayMeAppHelper() {
    }

    /**
     * Never returns null; a null result or one of another type gives an empty VRPayMeAppResult.
     */
    public VRPayMeAppResult toAppResult(IVRPayMeResult result) {
        VRPayMeAppResult appResult = new VRPayMeAppResult();
        // A VRPayMeErrorResult matches none of these branches, so it also yields a result with
        // every field null.
        if (result instanceof PaymentResult) {
            appResult.setId(((PaymentResult) result).getId());
        } else if (result instanceof CancellationResult) {
            appResult.setId(((CancellationResult) result).getId());
        } else if (result instanceof DataClearingResult) {
            DataClearingResult dcr = (DataClearingResult) result;
            appResult.setId(dcr.getId());
            appResult.setReceipt(dcr.getReceipt());
            // The result shares this list reference with the DTO; it is not copied here.
            appResult.setClearedIdentifiers(dcr.getClearedIdentifiers());
        }
        return appResult;
    }

    /**
     * A missing error result falls back to GENERAL_ERROR.
     */
    public VRPayMeAppException toAppException(VRPayMeErrorResult errorResult) {
        // Null is logged and mapped instead of thrown, so callers always get an exception object
        // back.
        if (errorResult == null) {
            WiLog.e(LOGTAG, "toAppException: errorResult is null");
            return new VRPayMeAppException(VRPayMeAppException.GENERAL_ERROR, "GENERAL_ERROR");
        } else {
            // Only the code and the message cross over, so a code such as 30001 or a library
            // status code comes back unchanged, without a cause.
            return new VRPayMeAppException(errorResult.getErrorCode(), errorResult.getMessage());
        }
    }

    /**
     * The result type follows the params type. An unknown params type gives null.
     */
    public IVRPayMeResult toIVRPayMeResult(IVRPayMeParams params, VRPayMeAppResult result) {
        // params must not be null, and for the three known types result must not be null either,
        // because both are dereferenced.
        long transferId = params.getTransferId();
        if (params instanceof PaymentParams) {
            return new PaymentResult(transferId, result.getId());
        } else if (params instanceof CancellationParams) {
            return new CancellationResult(transferId, result.getId());
        } else if (params instanceof DataClearingParams) {
            return new DataClearingResult(transferId, result.getId(), result.getReceipt(), result.getClearedIdentifiers());
        } else {
            return null;
        }
    }

    /**
     * Keeps the request's transfer id so the caller can pair the error with its request. A
     * CompletionException is unwrapped once.
     */
    public IVRPayMeResult toErrorResult(IVRPayMeParams params, Throwable throwable) {
        Throwable t = throwable;
        // Only one level is unwrapped. A CompletionException inside another one reaches
        // createException still wrapped and so maps to GENERAL_ERROR.
        if (t instanceof CompletionException && t.getCause() != null) {
            t = t.getCause();
        }
        VRPayMeAppException e = createException(t);
        // The DTO carries only the code and the message; the cause of the exception is dropped.
        return new VRPayMeErrorResult(params.getTransferId(), e.getErrorCode(), e.getMessage());
    }

    /**
     * Euros to cents, rounded: 12.5 becomes 1250.
     */
    public int toVRPayMeAmount(double amount) {
        // Math.round rounds halves up: 0.125 euros is 12.5 cents before rounding, which gives 13.
        return (int) Math.round(amount * 100d);
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.PaymentResult r) throws VRPayMeAppException {
        // The code comes from the status's code() and the message is its enum name, so library
        // failures reach callers as VRPayMeAppException.
        if (r.getStatus() != PaymentResultStatus.SUCCESS) {
            throw new VRPayMeAppException(r.getStatus().code(), r.getStatus().name());
        }
        VRPayMeAppResult appResult = new VRPayMeAppResult();
        appResult.setId(r.getId());
        return appResult;
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.CancellationResult r) throws VRPayMeAppException {
        if (r.getStatus() != CancellationResultStatus.SUCCESS) {
            throw new VRPayMeAppException(r.getStatus().code(), r.getStatus().name());
        }
        VRPayMeAppResult appResult = new VRPayMeAppResult();
        appResult.setId(r.getId());
        return appResult;
    }

    public VRPayMeAppResult toVRPayMeAppResult(de.valnero.vrpayme.lib.DataClearingResult r) throws VRPayMeAppException {
        if (r.getStatus() != DataClearingResultStatus.SUCCESS) {
            throw new VRPayMeAppException(r.getStatus().code(), r.getStatus().name());
        }
        VRPayMeAppResult appResult = new VRPayMeAppResult();
        appResult.setId(r.getId());
        appResult.setReceipt(r.getReceipt());
        // The array is copied into a new ArrayList, so the list can grow, unlike the fixed-size
        // view from Arrays.asList. A null array leaves clearedIdentifiers null, not empty.
        if (r.getClearedIdentifiers() != null) {
            appResult.setClearedIdentifiers(new ArrayList<>(Arrays.asList(r.getClearedIdentifiers())));
        }
        return appResult;
    }

    /**
     * A VRPayMeAppException is passed through as it is; any other throwable is wrapped with the
     * code of its kind and its message (or the code's name when it has none).
     */
    public VRPayMeAppException createException(Throwable t) {
        // Checked first, so an exception that already has a code, such as one thrown by
        // toVRPayMeAppResult, is returned as the same object and not rewrapped as GENERAL_ERROR.
        if (t instanceof VRPayMeAppException) {
            return (VRPayMeAppException) t;
        } else if (t instanceof AppNotInstalledException) {
            return new VRPayMeAppException(VRPayMeAppException.APP_NOT_INSTALLED, messageOf(t, "APP_NOT_INSTALLED"), t);
        } else if (t instanceof RequestBuilderException) {
            return new VRPayMeAppException(VRPayMeAppException.INVALID_REQUEST, messageOf(t, "INVALID_REQUEST"), t);
        } else if (t instanceof CancellationException) {
            return new VRPayMeAppException(VRPayMeAppException.CANCELLED, messageOf(t, "CANCELLED"), t);
        } else {
            // A null t also ends up here, since instanceof is false for null. It gets
            // GENERAL_ERROR, the message GENERAL_ERROR and a null cause.
            return new VRPayMeAppException(VRPayMeAppException.GENERAL_ERROR, messageOf(t, "GENERAL_ERROR"), t);
        }
    }

    private static String messageOf(Throwable t, String fallback) {
        // Example: new CancellationException() has a null message, so the fallback CANCELLED is
        // used.
        return t != null && t.getMessage() != null ? t.getMessage() : fallback;
    }
}
