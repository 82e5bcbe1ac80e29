/*
 * A mutable pair of a label and an amount, set through setters. ZbonPrint keeps a list of these.
 */
package com.tormetra.android.print.pojo;

/**
 * One gross sum line of a Z report.
 */
public class PreTaxSumEntry {

    private String label;
    /**
     * A primitive double, so it reads 0.0 until set.
     */
    private double pretaxsum;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public double getPretaxsum() {
        return pretaxsum;
    }

    public void setPretaxsum(double pretaxsum) {
        this.pretaxsum = pretaxsum;
    }
}
