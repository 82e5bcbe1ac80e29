/*
 * Holds a cancellation count and a cancellation amount as a mutable bean. ZbonPrint holds one of
 * these.
 */
package com.tormetra.android.print.pojo;

/**
 * The cancellations of a Z report: their count and amount.
 */
public class ZbonCancellationInfo {

    /**
     * Both fields are primitives, so a report with nothing set reads count 0 and amount 0.0.
     */
    private int cancellationCount;
    private double cancellationAmount;

    public int getCancellationCount() {
        return cancellationCount;
    }

    public void setCancellationCount(int cancellationCount) {
        this.cancellationCount = cancellationCount;
    }

    public double getCancellationAmount() {
        return cancellationAmount;
    }

    public void setCancellationAmount(double cancellationAmount) {
        this.cancellationAmount = cancellationAmount;
    }
}
