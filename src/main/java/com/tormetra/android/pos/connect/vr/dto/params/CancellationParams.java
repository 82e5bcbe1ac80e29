package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

/**
 * Cancellation request: the amount in euros and the identifier of the payment to cancel.
 */
public class CancellationParams extends VRPayMeParamsBase {
	private double amount;
	private String identifier;

	public CancellationParams(long transferId, double amount, String identifier) {
		super(transferId);
		this.amount = amount;
		this.identifier = identifier;
	}

	public double getAmount() {
		return amount;
	}

	public String getIdentifier() {
		return identifier;
	}
}
