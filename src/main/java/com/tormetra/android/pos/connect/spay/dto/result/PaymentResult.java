/*
 * S-POS payment reply: the transfer id of the request it answers plus the transaction data, both
 * kept by SPOSTransactionResultBase.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.SPOSAppResultTransaction;
import com.tormetra.android.pos.connect.spay.dto.base.SPOSTransactionResultBase;

public class PaymentResult extends SPOSTransactionResultBase {

	public PaymentResult(long transferId, SPOSAppResultTransaction transaction) {
		super(transferId, transaction);
	}

}
