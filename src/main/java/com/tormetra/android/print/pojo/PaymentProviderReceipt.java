/*
 * A single list field holds the provider's lines, and it is null until setLines is called.
 */
package com.tormetra.android.print.pojo;

import java.util.List;

/**
 * The lines of a payment provider's receipt.
 */
public class PaymentProviderReceipt {

    private List<PaymentProviderReceiptLine> lines;

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<PaymentProviderReceiptLine> getLines() {
        return lines;
    }

    public void setLines(List<PaymentProviderReceiptLine> lines) {
        this.lines = lines;
    }
}
