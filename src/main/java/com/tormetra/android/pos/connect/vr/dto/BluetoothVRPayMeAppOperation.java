/*
 * Ties one VR pay:me Bluetooth request to its caller's future. onConnected sends the params,
 * framed by DtoUtil, at most once; any failure there fails the future with code 10003.
 */
package com.tormetra.android.pos.connect.vr.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.vr.VRPayMeAppException;
import com.tormetra.android.pos.connect.vr.VRPayMeAppFuture;
import com.tormetra.android.pos.connect.vr.dto.base.IVRPayMeParams;

public class BluetoothVRPayMeAppOperation {
	private VRPayMeAppFuture future;
	private IVRPayMeParams params;
	private boolean sent;

	public BluetoothVRPayMeAppOperation(VRPayMeAppFuture future, IVRPayMeParams params) {
		this.future = future;
		this.params = params;
	}

	public VRPayMeAppFuture getFuture() {
		return future;
	}

	public void onConnected(BluetoothClient btClient) {
		try {
			if(!sent) {
				btClient.send(DtoUtil.marshall(params));
			}
		} catch(Exception e) {
			onError(e);
		} finally {
			// Set even after a failed send, so a later connect never resends this request.
			sent = true;
		}
	}

	private void onError(Throwable t) {
		future.completeExceptionally(new VRPayMeAppException(10003, "BLUETOOTH_TRANSFER_ERROR", t));
	}
}
