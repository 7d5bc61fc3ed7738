/*
 * Chooses roster fonts and colors from each student's session state, and decides whether a
 * student's handheld gets a warning icon or which tooltip code to show. Styles are built lazily
 * from a fresh JTextField's font and foreground and cached in static fields, with the offline and
 * not-logged-in variants derived the same way as italic fonts and a brightened color. The warning
 * and tooltip checks find the student's user session in the current class session, fetch the
 * device for its node ID with a retry when it is not yet known, then consult the OS-version and
 * PTT helpers.
 */
package com.ti.et.classws.gui.roster;

import com.ti.eps.nav.host.model.roster.Person;
import com.ti.eps.nav.host.session.ClassSession;
import com.ti.eps.nav.host.session.UserSession;
import com.ti.et.app.managehh.utils.ManageHHUtils;
import com.ti.et.education.commproxy.INodeID;
import com.ti.et.fileManagement.exports.IDevice;
import com.ti.et.fileManagement.factory.FileManagementFactory;
import com.ti.et.phoenix.app.ProductConfig;
import com.ti.et.phoenix.app.controller.version.DeviceOSUtils;
import com.ti.et.phoenix.network.Network;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;

import javax.swing.JTextField;

/**
 * Utility class for updating view-related attributes, like font &amp; font color, for both names
 * in the roster chart and student rows in the roster table.
 *
 */

public final class RosterGuiUtils {

	/**
	 * Each style field stays null until its getter first builds and caches it.
	 */
	private static Font onlineFont;
	private static Font offlineFont;
	private static Font notLoggedInFont;

	private static Color onlineColor;
	private static Color offlineColor;
	private static Color notLoggedInColor;

	/**
	 * Codes returned by shouldDisplayToolTip; callers compare against these values to choose the
	 * tooltip text.
	 */
	public static final int NO_TOOLTIP = 0;
	public static final int DEVICE_OS_LOW_TOOLTIP = 1;
	public static final int DEVICE_OS_GREATER_TOOLTIP = 2;
	public static final int DEVICE_IN_PTT_BY_MHH = 3;
	public static final int DEVICE_IN_PTT_BY_MHH_OS_LOW_TOOLTIP = 4;
	public static final int DEVICE_IN_PTT_BY_MHH_OS_GREATER_TOOLTIP = 5;
	public static final int DEVICE_IN_PTT_WARN = 6;
	public static final int DEVICE_IN_PTT_WARN_OS_LOW_TOOLTIP = 7;
	public static final int DEVICE_IN_PTT_WARN_OS_GREATER_TOOLTIP = 8;

	/**
	 * Device lookups are tried up to TRIES times, sleeping TRY_DELAY milliseconds after each miss.
	 */
	private static final int TRIES = 2;
	private static final int TRY_DELAY = 200;

	/**
	 * Private constructor to prevent instantiation of a utility class instance.
	 */
	private RosterGuiUtils() {
	}

	/**
	 * Updates attributes that are relevant for a given student's row in the roster.
	 * These include font, font color, etc. This won't affect the icon or text--that's
	 * still up to the caller. Returns the same component that was passed in, only
	 * with properties changed.
	 * 
	 * @param pUserInfo user to get roster attributes for.
	 * @param pComponent component to set roster attributes on.
	 * 
	 * @return the component passed in, with attributes set.
	 */
	static final Component updateStudentRowAttributes(Person pUserInfo, Component pComponent) {

		// No class session gives the offline style; a session without this user's session gives
		// the not-logged-in style; otherwise the online style.
		final boolean isInClassSession = ClassSession.getCurrent() != null;
		final boolean isLoggedIn = isInClassSession &&
			ClassSession.getCurrent().findUserSession(pUserInfo.getUserInfo()) != null;

		/* Get the attributes for this student. */

		pComponent.setFont(getFont(isInClassSession, isLoggedIn));
		pComponent.setForeground(getForeground(isInClassSession, isLoggedIn));

		return pComponent;
	}

