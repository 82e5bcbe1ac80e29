package com.tormetra.android.pos.connect.spay.dto.base;

/**
 * Base of the S-POS requests; keeps the transfer id.
 */
public abstract class SPOSParamsBase implements ISPOSParams {
	private long transferId;

	public SPOSParamsBase(long transferId) {
		this.transferId = transferId;
	}

	@Override
	public long getTransferId() {
		return transferId;
	}

}
