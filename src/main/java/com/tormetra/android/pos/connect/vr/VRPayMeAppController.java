/*
 * Singleton entry point that picks how requests reach the payment app and turns replies into app
 * results. connect picks a local connect when an appStatus request can start, and the Bluetooth
 * connect otherwise. It does this once, until disconnect clears the choice. payment, cancellation
 * and dataClearing forward to that choice, so connect must run before them. The activity completes
 * the future created by setNewListener. executeLocal runs one request through a fresh local
 * connect and maps its outcome, success or failure, back into a result DTO.
 */
package com.tormetra.android.pos.connect.vr;

import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.APIControllerBase;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import de.valnero.vrpayme.lib.AppNotInstalledException;
import de.valnero.vrpayme.lib.RequestBuilder;
import de.valnero.vrpayme.lib.RequestBuilderException;

import java.util.concurrent.CompletableFuture;

public class VRPayMeAppController extends APIControllerBase {
    private static final String LOGTAG = VRPayMeAppController.class.getName();
    private final VRPayMeAppHelper helper = new VRPayMeAppHelper();
    private IVRPayMeAppConnect connect;
    /**
     * Future the activity completes. It is replaced on each setNewListener call, so only the
     * latest request's future gets the outcome.
     */
    private VRPayMeAppFuture listener;
    private static VRPayMeAppController INSTANCE;

    public static VRPayMeAppController getInstance() {
        // Created lazily on first call; later calls return the same instance.
        if(INSTANCE == null) {
            INSTANCE = new VRPayMeAppController();
        }
        return INSTANCE;
    }

    @Override
    public void connect(ConnectContextWrapper ccw) {
        // Chosen once; later connect calls keep the existing choice until disconnect sets it to
        // null.
        if(connect == null) {
            connect = isAppInstalled(ccw.getBaseContext())
                    ? new LocalVRPayMeAppConnect(this)
                    : new BluetoothVRPayMeAppConnect(this);
        }
    }

    @Override
    public void disconnect(ConnectContextWrapper ccw) {
        connect = null;
    }

    @Override
    public boolean isConnectedViaBluetooth() {
        return connect != null && connect instanceof BluetoothVRPayMeAppConnect;
    }

    private boolean isAppInstalled(Context context) {
        try {
            // Installation is probed by starting an appStatus request. Returning normally means
            // installed and AppNotInstalledException means not installed. Other builder errors are
            // logged and also count as not installed.
            RequestBuilder.appStatus(context, "YOUR_VRPAYME_API_KEY", "YOUR_VRPAYME_APP_ID").start();
            return true;
        } catch(AppNotInstalledException e) {
            //nop
        } catch (RequestBuilderException e) {
            WiLog.e(LOGTAG,"isAppInstalled", e);
        }
        return false;
    }

    public VRPayMeAppFuture setNewListener() {
        // Each call replaces the previous future, which is then no longer reachable through
        // getListener.
        listener = new VRPayMeAppFuture();
        return listener;
    }

    public VRPayMeAppFuture getListener() {
        return listener;
    }

    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        return connect.payment(context, amount, tax, tipAmount, userReference, cashier, email);
    }

    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        return connect.cancellation(context, amount, identifier);
    }

    public VRPayMeAppFuture dataClearing(Context context) {
        return connect.dataClearing(context);
    }

    public VRPayMeAppResult toAppResult(IVRPayMeResult r) {
        return helper.toAppResult(r);
    }

    public VRPayMeAppException toAppException(VRPayMeErrorResult r) {
        return helper.toAppException(r);
    }

    public CompletableFuture<IVRPayMeResult> executeLocal(Context context, IVRPayMeParams p) {
        LocalVRPayMeAppConnect localConnect = new LocalVRPayMeAppConnect(this);
        // Starting from an already completed future makes thenComposeAsync run the dispatch on the
        // default async executor, off the caller's thread.
        return CompletableFuture
                .completedFuture(null)
                .thenComposeAsync(res -> {
                    if(p instanceof PaymentParams) {
                        PaymentParams pp = (PaymentParams) p;
                        // Failures are turned into an error result by helper.toErrorResult rather
                        // than propagated as an exception.
                        return localConnect.payment(context, pp.getAmount(), pp.getTax(), pp.getTipAmount(), pp.getUserReference(), pp.getCashier(), pp.getEmail())
                                .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if(p instanceof CancellationParams) {
                        CancellationParams cp = (CancellationParams) p;
                        return localConnect.cancellation(context, cp.getAmount(), cp.getIdentifier())
                                .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    } else if(p instanceof DataClearingParams) {
                        return localConnect.dataClearing(context)
                                .thenApply(ar -> helper.toIVRPayMeResult(p, ar))
                                .exceptionally(t -> helper.toErrorResult(p, t));
                    }
                    // Any other params type fails the returned future with this exception, wrapped
                    // in a CompletionException.
                    throw new IllegalArgumentException();
                });
    }
}
