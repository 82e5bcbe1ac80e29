/*
 * Carries the data of one S-POS transaction result as fourteen strings, each with a plain getter
 * and setter. An instance travels inside SPOSTransactionResultBase, where its declared type is
 * concrete, so WiConnegson writes it with Gson's regular field adapter and no class tag.
 */
package com.tormetra.android.pos.connect.spay;

/**
 * The result data of one S-POS transaction, as the app returns it. The amounts are the raw
 * intent strings (cents).
 */
public class SPOSAppResultTransaction {
    /**
     * Every field starts null, and the setters store strings as given, with no parsing or
     * trimming.
     */
    private String transactionResult;
    /**
     * The field names are the JSON keys in a frame, so renaming one changes what the other side of
     * the link reads.
     */
    private String transactionType;
    private String resultState;
    /**
     * The amounts stay text here: "1250" is kept as the string 1250, and a non-numeric value is
     * kept too until a caller converts it.
     */
    private String amount;
    private String tipAmount;
    private String taxAmount;
    private String transactionData;
    private String cardCircuit;
    private String cardPAN;
    private String merchant;
    private String terminalID;
    private String merchantReceipt;
    private String customerReceipt;
    /**
     * Gson as WiConnegson builds it leaves null fields out when writing, so unset fields are
     * absent from a frame and read back as null.
     */
    private String reconciliationData;

    public String getTransactionResult() {
        return transactionResult;
    }

    public void setTransactionResult(String transactionResult) {
        this.transactionResult = transactionResult;
    }

    public String getTransactionType() {
        return transactionType;
    }

    public void setTransactionType(String transactionType) {
        this.transactionType = transactionType;
    }

    public String getResultState() {
        return resultState;
    }

    public void setResultState(String resultState) {
        this.resultState = resultState;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getTipAmount() {
        return tipAmount;
    }

    public void setTipAmount(String tipAmount) {
        this.tipAmount = tipAmount;
    }

    public String getTaxAmount() {
        return taxAmount;
    }

    public void setTaxAmount(String taxAmount) {
        this.taxAmount = taxAmount;
    }

    public String getTransactionData() {
        return transactionData;
    }

    public void setTransactionData(String transactionData) {
        this.transactionData = transactionData;
    }

    public String getCardCircuit() {
        return cardCircuit;
    }

    public void setCardCircuit(String cardCircuit) {
        this.cardCircuit = cardCircuit;
    }

    public String getCardPAN() {
        return cardPAN;
    }

    public void setCardPAN(String cardPAN) {
        this.cardPAN = cardPAN;
    }

    public String getMerchant() {
        return merchant;
    }

    public void setMerchant(String merchant) {
        this.merchant = merchant;
    }

    public String getTerminalID() {
        return terminalID;
    }

    public void setTerminalID(String terminalID) {
        this.terminalID = terminalID;
    }

    public String getMerchantReceipt() {
        return merchantReceipt;
    }

    public void setMerchantReceipt(String merchantReceipt) {
        this.merchantReceipt = merchantReceipt;
    }

    public String getCustomerReceipt() {
        return customerReceipt;
    }

    public void setCustomerReceipt(String customerReceipt) {
        this.customerReceipt = customerReceipt;
    }

    public String getReconciliationData() {
        return reconciliationData;
    }

    public void setReconciliationData(String reconciliationData) {
        this.reconciliationData = reconciliationData;
    }
}
