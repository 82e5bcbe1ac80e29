/*
 * Tests VRPayMeAppController's local path, where each operation is run by
 * VRPayMeAppConnectActivity. The tests take the activity the controller started and run it, then
 * read the vrpayme deep link it sends with OperationWrapper. They answer through `answer()`, which
 * checks that the callback URI resolves to the same singleTask activity and delivers it as a new
 * intent. Requests come either from a POS peer over the BluetoothServerActivity or directly
 * through `executeLocal`, and replies are checked for transfer id, id, receipts and error codes.
 */
package com.tormetra.android.pos.connect.vr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.view.ViewGroup;
import android.widget.Button;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.BluetoothServerActivity;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.spay.SPOSAppController;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeResult;
import com.tormetra.android.pos.connect.vr.dto.params.CancellationParams;
import com.tormetra.android.pos.connect.vr.dto.params.DataClearingParams;
import com.tormetra.android.pos.connect.vr.dto.params.PaymentParams;
import com.tormetra.android.pos.connect.vr.dto.result.CancellationResult;
import com.tormetra.android.pos.connect.vr.dto.result.DataClearingResult;
import com.tormetra.android.pos.connect.vr.dto.result.PaymentResult;
import com.tormetra.android.pos.connect.vr.dto.result.VRPayMeErrorResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import core.CancellationOperation;
import core.PaymentOperation;
import de.valnero.vrpayme.lib.CancellationResultBuilder;
import de.valnero.vrpayme.lib.CancellationResultStatus;
import de.valnero.vrpayme.lib.DataClearingResultBuilder;
import de.valnero.vrpayme.lib.DataClearingResultStatus;
import de.valnero.vrpayme.lib.OperationWrapper;

/**
 * VR pay:me requests run on this device through VRPayMeAppConnectActivity; the tests play the VR
 * pay:me app: they read the deep link it is sent and answer with a deep link to the callback.
 */
@RunWith(RobolectricTestRunner.class)
public class VRPayMeAppConnectActivityTest {
    private Application app;
    private VRPayMeAppController controller;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // All three singletons are reset, because the server activity and the controllers keep
        // shared instances between tests.
        BluetoothPeer.resetSingleton(BluetoothService.class);
        BluetoothPeer.resetSingleton(SPOSAppController.class);
        BluetoothPeer.resetSingleton(VRPayMeAppController.class);
        controller = VRPayMeAppController.getInstance();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    /**
     * Runs the connect activity that the local transport has started; it stays and waits.
     */
    private ActivityController<VRPayMeAppConnectActivity> runConnectActivity() throws Exception {
        // Polls until an activity start is queued, since the start can come after the triggering
        // call returns. It then checks that the target is VRPayMeAppConnectActivity and runs that
        // intent through `setup`.
        BluetoothPeer.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent i = shadowOf(app).getNextStartedActivity();
        assertEquals(VRPayMeAppConnectActivity.class.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(VRPayMeAppConnectActivity.class, i).setup();
    }

    /**
     * The request as the VR pay:me app reads the deep link it was sent.
     */
    private OperationWrapper sentRequest() {
        // The deep link is the next start after the connect activity; OperationWrapper parses it
        // as the VR pay:me app would.
        Intent deepLink = shadowOf(app).getNextStartedActivity();
        assertEquals("vrpayme", deepLink.getData().getScheme());
        return OperationWrapper.fromIntent(deepLink);
    }

    /**
     * The VR pay:me app's answer: a deep link to the callback, which the manifest routes to the
     * waiting activity as a new intent (singleTask); the answer closes it.
     */
    private void answer(ActivityController<VRPayMeAppConnectActivity> waiting, Uri callback) {
        Intent view = new Intent(Intent.ACTION_VIEW, callback);
        // Resolves the callback through the manifest to check that it targets the connect activity
        // in singleTask mode. The answer is then delivered by `newIntent` to the waiting instance,
        // which must be finishing afterwards.
        ActivityInfo info = app.getPackageManager().resolveActivity(view, 0).activityInfo;
        assertEquals(VRPayMeAppConnectActivity.class.getName(), info.name);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, info.launchMode);
        assertFalse(waiting.get().isFinishing());
        waiting.newIntent(view);
        assertTrue(waiting.get().isFinishing());
    }

    /**
     * Builds `<callbackScheme>/payment?status=<status>&id=VR-1`; the tests expect status 0 to give
     * a PaymentResult and status 1 a FAILURE error.
     */
    private static Uri paymentAnswer(OperationWrapper request, int status) {
        return Uri.parse(request.callbackScheme).buildUpon().appendPath("payment")
                .appendQueryParameter("status", Integer.toString(status)).appendQueryParameter("id", "VR-1").build();
    }

    private static IVRPayMeResult result(CompletableFuture<IVRPayMeResult> f) throws Exception {
        // Bounded wait, so a future that never completes fails the test after 10 seconds instead
        // of hanging it.
        return f.get(10, TimeUnit.SECONDS);
    }

