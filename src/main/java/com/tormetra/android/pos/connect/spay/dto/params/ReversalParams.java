/*
 * Holds the values of one reversal request. The transfer id goes to SPOSParamsBase and the other
 * six fields are set only by the constructor. The getters return them unchanged.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSParamsBase;

/**
 * Request to void the payment that transactionData names; the tip amount is optional.
 */
public class ReversalParams extends SPOSParamsBase {
	private String transactionId;
	private String transactionData;
	private double amount;
	/**
	 * Boxed so that null can stand for no tip, unlike amount, which is a primitive and so always
	 * holds a number.
	 */
	private Double tipAmount;
	private String currencyISO;
	private String languageCode;

	public ReversalParams(long transferId, String transactionId, String transactionData, double amount, Double tipAmount, String currencyISO, String languageCode) {
		super(transferId);
		this.transactionId = transactionId;
		this.transactionData = transactionData;
		this.amount = amount;
		this.tipAmount = tipAmount;
		this.currencyISO = currencyISO;
		this.languageCode = languageCode;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public String getTransactionData() {
		return transactionData;
	}

	public double getAmount() {
		return amount;
	}

	/**
	 * May return null, and unboxing that straight into a double throws NullPointerException.
	 */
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
