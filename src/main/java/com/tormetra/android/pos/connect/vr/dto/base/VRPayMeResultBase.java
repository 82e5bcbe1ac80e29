package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

/**
 * Base of the VR pay:me replies: keeps the transfer id of the request.
 */
public abstract class VRPayMeResultBase extends ConnectDtoBase implements IVRPayMeResult {
	private long transferId;

	public VRPayMeResultBase(long transferId) {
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
