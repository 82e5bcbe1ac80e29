/*
 * Holds the values of one refund request. The transfer id goes to SPOSParamsBase and the other
 * four fields are set once by the constructor. This class has no setters, so the getters only read
 * them back.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSParamsBase;

/**
 * Refund request; the amount is in the currency's units.
 */
public class RefundParams extends SPOSParamsBase {
	private String transactionId;
	private double amount;
	private String currencyISO;
	private String languageCode;

	/**
	 * The values are stored as given: nothing checks the ids or codes for null or format, or the
	 * amount for sign.
	 */
	public RefundParams(long transferId, String transactionId, double amount, String currencyISO, String languageCode) {
		super(transferId);
		this.transactionId = transactionId;
		this.amount = amount;
		this.currencyISO = currencyISO;
		this.languageCode = languageCode;
	}

	public String getTransactionId() {
		return transactionId;
	}

	public double getAmount() {
		return amount;
	}

	public String getCurrencyISO() {
		return currencyISO;
	}

	public String getLanguageCode() {
		return languageCode;
	}

}
