package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIFuture;

/**
 * The future of one VR pay:me operation.
 */
public class VRPayMeAppFuture extends APIFuture<VRPayMeAppResult> {
}
