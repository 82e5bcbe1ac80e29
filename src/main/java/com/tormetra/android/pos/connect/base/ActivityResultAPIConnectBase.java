package com.tormetra.android.pos.connect.base;

import android.content.Intent;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCaller;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * Bridges the Activity Result API to futures. launch stores the future, and the result callback
 * completes it exactly once.
 */
public abstract class ActivityResultAPIConnectBase<F extends APIFuture<R>, R extends APIResult, E extends APIException> implements IActivityResultAPIConnect<F, R> {

    protected ActivityResultLauncher<Intent> launcher;
    protected F pendingFuture;

    /**
     * Ein ActivityResultLauncher muss nach der Initialisierung der Activity oder des Fragments
     * registriert werden. Dies geht nur einmalig und vor Callback-Events wie onStart.
     * @param caller z.B. die Activity, die den Connector beherbergen soll.
     */
    @Override
    public void register(ActivityResultCaller caller) {
        launcher = caller.registerForActivityResult(
                new ActivityResultContracts.StartActivityForResult(),
                this::onActivityResult
        );
    }

    @Override
    public void unregister() {
        // Requires register to have been called first; otherwise launcher is null and this throws
        // NullPointerException.
        launcher.unregister();
    }

    protected void onActivityResult(ActivityResult result) {
        if (pendingFuture != null) {
            F futureToComplete = pendingFuture;
            pendingFuture = null; // verhindert, dass ein erneuter Callback das Future nochmals abschliesst

            // The field is cleared before completing, so a launch started from a dependent stage
            // of this future keeps its new pending future.
            try {
                futureToComplete.complete(toAPIResult(result));
            } catch (Throwable t) {
                // Any Throwable from toAPIResult, including E, completes the future exceptionally
                // instead of leaving it open.
                futureToComplete.completeExceptionally(t);
            }
        }
    }

    /**
     * Startet den Intent und merkt sich das Future, das mit dem Ergebnis aufgeloest wird.
     * @param future Future, das aufgelöst werden soll.
     * @param intent Intent, der gestartet werden soll.
     * @return Future, das aufgelöst werden soll.
     */
    @Override
    public F launch(F future, Intent intent) {
        // Only one request is tracked. A second launch before the result replaces the stored
        // future, and only the newer one is completed. The returned future is the one passed in.
        pendingFuture = future;
        launcher.launch(intent);
        return pendingFuture;
    }

    protected abstract R toAPIResult(ActivityResult result) throws E;
}
