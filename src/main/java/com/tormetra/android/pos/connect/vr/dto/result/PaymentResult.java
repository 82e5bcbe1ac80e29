package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

/**
 * Successful payment, with the request id the VR pay:me app echoed (may be null).
 */
public class PaymentResult extends VRPayMeResultBase {
	private String id;

	public PaymentResult(long transferId, String id) {
		super(transferId);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
