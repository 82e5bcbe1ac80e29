package com.tormetra.android.pos.connect.vr;

/**
 * Base class for implementations of the VR pay:me app connect.
 */
public abstract class VRPayMeAppConnectBase implements IVRPayMeAppConnect {

    protected final VRPayMeAppController controller;

    public VRPayMeAppConnectBase(VRPayMeAppController controller) {
        this.controller = controller;
    }
}
