package com.tormetra.android.pos.connect.wiegen.dto.base;

import com.tormetra.android.pos.connect.base.dto.IConnectDto;

/**
 * A request to the WiEgen app.
 */
public interface IWiEgenParams extends IWiEgenDto, IConnectDto {

    /**
     * Throws on the first invalid value, before the params are sent.
     */
    void validate() throws IllegalArgumentException;
}
