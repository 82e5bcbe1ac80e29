/*
 * Turns an incoming request, either a deep-link URI or a deprecated Intent with extras, into one
 * flat set of fields and then into the typed operation object for its kind. fromIntent chooses the
 * route: a VIEW Intent with data goes through fromUri, and any other Intent with extras goes
 * through fromRequestCode and fromIntentAndType. Each route fills every field whatever the type,
 * calls isValid, and returns null on failure. The get…Operation methods build the typed object and
 * throw IllegalStateException when operationType does not match.
 */
package de.valnero.vrpayme.lib;

import core.AppStatusOperation;
import core.CancellationOperation;
import core.DataClearingOperation;
import core.PaymentConstants;
import core.PaymentOperation;
import core.SyncOperation;
import core.TextHelper;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import timber.log.Timber;

public final class OperationWrapper {

    /**
     * Message thrown by each get…Operation method when the wrapper holds a different operation
     * type.
     */
    public static final String WRONG_TYPE_ERROR = "Tried to get the " +
            "wrong type of operation. Check type first!";

    public final OperationType operationType;
    /**
     * Falls back to "0.0.0" when the source carries no version.
     */
    public String libVersion;
    public String action;
    public int amount;
    public float tax;
    public String cashier;
    public int tip;
    public String email;
    public String userReference;
    public String identifier;
    /**
     * fromUri sets this to the same parsed value as amount, while the Intent route reads it from
     * its own extra.
     */
    public int cancellationAmount;
    public String id;
    public String apiKey;
    /**
     * Only fromUri sets this. The Intent route leaves it null, which is why Intent validation
     * checks the action instead of a callback.
     */
    public String callbackScheme;

    public OperationWrapper(OperationType operationType) {
        this.operationType = operationType;
    }

    @Deprecated
    public static OperationWrapper fromIntent(Intent intent) {
        Uri data = intent.getData();
        Bundle extras = intent.getExtras();

        // A VIEW Intent with a data URI takes this route even when extras are also present. An
        // Intent with neither returns null.
        if (data != null && Intent.ACTION_VIEW.equals(intent.getAction())) {
            return fromUri(data);
        } else if (extras != null) {
            return fromRequestCode(intent);
        }
        return null;
    }

    @Deprecated
    public static OperationWrapper fromRequestCode(Intent intent) {
        // A missing REQUEST_CODE reads as -1, which falls to the default case and returns null.
        // Each case must match the getRequestCode value of its request builder, for example 36294
        // from CancellationRequestBuilder.
        int requestCode = intent.getIntExtra("REQUEST_CODE", -1);
        OperationType type;
        switch (requestCode) {
            case 36293:
                type = OperationType.PAYMENT;
                break;
            case 36294:
                type = OperationType.CANCELLATION;
                break;
            case 36295:
                type = OperationType.DATA_CLEARING;
                break;
            case 36296:
                type = OperationType.SYNC;
                break;
            case 36297:
                type = OperationType.REFUND;
                break;
            case 36298:
                type = OperationType.APP_STATUS;
                break;
            default:
                Timber.w("Unsupported requestCode: %s", requestCode);
                return null;
        }
        return fromIntentAndType(intent, type);
    }

    @Deprecated
    public static OperationWrapper fromIntentAndType(Intent intent, OperationType type) {
        if (intent == null || intent.getExtras() == null) {
            return null;
        }
        Bundle extras = intent.getExtras();
        OperationWrapper operation = new OperationWrapper(type);

        // Every extra is read whatever the type. Missing ints read as 0, the float as 0.0 and
        // strings as null, so a missing PAYMENT_AMOUNT later fails the amount > 0 check.
        operation.apiKey = extras.getString("API_KEY");
        operation.libVersion = extras.getString("LIB_VERSION", "0.0.0");
        operation.action = intent.getAction();
        operation.amount = extras.getInt("PAYMENT_AMOUNT");
        operation.tax = extras.getFloat("PAYMENT_TAX");
        operation.cashier = extras.getString("PAYMENT_CASHIER");
        operation.tip = extras.getInt("PAYMENT_TIP_AMOUNT");
        operation.email = extras.getString("PAYMENT_EMAIL");
        operation.userReference = extras.getString("PAYMENT_REFERENCE");
        operation.identifier = extras.getString("CANCELLATION_IDENTIFIER");
        operation.cancellationAmount = extras.getInt("CANCELLATION_AMOUNT");
        operation.id = extras.getString("ID");

        // Validation runs with forDeepLink false, so the Intent action must match the type and no
        // callback is checked.
        if (operation.isValid(false)) {
            return operation;
        }
        Timber.w("Validation of payment SDK operation failed!");
        return null;
    }

