/*
 * Five mutable fields that are stored and returned unchanged: customer name, bundle number, start
 * time, tare and barcode text. Nothing is computed from them.
 */
package com.tormetra.android.print.pojo;

/**
 * The label for a self-picker bundle. bundleStarted is a time in milliseconds.
 */
public class SelfpickerPrint {

    private String customerName;
    private Long bundleNumber;
    /**
     * A boxed Long that stays null until set. Unboxing it unchecked throws NullPointerException.
     */
    private Long bundleStarted;
    /**
     * A primitive double, so an unset tare reads 0.0, unlike bundleNumber and bundleStarted, which
     * read null.
     */
    private double bundleTare;
    /**
     * Kept as text. Nothing in this class draws it.
     */
    private String barcode;

    public String getCustomerName() {
        return customerName;
    }

    public void setCustomerName(String customerName) {
        this.customerName = customerName;
    }

    public Long getBundleNumber() {
        return bundleNumber;
    }

    public void setBundleNumber(Long bundleNumber) {
        this.bundleNumber = bundleNumber;
    }

    public Long getBundleStarted() {
        return bundleStarted;
    }

    public void setBundleStarted(Long bundleStarted) {
        this.bundleStarted = bundleStarted;
    }

    public double getBundleTare() {
        return bundleTare;
    }

    public void setBundleTare(double bundleTare) {
        this.bundleTare = bundleTare;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }
}
