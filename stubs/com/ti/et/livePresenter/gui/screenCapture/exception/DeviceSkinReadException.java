/*
 * Stand-in for the Live Presenter's failure to read the picture of a handheld drawn around its
 * screen. The stand-in draws no such picture, so nothing throws it.
 */
package com.ti.et.livePresenter.gui.screenCapture.exception;

/**
 * The picture of the handheld around its screen could not be read.
 */
public class DeviceSkinReadException extends Exception {

    private static final long serialVersionUID = 1L;
}