	/**
	 * Updates attributed for effectively a non-student component. In other words,
	 * this sets the font and font color to the online ones.
	 * 
	 * @param pComponent component to update attributes on.
	 * 
	 * @return the component passed in, with attributes set.
	 */
	static final Component updateDefaultRowAttributed(Component pComponent) {

		// Passing true for both flags always selects the online font and color.
		pComponent.setFont(getFont(true, true));
		pComponent.setForeground(getForeground(true, true));

		return pComponent;
	}

	private static final Color getForeground(boolean pIsInClassSession, boolean pIsLoggedIn) {
		Color color;
		if (pIsInClassSession) {

			if (pIsLoggedIn) {
				color = getOnlineColor();
			} else {
				color = getNotLoggedInColor();
			}

		} else {
			color = getOfflineColor();
		}
		return color;
	}

	private static final Font getFont(boolean pIsInClassSession, boolean pIsLoggedIn) {
		Font font;
		if (pIsInClassSession) {

			if (pIsLoggedIn) {
				font = getOnlineFont();
			} else {
				font = getNotLoggedInFont();
			}

		} else {
			font = getOfflineFont();
		}
		return font;
	}

	/**
	 * Keeps the online color's hue and saturation and raises brightness by 0.4, capped at 1; for
	 * example a brightness of 0.2 becomes 0.6, while 0.8 becomes 1.0.
	 */
	public static final Color getOfflineColor() {

		if (offlineColor == null) {
			float[] hsb = Color.RGBtoHSB(
				getOnlineColor().getRed(),
				getOnlineColor().getGreen(),
				getOnlineColor().getBlue(),
				null);
			offlineColor = new Color(Color.HSBtoRGB(hsb[0], hsb[1], (float)Math.min(hsb[2] + 0.4, 1)));
		}

		return offlineColor;
	}

	private static final Color getOnlineColor() {

		if (onlineColor == null) {
			// A throwaway JTextField supplies the default text color of whichever look and feel is
			// installed at the first call; later changes are not picked up.
			onlineColor = (new JTextField()).getForeground();
		}

		return onlineColor;
	}

	private static final Color getNotLoggedInColor() {

		if (notLoggedInColor == null) {
			float[] hsb = Color.RGBtoHSB(
				getOnlineColor().getRed(),
				getOnlineColor().getGreen(),
				getOnlineColor().getBlue(),
				null);
			// Same derivation as getOfflineColor, so both states get the same color.
			notLoggedInColor = new Color(Color.HSBtoRGB(hsb[0], hsb[1], (float)Math.min(hsb[2] + 0.4, 1)));
		}

		return notLoggedInColor;
	}

	private static final Font getOfflineFont() {

		if (offlineFont == null) {
			// Italic variant of the online font; getNotLoggedInFont derives an identical one.
			offlineFont = getOnlineFont().deriveFont(Font.ITALIC);
		}

		return offlineFont;
	}

	private static final Font getOnlineFont() {

		if (onlineFont == null) {
			onlineFont = (new JTextField()).getFont();
		}

		return onlineFont;
	}

	private static final Font getNotLoggedInFont() {

		if (notLoggedInFont == null) {
			notLoggedInFont = getOnlineFont().deriveFont(Font.ITALIC);
		}

		return notLoggedInFont;
	}

	/**
	 * Returns false in laptop mode, without a class or user session, when the device is still
	 * unknown after all tries, or for an unsupported device; otherwise true when the OS is too low
	 * or greater, or ManageHHUtils reports manual or not-recent PTT.
	 */
	public static boolean shouldWarningStudentIcon(Person pPerson) throws Exception {
		boolean warn = false;
		if (!ProductConfig.isLaptopEnabled()) {
			ClassSession currsession = ClassSession.getCurrent();
			if (currsession != null) {
				UserSession userSession = currsession.findUserSession(pPerson.getUserInfo());
				if (userSession != null) {
					// A miss sleeps and retries, and an InterruptedException from the sleep
					// propagates to the caller; a found device ends the loop at the break.
					for (int i = 0; i < TRIES; i++) {
						INodeID nodeid = userSession.getNodeID();

						IDevice device =
							FileManagementFactory.getFileManagement()
								.getIDevice(nodeid);
						if (device == null) {
							if (i < TRIES) {
								Thread.sleep(TRY_DELAY);
							}
							continue;
						}
						DeviceOSUtils instance = DeviceOSUtils.getInstance();
						if (instance.isSupportedDevice(device)) {
							boolean versionissue = instance.isDeviceOSTooLow(device) ||
								instance.isDeviceOSGreater(device);
							if (versionissue || ManageHHUtils.isManualPTTOrNotRecent(nodeid)) {
								warn = true;
							} else {
								warn = false;
							}
						}

						break;
					}
				}
			}
		}
		return warn;
	}

