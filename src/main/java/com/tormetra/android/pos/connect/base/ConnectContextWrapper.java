package com.tormetra.android.pos.connect.base;

import android.content.Context;
import android.content.ContextWrapper;

/**
 * The context handed to a controller's connect and disconnect.
 */
public class ConnectContextWrapper extends ContextWrapper {

    public ConnectContextWrapper(Context base) {
        super(base);
    }
}
