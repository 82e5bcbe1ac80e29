package com.tormetra.android.pos.connect.vr.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A VR pay:me reply sent over Bluetooth, with the transfer id of its request.
 */
public interface IVRPayMeResult extends IConnectDto {

	long getTransferId();
}
