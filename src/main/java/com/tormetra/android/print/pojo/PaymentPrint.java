/*
 * A mutable bean with one payment type's label and amount, a provider link, and the provider's
 * customer receipt. The reference fields stay null until their setters run, and every getter
 * returns the stored value unchanged.
 */
package com.tormetra.android.print.pojo;

/**
 * One payment of a receipt, with the payment provider's customer receipt if there is one.
 */
public class PaymentPrint {

    private String paymenttypeLabel;
    /**
     * A primitive, so an unset amount reads 0.0 rather than null.
     */
    private double paymenttypeValue;
    private String providerReceipturl;
    /**
     * Held by reference. The getter returns this same object, so lines changed through it change
     * this payment too.
     */
    private PaymentProviderReceipt providerCustomerReceipt;

    public String getPaymenttypeLabel() {
        return paymenttypeLabel;
    }

    public void setPaymenttypeLabel(String paymenttypeLabel) {
        this.paymenttypeLabel = paymenttypeLabel;
    }

    public double getPaymenttypeValue() {
        return paymenttypeValue;
    }

    public void setPaymenttypeValue(double paymenttypeValue) {
        this.paymenttypeValue = paymenttypeValue;
    }

    public String getProviderReceipturl() {
        return providerReceipturl;
    }

    public void setProviderReceipturl(String providerReceipturl) {
        this.providerReceipturl = providerReceipturl;
    }

    public PaymentProviderReceipt getProviderCustomerReceipt() {
        return providerCustomerReceipt;
    }

    public void setProviderCustomerReceipt(PaymentProviderReceipt providerCustomerReceipt) {
        this.providerCustomerReceipt = providerCustomerReceipt;
    }
}
