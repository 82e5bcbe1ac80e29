/*
 * A mutable row with a name, a total and a count. ZbonPrint keeps a list of these.
 */
package com.tormetra.android.print.pojo;

/**
 * The sum and count of one payment type in a Z report.
 */
public class ZbonPaymenttypesInfo {

    private String paymenttypeName;
    private double paymenttypeValue;
    /**
     * Stored apart from the total and not derived from it. Three payments of 5.00 would be set as
     * count 3 and value 15.00.
     */
    private int paymenttypeCount;

    public String getPaymenttypeName() {
        return paymenttypeName;
    }

    public void setPaymenttypeName(String paymenttypeName) {
        this.paymenttypeName = paymenttypeName;
    }

    public double getPaymenttypeValue() {
        return paymenttypeValue;
    }

    public void setPaymenttypeValue(double paymenttypeValue) {
        this.paymenttypeValue = paymenttypeValue;
    }

    public int getPaymenttypeCount() {
        return paymenttypeCount;
    }

    public void setPaymenttypeCount(int paymenttypeCount) {
        this.paymenttypeCount = paymenttypeCount;
    }
}
