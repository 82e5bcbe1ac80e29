/*
 * Hosts a payment-app request started by intent and routes its outcome into the controller's
 * current listener future. An incoming intent is first checked for a data URI. If it has one, the
 * URI is parsed as a payment, cancellation or data-clearing result, in that order. Otherwise the
 * intent's action picks which request builder to fill from the extras and start. The answer comes
 * back either as such a deep-link intent or through onActivityResult, and both complete the future
 * and finish the activity. A failure, an unknown action or a call to abort completes the future
 * exceptionally instead.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.wiegen.connect.R;

import de.valnero.vrpayme.lib.CancellationRequestBuilder;
import de.valnero.vrpayme.lib.CancellationResult;
import de.valnero.vrpayme.lib.DataClearingResult;
import de.valnero.vrpayme.lib.PaymentRequestBuilder;
import de.valnero.vrpayme.lib.PaymentResult;
import de.valnero.vrpayme.lib.RequestBuilder;
import de.valnero.vrpayme.lib.ResponseHandler;
import de.valnero.vrpayme.lib.ResponseHandlerException;

import java.util.concurrent.CancellationException;

public class VRPayMeAppConnectActivity extends AppCompatActivity {
    private static final String LOGTAG = VRPayMeAppConnectActivity.class.getName();
    /**
     * Intent actions understood by processAction; any other action finishes with an error.
     */
    public final static String ACTION_PAYMENT = "ACTION_PAYMENT";
    public final static String ACTION_CANCELLATION = "ACTION_CANCELLATION";
    public final static String ACTION_DATACLEARING = "ACTION_DATACLEARING";
    /**
     * Extra keys read by payment and cancellation. Amounts and tax are read as doubles, and
     * strings are used only when non-null.
     */
    public final static String EXTRA_AMOUNT = "EXTRA_AMOUNT";
    public final static String EXTRA_TIPAMOUNT = "EXTRA_TIPAMOUNT";
    public final static String EXTRA_TAX = "EXTRA_TAX";
    public final static String EXTRA_USERREFERENCE = "EXTRA_USERREFERENCE";
    public final static String EXTRA_CASHIER = "EXTRA_CASHIER";
    public final static String EXTRA_EMAIL = "EXTRA_EMAIL";
    public final static String EXTRA_IDENTIFIER = "EXTRA_IDENTIFIER";
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WiLog.d(LOGTAG, "onCreate");

        setContentView(R.layout.activity_vrpaymeappconnect);
        // A launch intent may already carry a result URI, so onCreate goes through the same
        // dispatch as onNewIntent.
        handleIntent(getIntent());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        WiLog.d(LOGTAG, "onNewIntent");

        // Later intents, including ones carrying a result URI, take the same path as the launch
        // intent.
        handleIntent(intent);
    }

    private void handleIntent(Intent i) {
        // Intents with a data URI are treated as results and never start a request.
        if(!onDeeplinkResult(i)) {
            processAction(i);
        }
    }

    private void processAction(Intent i) {
        String action = null;
        if(i != null) {
            action = i.getAction();
        }
        // A null intent or a missing action cannot pick a request, so the listener future fails.
        if(action == null) {
            finishWithError(new IllegalArgumentException("action may not null!"));
        } else {
            switch (action) {
                case ACTION_PAYMENT:
                    payment(i);
                    break;
                case ACTION_CANCELLATION:
                    cancellation(i);
                    break;
                case ACTION_DATACLEARING:
                    dataClearing();
                    break;
                default:
                    finishWithError(new IllegalArgumentException("invalid action '" + action + "'!"));
            }
        }
    }

    private void payment(Intent i) {
        try {
            PaymentRequestBuilder b = RequestBuilder.payment(this, "YOUR_VRPAYME_API_KEY", "YOUR_VRPAYME_APP_ID");
            // Each extra is applied only when present, and absent ones are left to the builder.
            // Amount and tip go through helper.toVRPayMeAmount, while tax is narrowed straight to
            // float.
            if (i.hasExtra(EXTRA_AMOUNT)) {
                b.amount(helper.toVRPayMeAmount(i.getDoubleExtra(EXTRA_AMOUNT, 0d)));
            }
            if (i.hasExtra(EXTRA_TAX)) {
                b.tax((float) i.getDoubleExtra(EXTRA_TAX, 0d));
            }
            if (i.hasExtra(EXTRA_TIPAMOUNT)) {
                b.tip(helper.toVRPayMeAmount(i.getDoubleExtra(EXTRA_TIPAMOUNT, 0d)));
            }
            if (i.hasExtra(EXTRA_USERREFERENCE)) {
                String userRef = i.getStringExtra(EXTRA_USERREFERENCE);
                if(userRef != null) {
                    b.userReference(userRef);
                }
            }
            if (i.hasExtra(EXTRA_CASHIER)) {
                String cashier = i.getStringExtra(EXTRA_CASHIER);
                if(cashier != null) {
                    b.cashier(cashier);
                }
            }
            if (i.hasExtra(EXTRA_EMAIL)) {
                String email = i.getStringExtra(EXTRA_EMAIL);
                if(email != null) {
                    b.email(email);
                }
            }
            b.start();
            // The activity stays and waits for the outcome, which comes as a new intent carrying
            // the answer's deep link or through onActivityResult.
        } catch(Exception e) {
            // A failure building or starting the request fails the listener future and finishes
            // the activity, so no result is awaited.
            WiLog.e(LOGTAG,"payment", e);
            finishWithError(e);
        }
    }

    private void cancellation(Intent i) {
        try {
            CancellationRequestBuilder b = RequestBuilder.cancellation(this, "YOUR_VRPAYME_API_KEY", "YOUR_VRPAYME_APP_ID");
            // Only amount and identifier are forwarded; other extras are ignored for
            // cancellations.
            if (i.hasExtra(EXTRA_AMOUNT)) {
                b.amount(helper.toVRPayMeAmount(i.getDoubleExtra(EXTRA_AMOUNT, 0d)));
            }
            if (i.hasExtra(EXTRA_IDENTIFIER)) {
                String identifier = i.getStringExtra(EXTRA_IDENTIFIER);
                if(identifier != null) {
                    b.identifier(identifier);
                }
            }
            b.start();
        } catch(Exception e) {
            WiLog.e(LOGTAG, "cancellation", e);
            finishWithError(e);
        }
    }

    private void dataClearing() {
        try {
            // Data clearing needs no extras, so the intent is not read.
            RequestBuilder.dataClearing(this, "YOUR_VRPAYME_API_KEY", "YOUR_VRPAYME_APP_ID").start();
        } catch(Exception e) {
            WiLog.e(LOGTAG, "dataClearing", e);
            finishWithError(e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results complete the future most recently set by setNewListener. With none set,
        // finishWithError can only finish the activity.
        VRPayMeAppFuture f = VRPayMeAppController.getInstance().getListener();
        if(f == null) {
            finishWithError(new IllegalStateException("no CompletableFuture"));
        } else {
            try {
                // The result type isn't known up front, so each parser is tried in turn: payment,
                // then cancellation, then data clearing. A ResponseHandlerException moves on to
                // the next parser, and if all three fail the listener fails with an
                // unknown-result-code error.
                PaymentResult r = ResponseHandler.parsePaymentResult(requestCode, resultCode, data);
                onPaymentResult(f, r);
            } catch (ResponseHandlerException e) {
                try {
                    CancellationResult r = ResponseHandler.parseCancellationResult(requestCode, resultCode, data);
                    onCancellationResult(f, r);
                } catch(ResponseHandlerException e1) {
                    try {
                        DataClearingResult r = ResponseHandler.parseDataClearingResult(requestCode, resultCode, data);
                        onDataClearingResult(f, r);
                    } catch(ResponseHandlerException e2) {
                        finishWithError(new IllegalArgumentException("unknown vrpayme resultcode"));
                    }
                }
            }
        }
    }

    /**
     * Returns false only when the intent has no data URI, telling handleIntent to treat it as a
     * request. Any URI is consumed as a result, even when no listener exists.
     */
    private boolean onDeeplinkResult(Intent i) {
        Uri uri = null;
        if(i != null) {
            uri = i.getData();
        }
        if(uri == null) {
            return false;
        }

        VRPayMeAppFuture f = VRPayMeAppController.getInstance().getListener();
        if(f == null) {
            finishWithError(new IllegalStateException("no CompletableFuture"));
        } else {
            try {
                // Same try-in-order parsing as onActivityResult, but applied to the URI.
                PaymentResult r = ResponseHandler.parsePaymentResult(uri);
                onPaymentResult(f, r);
            } catch(ResponseHandlerException e) {
                try {
                    CancellationResult r = ResponseHandler.parseCancellationResult(uri);
                    onCancellationResult(f, r);
                } catch (ResponseHandlerException e1) {
                    try {
                        DataClearingResult r = ResponseHandler.parseDataClearingResult(uri);
                        onDataClearingResult(f, r);
                    } catch (ResponseHandlerException e2) {
                        finishWithError(new IllegalArgumentException("unknown vrpayme result"));
                    }
                }
            }
        }
        return true;
    }

    private void onPaymentResult(VRPayMeAppFuture f, PaymentResult r) {
        try {
            // If the helper throws VRPayMeAppException while converting, the future fails with it
            // instead. The finally block closes the activity either way.
            f.complete(helper.toVRPayMeAppResult(r));
        } catch (VRPayMeAppException e) {
            f.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    private void onCancellationResult(VRPayMeAppFuture f, CancellationResult r) {
        try {
            f.complete(helper.toVRPayMeAppResult(r));
        } catch (VRPayMeAppException e) {
            f.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    private void onDataClearingResult(VRPayMeAppFuture f, DataClearingResult r) {
        try {
            f.complete(helper.toVRPayMeAppResult(r));
        } catch (VRPayMeAppException e) {
            f.completeExceptionally(e);
        } finally {
            finish();
        }
    }

    /**
     * Fails the listener with a CancellationException passed through helper.createException, then
     * finishes.
     */
    public void abort(View view) {
        finishWithError(new CancellationException("VR-pay:me - Zahlung wurde abgebrochen."));
    }

    private void finishWithError(Throwable t) {
        // Without a listener only the activity closes, and the error is not reported anywhere
        // else.
        VRPayMeAppFuture f = VRPayMeAppController.getInstance().getListener();
        if(f != null) {
            f.completeExceptionally(helper.createException(t));
        }
        finish();
    }
}
