/*
 * Tests SPOSAppController against a Robolectric activity that plays the S-POS app on this device.
 * Each operation starts an activity for result, and `answer()` takes that request and feeds back a
 * result code and extras, which completes the operation's `SPOSAppFuture`. `setUp` resets the
 * controller singleton, makes the app resolvable, connects and answers the S-Switch connect
 * request, so every test starts from a locally connected controller. The tests check three things:
 * how params map to request extras, how non-OK codes map to error codes, and the block that a
 * recoverable error message sets until recovery or release.
 */
package com.tormetra.android.pos.connect.spay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import androidx.appcompat.app.AppCompatActivity;

import com.tormetra.android.pos.connect.BluetoothPeer;
import com.tormetra.android.pos.connect.base.AndroidXConnectContextWrapper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CompletionException;

/**
 * SPOSAppController on the S-POS app of this device; the app's answers are activity results.
 */
@RunWith(RobolectricTestRunner.class)
public class LocalSPOSAppTest {
    /**
     * Prefix of every S-POS action and extra key; `type()` strips it off again so that actions can
     * be compared by their short names.
     */
    private static final String P = "de.spayment.akzeptanz.";

    private SPOSAppController controller;
    private AppCompatActivity a;

    @Before
    public void setUp() throws Exception {
        // `getInstance` returns a shared instance, so without this reset a recovery block or a
        // disconnect from one test would carry into the next.
        BluetoothPeer.resetSingleton(SPOSAppController.class);
        controller = SPOSAppController.getInstance();
        ActivityController<AppCompatActivity> ac = Robolectric.buildActivity(AppCompatActivity.class).create();
        a = ac.get();
        // Connect checks for the app through the package manager, so a resolver entry for
        // GET_BEHAVIOR has to exist before `connect` runs.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(P + "GET_BEHAVIOR"), new ResolveInfo());
        controller.connect(new AndroidXConnectContextWrapper(a, a));
        ac.start().resume();
        // Takes the S_SWITCH_CONNECT request that `connect` started and completes it with
        // RESULT_OK and no data.
        Intent connect = answer(Activity.RESULT_OK, null);
        assertEquals(P + "S_SWITCH_CONNECT", connect.getAction());
        assertEquals("YOUR_SPOS_APP_ID", connect.getStringExtra("APP_ID"));
        // the check for the app starts none of its screens
        assertNull(shadowOf(a).getNextStartedActivityForResult());
        // The connection is local, so the controller reports that it is not using Bluetooth.
        assertFalse(controller.isConnectedViaBluetooth());
    }

    /**
     * The S-POS app answers the request that was started last.
     */
    private Intent answer(int resultCode, Intent data) {
        // `getNextStartedActivityForResult` removes the request from the shadow's queue, so
        // repeated calls answer pending requests in the order they were started. With none
        // pending, reading `.intent` throws a NullPointerException.
        Intent request = shadowOf(a).getNextStartedActivityForResult().intent;
        shadowOf(a).receiveResult(request, resultCode, data);
        return request;
    }

