package com.tormetra.android.pos.connect.vr;

import com.tormetra.android.pos.connect.base.APIResult;

import java.util.List;

/**
 * The result of a successful VR pay:me operation: the request id the app echoed and, for a data
 * clearing, the receipt and the identifiers of the cleared payments. Absent fields are null.
 */
public class VRPayMeAppResult extends APIResult {
    private String id;
    private String receipt;
    private List<String> clearedIdentifiers;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getReceipt() {
        return receipt;
    }

    public void setReceipt(String receipt) {
        this.receipt = receipt;
    }

    public List<String> getClearedIdentifiers() {
        return clearedIdentifiers;
    }

    public void setClearedIdentifiers(List<String> clearedIdentifiers) {
        this.clearedIdentifiers = clearedIdentifiers;
    }
}
