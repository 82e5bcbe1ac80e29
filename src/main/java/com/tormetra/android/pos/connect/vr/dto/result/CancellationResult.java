package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

/**
 * Successful cancellation, with the request id the VR pay:me app echoed (may be null).
 */
public class CancellationResult extends VRPayMeResultBase {
	private String id;

	public CancellationResult(long transferId, String id) {
		super(transferId);
		this.id = id;
	}

	public String getId() {
		return id;
	}
}
