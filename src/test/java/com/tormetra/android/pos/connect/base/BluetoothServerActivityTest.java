/*
 * Drives BluetoothServerActivity under Robolectric through permissions, enabling Bluetooth,
 * discoverability, the protocol view and connecting to bonded devices. setUp drops the
 * BluetoothService and SPOSAppController singletons, grants both Bluetooth permissions and turns
 * the adapter on; tests that need another start undo this before start(). The service, its
 * connector and the connector's device are read from private fields through BluetoothPeer.field.
 * State checks compare the state view with R.string.status formatted around a state string.
 */
package com.tormetra.android.pos.connect.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.bluetooth.IBluetoothSocketWrapper;
import com.tormetra.android.pos.connect.spay.SPOSAppController;
import com.tormetra.android.pos.connect.spay.dto.result.ConnectResult;
import com.tormetra.android.wiegen.connect.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowBluetoothDevice;

import java.nio.charset.StandardCharsets;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class BluetoothServerActivityTest {
    /**
     * Order matters: the test expects BLUETOOTH_CONNECT as the first requested permission and sets
     * the rationale flag for PERMISSIONS[0].
     */
    private static final String[] PERMISSIONS = {Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN};

    private Application app;
    private BluetoothAdapter adapter;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        adapter = BluetoothAdapter.getDefaultAdapter();
        // Without this, a service left by an earlier test would carry its connector and state into
        // this one.
        BluetoothPeer.resetSingleton(BluetoothService.class);
        BluetoothPeer.resetSingleton(SPOSAppController.class);
        shadowOf(app).grantPermissions(PERMISSIONS);
        shadowOf(adapter).setEnabled(true);
    }

    private BluetoothServerActivity start() {
        // setup takes the activity through create, start and resume, so each test sees it as a
        // user would after launch.
        return Robolectric.buildActivity(BluetoothServerActivity.class).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * R.string.status filled with the state string: the text the state view is expected to show.
     */
    private String status(int stateText) {
        return app.getString(R.string.status, app.getString(stateText));
    }

    @Test
    public void startAsksForThePermissionsThenWaitsForAConnection() {
        // Denying the permissions and turning the adapter off before start makes the activity
        // begin with a permission request.
        shadowOf(app).denyPermissions(PERMISSIONS);
        shadowOf(adapter).setEnabled(false);
        BluetoothServerActivity a = start();

        ShadowActivity.PermissionsRequest req = shadowOf(a).getLastRequestedPermission();
        assertEquals(Manifest.permission.BLUETOOTH_CONNECT, req.requestedPermissions[0]);
        // One denial for each of the two requested permissions.
        int[] denied = {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED};
        // a denial is asked again while the system still shows the request, not once it is permanent
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], true);
        // With the rationale flag true, the denial leads to a new request, seen as a different
        // request object.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, denied);
        ShadowActivity.PermissionsRequest again = shadowOf(a).getLastRequestedPermission();
        assertNotSame(req, again);
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(PERMISSIONS[0], false);
        a.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        // With the rationale flag false, the same request object remains, so the activity did not
        // ask again.
        assertSame(again, shadowOf(a).getLastRequestedPermission());

        // granted while Bluetooth is off: it is asked to be enabled before the server starts
        shadowOf(app).grantPermissions(PERMISSIONS);
        // The shadow app was granted first, so permission checks made while handling this result
        // agree with it.
        a.onRequestPermissionsResult(req.requestCode, req.requestedPermissions,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertEquals(status(R.string.bluetooth_not_activated), text(a, R.id.state));
        // The adapter is turned on before RESULT_OK is delivered, as it would be after the user
        // agrees to the system prompt.
        Intent enable = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        shadowOf(adapter).setEnabled(true);
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);

        assertEquals(status(R.string.wait_for_connection), text(a, R.id.state));
        // llDiscover holds the discover and connect buttons; it is shown once the server waits and
        // hidden while Bluetooth is off.
        assertEquals(View.VISIBLE, a.findViewById(R.id.llDiscover).getVisibility());
    }

    @Test
    public void bluetoothOffAsksToEnableIt() {
        shadowOf(adapter).setEnabled(false);
        BluetoothServerActivity a = start();
        assertEquals(status(R.string.bluetooth_not_activated), text(a, R.id.state));
        assertEquals(View.GONE, a.findViewById(R.id.llDiscover).getVisibility());

        Intent enable = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, enable.getAction());
        // The same enable intent is answered twice: RESULT_CANCELED leaves the status at
        // not-activated, and the later RESULT_OK moves it to waiting.
        shadowOf(a).receiveResult(enable, Activity.RESULT_CANCELED, null);
        assertEquals(status(R.string.bluetooth_not_activated), text(a, R.id.state));
        shadowOf(a).receiveResult(enable, Activity.RESULT_OK, null);
        assertEquals(status(R.string.wait_for_connection), text(a, R.id.state));
    }

    @Test
    public void discoverableUntilTheScanModeChanges() {
        BluetoothServerActivity a = start();
        // The click handler ignores its view argument here, so null stands in for the button.
        a.discoverable(null);
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(BluetoothAdapter.ACTION_REQUEST_DISCOVERABLE, request.getAction());

        // For a discoverable request the result code is the duration in seconds. status() fills
        // only its own format, which leaves discoverable_active's %1$s in place; the replace turns
        // it into 10 before the comparison.
        shadowOf(a).receiveResult(request, 10, null);
        assertEquals(status(R.string.discoverable_active).replace("%1$s", "10"), text(a, R.id.state));
        assertEquals(View.GONE, a.findViewById(R.id.llDiscover).getVisibility());

        // A scan mode of connectable only ends discoverability; idling the main looper delivers
        // the broadcast before the checks.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_SCAN_MODE_CHANGED)
                .putExtra(BluetoothAdapter.EXTRA_SCAN_MODE, BluetoothAdapter.SCAN_MODE_CONNECTABLE));
        shadowOf(a.getMainLooper()).idle();
        assertEquals(status(R.string.bluetooth_activated), text(a, R.id.state));
        assertEquals(View.VISIBLE, a.findViewById(R.id.llDiscover).getVisibility());
    }

    @Test
    public void protocolShowsEachReceivedDtoUntilClearedOrHidden() throws Exception {
        BluetoothServerActivity a = start();
        // The first toggle turns the protocol on: the button offers to deactivate it and the clear
        // button appears.
        a.toggleProtocol(null);
        assertEquals(app.getString(R.string.deactivateProtocol), ((Button) a.findViewById(R.id.toggleProtocol)).getText().toString());
        assertEquals(View.VISIBLE, a.findViewById(R.id.clearProtocol).getVisibility());

        // Connects through the service's listening server socket and waits until its connector
        // reaches state 3.
        BluetoothPeer pos = BluetoothPeer.connectTo(bts(a));
        assertEquals(status(R.string.state_connected), text(a, R.id.state));

        // a frame that is no DTO is dropped; a DTO that is no params only reaches the protocol
        pos.sendBytes("no frame\r\n".getBytes(StandardCharsets.UTF_8));
        pos.send(new ConnectResult(42));
        // Frames are read off the main thread, so the test waits for the entry to appear instead
        // of checking at once.
        BluetoothPeer.await(() -> text(a, R.id.protocol).contains("in <- ConnectResult: {\"transferId\":42}"));
        // Neither frame draws any reply from the app within 300 ms.
        assertTrue(pos.isSilentFor(300));
        // The protocol text holds exactly one " - ", so only the ConnectResult produced an entry.
        assertEquals(1, text(a, R.id.protocol).split(" - ").length - 1);

        a.clearProtocol(null);
        assertEquals("", text(a, R.id.protocol));
        a.toggleProtocol(null);
        assertEquals(app.getString(R.string.activateProtocol), ((Button) a.findViewById(R.id.toggleProtocol)).getText().toString());
        // The second toggle restores the label and makes the clear button INVISIBLE rather than
        // GONE.
        assertEquals(View.INVISIBLE, a.findViewById(R.id.clearProtocol).getVisibility());
    }

    @Test
    public void eachConnectButtonOpensTheBondedDevicesAndConnectsToThePickedOne() throws Exception {
        // Two bonded devices, so the device list shows two entries.
        shadowOf(adapter).setBondedDevices(Set.of(adapter.getRemoteDevice(BluetoothPeer.ADDRESS),
                adapter.getRemoteDevice("66:77:88:99:AA:BB")));
        BluetoothServerActivity a = start();
        ViewGroup buttons = a.findViewById(R.id.llDiscover);
        // backing out of the list changes nothing
        buttons.getChildAt(1).performClick();
        // A cancelled list returns no data; the status stays at waiting and no connector device is
        // set.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertEquals(status(R.string.wait_for_connection), text(a, R.id.state));
        assertNull(connectorDevice(a));

        Thread firstLink = null;
        // llDiscover children 1 and 2 are the connect buttons; button i is made to pick list
        // position i - 1.
        for (int i : new int[]{1, 2}) {
            ShadowBluetoothDevice.reset(); // each connection gets its own socket
            buttons.getChildAt(i).performClick();
            Intent open = shadowOf(a).getNextStartedActivityForResult().intent;
            assertEquals(BluetoothServerDeviceListActivity.class.getName(), open.getComponent().getClassName());

            // each button picks another of the two bonded devices
            BluetoothServerDeviceListActivity list = Robolectric.buildActivity(BluetoothServerDeviceListActivity.class, open).setup().get();
            // The device list's ListView is the first child of the content view.
            ListView devices = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
            assertEquals(2, devices.getCount());
            devices.performItemClick(null, i - 1, 0);
            Intent picked = shadowOf(list).getResultIntent();
            String address = picked.getStringExtra(BluetoothServerDeviceListActivity.EXTRA_DEVICE_ADDRESS);
            // Each list entry's text ends with a line break and the address that the result intent
            // carries.
            assertTrue(devices.getItemAtPosition(i - 1).toString().endsWith("\n" + address));
            // The list's result code and intent are handed back to the server activity, as when
            // the list finishes.
            shadowOf(a).receiveResult(open, shadowOf(list).getResultCode(), picked);

            // The connector now targets the picked device, and the state changes to connected once
            // the link is up.
            assertEquals(address, connectorDevice(a).getAddress());
            BluetoothPeer.await(() -> text(a, R.id.state).equals(status(R.string.state_connected)));
            // Only the first pass's connected thread is kept; the second pass leaves it as it is.
            firstLink = firstLink != null ? firstLink : (Thread) BluetoothPeer.field(connector(a), "connectedThread");
        }
        // the first link, dropped for the second, ends without breaking the second
        IBluetoothSocketWrapper firstSocket = (IBluetoothSocketWrapper) BluetoothPeer.field(firstLink, "socketWrapper");
        // Closing the feeder ends the first link's input, so its thread finishes; join waits up to
        // 5 s, and idling runs whatever it posted to the main thread.
        shadowOf(firstSocket.getUnderlyingSocket()).getInputStreamFeeder().close();
        firstLink.join(5000);
        shadowOf(a.getMainLooper()).idle();
        assertEquals(status(R.string.state_connected), text(a, R.id.state));
    }

    private static BluetoothService bts(BluetoothServerActivity a) throws Exception {
        return (BluetoothService) BluetoothPeer.field(a, "bts");
    }

    private static Object connector(BluetoothServerActivity a) throws Exception {
        return BluetoothPeer.field(bts(a), "connector");
    }

    private static BluetoothDevice connectorDevice(BluetoothServerActivity a) throws Exception {
        return (BluetoothDevice) BluetoothPeer.field(connector(a), "device");
    }
}
