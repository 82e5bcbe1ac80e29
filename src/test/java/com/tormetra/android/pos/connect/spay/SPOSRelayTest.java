/*
 * Starts a BluetoothServerActivity and connects a `BluetoothPeer` to its service as a POS device,
 * then sends it each kind of S-POS params. `relay()` plays the local S-POS app by answering every
 * activity the server starts for result, and records which requests were started. It returns the
 * reply that comes back over Bluetooth, which the test checks for type, transfer id and content. A
 * final payment answered with RESULT_CANCELED checks that failures come back as SPOSErrorResult.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.BluetoothServerActivity;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;
import com.tormetra.android.pos.connect.spay.dto.params.*;
import com.tormetra.android.pos.connect.spay.dto.result.GetBehaviourResult;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;


/**
 * A POS device sends S-POS params to BluetoothServerActivity, which runs them on the S-POS app of
 * this device (played by activity results) and sends the answer back.
 */
@RunWith(RobolectricTestRunner.class)
public class SPOSRelayTest {
    private BluetoothServerActivity a;
    /**
     * Space-separated names of the S-POS requests started during one relay, in start order.
     */
    private String started;

    /**
     * Sends the params and answers each S-POS app request with the given code until a reply comes.
     */
    private ISPOSResult relay(BluetoothPeer pos, ISPOSParams params, int resultCode) throws Exception {
        // Sends the params and answers at most one pending request per round, for up to 200
        // rounds. The loop stops as soon as the POS peer is no longer silent, and then the reply
        // is read.
        pos.send(params);
        started = "";
        for (int i = 0; i < 200 && pos.isSilentFor(50); i++) {
            ShadowActivity.IntentForResult request = shadowOf(a).getNextStartedActivityForResult();
            if (request != null) {
                String type = request.intent.getStringExtra("de.spayment.akzeptanz.TransactionType");
                // Records TransactionType when present (e.g. CardPayment), else the action without
                // its prefix (e.g. RECONCILIATION).
                started += (type != null ? type : request.intent.getAction().replace("de.spayment.akzeptanz.", "")) + " ";
                // GET_BEHAVIOR gets behaviour extras, and every other request gets an ACCEPTED
                // transaction result.
                Intent data = request.intent.getAction().endsWith("GET_BEHAVIOR")
                        ? new Intent().putExtra("SupportsTransactionVoid", true)
                        : new Intent().putExtra("de.spayment.akzeptanz.TransactionResult", "ACCEPTED");
                shadowOf(a).receiveResult(request.intent, resultCode, data);
            }
        }
        return (ISPOSResult) pos.receive();
    }

    @Test
    public void sposParamsFromAPosDeviceRunOnTheLocalAppAndItsAnswerGoesBack() throws Exception {
        BluetoothPeer.resetSingleton(BluetoothService.class);
        BluetoothPeer.resetSingleton(SPOSAppController.class);
        // Granted permissions and an enabled adapter let the server activity open its Bluetooth
        // service; the GET_BEHAVIOR entry makes the S-POS app resolvable.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(
                new Intent("de.spayment.akzeptanz.GET_BEHAVIOR"), new ResolveInfo());
        a = Robolectric.buildActivity(BluetoothServerActivity.class).setup().get();
        // the S-Switch connect that onCreate starts
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, null);
        // Connects to the service held in the activity's "bts" field.
        BluetoothPeer pos = BluetoothPeer.connectTo((BluetoothService) BluetoothPeer.field(a, "bts"));

        ISPOSParams[] all = {
                new ConnectParams(1), new DisconnectParams(2), new GetBehaviourParams(3),
                new PaymentParams(4, "T4", 12.5, 1.0, "EUR", "de"),
                new ReversalParams(5, "T5", "data", 12.5, null, "EUR", "de"),
                new RefundParams(6, "T6", 2, "EUR", "de"), new ReconciliationParams(7),
                new RepeatLastMessageParams(8), new ReprintTicketParams(9), new RecoveryParams(10),
                new CheckRecoveryParams(11), new ReleaseRecoveryParams(12)};
        // Recovery starts REPEAT_LAST_MESSAGE then REPRINT_TICKET. CheckRecovery and
        // ReleaseRecovery start nothing, since no recovery is pending.
        String[] launches = {"S_SWITCH_CONNECT ", "S_SWITCH_DISCONNECT ", "GET_BEHAVIOR ", "CardPayment ",
                "PaymentReversal ", "PaymentRefund ", "RECONCILIATION ", "REPEAT_LAST_MESSAGE ", "REPRINT_TICKET ",
                "REPEAT_LAST_MESSAGE REPRINT_TICKET ", "", ""};
        for (int i = 0; i < all.length; i++) {
            ISPOSParams params = all[i];
            ISPOSResult result = relay(pos, params, Activity.RESULT_OK);
            assertEquals(launches[i], started);
            // The reply class mirrors the params class, e.g. PaymentParams to PaymentResult, and
            // keeps the transfer id.
            assertEquals(params.getClass().getSimpleName().replace("Params", "Result"), result.getClass().getSimpleName());
            assertEquals(params.getTransferId(), result.getTransferId());
            if (result instanceof SPOSTransactionResultBase) {
                assertEquals("ACCEPTED", ((SPOSTransactionResultBase) result).getTransaction().getTransactionResult());
            } else if (result instanceof GetBehaviourResult) {
                assertNotNull(((GetBehaviourResult) result).getBehaviour());
            }
        }

        // A canceled answer comes back as SPOSErrorResult with the request's transfer id and code
        // 1, the same code the local controller uses for RESULT_CANCELED.
        SPOSErrorResult error = (SPOSErrorResult) relay(pos, new PaymentParams(13, "T13", 1, null, "EUR", "de"), Activity.RESULT_CANCELED);
        assertEquals(13, error.getTransferId());
        assertEquals(1, error.getErrorCode());
    }
}
