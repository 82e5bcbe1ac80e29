/*
 * S-POS get-behaviour request, carrying only the transfer id that pairs it with its result.
 */
package com.tormetra.android.pos.connect.spay.dto.params;

import com.tormetra.android.pos.connect.spay.dto.base.SPOSParamsBase;

public class GetBehaviourParams extends SPOSParamsBase {

	public GetBehaviourParams(long transferId) {
		super(transferId);
	}

}
