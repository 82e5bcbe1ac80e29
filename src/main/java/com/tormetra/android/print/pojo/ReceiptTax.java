/*
 * Holds one receipt's net, tax and gross totals plus one ReceiptTaxItem per rate. The totals are
 * stored as given and are not summed from the items here.
 */
package com.tormetra.android.print.pojo;

import java.util.List;

/**
 * The tax totals of a receipt and its lines per VAT rate.
 */
public class ReceiptTax {

    /**
     * Stored as set, with no rounding. At 19 percent, a net 10.00 goes with tax 1.90 and gross
     * 11.90.
     */
    private double netSum;
    private double taxSum;
    private double bruttoSum;
    private List<ReceiptTaxItem> receiptTaxItems;

    public double getNetSum() {
        return netSum;
    }

    public void setNetSum(double netSum) {
        this.netSum = netSum;
    }

    public double getTaxSum() {
        return taxSum;
    }

    public void setTaxSum(double taxSum) {
        this.taxSum = taxSum;
    }

    public double getBruttoSum() {
        return bruttoSum;
    }

    public void setBruttoSum(double bruttoSum) {
        this.bruttoSum = bruttoSum;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<ReceiptTaxItem> getReceiptTaxItems() {
        return receiptTaxItems;
    }

    public void setReceiptTaxItems(List<ReceiptTaxItem> receiptTaxItems) {
        this.receiptTaxItems = receiptTaxItems;
    }
}
