package com.tormetra.android.pos.connect.vr.dto.result;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeResultBase;

import java.util.List;

/**
 * Successful data clearing, with the echoed request id, the clearing receipt and the identifiers of
 * the cleared payments (each may be null).
 */
public class DataClearingResult extends VRPayMeResultBase {
	private String id;
	private String receipt;
	private List<String> clearedIdentifiers;

	public DataClearingResult(long transferId, String id, String receipt, List<String> clearedIdentifiers) {
		super(transferId);
		this.id = id;
		this.receipt = receipt;
		this.clearedIdentifiers = clearedIdentifiers;
	}

	public String getId() {
		return id;
	}

	public String getReceipt() {
		return receipt;
	}

	public List<String> getClearedIdentifiers() {
		return clearedIdentifiers;
	}
}
