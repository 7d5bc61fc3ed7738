/*
 * Stand-in for the Live Presenter's exception: a failure to get a handheld's screen, with the
 * code that says which kind of failure it is.
 */
package com.ti.et.livePresenter.exception;

/**
 * A handheld's screen could not be shown. The error code tells a failure of the device (its screen
 * could not be read) from a failure to reach it or a case not supported.
 */
public class LPException extends Exception {

    private static final long serialVersionUID = 1L;

    /** The code of a failure the Live Presenter does not know how to handle. */
    public static final String NOT_SUPPORTED_CODE = "LP-100";
    /** The code of a handheld that could not be reached. */
    public static final String NOT_RESPONSIVE_CODE = "LP-200";
    /** The code of a handheld that was reached but whose screen could not be read. */
    public static final String DEVICE_CODE = "LP-300";

    private final String errorCode;

    public LPException(String errorCode, Throwable cause) {
        super(errorCode + ": " + (cause == null ? "" : cause.getMessage()), cause);
        this.errorCode = errorCode;
    }

    public String getErrorCode() {
        return errorCode;
    }

    /** @return whether the code is of a failure of the device itself */
    public static boolean isDeviceException(String errorCode) {
        return DEVICE_CODE.equals(errorCode);
    }
}
