package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.ConnectDtoBase;

import java.util.Arrays;

/**
 * The base class of every DTO (createQueue, beginContinousWeighing, getWeighingResult, ...)
 */
public abstract  class WiEgenDtoBase extends ConnectDtoBase implements IWiEgenDto {

    /**
     * A client can handover some additional info's
     * which will be handed back within every response.
     */
    private String[] clientParams;

    public WiEgenDtoBase(String[] clientParams){
        this.clientParams = clientParams;
    }


    public String[] getClientParams() {
        return clientParams;
    }

    public void setClientParams(String[] clientParams) {
        this.clientParams = clientParams;
    }

    
    /**
     * Both-null clientParams count as equal and exactly one null does not; otherwise Arrays.equals
     * compares the elements in order. The cast expects super.equals to return true only for
     * another WiEgenDtoBase.
     */
    @Override
    public boolean equals(Object obj) {
        if (super.equals(obj)){
            String[] objClientParams = ((WiEgenDtoBase)obj).getClientParams();
            if (clientParams == null && objClientParams == null){
                return true;
            } else if (clientParams == null || objClientParams == null){
                return false;
            }
            return Arrays.equals(this.clientParams, objClientParams);
        }
        return false;
    }
}
