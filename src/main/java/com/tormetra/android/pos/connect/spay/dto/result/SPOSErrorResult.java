package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.dto.base.ISPOSResult;

/**
 * Failure reply to a request: the error code and, if known, the id of the transaction.
 */
public class SPOSErrorResult implements ISPOSResult {
	private String transactionId;
	private long transferId;
	private int errorCode;

	public SPOSErrorResult(String transactionId, long transferId, int errorCode) {
		this.transactionId = transactionId;
		this.transferId = transferId;
		this.errorCode = errorCode;
	}

	public String getTransactionId() {
		return transactionId;
	}

	@Override
	public long getTransferId() {
		return transferId;
	}

	public int getErrorCode() {
		return errorCode;
	}

}