    @Test
    public void paymentFromAPosDeviceRunsThroughTheVRPayMeAppAndItsAnswerGoesBack() throws Exception {
        BluetoothServerActivity server = Robolectric.buildActivity(BluetoothServerActivity.class).setup().get();
        BluetoothPeer pos = BluetoothPeer.connectTo((BluetoothService) BluetoothPeer.field(server, "bts"));
        // Drops starts made while the server set up, so `runConnectActivity` sees only the one for
        // this payment.
        shadowOf(app).clearNextStartedActivities();
        pos.send(new PaymentParams(7, 12.5, 19.0, 1.0, "Tisch 3", "Anna", "a@b.de"));

        ActivityController<VRPayMeAppConnectActivity> waiting = runConnectActivity();
        OperationWrapper request = sentRequest();
        PaymentOperation op = request.getPaymentOperation();
        // Money goes out as integer cents (12.5 to 1250, tip 1.0 to 100), while tax stays a float
        // rate (19.0 to 19f).
        assertEquals(Arrays.asList(1250, 19f, 100, "Tisch 3", "Anna", "a@b.de"),
                Arrays.asList(op.getAmount(), op.getTax(), op.getTip(), op.getUserReference(), op.getCashier(), op.getEmail()));
        answer(waiting, paymentAnswer(request, 0));

        PaymentResult r = (PaymentResult) pos.receive();
        assertEquals(7, r.getTransferId());
        assertEquals("VR-1", r.getId());

        // the next payment waits on the screen until the cashier presses its abort button
        pos.send(new PaymentParams(8, 5, null, null, null, null, null));
        VRPayMeAppConnectActivity a = runConnectActivity().get();
        sentRequest();
        ViewGroup content = a.findViewById(android.R.id.content);
        // The abort button is the first child of the first child of the content view.
        Button abort = (Button) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertFalse(a.isFinishing());
        assertEquals("Abbrechen", abort.getText().toString());
        abort.performClick();
        // Abort replies to the POS with CANCELLED and its message, and then closes the activity.
        assertError((IVRPayMeResult) pos.receive(), 8, VRPayMeAppException.CANCELLED, "VR-pay:me - Zahlung wurde abgebrochen.");
        assertTrue(a.isFinishing());
    }

    @Test
    public void cancellationAndDataClearingCarryTheirFieldsThroughTheVRPayMeApp() throws Exception {
        CompletableFuture<IVRPayMeResult> f = controller.executeLocal(app, new CancellationParams(8, 2.5, "TX-1"));
        ActivityController<VRPayMeAppConnectActivity> waiting = runConnectActivity();
        CancellationOperation op = sentRequest().getCancellationOperation();
        // Cancellation amount 2.5 is sent as 250 cents, together with the identifier of the
        // transaction to cancel.
        assertEquals(250, op.getCancellationAmount());
        assertEquals("TX-1", op.getIdentifier());
        answer(waiting, new CancellationResultBuilder(CancellationResultStatus.SUCCESS, null).id("VR-2")
                .buildResultUri(Uri.parse(op.getCallbackScheme()), 0));
        CancellationResult cr = (CancellationResult) result(f);
        assertEquals(8, cr.getTransferId());
        assertEquals("VR-2", cr.getId());

        f = controller.executeLocal(app, new DataClearingParams(9));
        waiting = runConnectActivity();
        String callback = sentRequest().getDataClearingOperation().getCallbackScheme();
        // The receipt and cleared identifiers in the callback come back as `getReceipt` and
        // `getClearedIdentifiers`.
        answer(waiting, new DataClearingResultBuilder(DataClearingResultStatus.SUCCESS, null).dataClearingReceipt("Kassenschnitt")
                .clearedIdentifiers(new String[]{"TX-1", "TX-2"}).id("VR-3").buildResultUri(Uri.parse(callback), 0));
        DataClearingResult dr = (DataClearingResult) result(f);
        assertEquals(9, dr.getTransferId());
        assertEquals("VR-3", dr.getId());
        assertEquals("Kassenschnitt", dr.getReceipt());
        assertEquals(Arrays.asList("TX-1", "TX-2"), dr.getClearedIdentifiers());
    }

    private static void assertError(IVRPayMeResult r, long transferId, int code, String message) {
        VRPayMeErrorResult e = (VRPayMeErrorResult) r;
        assertEquals(Arrays.asList(transferId, code, message), Arrays.asList(e.getTransferId(), e.getErrorCode(), e.getMessage()));
    }

    @Test
    public void failuresComeBackAsErrorResults() throws Exception {
        // the VR pay:me app declines: its status code and name
        CompletableFuture<IVRPayMeResult> f = controller.executeLocal(app, new PaymentParams(1, 5, null, null, null, null, null));
        ActivityController<VRPayMeAppConnectActivity> waiting = runConnectActivity();
        answer(waiting, paymentAnswer(sentRequest(), 1));
        // A declining status comes back as an error whose code is the status and whose message is
        // its name.
        assertError(result(f), 1, 1, "FAILURE");

        // an answer of no known operation
        f = controller.executeLocal(app, new PaymentParams(2, 5, null, null, null, null, null));
        waiting = runConnectActivity();
        // A callback path that matches no operation ("sync") gives GENERAL_ERROR.
        answer(waiting, Uri.parse(sentRequest().callbackScheme + "/sync?status=0"));
        assertError(result(f), 2, VRPayMeAppException.GENERAL_ERROR, "unknown vrpayme result");

        // a tax rate the VR pay:me app does not take: nothing is sent
        f = controller.executeLocal(app, new PaymentParams(4, 5, 8.0, null, null, null, null));
        runConnectActivity();
        assertError(result(f), 4, VRPayMeAppException.INVALID_REQUEST, "Illegal value specified for tax!");
        assertNull(shadowOf(app).getNextStartedActivity());

        // no VR pay:me app on the device
        shadowOf(app).checkActivities(true);
        f = controller.executeLocal(app, new DataClearingParams(5));
        runConnectActivity();
        assertError(result(f), 5, VRPayMeAppException.APP_NOT_INSTALLED, "VR pay:me app not installed!");
    }
}