    public static OperationWrapper fromUri(Uri uri) {
        String scheme = uri.getScheme();

        if (TextHelper.isEmpty(scheme)) {
            return null;
        }

        String path = uri.getPath();

        if (TextHelper.isEmpty(path)) {
            return null;
        }

        // All slashes are removed before the lookup, so "/x/" and "x" give the same type and
        // "/a/b" is looked up as "ab". A null type ends parsing.
        OperationType operationType = OperationType.fromType(path.replaceAll("/", ""));

        if (operationType == null) {
            return null;
        }

        OperationWrapper operationWrapper = new OperationWrapper(operationType);

        // The library version comes from a query parameter for https links and from the host for app scheme links
        switch (scheme) {
            case "https":
                String version = uri.getQueryParameter("version");

                // A missing version falls back to "0.0.0", so on both accepted schemes libVersion
                // is set before validation.
                operationWrapper.libVersion = version != null ? version : "0.0.0";
                break;
            case "vrpayme":
                String hostVersion = uri.getHost();

                operationWrapper.libVersion = hostVersion != null
                        ? hostVersion : "0.0.0";
                break;
            default:
                // Any other scheme, for example "http", is rejected before any field is read.
                Timber.w("Unsupported deep link scheme: %s", scheme);
                return null;
        }

        operationWrapper.action = Intent.ACTION_VIEW;
        operationWrapper.apiKey = uri.getQueryParameter("apiKey");
        String amount = uri.getQueryParameter("amount");
        // A missing amount becomes 0, and 0 is also passed as TextHelper.parseInt's fallback. An
        // amount of 0 fails validation for payment, refund and cancellation.
        int amountValue = amount == null ? 0 : TextHelper.parseInt(amount, 0);

        operationWrapper.amount = amountValue;
        // The deep link has a single amount parameter that serves both payment and cancellation,
        // so amount=1250 sets both fields to 1250.
        operationWrapper.cancellationAmount = amountValue;
        String tax = uri.getQueryParameter("tax");

        // A missing tax becomes 0.0. For payment and refund it must still be one of the allowed
        // tax rates to pass validation.
        operationWrapper.tax = tax != null ? TextHelper.parseFloat(tax, 0.0f) : 0.0f;
        operationWrapper.cashier = uri.getQueryParameter("cashier");
        operationWrapper.email = uri.getQueryParameter("email");
        operationWrapper.userReference = uri.getQueryParameter("userReference");
        operationWrapper.identifier = uri.getQueryParameter("identifier");
        operationWrapper.callbackScheme = uri.getQueryParameter("callbackScheme");

        String tip = uri.getQueryParameter("tip");

        // A missing tip becomes 0, which passes the tip >= 0 check.
        operationWrapper.tip = tip == null ? 0 : TextHelper.parseInt(tip, 0);

        operationWrapper.id = uri.getQueryParameter("id");

        // Deep links are validated with forDeepLink true. The action is always VIEW here, so only
        // callbackScheme and the parameters decide.
        if (operationWrapper.isValid(true)) {
            return operationWrapper;
        }
        Timber.w("Validation of payment SDK operation failed!");
        return null;
    }

    /**
     * forDeepLink chooses what is checked: the callbackScheme for deep links, or the Intent action
     * for the deprecated route. The default branch is reached only if OperationType has a constant
     * not listed here.
     */
    public final boolean isValid(boolean forDeepLink) {
        switch (this.operationType) {
            case PAYMENT:
                return this.isPaymentValid(forDeepLink);
            case REFUND:
                return this.isRefundValid(forDeepLink);
            case CANCELLATION:
                return this.isCancellationValid(forDeepLink);
            case DATA_CLEARING:
                return this.isDataClearingValid(forDeepLink);
            case SYNC:
                return this.isSyncValid(forDeepLink);
            case APP_STATUS:
                return this.isAppStatusValid(forDeepLink);
            default:
                throw new IncompatibleClassChangeError();
        }
    }

    public final boolean isPaymentValid(boolean forDeepLink) {
        // The amount must be positive, the tip zero or more, and the tax one of
        // PaymentConstants.ALLOWED_TAX_RATES. Amount 500 with tip 0 passes if the tax is allowed,
        // while amount 0 always fails.
        boolean validParameters = this.amount > 0 && PaymentConstants.ALLOWED_TAX_RATES.contains(this.tax) && this
                .tip >= 0;

        return forDeepLink ? validParameters && this.isValidUrl(this.callbackScheme)
                : "de.valnero.vrpayme.action.PAYMENT".equals(this.action) && validParameters;
    }

