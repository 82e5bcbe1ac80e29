/*
 * Gathers every value a sales receipt needs into one mutable bean: header and footer texts,
 * customer and location data, totals, item lines, payments, the tax breakdown and the fiscal
 * security data. It nests ReceiptitemPrint, PaymentPrint, ReceiptTax and ReceiptSecurityData
 * objects, which are filled through their own setters. Nothing is computed or checked here, so
 * values that belong together must agree when they are set. For example, orderTotal is not derived
 * from the item lines.
 */
package com.tormetra.android.print.pojo;

import android.graphics.Bitmap;

import java.util.List;

/**
 * Everything printed on a sales receipt. A productorderTypeId of 4 marks a cancellation.
 */
public class ReceiptPrint {

    private String header;
    private String customername;
    private String taxnumber;
    private String customeraddress;
    /**
     * A boxed Long, so a receipt without a date holds null. This class fixes no unit for it.
     */
    private Long receiptDate;
    /**
     * A primitive that reads 0.0 when never set. change below is a Double, so it stays null until
     * set, and null is distinct from 0.0.
     */
    private double orderTotal;
    private Double change;
    private String vendorNumber;
    /**
     * Both boolean flags default to false, so a receipt counts as neither practise mode nor a copy
     * unless setPractisemodeReceipt or setCopy is called.
     */
    private boolean practisemodeReceipt;
    /**
     * The receipt number and the cash desk number are boxed and stay null until set.
     */
    private Long receiptnumber;
    private Integer cashdeskNumber;
    private String locationName;
    /**
     * Keeps the caller's list itself. getPaymentPrints returns that same list, so adding to it
     * changes this receipt.
     */
    private List<PaymentPrint> paymentPrints;
    /**
     * Null until set. loyaltyCoinsMissed below is a separate flag that defaults to false and is
     * not derived from this count.
     */
    private Integer loyaltyCoins;
    /**
     * A boxed Long. Comparing two such values with == checks identity, not value, and unboxing a
     * null one throws NullPointerException.
     */
    private Long productorderTypeId;
    private boolean loyaltyCoinsMissed;
    private String footer;
    /**
     * Held by reference. This class neither copies nor recycles the bitmap.
     */
    private Bitmap logo;
    private boolean copy;
    /**
     * The item lines in the order the list holds them. The getter returns this same list or null.
     */
    private List<ReceiptitemPrint> receiptitemPrints;
    /**
     * Null until set. Its totals are not checked against orderTotal here.
     */
    private ReceiptTax receiptTax;
    private ReceiptSecurityData receiptSecurityData;

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getCustomername() {
        return customername;
    }

    public void setCustomername(String customername) {
        this.customername = customername;
    }

    public String getTaxnumber() {
        return taxnumber;
    }

    public void setTaxnumber(String taxnumber) {
        this.taxnumber = taxnumber;
    }

    public String getCustomeraddress() {
        return customeraddress;
    }

    public void setCustomeraddress(String customeraddress) {
        this.customeraddress = customeraddress;
    }

    /**
     * Returns null when no date was set.
     */
    public Long getReceiptDate() {
        return receiptDate;
    }

    public void setReceiptDate(Long receiptDate) {
        this.receiptDate = receiptDate;
    }

    public double getOrderTotal() {
        return orderTotal;
    }

    public void setOrderTotal(double orderTotal) {
        this.orderTotal = orderTotal;
    }

    /**
     * Returns null when no change was set, so unboxing the result to double throws
     * NullPointerException.
     */
    public Double getChange() {
        return change;
    }

    public void setChange(Double change) {
        this.change = change;
    }

    public String getVendorNumber() {
        return vendorNumber;
    }

    public void setVendorNumber(String vendorNumber) {
        this.vendorNumber = vendorNumber;
    }

    public boolean isPractisemodeReceipt() {
        return practisemodeReceipt;
    }

    public void setPractisemodeReceipt(boolean practisemodeReceipt) {
        this.practisemodeReceipt = practisemodeReceipt;
    }

    public Long getReceiptnumber() {
        return receiptnumber;
    }

    public void setReceiptnumber(Long receiptnumber) {
        this.receiptnumber = receiptnumber;
    }

    public Integer getCashdeskNumber() {
        return cashdeskNumber;
    }

    public void setCashdeskNumber(Integer cashdeskNumber) {
        this.cashdeskNumber = cashdeskNumber;
    }

    public String getLocationName() {
        return locationName;
    }

    public void setLocationName(String locationName) {
        this.locationName = locationName;
    }

    /**
     * Returns the stored list, not a copy, and it may be null.
     */
    public List<PaymentPrint> getPaymentPrints() {
        return paymentPrints;
    }

    public void setPaymentPrints(List<PaymentPrint> paymentPrints) {
        this.paymentPrints = paymentPrints;
    }

    public Integer getLoyaltyCoins() {
        return loyaltyCoins;
    }

    public void setLoyaltyCoins(Integer loyaltyCoins) {
        this.loyaltyCoins = loyaltyCoins;
    }

    /**
     * Returns null when unset. Compare the result with equals, not ==.
     */
    public Long getProductorderTypeId() {
        return productorderTypeId;
    }

    public void setProductorderTypeId(Long productorderTypeId) {
        this.productorderTypeId = productorderTypeId;
    }

    public boolean isLoyaltyCoinsMissed() {
        return loyaltyCoinsMissed;
    }

    public void setLoyaltyCoinsMissed(boolean loyaltyCoinsMissed) {
        this.loyaltyCoinsMissed = loyaltyCoinsMissed;
    }

    public String getFooter() {
        return footer;
    }

    public void setFooter(String footer) {
        this.footer = footer;
    }

    public Bitmap getLogo() {
        return logo;
    }

    public void setLogo(Bitmap logo) {
        this.logo = logo;
    }

    public boolean isCopy() {
        return copy;
    }

    public void setCopy(boolean copy) {
        this.copy = copy;
    }

    /**
     * Returns the stored list itself. Edits through it change this receipt.
     */
    public List<ReceiptitemPrint> getReceiptitemPrints() {
        return receiptitemPrints;
    }

    public void setReceiptitemPrints(List<ReceiptitemPrint> receiptitemPrints) {
        this.receiptitemPrints = receiptitemPrints;
    }

    public ReceiptTax getReceiptTax() {
        return receiptTax;
    }

    public void setReceiptTax(ReceiptTax receiptTax) {
        this.receiptTax = receiptTax;
    }

    public ReceiptSecurityData getReceiptSecurityData() {
        return receiptSecurityData;
    }

    public void setReceiptSecurityData(ReceiptSecurityData receiptSecurityData) {
        this.receiptSecurityData = receiptSecurityData;
    }
}
