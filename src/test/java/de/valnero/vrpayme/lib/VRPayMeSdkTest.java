/*
 * Checks under Robolectric that each request from RequestBuilder reaches OperationWrapper with the
 * same fields, both as the deep link that start() launches and as the intent from
 * buildRequestIntent(), and that bad requests fail on both sides. Results are built, read back
 * through ResponseHandler in URI and intent form, and must match. Status enums must map codes to
 * ordinals both ways, and SemanticVersion parsing is checked. Request checks read launches from
 * the application's shadow, so each launch must be read before the next one happens.
 */
package de.valnero.vrpayme.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import core.CancellationOperation;
import core.PaymentOperation;
import core.ResultCode;

/**
 * The VR pay:me SDK: what the request builders send is what OperationWrapper accepts on the
 * receiving side, and what the result builders answer is what ResponseHandler reads.
 */
@RunWith(RobolectricTestRunner.class)
public class VRPayMeSdkTest {
    private static final String CALLBACK = "kasse://vrpayme";
    /**
     * The Robolectric application; start() launches through it, so its shadow records the started
     * intent that received() and assertRejected() read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The request as the VR pay:me app receives it: the deep link that start() sends, then the
     * legacy intent form.
     */
    private List<OperationWrapper> received(RequestBuilder b) throws Exception {
        // start() has to run before getNextStartedActivity(); the returned list is ordered deep
        // link first, legacy intent second, and the payment test relies on index 0 being the deep
        // link.
        b.start();
        return Arrays.asList(OperationWrapper.fromIntent(shadowOf(app).getNextStartedActivity()),
                OperationWrapper.fromIntent(b.buildRequestIntent()));
    }

    @Test
    public void requestBuildersGiveWhatTheReceivingSideAccepts() throws Exception {
        List<OperationWrapper> payments = received(RequestBuilder.payment(app, "KEY", "APP")
                .amount(1250).tax(7f).tip(100).cashier("Anna").email("a@b.de").userReference("Tisch 3").id("R1"));
        // No callback was given to the builder, so the deep link's callback scheme is the package
        // name followed by "://vrpayme"; only the deep link is checked for it.
        assertEquals(app.getPackageName() + "://vrpayme", payments.get(0).callbackScheme);
        for (OperationWrapper w : payments) {
            PaymentOperation op = w.getPaymentOperation();
            // Comparing lists shows every field in one failure message; the expected values box to
            // Integer and Float, so they must match the getters' types, e.g. 7f and not 7.
            assertEquals(Arrays.asList("KEY", 1250, 7f, 100, "Anna", "a@b.de", "Tisch 3", "R1", RequestBuilder.VERSION),
                    Arrays.asList(op.getApiKey(), op.getAmount(), op.getTax(), op.getTip(), op.getCashier(),
                            op.getEmail(), op.getUserReference(), op.getId(), w.getLibVersion()));
        }
        // Each remaining operation is read back from both forms as well, with only the fields its
        // builder sets.
        for (OperationWrapper w : received(RequestBuilder.cancellation(app, "KEY", "APP").amount(250).identifier("TX-1").id("R2"))) {
            CancellationOperation op = w.getCancellationOperation();
            assertEquals(Arrays.asList("KEY", 250, "TX-1", "R2"),
                    Arrays.asList(op.getApiKey(), op.getCancellationAmount(), op.getIdentifier(), op.getId()));
        }
        for (OperationWrapper w : received(RequestBuilder.dataClearing(app, "KEY", "APP").id("R3"))) {
            assertEquals("R3", w.getDataClearingOperation().getId());
        }
        for (OperationWrapper w : received(RequestBuilder.appStatus(app, "KEY", "APP").id("R4"))) {
            assertEquals("R4", w.getAppStatusOperation().getId());
        }
    }

