/*
 * Runs SPOSAppController where no activity answers the S-POS app's intents, so its operations go
 * over Bluetooth to a connect app played by BluetoothPeer. Each test drops the controller and
 * client singletons, grants the Bluetooth permissions and turns the adapter on. connect() then
 * checks that the controller is on Bluetooth. The connect app's address comes from the default
 * preferences. Replies are matched to operations by transfer id, and failure() waits for a future
 * and unwraps its SPOSAppException.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;

import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.PreferenceManager;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;
import com.tormetra.android.pos.connect.spay.dto.params.ConnectParams;
import com.tormetra.android.pos.connect.spay.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.spay.dto.params.RefundParams;
import com.tormetra.android.pos.connect.spay.dto.result.ConnectResult;
import com.tormetra.android.pos.connect.spay.dto.result.GetBehaviourResult;
import com.tormetra.android.pos.connect.spay.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.spay.dto.result.SPOSErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBluetoothDevice;
import java.util.concurrent.CompletionException;

/**
 * SPOSAppController on a device without the S-POS app: the operations go over Bluetooth to the
 * connect app on another device, played by the test.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothSPOSAppTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private SPOSAppController controller;
    private AppCompatActivity a;

    @Before
    public void setUp() throws Exception {
        BluetoothPeer.resetSingleton(SPOSAppController.class);
        BluetoothPeer.resetSingleton(BluetoothClient.class);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // With activity checking on, starting an intent that no activity resolves throws, as on a
        // device without the S-POS app.
        shadowOf(app).checkActivities(true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        controller = SPOSAppController.getInstance();
    }

    private void connect() {
        // The activity is only created when connect is called; start and resume follow after it.
        ActivityController<AppCompatActivity> ac = Robolectric.buildActivity(AppCompatActivity.class).create();
        a = ac.get();
        controller.connect(new AndroidXConnectContextWrapper(a, a));
        ac.start().resume();
        assertTrue(controller.isConnectedViaBluetooth());
    }

    private static SPOSAppException failure(SPOSAppFuture f) throws Exception {
        // After waiting for the future, join either throws CompletionException, whose cause is
        // returned, or completes normally, which fails the test.
        BluetoothPeer.await(f::isDone);
        try {
            f.join();
        } catch (CompletionException e) {
            return (SPOSAppException) e.getCause();
        }
        throw new AssertionError("not failed");
    }

    @Test
    public void operationsGoToTheConnectAppAndCompleteWithTheReplyOfTheirTransferId() throws Exception {
        // The address is saved before connect(); commit writes it synchronously.
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BluetoothSettings.PREF_CONNECT_APP_DEVICE_ADDRESS, BluetoothPeer.ADDRESS).commit();
        connect();
        BluetoothPeer connectApp = BluetoothPeer.acceptFrom(BluetoothClient.getInstance());
        // The controller's first frame is ConnectParams; answering with its transfer id completes
        // the connection.
        ConnectParams connectParams = (ConnectParams) connectApp.receive();
        connectApp.send(new ConnectResult(connectParams.getTransferId()));

        SPOSAppFuture payment = controller.payment(a, "T1", 12.34, null, "EUR", "de");
        PaymentParams params = (PaymentParams) connectApp.receive();
        assertEquals("T1", params.getTransactionId());
        // A delta of 0 requires the exact amount.
        assertEquals(12.34, params.getAmount(), 0);
        SPOSAppResultTransaction declined = new SPOSAppResultTransaction();
        declined.setTransactionResult("DECLINED");
        SPOSAppResultTransaction accepted = new SPOSAppResultTransaction();
        accepted.setTransactionResult("ACCEPTED");
        // a reply for another transfer id is dropped
        connectApp.send(new PaymentResult(params.getTransferId() + 1, declined));
        connectApp.send(new PaymentResult(params.getTransferId(), accepted));
        // Only the ACCEPTED reply carrying the matching transfer id completes the payment.
        BluetoothPeer.await(payment::isDone);
        assertTrue(payment.join().isTransactionResultAccepted());

        SPOSAppFuture refund = controller.refund(a, "T2", 1, "EUR", "de");
        RefundParams refundParams = (RefundParams) connectApp.receive();
        // The error reply carries transaction id, transfer id and code, and the refund fails with
        // the same values.
        connectApp.send(new SPOSErrorResult("T2", refundParams.getTransferId(), 20001));
        assertEquals(20001, failure(refund).getErrorCode());
        assertEquals("T2", failure(refund).getTransactionId());
    }

    @Test
    public void aSecondConnectWhileTheFirstHangsWinsAndOperationsStartedTogetherKeepTheirOwnReply() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BluetoothSettings.PREF_CONNECT_APP_DEVICE_ADDRESS, BluetoothPeer.ADDRESS).commit();
        // blockConnect makes the first connect attempt hang on this socket.
        shadowOf(BluetoothPeer.nextClientSocket()).blockConnect();
        connect();
        ShadowBluetoothDevice.reset(); // the next attempt gets its own socket
        // getBehaviour is called while the first attempt still hangs.
        SPOSAppFuture behaviour = controller.getBehaviour(a);
        BluetoothPeer connectApp = BluetoothPeer.acceptFrom(BluetoothClient.getInstance());
        // ConnectParams and the behaviour request may come in either order; each is answered by
        // its type with its own transfer id.
        for (int i = 0; i < 2; i++) {
            ISPOSParams params = (ISPOSParams) connectApp.receive();
            connectApp.send(params instanceof ConnectParams ? new ConnectResult(params.getTransferId())
                    : new GetBehaviourResult(params.getTransferId(), new SPOSAppResultBehaviour()));
        }
        BluetoothPeer.await(behaviour::isDone);
        assertFalse(behaviour.isCompletedExceptionally());

        // started together, each gets its own transfer id and so its own reply
        SPOSAppFuture[] started = {controller.reconciliation(a), controller.reconciliation(a), controller.reconciliation(a)};
        // Replies go out in the order the frames arrive, with codes 20001 to 20003; the loop below
        // then shows that the i-th call received code 20001 + i.
        for (int code = 20001; code <= 20003; code++) {
            connectApp.send(new SPOSErrorResult(null, ((ISPOSParams) connectApp.receive()).getTransferId(), code));
        }
        for (int i = 0; i < 3; i++) {
            assertEquals(20001 + i, failure(started[i]).getErrorCode());
        }
    }

    @Test
    public void aFailedConnectionFailsTheWaitingOperations() throws Exception {
        // The address is saved only after connect(), and the operation below still fails with
        // 10002 rather than 10001.
        connect();
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BluetoothSettings.PREF_CONNECT_APP_DEVICE_ADDRESS, BluetoothPeer.ADDRESS).commit();
        // Closing the socket that the next attempt receives makes that connect fail.
        BluetoothPeer.nextClientSocket().close(); // the connect app is out of reach
        SPOSAppException e = failure(controller.reconciliation(a));
        // A failed connection gives code 10002 and the message BLUETOOTH_CONNECTION_FAILED.
        assertEquals(10002, e.getErrorCode());
        assertEquals("BLUETOOTH_CONNECTION_FAILED", e.getMessage());
        ShadowBluetoothDevice.reset(); // back in reach: the next attempt connects
        // acceptFrom waits for connector state 3, so it returns only if a new attempt connects
        // after the reset.
        BluetoothPeer.acceptFrom(BluetoothClient.getInstance());
    }

    @Test
    public void withoutAConnectAppDeviceAnOperationFailsAtOnce() throws Exception {
        connect();
        // With no address saved, the operation fails with code 10001 and the message
        // BLUETOOTH_NO_DEVICE.
        SPOSAppException e = failure(controller.reconciliation(a));
        assertEquals(10001, e.getErrorCode());
        assertEquals("BLUETOOTH_NO_DEVICE", e.getMessage());
    }
}
