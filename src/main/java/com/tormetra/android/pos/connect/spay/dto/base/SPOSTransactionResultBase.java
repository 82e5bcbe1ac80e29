package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;

/**
 * Base of the results that carry the data of one S-POS transaction.
 */
public abstract class SPOSTransactionResultBase extends SPOSResultBase {
	private SPOSAppResultTransaction transaction;

	public SPOSTransactionResultBase(long transferId, SPOSAppResultTransaction transaction) {
		super(transferId);
		this.transaction = transaction;
	}

	public SPOSAppResultTransaction getTransaction() {
		return transaction;
	}

}
