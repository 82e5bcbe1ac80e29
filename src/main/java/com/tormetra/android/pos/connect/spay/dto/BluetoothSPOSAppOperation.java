/*
 * Pairs a pending request's future with its params and sends the marshalled params over the
 * Bluetooth client at most once. A send failure completes the future exceptionally with code
 * 10003.
 */
package com.tormetra.android.pos.connect.spay.dto;

import com.tormetra.android.pos.connect.DtoUtil;
import com.tormetra.android.pos.connect.base.bluetooth.BluetoothClient;
import com.tormetra.android.pos.connect.spay.SPOSAppException;
import com.tormetra.android.pos.connect.spay.SPOSAppFuture;
import com.tormetra.android.pos.connect.spay.dto.base.ISPOSParams;

public class BluetoothSPOSAppOperation {
	private SPOSAppFuture future;
	private ISPOSParams params;
	private boolean sent;
	
	public BluetoothSPOSAppOperation(SPOSAppFuture future, ISPOSParams params) {
		this.future = future;
		this.params = params;
	}

	public SPOSAppFuture getFuture() {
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
			// Set even after a failure, so a later connected notice never resends the params.
			sent = true;
		}
	}
	
	private void onError(Throwable t) {
		future.completeExceptionally(new SPOSAppException(null, 10003, "BLUETOOTH_TRANSFER_ERROR", t));
	}
}
