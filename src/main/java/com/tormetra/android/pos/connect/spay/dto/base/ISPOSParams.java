package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A request that a Bluetooth client sends to the server for one S-POS operation.
 */
public interface ISPOSParams extends IConnectDto {

	/**
	 * Pairs the request with its result on the client.
	 */
	long getTransferId();

}
