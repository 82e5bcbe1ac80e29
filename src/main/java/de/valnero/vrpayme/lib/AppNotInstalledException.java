package de.valnero.vrpayme.lib;

/**
 * No app on the device answers the request: the VR pay:me app is not installed.
 */
public class AppNotInstalledException extends RequestBuilderException {

    public AppNotInstalledException(String message, Throwable cause) {
        super(ReasonType.APP_NOT_INSTALLED, message);
        initCause(cause);
    }
}
