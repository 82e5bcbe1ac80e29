package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

/**
 * Base of the VR pay:me requests: keeps the transfer id.
 */
public abstract class VRPayMeParamsBase extends ConnectDtoBase implements IVRPayMeParams {
	private long transferId;

	public VRPayMeParamsBase(long transferId) {
		this.transferId = transferId;
	}

	@Override
	public long getTransferId() {
		return transferId;
	}

	public void setTransferId(long transferId) {
		this.transferId = transferId;
	}
}
