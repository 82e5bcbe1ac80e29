/*
 * Robolectric tests of WiEgenAppController from end to end, with a registered broadcast receiver
 * acting as the WiEgen app. The receiver unmarshalls the EXTRA_PARAMS of each ACTION_EXECUTE
 * broadcast into receivedByWiEgenApp and sets a prepared string as the broadcast's result data.
 * One test sends params from a Bluetooth peer connected to the server activity's BluetoothService
 * and expects the prepared answer back. The other tests call executeLocal directly and examine the
 * failed future through failure(). setUp resets the controller and service singletons so no state
 * carries over from an earlier test.
 */
package com.tormetra.android.pos.connect.wiegen;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.BluetoothServerActivity;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothService;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.wiegen.dto.params.GetWeighingResultParams;
import com.tormetra.android.pos.connect.wiegen.dto.params.TaraParams;
import com.tormetra.android.pos.connect.wiegen.dto.result.GetWeighingResultResult;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.dto.WeighingResult;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintQRCode;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;

@RunWith(RobolectricTestRunner.class)
public class WiEgenAppControllerTest {
    /**
     * The Robolectric application on which every test registers its answering receiver.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Requests in arrival order, compared with the list of sent params; an empty list shows that a
     * request never reached the receiver.
     */
    private final List<IConnectDto> receivedByWiEgenApp = new ArrayList<>();
    /**
     * Two non-empty templates, so params built from them pass validate().
     */
    private final ArrayList<Printable> printables = new ArrayList<>(Arrays.asList(
            new PrintText(Alignment.LEFT_ALIGN, "{name}", 24), new PrintQRCode(Alignment.CENTER_ALIGN, "{price}", 4, 0)));

    @Before
    public void setUp() throws Exception {
        // Both singletons are reset before each test, so a controller or service created by an
        // earlier test is not reused here.
        BluetoothPeer.resetSingleton(WiEgenAppController.class);
        BluetoothPeer.resetSingleton(BluetoothService.class);
    }

    /** Plays the WiEgen app: keeps each request it receives and answers with the given result data. */
    private void wiEgenAppAnswers(String resultData) {
        // The receiver stays registered for the rest of the test, so each later executeLocal call
        // in the same test reaches it as well.
        app.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                try {
                    // The extra is turned back into bytes as UTF-8, matching how the answer string
                    // is built from marshalled bytes; onReceive may not throw the checked
                    // IOException, so a failure is rethrown as an AssertionError.
                    receivedByWiEgenApp.add(DtoUtil.unmarshall(intent.getStringExtra(WiEgenAppController.EXTRA_PARAMS).getBytes(UTF_8)));
                } catch (IOException e) {
                    throw new AssertionError(e);
                }
                // The result data is set even when it is "" or "no frame", so the tests can feed
                // back answers that cannot be decoded.
                setResultData(resultData);
            }
        }, new IntentFilter(WiEgenAppController.ACTION_EXECUTE), Context.RECEIVER_EXPORTED);
    }

    /**
     * Idles the main looper so the queued broadcast and its result handling run first; isDone is
     * asserted before get, so a future that never completes fails the test instead of blocking it.
     */
    private static Throwable failure(CompletableFuture<IConnectDto> future) {
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(future.isDone());
        return assertThrows(ExecutionException.class, future::get).getCause();
    }

    @Test
    public void aWeighingRequestFromAPosDeviceIsRelayedToTheWiEgenAppAndItsAnswerGoesBack() throws Exception {
        // Permissions and an enabled adapter are set before the activity is built, so its setup
        // runs with Bluetooth available.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BluetoothServerActivity activity = Robolectric.buildActivity(BluetoothServerActivity.class).setup().get();
        // The activity's BluetoothService is read from its field "bts" by reflection, and the POS
        // side connects to it.
        BluetoothPeer pos = BluetoothPeer.connectTo((BluetoothService) BluetoothPeer.field(activity, "bts"));

        GetWeighingResultParams params = new GetWeighingResultParams("queue 1", "EUR", printables, 3000L, true, new String[]{"order 7"});
        GetWeighingResultResult answer = new GetWeighingResultResult("queue 1",
                new WeighingResult(new Product("Äpfel", 1.0, 2.99, 0.05), 1.5, 4.49), new String[]{"order 7"});
        // The answer is marshalled to bytes and sent as a UTF-8 string, the same form the
        // controller reads back from the result data.
        wiEgenAppAnswers(new String(DtoUtil.marshall(answer), UTF_8));

        pos.send(params);
        assertEquals(answer, pos.receive());
        // Both comparisons rely on the DTOs' equals, which WiEgenParamsTest checks field by field.
        assertEquals(Arrays.asList(params), receivedByWiEgenApp);
    }

    @Test
    public void invalidParamsFailWithTheValidateMessageAndDoNotReachTheWiEgenApp() {
        // A receiver is registered even though this request should be refused, so an invalid
        // request that got through would show up in receivedByWiEgenApp.
        wiEgenAppAnswers("");
        // An empty printables list is enough to fail validate(), and the failure comes back in the
        // future rather than being thrown from executeLocal.
        Throwable refused = failure(WiEgenAppController.getInstance().executeLocal(app, new TaraParams(new ArrayList<>(), null)));
        assertTrue(refused instanceof IllegalArgumentException);
        assertEquals("printables may not be null or empty!", refused.getMessage());
        assertTrue(receivedByWiEgenApp.isEmpty());
    }

    @Test
    public void withoutAWiEgenAppOrWithAnUndecodableAnswerTheFutureFails() {
        TaraParams tara = new TaraParams(printables, null);
        // No receiver is registered yet, so nothing answers and the future fails with an
        // IOException.
        assertTrue(failure(WiEgenAppController.getInstance().executeLocal(app, tara)) instanceof IOException);

        // "no frame" cannot be unmarshalled, which also ends in an IOException; the list then
        // holds tara only once, since the first call had no receiver.
        wiEgenAppAnswers("no frame");
        assertTrue(failure(WiEgenAppController.getInstance().executeLocal(app, tara)) instanceof IOException);
        assertEquals(Arrays.asList(tara), receivedByWiEgenApp);
    }
}
