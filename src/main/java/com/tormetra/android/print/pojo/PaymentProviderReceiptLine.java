package com.tormetra.android.print.pojo;

/**
 * One line of a payment provider's receipt.
 */
public class PaymentProviderReceiptLine {

    private String text;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }
}
