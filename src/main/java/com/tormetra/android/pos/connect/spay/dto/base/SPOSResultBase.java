package com.tormetra.android.pos.connect.spay.dto.base;

/**
 * Base of the S-POS results; keeps the transfer id of the request.
 */
public abstract class SPOSResultBase implements ISPOSResult {
	private long transferId;

	public SPOSResultBase(long transferId) {
		this.transferId = transferId;
	}

	@Override
	public long getTransferId() {
		return transferId;
	}

}