    public final boolean isRefundValid(boolean forDeepLink) {
        // Refunds use the same parameter rules and the same Intent action string as payments. The
        // sign is flipped only later, in getPaymentOperation.
        boolean validParameters = this.amount > 0 && PaymentConstants.ALLOWED_TAX_RATES.contains(this.tax) && this
                .tip >= 0;

        return forDeepLink ? validParameters && this.isValidUrl(this.callbackScheme)
                : "de.valnero.vrpayme.action.PAYMENT".equals(this.action) && validParameters;
    }

    public final boolean isSyncValid(boolean forDeepLink) {
        // Sync carries no parameters to check, only the callback or the action.
        return forDeepLink ? this.isValidUrl(this.callbackScheme) : ("de.valnero.action" +
                ".SYNC").equals(this.action);
    }

    public final boolean isCancellationValid(boolean forDeepLink) {
        // These are the same two rules CancellationRequestBuilder.validate applies: a positive
        // cancellationAmount and a non-empty identifier.
        boolean validParameters = this.cancellationAmount > 0 && !TextUtils.isEmpty
                (this.identifier);

        return forDeepLink ? validParameters && this.isValidUrl(this.callbackScheme)
                : "de.valnero.action.CANCELLATION".equals(this.action) && validParameters;
    }

    public final boolean isDataClearingValid(boolean forDeepLink) {
        // Data clearing carries no parameters to check, only the callback or the action.
        return forDeepLink ? this.isValidUrl(this.callbackScheme) : ("de.valnero.action" +
                ".DATA_CLEARING").equals
                (this.action);
    }

    public final boolean isAppStatusValid(boolean forDeepLink) {
        return forDeepLink ? this.isValidUrl(this.callbackScheme) : ("de.valnero.vrpayme.action" +
                ".APP_STATUS").equals(this.action);
    }

    // The callback is accepted as soon as one of the checks matches
    public final boolean isValidUrl(String callbackScheme) {
        if (TextHelper.isEmpty(callbackScheme)) {
            return false;
        }
        // The string is parsed only to get its scheme and authority. The later checks also receive
        // the full original string.
        Uri uri = Uri.parse(callbackScheme);
        String scheme = uri.getScheme();
        String authority = uri.getAuthority();

        if (TextHelper.isAllowedCallback(scheme, authority)) {
            return true;
        }
        if (TextHelper.isAllowedCallbackUrl(scheme, authority, callbackScheme)) {
            return true;
        }
        return TextHelper.isAllowedCallbackLink(scheme, authority, callbackScheme);
    }

    public AppStatusOperation getAppStatusOperation() {
        if (this.operationType == OperationType.APP_STATUS) {
            return new AppStatusOperation(this.apiKey, this.callbackScheme, this.id);
        } else {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    public CancellationOperation getCancellationOperation() {
        if (this.operationType == OperationType.CANCELLATION) {
            return new CancellationOperation(this.apiKey, this.cancellationAmount, this
                    .identifier, this.callbackScheme, this.id);
        } else {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    public PaymentOperation getPaymentOperation() {
        switch (this.operationType) {
            case PAYMENT:
                return new PaymentOperation(this.apiKey, this.amount, this.tax, this.cashier,
                        this.tip, this.email, this.userReference, this.callbackScheme, this.id);
            case REFUND:
                // A refund is returned as a payment with its amount negated, so a validated refund
                // of 500 yields a PaymentOperation with -500.
                return new PaymentOperation(this.apiKey, -this.amount, this.tax, this.cashier,
                        this.tip, this.email, this.userReference, this.callbackScheme, this.id);
            default:
                throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    public SyncOperation getSyncOperation() {
        if (this.operationType == OperationType.SYNC) {
            return new SyncOperation(this.apiKey, this.callbackScheme, this.id);
        } else {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    public DataClearingOperation getDataClearingOperation() {
        if (this.operationType == OperationType.DATA_CLEARING) {
            return new DataClearingOperation(this.apiKey, this.callbackScheme, this.id);
        } else {
            throw new IllegalStateException(WRONG_TYPE_ERROR);
        }
    }

    public OperationType getOperationType() {
        return this.operationType;
    }

    public String getLibVersion() {
        return this.libVersion;
    }
}
