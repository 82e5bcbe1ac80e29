package core;

/**
 * A status that goes over the wire as a number.
 */
public interface ResultCode {

    int code();
}
