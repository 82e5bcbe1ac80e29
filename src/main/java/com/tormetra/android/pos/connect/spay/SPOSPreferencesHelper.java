/*
 * Stores and reads the recovery transaction id under a single preference key through the inherited
 * getPreference and setPreference. The getter passes null as the default for when nothing is
 * stored.
 */
package com.tormetra.android.pos.connect.spay;

import android.content.Context;

import com.tormetra.android.pos.connect.SharedPreferencesHelper;

/**
 * Helper class for persistent preferences like shared preferences.
 */
public class SPOSPreferencesHelper extends SharedPreferencesHelper {

    public SPOSPreferencesHelper(Context context) {
        super(context);
    }

    public String getRecoveryTransactionId() {
        return getPreference("PREF_RECOVERY_TRANSACTION_ID", null);
    }

    public void setRecoveryTransactionId(String recoveryTransactionId) {
        setPreference("PREF_RECOVERY_TRANSACTION_ID", recoveryTransactionId);
    }

}
