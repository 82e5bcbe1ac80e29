/*
 * Recovery reply DTO that adds a recovery payload to the transfer id and transaction passed to its
 * transaction-result base. The setter lets that payload be replaced after construction.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultRecovery;
import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;

public class RecoveryResult extends SPOSTransactionResultBase {
	private SPOSAppResultRecovery recovery;
	
	public RecoveryResult(long transferId, SPOSAppResultTransaction transaction, SPOSAppResultRecovery recovery) {
		super(transferId, transaction);
		this.recovery = recovery;
	}

	public SPOSAppResultRecovery getRecovery() {
		return recovery;
	}

	public void setRecovery(SPOSAppResultRecovery recovery) {
		this.recovery = recovery;
	}
	
}
