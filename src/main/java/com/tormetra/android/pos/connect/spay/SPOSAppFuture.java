package com.tormetra.android.pos.connect.spay;

import com.tormetra.android.pos.connect.base.APIFuture;

/**
 * The future of one S-POS operation, completed with an SPOSAppResult or an SPOSAppException.
 */
public class SPOSAppFuture extends APIFuture<SPOSAppResult> {

    public SPOSAppFuture() {
    }

}
