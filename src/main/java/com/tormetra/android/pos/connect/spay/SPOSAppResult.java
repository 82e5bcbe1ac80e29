/*
 * Mutable holder for the outcome of one payment-app operation: behaviour, transaction and recovery
 * parts, any of which may be null, plus an error message. The boolean checks read only these
 * fields and compare the fixed status words case-insensitively.
 */
package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIResult;

public final class SPOSAppResult extends APIResult {
    private SPOSAppResultBehaviour behaviour;
    private SPOSAppResultTransaction transaction;
    private SPOSAppResultRecovery recovery;
    private String errorMessage;

    public SPOSAppResultBehaviour getBehaviour() {
        return behaviour;
    }
    public void setBehaviour(SPOSAppResultBehaviour behaviour) {
        this.behaviour = behaviour;
    }

    public SPOSAppResultTransaction getTransaction() {
        return transaction;
    }

    public void setTransaction(SPOSAppResultTransaction transaction) {
        this.transaction = transaction;
    }

    public SPOSAppResultRecovery getRecovery() {
        return recovery;
    }
    public void setRecovery(SPOSAppResultRecovery recovery) {
        this.recovery = recovery;
    }
    /**
     * Creates the recovery part on demand, so a transaction id can be stored before any recovery
     * data exists.
     */
    public void setRecoveryTransactionId(String transactionId) {
        if(this.recovery == null) {
            this.recovery = new SPOSAppResultRecovery();
        }
        recovery.setTransactionId(transactionId);
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    /**
     * A whitespace-only message is not empty and so counts as an error here, although
     * isRepeatOrReprintError trims before comparing.
     */
    public boolean hasError() {
        return errorMessage != null && !errorMessage.isEmpty();
    }

    public boolean isTransactionResultAccepted() {
        return transaction != null
                && transaction.getTransactionResult() != null
                && transaction.getTransactionResult().equalsIgnoreCase("ACCEPTED");
    }

    /**
     * An empty type string counts as not set, the same as a missing transaction.
     */
    public boolean isTransactionTypeSet() {
        return transaction != null
                && transaction.getTransactionType() != null
                && !transaction.getTransactionType().isEmpty();
    }

    public boolean isRepeatOrReprintError() {
        return errorMessage != null
                && (errorMessage.trim().equalsIgnoreCase("REPEAT_LAST_PAYMENT_FAILED")
                || errorMessage.trim().equalsIgnoreCase("REPRINT_LAST_TICKET_FAILED"));
    }
}
