package com.tormetra.android.pos.connect.wiegen.dto.base;

/**
 * The base class of every WiEgen request.
 */
public abstract class WiEgenParamsBase extends WiEgenDtoBase implements IWiEgenParams {

    public WiEgenParamsBase(String[] clientParams) {
        super(clientParams);
    }

    /**
     * The client params are optional, so there is nothing to check here.
     */
    @Override
    public void validate() throws IllegalArgumentException {
    }
}
