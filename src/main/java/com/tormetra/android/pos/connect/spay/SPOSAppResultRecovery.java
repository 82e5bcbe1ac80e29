package com.tormetra.android.pos.connect.spay;

/**
 * Recovery data: the id of the transaction that needed recovery.
 */
public class SPOSAppResultRecovery {
    private String transactionId;

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }
}
