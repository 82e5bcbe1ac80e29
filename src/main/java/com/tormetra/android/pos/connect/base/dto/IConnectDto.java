package com.tormetra.android.pos.connect.base.dto;

/**
 * Marker of every DTO that goes over the Bluetooth link between a POS device and the connect app.
 */
public interface IConnectDto {
}
