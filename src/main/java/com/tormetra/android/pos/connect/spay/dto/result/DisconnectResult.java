/*
 * Server's reply to a DisconnectParams; it holds just the request's transfer id.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSResultBase;

public class DisconnectResult extends SPOSResultBase {

	public DisconnectResult(long transferId) {
		super(transferId);
	}

}