    /**
     * Turns alternating key/value strings into extras, e.g. `data("A", "1", "B", "2")` gives A=1
     * and B=2. An odd count throws at `i + 1`.
     */
    private static Intent data(String... keysAndValues) {
        Intent data = new Intent();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            data.putExtra(keysAndValues[i], keysAndValues[i + 1]);
        }
        return data;
    }

    /**
     * `join` wraps an exceptional completion in CompletionException, whose cause is cast to
     * SPOSAppException. A normal completion fails the test with "not failed", and a pending future
     * would block here.
     */
    private static SPOSAppException failure(SPOSAppFuture f) {
        try {
            f.join();
        } catch (CompletionException e) {
            return (SPOSAppException) e.getCause();
        }
        throw new AssertionError("not failed");
    }

    /**
     * Gives e.g. "TRANSACTION/CardPayment". Requests without a TransactionType extra give
     * ".../null", because string concatenation prints the null.
     */
    private static String type(Intent request) {
        return request.getAction().replace(P, "") + "/" + request.getStringExtra(P + "TransactionType");
    }

    @Test
    public void everyOperationStartsTheSPOSAppAndCompletesWithItsAnswer() {
        SPOSAppFuture behaviour = controller.getBehaviour(a);
        // The answer sets only SupportsTransactionVoid, yet `isSupportsCredit` is also true, so
        // credit support does not come from this result.
        answer(Activity.RESULT_OK, new Intent().putExtra("SupportsTransactionVoid", true));
        assertTrue(behaviour.join().getBehaviour().isSupportsTransactionVoid());
        assertTrue(behaviour.join().getBehaviour().isSupportsCredit());

        // Amounts are sent as strings in cents: 12.34 becomes "1234" and tip 1.5 becomes "150". A
        // null currency and a blank language go out as "EUR" and "de".
        SPOSAppFuture payment = controller.payment(a, "T1", 12.34, 1.5, null, " ");
        Intent request = answer(Activity.RESULT_OK, data(P + "TransactionResult", "ACCEPTED", P + "Amount", "1234", P + "CustomerReceipt", "Kunde"));
        assertEquals("TRANSACTION/CardPayment", type(request));
        assertEquals("1234", request.getStringExtra(P + "Amount"));
        assertEquals("150", request.getStringExtra(P + "TipAmount"));
        assertEquals("EUR", request.getStringExtra(P + "CurrencyISO"));
        assertEquals("de", request.getStringExtra(P + "LanguageCode"));
        assertEquals("T1", request.getStringExtra(P + "TransactionId"));
        SPOSAppResult paid = payment.join();
        assertTrue(paid.isTransactionResultAccepted());
        assertEquals("Kunde", paid.getTransaction().getCustomerReceipt());

        // a refused payment is an answer, not a recovery case
        payment = controller.payment(a, "T2", 5, null, "CHF", "fr");
        answer(Activity.RESULT_OK, data(P + "TransactionResult", "DECLINED", P + "ErrorMessage", "CARD_DECLINED"));
        assertEquals("CARD_DECLINED", payment.join().getErrorMessage());

        // The reversal sends the earlier payment's transaction data as TransactionData, and the
        // answered TransactionType becomes the result's transaction type.
        SPOSAppFuture reversal = controller.reversal(a, "T1", "data-1", 12.34, null, "EUR", "de");
        request = answer(Activity.RESULT_OK, data(P + "TransactionType", "PaymentReversal"));
        assertEquals("TRANSACTION/PaymentReversal", type(request));
        assertEquals("data-1", request.getStringExtra(P + "TransactionData"));
        assertEquals("PaymentReversal", reversal.join().getTransaction().getTransactionType());

        SPOSAppFuture refund = controller.refund(a, "T3", 2, "EUR", "de");
        // Refund amount 2 is sent as "200" cents, and the answered Amount is read back unchanged.
        assertEquals("TRANSACTION/PaymentRefund", type(answer(Activity.RESULT_OK, data(P + "Amount", "200"))));
        assertEquals("200", refund.join().getTransaction().getAmount());

        SPOSAppFuture reconciliation = controller.reconciliation(a);
        // Reconciliation, repeat and reprint carry no TransactionType, hence the "/null" suffix.
        assertEquals("RECONCILIATION/null", type(answer(Activity.RESULT_OK, data(P + "ReconciliationData", "Z1"))));
        assertEquals("Z1", reconciliation.join().getTransaction().getReconciliationData());

        SPOSAppFuture repeat = controller.repeatLastMessage(a);
        assertEquals("REPEAT_LAST_MESSAGE/null", type(answer(Activity.RESULT_OK, data(P + "TransactionId", "T3"))));
        assertTrue(repeat.isDone());

        SPOSAppFuture reprint = controller.reprintTicket(a);
        assertEquals("REPRINT_TICKET/null", type(answer(Activity.RESULT_OK, data(P + "MerchantReceipt", "Händler"))));
        assertEquals("Händler", reprint.join().getTransaction().getMerchantReceipt());

        SPOSAppFuture disconnect = controller.disconnectSPOS(a);
        // The S-POS disconnect request carries the same APP_ID extra as the connect request, and
        // its result holds no transaction.
        assertEquals("YOUR_SPOS_APP_ID", answer(Activity.RESULT_OK, null).getStringExtra("APP_ID"));
        assertNull(disconnect.join().getTransaction());

        // After disconnect, a request still starts, but its answer no longer reaches the future,
        // which stays pending.
        controller.disconnect(new AndroidXConnectContextWrapper(a, a));
        SPOSAppFuture unheard = controller.reconciliation(a);
        answer(Activity.RESULT_OK, null);
        assertFalse(unheard.isDone());
    }

    @Test
    public void answersOtherThanOkFailWithTheirCode() {
        SPOSAppFuture f = controller.reconciliation(a);
        // RESULT_CANCELED with no data fails with code 1 and message "GENERAL_ERROR".
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(1, failure(f).getErrorCode());
        assertEquals("GENERAL_ERROR", failure(f).getMessage());

        f = controller.payment(a, "T1", 1, null, "EUR", "de");
        // With ERROR and ResultState extras, the code becomes 11 and both values are quoted in the
        // message.
        answer(Activity.RESULT_CANCELED, data("ERROR", "ABORT", P + "ResultState", "S9"));
        assertEquals(11, failure(f).getErrorCode());
        assertEquals("error = 'ABORT', resultState = 'S9'", failure(f).getMessage());

        f = controller.getBehaviour(a);
        // Any code other than OK or CANCELED gives code 2, even when the data says ACCEPTED, so
        // the result code is judged before the data.
        answer(Activity.RESULT_FIRST_USER, data(P + "TransactionResult", "ACCEPTED"));
        assertEquals(2, failure(f).getErrorCode());
    }

    @Test
    public void recoverableAnswerBlocksTransactionsUntilRecovered() {
        SPOSAppFuture payment = controller.payment(a, "T7", 10, null, "EUR", "de");
        // Surrounding spaces and lower case do not stop the message from counting as recoverable.
        // The payment fails with 20001 and keeps its transaction id T7.
        answer(Activity.RESULT_OK, data(P + "ErrorMessage", " terminal_connection_lost "));
        assertEquals(20001, failure(payment).getErrorCode());
        assertEquals("T7", failure(payment).getTransactionId());

        // While blocked, every transaction, reconciliation and checkRecovery fails at once with
        // 20001 and the blocked id T7, and none of them starts an S-POS screen.
        SPOSAppFuture[] blocked = {
                controller.payment(a, "T8", 1, null, "EUR", "de"),
                controller.reversal(a, "T8", "d", 1, null, "EUR", "de"),
                controller.refund(a, "T8", 1, "EUR", "de"),
                controller.reconciliation(a),
                controller.checkRecovery(a)};
        for (SPOSAppFuture f : blocked) {
            assertEquals(20001, failure(f).getErrorCode());
            assertEquals("T7", failure(f).getTransactionId());
        }
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        // recovery repeats the last message, then reprints its ticket and takes the receipts over
        SPOSAppFuture recovery = controller.recovery(a);
        assertEquals(P + "REPEAT_LAST_MESSAGE", answer(Activity.RESULT_OK, data(P + "TransactionResult", "ACCEPTED")).getAction());
        // The repeat answer alone does not finish recovery; the reprint still has to follow.
        assertFalse(recovery.isDone());
        assertEquals(P + "REPRINT_TICKET", answer(Activity.RESULT_OK, data(P + "CustomerReceipt", "K", P + "MerchantReceipt", "H")).getAction());
        // The recovered result combines the accepted result from the repeat with the receipts from
        // the reprint, under the blocked id T7.
        SPOSAppResult recovered = recovery.join();
        assertEquals("T7", recovered.getRecovery().getTransactionId());
        assertTrue(recovered.isTransactionResultAccepted());
        assertEquals("K", recovered.getTransaction().getCustomerReceipt());
        assertEquals("H", recovered.getTransaction().getMerchantReceipt());

        // After a successful recovery no recovery is pending, and the next reconciliation starts
        // and completes normally.
        assertNull(controller.checkRecovery(a).join().getRecovery());
        SPOSAppFuture next = controller.reconciliation(a);
        answer(Activity.RESULT_OK, null);
        assertTrue(next.isDone() && !next.isCompletedExceptionally());
    }

    @Test
    public void failedRecoveryKeepsTheBlockUntilReleased() {
        SPOSAppFuture refund = controller.refund(a, "T9", 3, "EUR", "de");
        // RESPONSE_TIMEOUT also sets the block, here under T9.
        answer(Activity.RESULT_OK, data(P + "ErrorMessage", "RESPONSE_TIMEOUT"));
        assertEquals(20001, failure(refund).getErrorCode());

        SPOSAppFuture recovery = controller.recovery(a);
        // A failed repeat fails recovery with 20002 and the repeat's message, and no reprint is
        // started.
        answer(Activity.RESULT_OK, data(P + "ErrorMessage", "REPEAT_LAST_PAYMENT_FAILED"));
        assertEquals(20002, failure(recovery).getErrorCode());
        assertEquals("REPEAT_LAST_PAYMENT_FAILED", failure(recovery).getMessage());
        assertNull(shadowOf(a).peekNextStartedActivityForResult());

        recovery = controller.recovery(a);
        // The repeat succeeds here but the reprint is canceled; recovery still fails with 20002,
        // and the block stays, as checkRecovery's 20001 shows.
        answer(Activity.RESULT_OK, null);
        answer(Activity.RESULT_CANCELED, null);
        assertEquals(20002, failure(recovery).getErrorCode());
        assertEquals("T9", failure(recovery).getTransactionId());
        assertEquals(20001, failure(controller.checkRecovery(a)).getErrorCode());

        // Releasing returns the recovery that was dropped. A second release returns a recovery
        // with a null id, and payments start TRANSACTION requests again.
        assertEquals("T9", controller.releaseRecovery(a).join().getRecovery().getTransactionId());
        controller.checkRecovery(a).join();
        assertNull(controller.releaseRecovery(a).join().getRecovery().getTransactionId());
        controller.payment(a, "T10", 1, null, "EUR", "de");
        assertEquals(P + "TRANSACTION", shadowOf(a).getNextStartedActivityForResult().intent.getAction());
    }
}
