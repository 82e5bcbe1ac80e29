package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

/**
 * Failure reply: the error code and message of the VRPayMeAppException on the server side.
 */
public class VRPayMeErrorResult extends VRPayMeResultBase {
	private int errorCode;
	private String message;

	public VRPayMeErrorResult(long transferId, int errorCode, String message) {
		super(transferId);
		this.errorCode = errorCode;
		this.message = message;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getMessage() {
		return message;
	}
}
