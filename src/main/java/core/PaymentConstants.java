package core;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;

/**
 * Constants of the payment request.
 */
public final class PaymentConstants {

    /**
     * The tax rates in percent that a payment may carry: none, the German reduced and standard
     * rates, and the lowered rates of the second half of 2020. Floats, so that a float tax is found.
     */
    public static final Collection<Float> ALLOWED_TAX_RATES = Collections.unmodifiableList(
            Arrays.asList(0.0f, 5.0f, 7.0f, 16.0f, 19.0f));

    private PaymentConstants() {
    }
}
