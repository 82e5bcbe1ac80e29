package com.tormetra.android.pos.connect;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.tormetra.android.pos.connect.base.dto.IConnectDto;
import com.tormetra.android.pos.connect.gson.WiConnegson;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

/**
 * Encodes a connect DTO as one Bluetooth frame and back. A frame is the DTO's JSON with its class
 * on one line, ended by CR LF; the JSON escapes every CR and LF inside it.
 */
public final class DtoUtil {
    private static final String CLASS = "class";
    private static final String DTO = "dto";
    private static final String FRAME_END = "\r\n";

    private DtoUtil() {
    }

    public static byte[] marshall(IConnectDto dto) {
        JsonObject frame = new JsonObject();
        frame.addProperty(CLASS, dto.getClass().getName());
        frame.add(DTO, JsonParser.parseString(WiConnegson.toDtoJson(dto)));
        return (frame + FRAME_END).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Restores the concrete DTO class of a frame (with or without its CR LF).
     */
    public static IConnectDto unmarshall(byte[] data) throws IOException {
        try {
            JsonObject frame = JsonParser.parseString(new String(data, StandardCharsets.UTF_8)).getAsJsonObject();
            Class<?> type = Class.forName(frame.get(CLASS).getAsString(), false, DtoUtil.class.getClassLoader());
            if (!IConnectDto.class.isAssignableFrom(type)) {
                throw new IOException("no connect DTO: " + type.getName());
            }
            return WiConnegson.fromDtoJson(frame.get(DTO).toString(), type.asSubclass(IConnectDto.class));
        } catch (RuntimeException | ClassNotFoundException e) {
            throw new IOException("invalid frame", e);
        }
    }
}
