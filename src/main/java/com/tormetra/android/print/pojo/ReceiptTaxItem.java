/*
 * A mutable per-rate row with a short label, the rate and three sums. ReceiptTax keeps a list of
 * these.
 */
package com.tormetra.android.print.pojo;

/**
 * One VAT rate line of a receipt. The tax rate is in percent, e.g. 19.
 */
public class ReceiptTaxItem {

    private String vatShortDescription;
    /**
     * Stored as entered. With 19 and a net sum of 100.00, a matching taxSum is 19.00 and bruttoSum
     * is 119.00, but this class computes neither.
     */
    private double taxrate;
    /**
     * The three sums are independent fields, so keeping net plus tax equal to gross is up to
     * whoever sets them.
     */
    private double netSum;
    private double taxSum;
    private double bruttoSum;

    public String getVatShortDescription() {
        return vatShortDescription;
    }

    public void setVatShortDescription(String vatShortDescription) {
        this.vatShortDescription = vatShortDescription;
    }

    public double getTaxrate() {
        return taxrate;
    }

    public void setTaxrate(double taxrate) {
        this.taxrate = taxrate;
    }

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
}
