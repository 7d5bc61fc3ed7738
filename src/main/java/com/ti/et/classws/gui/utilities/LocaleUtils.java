package com.ti.et.classws.gui.utilities;

/**
 * Dates and times in the user's language, for the Class workspace's dialogs: the Portfolio
 * workspace's locale utilities.
 */
public class LocaleUtils extends com.ti.et.portfoliows.utils.LocaleUtils {
}
