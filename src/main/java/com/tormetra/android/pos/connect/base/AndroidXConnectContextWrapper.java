package com.tormetra.android.pos.connect.base;

import android.content.Context;

import androidx.activity.result.ActivityResultCaller;

/**
 * A context together with the ActivityResultCaller on which a connect registers its launcher.
 */
public class AndroidXConnectContextWrapper extends ConnectContextWrapper {
    private final ActivityResultCaller caller;

    public AndroidXConnectContextWrapper(Context base, ActivityResultCaller caller) {
        super(base);
        this.caller = caller;
    }

    public ActivityResultCaller getCaller() {
        return caller;
    }
}
