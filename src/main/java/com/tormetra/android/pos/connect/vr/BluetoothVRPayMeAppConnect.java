/*
 * Sends payment, cancellation and data-clearing requests over the shared Bluetooth client and
 * matches replies back to them. doOperation pairs the params with a new future and records the
 * pair in opMap under its transfer id. It then either sends at once or starts a connect. On state
 * 3, stateChanged gives every pending pair a chance to send; on state 4 it fails them all.
 * onDataRead unmarshalls each reply, finds its pair by transfer id, completes the future through
 * the controller's converters and removes the entry.
 */
package com.tormetra.android.pos.connect.vr;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.vr.dto.BluetoothVRPayMeAppOperation;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothVRPayMeAppConnect extends VRPayMeAppConnectBase implements IBluetoothAPIConnect<VRPayMeAppFuture, VRPayMeAppResult>, BluetoothClient.Listener {
    private static final String LOGTAG = BluetoothVRPayMeAppConnect.class.getName();
    private boolean listening = true;
    /**
     * Pending operations keyed by transfer id. An entry leaves when its reply arrives or the
     * connection fails, so an operation sent without a reply stays here.
     */
    private Map<Long, BluetoothVRPayMeAppOperation> opMap = new HashMap<>();
    private final BluetoothClient btClient;
    /**
     * Last id given out. It starts at 0, so the first id is simply the current time.
     */
    private long lastTransferId;

    public BluetoothVRPayMeAppConnect(VRPayMeAppController controller) {
        super(controller);
        // Registering with the shared client instance routes its state changes and incoming data
        // to this object.
        btClient = BluetoothClient.getInstance();
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int oldState, int newState) {
        if (newState == 3) {
            // Operations already sent skip the send inside onConnected, so a repeated state 3
            // resends nothing. Entries stay in opMap until their reply arrives.
            for(BluetoothVRPayMeAppOperation op : opMap.values()) {
                op.onConnected(btClient);
            }
        } else if (newState == 4) {
            // 4 = connection failed: nothing reaches the connect app, so each waiting operation fails
            for(BluetoothVRPayMeAppOperation op : opMap.values()) {
                op.getFuture().completeExceptionally(new VRPayMeAppException(10002, "BLUETOOTH_CONNECTION_FAILED"));
            }
            // Cleared after failing, so a late reply for one of these ids is logged and ignored.
            opMap.clear();
        }
    }

    @Override
    public void onDataRead(byte[] data) {
        try {
            // A reply that fails to unmarshall is only logged, and its operation keeps waiting.
            onResult(DtoUtil.unmarshall(data));
        } catch(IOException e) {
            WiLog.e(LOGTAG,"onDataRead", e);
        }
    }

    @Override
    public void onDataWrite(byte[] data) {}

    private void onResult(IConnectDto result) {
        WiLog.i(LOGTAG,"onResult: result = " + WiConnegson.toDtoJson(result));

        // Replies of other DTO types are dropped silently.
        if(result instanceof IVRPayMeResult) {
            IVRPayMeResult vrResult = (IVRPayMeResult) result;
            long transferId = vrResult.getTransferId();
            BluetoothVRPayMeAppOperation op = opMap.get(transferId);
            if(op == null) {
                WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            } else {
                VRPayMeAppFuture f = op.getFuture();
                // An error reply becomes the controller's exception and anything else becomes its
                // result. In both cases the entry is then removed.
                if (vrResult instanceof VRPayMeErrorResult) {
                    f.completeExceptionally(controller.toAppException((VRPayMeErrorResult) vrResult));
                } else {
                    f.complete(controller.toAppResult(vrResult));
                }
                opMap.remove(transferId);
            }
        }
    }

    private VRPayMeAppFuture doOperation(Context context, IVRPayMeParams params) {
        WiLog.d(LOGTAG,"doOperation: params = " + WiConnegson.toDtoJson(params));

        VRPayMeAppFuture future = new VRPayMeAppFuture();
        BluetoothVRPayMeAppOperation op = new BluetoothVRPayMeAppOperation(future, params);
        // Already in state 3, so the operation sends now. Otherwise it waits in opMap until
        // stateChanged reports state 3 after the connect.
        if(btClient.getState() == 3) {
            opMap.put(params.getTransferId(), op);
            op.onConnected(btClient);
        } else {
            BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);
            // With no configured device the future fails with 10001 and nothing enters opMap.
            if(device == null) {
                future.completeExceptionally(new VRPayMeAppException(10001, "BLUETOOTH_NO_DEVICE"));
            } else {
                opMap.put(params.getTransferId(), op);
                btClient.connect(device, true);
            }
        }
        return future;
    }

    @Override
    public VRPayMeAppFuture payment(Context context, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
        // Each request draws a fresh transfer id, the key that ties its reply back.
        return doOperation(context, new PaymentParams(getTransferId(), amount, tax, tipAmount, userReference, cashier, email));
    }

    @Override
    public VRPayMeAppFuture cancellation(Context context, double amount, String identifier) {
        return doOperation(context, new CancellationParams(getTransferId(), amount, identifier));
    }

    @Override
    public VRPayMeAppFuture dataClearing(Context context) {
        return doOperation(context, new DataClearingParams(getTransferId()));
    }

    /**
     * Synchronized so two callers on this instance never get the same id. Example: with last 1000
     * and clock 1000 the result is 1001, and a later clock of 1005 gives 1005.
     */
    private synchronized long getTransferId() {
        // Transfer ids are wall-clock milliseconds, or one more than the last id when that is not
        // less, so two requests started within the same millisecond get their own ids.
        lastTransferId = Math.max(lastTransferId + 1, System.currentTimeMillis());
        return lastTransferId;
    }
}
