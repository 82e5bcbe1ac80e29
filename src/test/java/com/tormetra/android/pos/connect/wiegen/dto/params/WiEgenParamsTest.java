/*
 * Plain unit tests of the WiEgen params DTOs. One test checks which message validate() gives when
 * fields are missing, and so the order in which it checks them. Another checks that equals reacts
 * to every constructor argument. A third checks that equal Products collapse into one HashSet
 * entry. refusal() turns validate() into null for success or the exception message.
 */
package com.tormetra.android.pos.connect.wiegen.dto.params;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import com.tormetra.android.pos.connect.wiegen.dto.base.IWiEgenParams;
import com.tormetra.android.wiegen.dto.Product;
import com.tormetra.android.wiegen.print.dto.Alignment;
import com.tormetra.android.wiegen.print.dto.PrintText;
import com.tormetra.android.wiegen.print.dto.Printable;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class WiEgenParamsTest {

    /**
     * Builds a fresh list on each call with one left-aligned size-24 PrintText for each text, so
     * the equality tests compare distinct but equal lists.
     */
    private static ArrayList<Printable> printables(String... texts) {
        ArrayList<Printable> list = new ArrayList<>();
        for (String t : texts) {
            list.add(new PrintText(Alignment.LEFT_ALIGN, t, 24f));
        }
        return list;
    }

    /**
     * Returns null when validate() passes and the message when it throws IllegalArgumentException;
     * any other exception type escapes and fails the test.
     */
    private static String refusal(IWiEgenParams params) {
        try {
            params.validate();
            return null;
        } catch (IllegalArgumentException e) {
            return e.getMessage();
        }
    }

    /**
     * The varargs carry the client params; a caller passes (String[]) null to get a null array
     * rather than an empty one.
     */
    private static CancelParams cancel(String queueId, int queueIndex, String currencyCode, ArrayList<Printable> templates,
                                       Long popupDuration, Boolean closeAfterPopup, String... clientParams) {
        return new CancelParams(queueId, queueIndex, currencyCode, templates, popupDuration, closeAfterPopup, clientParams);
    }

    @Test
    public void validateRefusesTheFirstMissingQueueIdQueueIndexCurrencyOrPrintables() {
        String queueId = "queueId may not be null or empty!";
        String currency = "currencyCode may not be null or empty!";
        String templates = "templatePrintables may not be null or empty!";
        ArrayList<Printable> some = printables("{name}");

        assertNull(refusal(cancel("q", 1, "EUR", some, null, null)));
        // Everything is missing and only the queueId message comes back, so queueId is checked
        // first.
        assertEquals(queueId, refusal(cancel(null, 0, null, null, null, null)));
        // With queueId set, an index of 0 is refused before the missing currency is reported, so
        // the index must be at least 1.
        assertEquals("queueIndex must be > 0!", refusal(cancel("q", 0, null, null, null, null)));
        // An empty currency string is refused the same way as null.
        assertEquals(currency, refusal(cancel("q", 1, "", null, null, null)));
        assertEquals(templates, refusal(cancel("q", 1, "EUR", new ArrayList<>(), null, null)));

        assertNull(refusal(new GetWeighingResultParams("q", "EUR", some)));
        assertEquals(queueId, refusal(new GetWeighingResultParams("", "EUR", some)));
        // Currency and printables are both null and the currency message wins, so currency is
        // checked before printables.
        assertEquals(currency, refusal(new GetWeighingResultParams("q", null, null)));
        assertEquals(templates, refusal(new GetWeighingResultParams("q", "EUR", null)));

        assertNull(refusal(new PrintParams("q", some)));
        // This expected message is spelled differently from the TaraParams message, so the two
        // must stay as written.
        assertEquals("printables may not be null or emtpy!", refusal(new PrintParams("q", null)));

        assertNull(refusal(new TaraParams(some, null)));
        // An empty list is refused just as null is; the second argument may be null in both the
        // accepted and the refused case.
        assertEquals("printables may not be null or empty!", refusal(new TaraParams(new ArrayList<>(), null)));
    }

    @Test
    public void paramsAreEqualOnlyWithTheSameQueuePopupClientParamsAndPrintables() {
        // Baseline; each following line changes exactly one argument.
        CancelParams c = cancel("q", 2, "EUR", printables("a"), 3000L, true, "order 7");
        assertEquals(c, cancel("q", 2, "EUR", printables("a"), 3000L, true, "order 7"));
        assertNotEquals(c, cancel("r", 2, "EUR", printables("a"), 3000L, true, "order 7"));
        assertNotEquals(c, cancel("q", 3, "EUR", printables("a"), 3000L, true, "order 7"));
        // The currency code is compared case-sensitively: "EUR" and "eur" differ.
        assertNotEquals(c, cancel("q", 2, "eur", printables("a"), 3000L, true, "order 7"));
        assertNotEquals(c, cancel("q", 2, "EUR", printables("b"), 3000L, true, "order 7"));
        assertNotEquals(c, cancel("q", 2, "EUR", printables("a"), 2000L, true, "order 7"));
        assertNotEquals(c, cancel("q", 2, "EUR", printables("a"), 3000L, false, "order 7"));
        assertNotEquals(c, cancel("q", 2, "EUR", printables("a"), 3000L, true, "order 8"));
        // A null client params array is not equal to one holding "order 7".
        assertNotEquals(c, cancel("q", 2, "EUR", printables("a"), 3000L, true, (String[]) null));

        GetWeighingResultParams weighing = new GetWeighingResultParams("q", "EUR", printables("a"));
        assertEquals(weighing, new GetWeighingResultParams("q", "EUR", printables("a")));
        assertNotEquals(weighing, new GetWeighingResultParams("q", "CHF", printables("a")));
        // A longer printables list makes the params unequal, so the lists are compared element by
        // element.
        assertNotEquals(weighing, new GetWeighingResultParams("q", "EUR", printables("a", "b")));
        assertNotEquals(new PrintParams("q", printables("a")), new PrintParams("q", printables("b")));
        assertEquals(new TaraParams(printables("a"), null), new TaraParams(printables("a"), null));
        assertNotEquals(new TaraParams(printables("a"), null), new TaraParams(printables("b"), null));
    }

    @Test
    public void equalProductsAreOneHashSetEntry() {
        // The fourth argument is null in both products, and the set size of 1 shows that equals
        // and hashCode agree with a null field.
        List<Product> two = List.of(new Product("Äpfel", 1.0, 2.99, null), new Product("Äpfel", 1.0, 2.99, null));
        assertEquals(1, new HashSet<>(two).size());
    }
}
