/*
 * Tests how VRPayMeAppController picks its transport on `connect`. If the VR pay:me app cannot be
 * started and a device address is stored, operations go over BluetoothClient to a `BluetoothPeer`
 * that plays the connect app. Replies are matched to operations by transfer id, and an error reply
 * fails the future with its code. The transport chosen at connect holds until disconnect. Missing
 * addresses and failed connections fail operations with their own codes.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;

import androidx.preference.PreferenceManager;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.ConnectContextWrapper;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothSettings;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.DataClearingResult;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.util.Arrays;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

/**
 * VRPayMeAppController picks its transport; without the VR pay:me app the operations go over
 * Bluetooth to the connect app on another device, which the test plays.
 */
@RunWith(RobolectricTestRunner.class)
public class VRPayMeAppControllerTest {
    private Application app;
    private ConnectContextWrapper ccw;
    private VRPayMeAppController controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ccw = new ConnectContextWrapper(app);
        // Both singletons are reset so that no Bluetooth link or transport choice survives from an
        // earlier test.
        BluetoothPeer.resetSingleton(BluetoothClient.class);
        BluetoothPeer.resetSingleton(VRPayMeAppController.class);
        controller = VRPayMeAppController.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    private static VRPayMeAppException failure(VRPayMeAppFuture f) {
        // `get` wraps a failure in ExecutionException; its cause is returned as
        // VRPayMeAppException, and a normal completion fails `assertThrows`.
        ExecutionException e = assertThrows(ExecutionException.class, () -> f.get(10, TimeUnit.SECONDS));
        return (VRPayMeAppException) e.getCause();
    }

    @Test
    public void withoutTheAppOperationsRunThroughTheConnectAppAndCompleteByTransferId() throws Exception {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BluetoothSettings.PREF_CONNECT_APP_DEVICE_ADDRESS, BluetoothPeer.ADDRESS).commit();
        // With the app's deep link unresolvable and a device address saved, connect chooses
        // Bluetooth.
        shadowOf(app).checkActivities(true);
        controller.connect(ccw);
        assertTrue(controller.isConnectedViaBluetooth());

        VRPayMeAppFuture f = controller.payment(app, 12.5, 7.0, 1.0, "Tisch 3", "Anna", "a@b.de");
        // Accepts the client's connection as the connect app; the payment params are sent over
        // this link.
        BluetoothPeer connectApp = BluetoothPeer.acceptFrom(BluetoothClient.getInstance());
        PaymentParams p = (PaymentParams) connectApp.receive();
        assertEquals(Arrays.asList(12.5, 7.0, 1.0, "Tisch 3", "Anna", "a@b.de"),
                Arrays.asList(p.getAmount(), p.getTax(), p.getTipAmount(), p.getUserReference(), p.getCashier(), p.getEmail()));
        // a reply to another transfer id does not complete it
        connectApp.send(new PaymentResult(p.getTransferId() + 1, "other"));
        connectApp.send(new PaymentResult(p.getTransferId(), "VR-1"));
        assertEquals("VR-1", f.get(10, TimeUnit.SECONDS).getId());

        // sent at once on the open link; an error reply fails the operation with its code
        f = controller.cancellation(app, 2.5, "TX-1");
        CancellationParams cp = (CancellationParams) connectApp.receive();
        assertEquals(Arrays.asList(2.5, "TX-1"), Arrays.asList(cp.getAmount(), cp.getIdentifier()));
        connectApp.send(new VRPayMeErrorResult(cp.getTransferId(), 1, "FAILURE"));
        VRPayMeAppException e = failure(f);
        assertEquals(1, e.getErrorCode());
        assertEquals("FAILURE", e.getMessage());

        f = controller.dataClearing(app);
        // The reply reuses the transfer id read from the params, which is what completes this
        // future.
        long id = ((DataClearingParams) connectApp.receive()).getTransferId();
        connectApp.send(new DataClearingResult(id, "VR-3", "Kassenschnitt", Arrays.asList("TX-1", "TX-2")));
        VRPayMeAppResult r = f.get(10, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("VR-3", "Kassenschnitt", Arrays.asList("TX-1", "TX-2")),
                Arrays.asList(r.getId(), r.getReceipt(), r.getClearedIdentifiers()));
    }

    @Test
    public void connectKeepsTheLocalAppWhenInstalledAndBluetoothFailsWithoutDeviceOrConnection() throws Exception {
        // Without `checkActivities`, the app's appStatus deep link can start, so connect keeps the
        // local app.
        controller.connect(ccw);
        assertFalse(controller.isConnectedViaBluetooth());
        assertEquals("vrpayme://2.5.0/appStatus", shadowOf(app).getNextStartedActivity().getData().buildUpon().clearQuery().toString());
        VRPayMeAppFuture f = controller.payment(app, 12.5, null, null, null, null, null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(VRPayMeAppConnectActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(VRPayMeAppConnectActivity.ACTION_PAYMENT, started.getAction());
        // The payment starts the connect activity with ACTION_PAYMENT and installs the returned
        // future itself as the controller's listener.
        assertSame(f, controller.getListener());

        // the choice holds until disconnect
        shadowOf(app).checkActivities(true);
        controller.connect(ccw);
        assertFalse(controller.isConnectedViaBluetooth());
        controller.disconnect(ccw);
        controller.connect(ccw);
        assertTrue(controller.isConnectedViaBluetooth());

        // With no device address saved, Bluetooth operations fail with 10001.
        assertEquals(10001, failure(controller.dataClearing(app)).getErrorCode());

        // a device out of reach fails the waiting operation once the connection fails
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString(BluetoothSettings.PREF_CONNECT_APP_DEVICE_ADDRESS, BluetoothPeer.ADDRESS).commit();
        // Closing the next client socket makes the connection attempt fail, which fails the
        // waiting operation with 10002.
        BluetoothPeer.nextClientSocket().close();
        assertEquals(10002, failure(controller.dataClearing(app)).getErrorCode());
        ShadowBluetoothDevice.reset(); // back in reach: the next attempt connects
        // The next operation's connection attempt is accepted, showing that the failure was not
        // kept.
        BluetoothPeer.acceptFrom(BluetoothClient.getInstance());
    }
}
