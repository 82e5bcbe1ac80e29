package com.tormetra.android.pos.connect.vr.dto.params;

import com.tormetra.android.pos.connect.vr.dto.base.VRPayMeParamsBase;

/**
 * Data clearing request with no fields beyond the transfer id kept by the base.
 */
public class DataClearingParams extends VRPayMeParamsBase {

	public DataClearingParams(long transferId) {
		super(transferId);
	}
}
