/*
 * Wraps one PaymentProviderReceipt so its lines can be printed without any sales receipt data
 * around them.
 */
package com.tormetra.android.print.pojo;

/**
 * A stand-alone receipt from the payment provider.
 */
public class PaymentProviderReceiptPrint {

    /**
     * Null until the setter runs. The getter then returns the same object that was set.
     */
    private PaymentProviderReceipt paymentProviderReceipt;

    public PaymentProviderReceipt getPaymentProviderReceipt() {
        return paymentProviderReceipt;
    }

    public void setPaymentProviderReceipt(PaymentProviderReceipt paymentProviderReceipt) {
        this.paymentProviderReceipt = paymentProviderReceipt;
    }
}
