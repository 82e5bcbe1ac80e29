package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

/**
 * Payment request. Amount and tip are in euros, the tax is a rate in percent; tax, tip and the
 * texts are optional (null).
 */
public class PaymentParams extends VRPayMeParamsBase {
	private double amount;
	private Double tax;
	private Double tipAmount;
	private String userReference;
	private String cashier;
	private String email;

	public PaymentParams(long transferId, double amount, Double tax, Double tipAmount, String userReference, String cashier, String email) {
		super(transferId);
		this.amount = amount;
		this.tax = tax;
		this.tipAmount = tipAmount;
		this.userReference = userReference;
		this.cashier = cashier;
		this.email = email;
	}

	public double getAmount() {
		return amount;
	}

	public Double getTax() {
		return tax;
	}

	public Double getTipAmount() {
		return tipAmount;
	}

	public String getUserReference() {
		return userReference;
	}

	public String getCashier() {
		return cashier;
	}

	public String getEmail() {
		return email;
	}
}
