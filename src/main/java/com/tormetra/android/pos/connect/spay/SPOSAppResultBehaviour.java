/*
 * Holds eleven independent capability flags as a plain bean, with one getter and one setter for
 * each flag.
 */
package com.tormetra.android.pos.connect.spay;

/**
 * The capability flags that the S-POS app returns for GET_BEHAVIOR.
 */
public class SPOSAppResultBehaviour {
    /**
     * Each flag starts false, so a flag that is never set reads as not supported.
     */
    private boolean supportsTransactionVoid;
    private boolean supportsTransactionQuery;
    private boolean supportsNegativeSales;
    private boolean supportsPartialRefund;
    private boolean supportsBatchClose;
    private boolean supportsTipAdjustment;
    /**
     * The setters store values as given, with no cross-checks, so this flag can be true while
     * supportsTipAdjustment or supportsCredit is false.
     */
    private boolean onlyCreditForTipAdjustment;
    private boolean supportsCredit;
    private boolean supportsDebit;
    private boolean supportsEBTFoodstamp;
    private boolean hasCustomParams;

    public boolean isSupportsTransactionVoid() {
        return supportsTransactionVoid;
    }

    /**
     * Each setter only assigns its own field: no validation and no side effects on the other
     * flags.
     */
    public void setSupportsTransactionVoid(boolean supportsTransactionVoid) {
        this.supportsTransactionVoid = supportsTransactionVoid;
    }

    public boolean isSupportsTransactionQuery() {
        return supportsTransactionQuery;
    }

    public void setSupportsTransactionQuery(boolean supportsTransactionQuery) {
        this.supportsTransactionQuery = supportsTransactionQuery;
    }

    public boolean isSupportsNegativeSales() {
        return supportsNegativeSales;
    }

    public void setSupportsNegativeSales(boolean supportsNegativeSales) {
        this.supportsNegativeSales = supportsNegativeSales;
    }

    public boolean isSupportsPartialRefund() {
        return supportsPartialRefund;
    }

    public void setSupportsPartialRefund(boolean supportsPartialRefund) {
        this.supportsPartialRefund = supportsPartialRefund;
    }

    public boolean isSupportsBatchClose() {
        return supportsBatchClose;
    }

    public void setSupportsBatchClose(boolean supportsBatchClose) {
        this.supportsBatchClose = supportsBatchClose;
    }

    public boolean isSupportsTipAdjustment() {
        return supportsTipAdjustment;
    }

    public void setSupportsTipAdjustment(boolean supportsTipAdjustment) {
        this.supportsTipAdjustment = supportsTipAdjustment;
    }

    public boolean isOnlyCreditForTipAdjustment() {
        return onlyCreditForTipAdjustment;
    }

    public void setOnlyCreditForTipAdjustment(boolean onlyCreditForTipAdjustment) {
        this.onlyCreditForTipAdjustment = onlyCreditForTipAdjustment;
    }

    public boolean isSupportsCredit() {
        return supportsCredit;
    }

    public void setSupportsCredit(boolean supportsCredit) {
        this.supportsCredit = supportsCredit;
    }

    public boolean isSupportsDebit() {
        return supportsDebit;
    }

    public void setSupportsDebit(boolean supportsDebit) {
        this.supportsDebit = supportsDebit;
    }

    public boolean isSupportsEBTFoodstamp() {
        return supportsEBTFoodstamp;
    }

    public void setSupportsEBTFoodstamp(boolean supportsEBTFoodstamp) {
        this.supportsEBTFoodstamp = supportsEBTFoodstamp;
    }

    /**
     * Named without the is prefix that the other getters use; serializers that work on fields, as
     * Gson does, key on the field name either way.
     */
    public boolean hasCustomParams() {
        return hasCustomParams;
    }

    public void setHasCustomParams(boolean hasCustomParams) {
        this.hasCustomParams = hasCustomParams;
    }
}
