/*
 * Runs the app-connect operations over a Bluetooth link. Each public operation builds a params
 * object stamped with a fresh transfer id and passes it to doOperation. doOperation parks a
 * BluetoothSPOSAppOperation in opMap and either hands it the already connected client or starts a
 * connection. The shared BluetoothClient then calls back into this object: stateChanged releases
 * or fails the parked operations, and onDataRead decodes incoming bytes and routes each result to
 * its operation by transfer id, completing the caller's future. The transfer id is what links a
 * request to its reply.
 */
package com.tormetra.android.pos.connect.spay;

import android.bluetooth.BluetoothDevice;
import android.content.Context;

import com.tormetra.android.log.WiLog;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.IBluetoothAPIConnect;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;
import com.tormetra.android.pos.connect.spay.dto.BluetoothSPOSAppOperation;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.params.CheckRecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.DisconnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.GetBehaviourParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReconciliationParams;
import com.tormetra.android.pos.connect.spay.dto.params.RecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReleaseRecoveryParams;
import com.tormetra.android.pos.connect.spay.dto.params.RepeatLastMessageParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReprintTicketParams;
import com.tormetra.android.pos.connect.spay.dto.params.ReversalParams;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class BluetoothSPOSAppConnect extends SPOSAppConnectBase implements IBluetoothAPIConnect<SPOSAppFuture, SPOSAppResult>, BluetoothClient.Listener {

    private final static String LOGTAG = BluetoothSPOSAppConnect.class.getName();
    /**
     * Reported through isListening; it starts true and is assigned nowhere else in this class.
     */
    private boolean listening = true;
    /**
     * Pending operations are keyed by transfer id. An entry is added when an operation is started
     * and removed once its result arrives or the connection fails. Results with no matching entry are logged and dropped.
     */
    private Map<Long, BluetoothSPOSAppOperation> opMap = new HashMap<>();
    /**
     * The shared singleton client. The constructor registers this object as a listener on it, so
     * connection state changes and incoming data arrive through stateChanged and onDataRead.
     */
    private final BluetoothClient btClient;
    /**
     * Last transfer id handed out; only getTransferId reads or writes it, under the instance lock.
     */
    private long lastTransferId;

    public BluetoothSPOSAppConnect(SPOSAppController controller) {
        super(controller);
        btClient = BluetoothClient.getInstance();
        btClient.addListener(this);
    }

    @Override
    public boolean isListening() {
        return listening;
    }

    @Override
    public void stateChanged(int oldState, int newState) {
        // 3 = connected
        if (newState == 3) {
            // Operations that doOperation queued while a connection was being set up continue here
            // once it is up, and each one receives the connected client.
            for (BluetoothSPOSAppOperation op : opMap.values()) {
                op.onConnected(btClient);
            }
        } else if (newState == 4) {
            // 4 = connection failed: nothing reaches the connect app, so each waiting operation fails
            for (BluetoothSPOSAppOperation op : opMap.values()) {
                op.getFuture().completeExceptionally(new SPOSAppException(null, 10002, "BLUETOOTH_CONNECTION_FAILED"));
            }
            // Clearing after failing the operations means a late result for one of these ids finds
            // no entry in onResult and is only logged.
            opMap.clear();
        }
    }

    @Override
    public void onDataRead(byte[] data) {
        try {
            // If decoding fails, the error is logged and the bytes are dropped, and no future is
            // completed for that data.
            IConnectDto result = DtoUtil.unmarshall(data);
            onResult(result);
        } catch (IOException e) {
            WiLog.e(LOGTAG, "onDataRead", e);
        }
    }

    @Override
    public void onDataWrite(byte[] data) {
        // ignored
    }

    // ============================
    // Implementation of operations
    // ============================

    private void onResult(IConnectDto result) {
        WiLog.i(LOGTAG, "onResult: result = " + WiConnegson.toDtoJson(result));
        // Any other DTO has already been logged above and is otherwise ignored.
        if (result instanceof ISPOSResult) {
            ISPOSResult sposResult = (ISPOSResult)result;
            long transferId = sposResult.getTransferId();
            BluetoothSPOSAppOperation op = opMap.get(transferId);
            if (op == null) {
                WiLog.w(LOGTAG, "operation for transferId " + transferId + " not found and therefore ignored");
            } else {
                SPOSAppFuture f = op.getFuture();
                // An error DTO fails the future with the controller's exception. Any other result
                // completes the future with the converted app result.
                if (sposResult instanceof SPOSErrorResult) {
                    f.completeExceptionally(controller.toAppException((SPOSErrorResult)sposResult));
                } else {
                    f.complete(controller.toAppResult(sposResult));
                }
                // Operation is completed and can henceforth be removed
                opMap.remove(transferId);
            }
        }
    }

    private SPOSAppFuture doOperation(Context context, ISPOSParams params) {
        WiLog.d(LOGTAG, "doOperation: params = " + WiConnegson.toDtoJson(params));
        // The caller gets this future back at once and receives the outcome through it, whether
        // that comes from onResult, stateChanged or the missing-device check below.
        SPOSAppFuture future = new SPOSAppFuture();
        BluetoothSPOSAppOperation op = new BluetoothSPOSAppOperation(future, params);
        // 3 = connected
        if (btClient.getState() == 3) {
            // No connection attempt necessary: Just continue with this operation
            opMap.put(params.getTransferId(), op);
            // The entry is already in the map at this point, so a result carrying this transfer id
            // can be matched as soon as the operation is under way.
            op.onConnected(btClient);
        } else {
            BluetoothDevice device = BluetoothSettings.getConnectAppDevice(context);
            // Without a configured device the future fails at once and the operation is never
            // stored, so nothing waits on a connection.
            if (device == null) {
                future.completeExceptionally(new SPOSAppException(null, 10001, "BLUETOOTH_NO_DEVICE"));
            } else {
                // The operation is stored first. It starts only when stateChanged reports the
                // connected state, or fails when stateChanged reports the failure state.
                opMap.put(params.getTransferId(), op);
                btClient.connect(device, true);
            }
        }
        return future;
    }

    @Override
    public SPOSAppFuture connectSPOS(Context context) {
        // Each operation below takes a new transfer id and differs only in its params type and
        // fields.
        return doOperation(context, new ConnectParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture disconnectSPOS(Context context) {
        return doOperation(context, new DisconnectParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture getBehaviour(Context context) {
        return doOperation(context, new GetBehaviourParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture payment(Context context, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return doOperation(context, new PaymentParams(getTransferId(), transactionId, amount, tipAmount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture reversal(Context context, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
        return doOperation(context, new ReversalParams(getTransferId(), transactionId, transactionData, amount, tipAmount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture refund(Context context, String transactionId, double amount, String currencyISO, String languageCode) {
        return doOperation(context, new RefundParams(getTransferId(), transactionId, amount, currencyISO, languageCode));
    }

    @Override
    public SPOSAppFuture reconciliation(Context context) {
        return doOperation(context, new ReconciliationParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture repeatLastMessage(Context context) {
        return doOperation(context, new RepeatLastMessageParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture reprintTicket(Context context) {
        return doOperation(context, new ReprintTicketParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture recovery(Context context) {
        return doOperation(context, new RecoveryParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture checkRecovery(Context context) {
        return doOperation(context, new CheckRecoveryParams(getTransferId()));
    }

    @Override
    public SPOSAppFuture releaseRecovery(Context context) {
        return doOperation(context, new ReleaseRecoveryParams(getTransferId()));
    }

    private synchronized long getTransferId() {
        // The transfer id is the current time in milliseconds, or one more than the last id when
        // that is not less. It is the opMap key, so the result must carry the same id back.
        lastTransferId = Math.max(lastTransferId + 1, System.currentTimeMillis());
        // Example: with a last id of 5000 and the clock still at 5000, the next id is 5001; if the
        // clock reads 5300 on the following call, 5300 is used.
        return lastTransferId;
    }

}
