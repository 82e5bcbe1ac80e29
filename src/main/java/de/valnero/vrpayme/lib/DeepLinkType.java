package de.valnero.vrpayme.lib;

/**
 * How a request is delivered: by the explicit action of the VR pay:me app or as an ACTION_VIEW
 * deep link.
 */
public enum DeepLinkType {
    COMPONENT,
    APP_SCHEME
}
