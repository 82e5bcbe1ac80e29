package com.tormetra.android.wiegen.print.dto;

/**
 * One element of a print job sent to the WiEgen app. Subclasses add their fields to equals; this
 * class checks that both objects are of the same class.
 */
public abstract class Printable {

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass();
    }
}
