package com.tormetra.android.pos.connect.spay.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * The server's reply to an ISPOSParams.
 */
public interface ISPOSResult extends IConnectDto {

	/**
	 * The transfer id of the request that this result answers.
	 */
	long getTransferId();

}
