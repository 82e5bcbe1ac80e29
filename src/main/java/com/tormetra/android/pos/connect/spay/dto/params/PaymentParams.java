/*
 * Holds the inputs of one card payment request as a value whose fields are set once by the
 * constructor and read back through the getters.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSParamsBase;

/**
 * Card payment request; the amounts are in the currency's units, the tip amount is optional.
 */
public class PaymentParams extends SPOSParamsBase {
	private String transactionId;
	private double amount;
	/**
	 * Boxed so it can be null; Gson as WiConnegson builds it skips null fields, so a missing tip
	 * is left out of the frame and read back as null.
	 */
	private Double tipAmount;
	private String currencyISO;
	private String languageCode;

	public PaymentParams(long transferId, String transactionId, double amount, Double tipAmount, String currencyISO, String languageCode) {
		super(transferId);
		this.transactionId = transactionId;
		this.amount = amount;
		this.tipAmount = tipAmount;
		this.currencyISO = currencyISO;
		this.languageCode = languageCode;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public double getAmount() {
		return amount;
	}

	public Double getTipAmount() {
		return tipAmount;
	}

	public String getCurrencyISO() {
		return currencyISO;
	}

	public String getLanguageCode() {
		return languageCode;
	}

}
