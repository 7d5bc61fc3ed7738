/*
 * Stand-in for a screen captured from a handheld: a blank image of the handheld's screen size.
 */
package com.ti.et.education.commproxy;

import java.awt.Image;

/**
 * A handheld's screen, as captured.
 */
public interface ICommproxyNodeScreen {

    Image getScreen();
}
