package com.tormetra.android.pos.connect.vr;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.base.ILocalAPIConnect;

/**
 * Runs VR pay:me operations on the VR pay:me app on this device: starts VRPayMeAppConnectActivity,
 * which sends the request and completes the controller's listener from the reply.
 */
public class LocalVRPayMeAppConnect extends VRPayMeAppConnectBase implements ILocalAPIConnect<VRPayMeAppFuture, VRPayMeAppResult> {
    private static final String LOGTAG = LocalVRPayMeAppConnect.class.getName();

    public LocalVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
    }

    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        Intent i = new Intent(context, VRPayMeAppConnectActivity.class);
        i.setAction(VRPayMeAppConnectActivity.ACTION_PAYMENT);
        // The activity reads the amounts as double extras; absent extras stay unset there.
        i.putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, amount);
        if (tax != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_TAX, tax.doubleValue());
        }
        if (tipAmount != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_TIPAMOUNT, tipAmount.doubleValue());
        }
        if (userReference != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_USERREFERENCE, userReference);
        }
        if (cashier != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_CASHIER, cashier);
        }
        if (email != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_EMAIL, email);
        }
        return start(context, i);
    }

    @Override
    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        Intent i = new Intent(context, VRPayMeAppConnectActivity.class);
        i.setAction(VRPayMeAppConnectActivity.ACTION_CANCELLATION);
        i.putExtra(VRPayMeAppConnectActivity.EXTRA_AMOUNT, amount);
        if (identifier != null) {
            i.putExtra(VRPayMeAppConnectActivity.EXTRA_IDENTIFIER, identifier);
        }
        return start(context, i);
    }

    @Override
    public VRPayMeAppFuture dataClearing(Context context) {
        Intent i = new Intent(context, VRPayMeAppConnectActivity.class);
        i.setAction(VRPayMeAppConnectActivity.ACTION_DATACLEARING);
        return start(context, i);
    }

    /**
     * The new listener is set before the activity starts, so the activity always finds the future
     * of this operation. It replaces any earlier listener.
     */
    private VRPayMeAppFuture start(Context context, Intent i) {
        VRPayMeAppFuture future = controller.setNewListener();
        if (!(context instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        WiLog.d(LOGTAG, "start: action = " + i.getAction());
        context.startActivity(i);
        return future;
    }
}
