package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A VR pay:me request sent over Bluetooth. Its reply carries the same transfer id.
 */
public interface IVRPayMeParams extends IConnectDto {

	long getTransferId();
}
