/*
 * Server's reply to a ConnectParams, echoing only the request's transfer id.
 */
package com.tormetra.android.pos.connect.spay.dto.result;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSResultBase;

public class ConnectResult extends SPOSResultBase {

	public ConnectResult(long transferId) {
		super(transferId);
	}

}