	/**
	 * Maps PTT state and OS version to a tooltip code. A PTT id that shouldWarnHH flags gives the
	 * DEVICE_IN_PTT_WARN family, id 0 gives only the OS codes or NO_TOOLTIP, and any other id
	 * gives the DEVICE_IN_PTT_BY_MHH family. The PTT branches check greater before too low, while
	 * the id-0 branch checks too low first.
	 */
	public static int shouldDisplayToolTip(Person pPerson) {
		int displayWarning = NO_TOOLTIP;
		if (!ProductConfig.isLaptopEnabled()) {
			ClassSession currsession = ClassSession.getCurrent();
			if (currsession != null) {
				UserSession userSession = currsession.findUserSession(pPerson.getUserInfo());
				if (userSession != null) {
					for (int i = 0; i < TRIES; i++) {
						INodeID nodeid = userSession.getNodeID();
						IDevice device =
							FileManagementFactory.getFileManagement()
								.getIDevice(nodeid);
						if (device == null) {
							if (i < TRIES) {
								// Interruption is swallowed here, so unlike
								// shouldWarningStudentIcon this method never throws from the
								// retry.
								try {
									Thread.sleep(TRY_DELAY);
								} catch (InterruptedException e) {
								}
							}
							continue;
						}
						DeviceOSUtils instance = DeviceOSUtils.getInstance();
						if (instance.isSupportedDevice(device)) {
							// The PTT id is read from the commproxy's cached node info for the
							// same node.
							int pttid =
								Network.getInstance().getCommproxy().getNodeInfoCached(nodeid)
									.getPTTID();
							if (ManageHHUtils.shouldWarnHH(pttid)) {
								if (instance.isDeviceOSGreater(device)) {
									return RosterGuiUtils.DEVICE_IN_PTT_WARN_OS_GREATER_TOOLTIP;
								} else if (instance.isDeviceOSTooLow(device)) {
									return RosterGuiUtils.DEVICE_IN_PTT_WARN_OS_LOW_TOOLTIP;
								} else {
									return RosterGuiUtils.DEVICE_IN_PTT_WARN;
								}
							} else {
								if (pttid == 0) {
									if (instance.isDeviceOSTooLow(device)) {
										return RosterGuiUtils.DEVICE_OS_LOW_TOOLTIP;
									} else if (instance.isDeviceOSGreater(device)) {
										return RosterGuiUtils.DEVICE_OS_GREATER_TOOLTIP;
									} else {
										return displayWarning;
									}
								} else {
									if (instance.isDeviceOSGreater(device)) {
										return RosterGuiUtils.DEVICE_IN_PTT_BY_MHH_OS_GREATER_TOOLTIP;
									} else if (instance.isDeviceOSTooLow(device)) {
										return RosterGuiUtils.DEVICE_IN_PTT_BY_MHH_OS_LOW_TOOLTIP;
									} else {
										displayWarning = RosterGuiUtils.DEVICE_IN_PTT_BY_MHH;
									}
								}
							}
						}
						// A found device always ends the loop here, with NO_TOOLTIP for
						// unsupported devices or DEVICE_IN_PTT_BY_MHH from the branch above.
						return displayWarning;
					}
				}
			}
		}
		// Reached in laptop mode, without a class or user session, or when the device was missing
		// on every try.
		return displayWarning;
	}

}
