package com.tormetra.android.pos.connect.base.dto;

import java.util.List;
import java.util.Objects;

/**
 * Base DTO with value equality: subclasses add their fields to equals, this class checks that both
 * objects are of the same class.
 */
public abstract class ConnectDtoBase implements IConnectDto {

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }

    /**
     * Both-null lists are equal; otherwise the elements are compared in order with their equals.
     */
    protected static boolean equals(List<?> a, List<?> b) {
        return Objects.equals(a, b);
    }
}
