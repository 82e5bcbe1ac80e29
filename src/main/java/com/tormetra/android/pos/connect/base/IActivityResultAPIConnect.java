package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResultCaller;

/**
 * A connect that reaches another app through the Activity Result API.
 */
public interface IActivityResultAPIConnect<F extends APIFuture<R>, R extends APIResult> {

    void register(ActivityResultCaller caller);

    void unregister();

    F launch(F future, Intent intent);
}
