package com.tormetra.android.pos.connect.wiegen.dto.base;

/**
 * A DTO of the WiEgen app: every request and response carries the client params.
 */
public interface IWiEgenDto {

    String[] getClientParams();

    void setClientParams(String[] clientParams);
}