    /**
     * start() must throw with the given reason, and the null check proves it launched nothing
     * before throwing.
     */
    private void assertRejected(RequestBuilderException.ReasonType reason, RequestBuilder b) {
        assertEquals(reason, assertThrows(RequestBuilderException.class, b::start).getReasonType());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void invalidRequestsAreRejectedOnBothSides() {
        // An empty key is rejected even though the amount is valid.
        assertRejected(RequestBuilderException.ReasonType.MISSING_API_KEY, RequestBuilder.payment(app, "", "APP").amount(1));
        // No amount at all counts as INVALID_AMOUNT; a tax of 8 is refused while the 7 used above
        // passes.
        assertRejected(RequestBuilderException.ReasonType.INVALID_AMOUNT, RequestBuilder.payment(app, "KEY", "APP"));
        assertRejected(RequestBuilderException.ReasonType.INVALID_TAX, RequestBuilder.payment(app, "KEY", "APP").amount(1).tax(8f));
        assertRejected(RequestBuilderException.ReasonType.INVALID_TIP, RequestBuilder.payment(app, "KEY", "APP").amount(1).tip(-1));
        assertRejected(RequestBuilderException.ReasonType.INVALID_AMOUNT, RequestBuilder.cancellation(app, "KEY", "APP").identifier("TX-1"));
        assertRejected(RequestBuilderException.ReasonType.MISSING_IDENTIFIER, RequestBuilder.cancellation(app, "KEY", "APP").amount(1));

        // Each URI has one defect: zero amount, tax 8.0, cancellation without identifier, no
        // callback, a web callback over plain http, an unknown operation, an unknown scheme.
        for (String uri : new String[]{
                "vrpayme://2.5.0/payment?amount=0&callbackScheme=" + CALLBACK,
                "vrpayme://2.5.0/payment?amount=1&tax=8.0&callbackScheme=" + CALLBACK,
                "vrpayme://2.5.0/cancellation?amount=1&callbackScheme=" + CALLBACK,
                "vrpayme://2.5.0/dataClearing",
                "vrpayme://2.5.0/dataClearing?callbackScheme=http://shop.example/cb",
                "vrpayme://2.5.0/payout?callbackScheme=" + CALLBACK,
                "ftp://2.5.0/dataClearing?callbackScheme=" + CALLBACK}) {
            // fromUri answers a bad link with null rather than an exception; the URI is the
            // failure message, so the failing case is named.
            assertNull(uri, OperationWrapper.fromUri(Uri.parse(uri)));
        }
        // web and bare app callbacks; https links carry the version as a parameter
        assertEquals("2.6.0", OperationWrapper.fromUri(Uri.parse(
                "https://pay.example/dataClearing?version=2.6.0&callbackScheme=https://shop.example/cb")).getLibVersion());
        // A callback that is a bare scheme with nothing after "://" is accepted.
        assertNotNull(OperationWrapper.fromUri(Uri.parse("vrpayme://2.5.0/appStatus?callbackScheme=kasse://")));

        // the legacy form: the action must fit the request code
        Intent cancellation = RequestBuilder.cancellation(app, "KEY", "APP").amount(1).identifier("TX-1").buildRequestIntent();
        // A cancellation intent whose action is switched to the payment action is refused.
        assertNull(OperationWrapper.fromIntent(new Intent(cancellation).setAction("de.valnero.vrpayme.action.PAYMENT")));
        // Overwriting the REQUEST_CODE extra with 1 breaks the match with the cancellation action,
        // so the intent is refused.
        assertNull(OperationWrapper.fromIntent(new Intent(cancellation).putExtra("REQUEST_CODE", 1)));
    }

    @Test
    public void resultBuildersGiveWhatResponseHandlerParses() throws Exception {
        Uri callback = Uri.parse(CALLBACK);
        // The second argument is null here; NOT_READY shows that a status other than success is
        // carried through.
        CancellationResultBuilder cb = new CancellationResultBuilder(CancellationResultStatus.NOT_READY, null).id("VR-1");
        Intent cancellationData = new Intent();
        cb.putResultExtras(cancellationData);
        // The URI carries the status code taken from the builder, the same code the intent form
        // gets as its second argument.
        Uri cancellationUri = cb.buildResultUri(callback, cb.getStatus());
        for (CancellationResult r : new CancellationResult[]{ResponseHandler.parseCancellationResult(cancellationUri),
                ResponseHandler.parseCancellationResult(36294, cb.getStatus(), cancellationData)}) {
            assertEquals(CancellationResultStatus.NOT_READY, r.getStatus());
            assertEquals("VR-1", r.getId());
        }

        DataClearingResultBuilder db = new DataClearingResultBuilder(DataClearingResultStatus.SUCCESS, null)
                .dataClearingReceipt("Kassenschnitt").clearedIdentifiers(new String[]{"TX-1", "TX-2"}).id("VR-2");
        Intent dataClearingData = new Intent();
        db.putResultExtras(dataClearingData);
        for (DataClearingResult r : new DataClearingResult[]{ResponseHandler.parseDataClearingResult(db.buildResultUri(callback, 0)),
                ResponseHandler.parseDataClearingResult(36295, 0, dataClearingData)}) {
            assertEquals(Arrays.asList(DataClearingResultStatus.SUCCESS, "VR-2", "Kassenschnitt"),
                    Arrays.asList(r.getStatus(), r.getId(), r.getReceipt()));
            assertArrayEquals(new String[]{"TX-1", "TX-2"}, r.getClearedIdentifiers());
        }
        // absent fields stay absent
        DataClearingResult empty = ResponseHandler.parseDataClearingResult(
                new DataClearingResultBuilder(DataClearingResultStatus.FAILURE, null).buildResultUri(callback, 1));
        // Fields never set on the builder come back as null, not as empty strings or an empty
        // array.
        assertEquals(Arrays.asList(DataClearingResultStatus.FAILURE, null, null, null),
                Arrays.asList(empty.getStatus(), empty.getId(), empty.getReceipt(), empty.getClearedIdentifiers()));

        // a reply is read by its own operation only, and needs a known status
        assertThrows(ResponseHandlerException.class, () -> ResponseHandler.parsePaymentResult(cancellationUri));
        assertThrows(ResponseHandlerException.class, () -> ResponseHandler.parsePaymentResult(36294, 0, cancellationData));
        // Missing intent data throws even with a valid request code and status.
        assertThrows(ResponseHandlerException.class, () -> ResponseHandler.parseCancellationResult(36294, 0, null));
        // A payment URI without a status throws, as does one whose status 8 is not a known code.
        assertThrows(ResponseHandlerException.class, () -> ResponseHandler.parsePaymentResult(Uri.parse(CALLBACK + "/payment")));
        assertThrows(ResponseHandlerException.class, () -> ResponseHandler.parsePaymentResult(Uri.parse(CALLBACK + "/payment?status=8")));
    }

    /**
     * Lets each enum's static fromCode, which throws a checked exception, be passed as a method
     * reference.
     */
    private interface FromCode {
        ResultCode of(int code) throws ResponseHandlerException;
    }

    /**
     * allValues() must list exactly values() in order; each status's code must equal its ordinal
     * and round-trip through fromCode. With four statuses, codes 0 to 3 are valid, while 4
     * (all.length) and -1 must both throw.
     */
    private static void assertCodes(ResultCode[] all, Enum<?>[] values, FromCode fromCode) throws Exception {
        assertArrayEquals(values, all);
        for (ResultCode s : all) {
            assertEquals(((Enum<?>) s).ordinal(), s.code());
            assertEquals(s, fromCode.of(s.code()));
        }
        assertThrows(ResponseHandlerException.class, () -> fromCode.of(all.length));
        assertThrows(ResponseHandlerException.class, () -> fromCode.of(-1));
    }

    @Test
    public void statusCodesMapBothWaysAndUnknownCodesAreRejected() throws Exception {
        assertCodes(PaymentResultStatus.allValues(), PaymentResultStatus.values(), PaymentResultStatus::fromCode);
        assertCodes(CancellationResultStatus.allValues(), CancellationResultStatus.values(), CancellationResultStatus::fromCode);
        assertCodes(DataClearingResultStatus.allValues(), DataClearingResultStatus.values(), DataClearingResultStatus::fromCode);
        assertCodes(AppStatusResultStatus.allValues(), AppStatusResultStatus.values(), AppStatusResultStatus::fromCode);
    }

    @Test
    public void semanticVersionTakesTwoOrThreeNumbers() {
        // Two numbers give a version with patch 0.
        assertEquals(new SemanticVersion(1, 2, 0), SemanticVersion.Companion.parse("1.2"));
        assertEquals(new SemanticVersion(1, 2, 3), SemanticVersion.Companion.parse("1.2.3"));
        // One number, a part that is not a number, or four parts all give null.
        for (String invalid : new String[]{"1", "1.x", "1.2.x", "1.2.3.4"}) {
            assertNull(invalid, SemanticVersion.Companion.parse(invalid));
        }
    }
}
